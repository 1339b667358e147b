/*
 * Exercises HttpSceneryLineLayoutAnalyzer against the shared server with a 640×240 PNG of two
 * drawn lines. One test expects both lines back in top-to-bottom order, with bounds around each
 * baseline and text darker than its background. The other expects a bad key and an unaccepted
 * analysis value to come back as HttpResponseException, with a status and a message.
 */
package jp.belsalor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import jp.belsalor.HttpSceneryLineLayoutAnalysisRequest;
import jp.belsalor.ImageContentType;
import jp.belsalor.RecognitionResult;
import jp.belsalor.SceneryRecognitionRequest.SceneryRecognitionHint.LetterColor;
import jp.belsalor.Shape;
import jp.belsalor.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;

public class HttpSceneryLineLayoutAnalyzerTest {

	@ClassRule
	public static final StandInServer SERVER = new StandInServer();

	/**
	 * Every call builds a new stream over a freshly encoded PNG, with no trim, rotation 0 and
	 * black letters; only the key and the analysis value vary.
	 */
	private static HttpSceneryLineLayoutAnalysisRequest request(final String aApiKey, final String aAnalysis) throws Exception {
		return new HttpSceneryLineLayoutAnalysisRequest(aApiKey, aAnalysis,
				new HttpSceneryRecognitionRequest.InputStreamImageContent(ImageContentType.IMAGE_PNG,
						new ByteArrayInputStream(StandInServer.png(StandInServer.draw(640, 240, "OPEN 24 HOURS", "HELLO WORLD")))),
				new HttpSceneryLineLayoutAnalysisRequest.HttpSceneryLineLayoutAnalysisHint(null, 0, LetterColor.Black));
	}

	/**
	 * A plain unweighted channel sum, used only to tell which of two colors is darker.
	 */
	private static int luminance(final RecognitionResult.LineLayoutColor aColor) {
		return aColor.getRed() + aColor.getGreen() + aColor.getBlue();
	}

	@Test
	public void analyzeFindsBothLinesInOrderWithDarkText() throws Exception {
		// This base URL ends in a slash and the other test's does not, so both forms are
		// exercised.
		final RecognitionResult.LineLayout[] tLayouts = new HttpSceneryLineLayoutAnalyzer(SERVER.url("/layout/"))
				.analyze(request(StandInServer.API_KEY, "normal"));

		assertEquals(2, tLayouts.length);
		// The text baselines are at y 70 and 160.
		final int[] tBaselines = { 70, 160 };
		for (int tIndex = 0; tIndex < 2; tIndex++) {
			final Shape.Rectangle tBounds = tLayouts[tIndex].getShape().getBounds();
			// The top must lie above the baseline and the bottom below baseline − 10, for example
			// below 60 for the first line, so the box must cover the glyphs without needing exact
			// pixel bounds.
			assertTrue(tBounds.getTop() < tBaselines[tIndex] && tBaselines[tIndex] - 10 < tBounds.getBottom());
			// A left edge of 20 or more leaves 10 px of slack before the text, which starts at x
			// 30.
			assertTrue(tBounds.getLeft() >= 20 && tBounds.getRight() <= 640 && tBounds.getWidth() > 300);
			assertTrue(luminance(tLayouts[tIndex].getForegroundColor()) < luminance(tLayouts[tIndex].getBackgroundColor()));
		}
	}

	@Test
	public void theServersRefusalsComeBackAsMessages() throws Exception {
		final HttpSceneryLineLayoutAnalyzer tAnalyzer = new HttpSceneryLineLayoutAnalyzer(SERVER.url("/layout"));
		try {
			tAnalyzer.analyze(request("wrong-key", "normal"));
			fail();
		} catch (HttpResponseException aCause) {
			assertEquals(403, aCause.getResponseCode());
			assertTrue(aCause.getMessages()[0].contains("api-key"));
		}
		try {
			// 'shallow' is refused with 400 and a message quoting the value, which shows the
			// analysis string reaches the server unchanged.
			tAnalyzer.analyze(request(StandInServer.API_KEY, "shallow"));
			fail();
		} catch (HttpResponseException aCause) {
			assertEquals(400, aCause.getResponseCode());
			assertTrue(aCause.getMessages()[0].contains("shallow"));
		}
	}
}
