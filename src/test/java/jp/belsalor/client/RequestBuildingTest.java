/*
 * Checks the query strings that requests and hints write through WebResourceAppendable.append onto
 * a UriBuilder, with no server involved. The cases cover the trim rectangle and rotation in
 * scenery and layout hints, and which scenery request values are dropped. They also check how
 * every line-hint direction and color is spelled.
 */
package jp.belsalor.client;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.DefaultRectangle;
import jp.belsalor.HttpSceneryLineLayoutAnalysisRequest;
import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterColor;
import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterDirection;
import jp.belsalor.SceneryRecognitionRequest.SceneryRecognitionHint;

import org.junit.Test;

public class RequestBuildingTest {

	private static String query(final WebResourceAppendable aAppendable) {
		// getRawQuery keeps the percent-encoding, so the expected strings show escapes exactly as
		// sent.
		return aAppendable.append(UriBuilder.fromUri("http://127.0.0.1/x")).build().getRawQuery();
	}

	@Test
	public void theTrimIsSentFromTheOriginButNotWithoutABottomEdge() {
		// The rectangle (10, 20, 110, 70) is sent as x 10, y 20, width 100 and height 50; rotation
		// 90 is sent, while the 0 in the next case is not.
		assertEquals("image-trim-x=10&image-trim-y=20&image-trim-width=100&image-trim-height=50&image-rotation=90&letter-color=white&letter-segmentation=false",
				query(new HttpSceneryRecognitionRequest.HttpSceneryRecognitionHint(new DefaultRectangle(10, 20, 110, 70), 90, SceneryRecognitionHint.LetterColor.White, false)));
		// A left edge of 0 is still sent.
		assertEquals("image-trim-x=0&image-trim-y=20&image-trim-width=110&image-trim-height=50&letter-color=black&letter-segmentation=true",
				query(new HttpSceneryRecognitionRequest.HttpSceneryRecognitionHint(new DefaultRectangle(0, 20, 110, 70), 0, SceneryRecognitionHint.LetterColor.Black, true)));
		assertEquals("image-trim-x=0&image-trim-y=0&image-trim-width=4&image-trim-height=6&letter-color=unknown",
				query(new HttpSceneryLineLayoutAnalysisRequest.HttpSceneryLineLayoutAnalysisHint(new DefaultRectangle(0, 0, 4, 6), 0, SceneryRecognitionHint.LetterColor.Unknown)));
		// A rectangle whose bottom 0 lies above its top 2 sends no trim at all, and a null color
		// is sent as unknown.
		assertEquals("letter-color=unknown",
				query(new HttpSceneryLineLayoutAnalysisRequest.HttpSceneryLineLayoutAnalysisHint(new DefaultRectangle(1, 2, 4, 0), 0, null)));
	}

	@Test
	public void aSceneryQueryLeavesOutNullCharactersAndWords() throws Exception {
		// Null characters and words are left out, and the stream content adds no parameter;
		// api-format=json appears in every scenery query.
		assertEquals("api-key=k&api-format=json&analysis=deep",
				query(new HttpSceneryRecognitionRequest("k", null, null, "deep", new HttpSceneryRecognitionRequest.InputStreamImageContent(null, null), null)));
		// An empty words string is sent as 'words=' rather than dropped, this constructor sends
		// analysis=normal, and the URL's own %20 is escaped again to %2520.
		assertEquals("api-key=k&api-format=json&characters=0123&words=&analysis=normal&image-url=file:/a%2520b",
				query(new HttpSceneryRecognitionRequest("k", "0123", "", new HttpSceneryRecognitionRequest.UrlImageContent(new URL("file:/a%20b")), null)));
	}

	@Test
	public void theLineHintSendsEachDirectionAndColour() {
		final String[] tDirections = { "unknown", "left-to-right", "right-to-left", "top-to-bottom" };
		final String[] tColors = { "unknown", "black", "white" };
		// The expected spellings are indexed by ordinal, so this test depends on the order of the
		// enum constants.
		for (final LetterDirection tDirection : LetterDirection.values()) {
			for (final LetterColor tColor : LetterColor.values()) {
				assertEquals("letter-direction=" + tDirections[tDirection.ordinal()] + "&letter-color=" + tColors[tColor.ordinal()] + "&letter-segmentation=" + (tColor == LetterColor.White),
						query(new HttpLineRecognitionRequest.HttpLineRecognitionHint(tDirection, tColor, tColor == LetterColor.White)));
			}
		}
		// A null direction and a null color are both sent as unknown.
		assertEquals("letter-direction=unknown&letter-color=unknown&letter-segmentation=true",
				query(new HttpLineRecognitionRequest.HttpLineRecognitionHint(null, null, true)));
	}
}
