/*
 * Tests JavaSeHttpLineRecognizer against the shared server with a 480×100 'HELLO WORLD' image. Two
 * tests read that image as words and as segment graphs, checking texts, scores, bounds and links.
 * Others check that a decorator runs once per call and that refusals carry a status and a message.
 * The last one checks that a closed port and a silent server both give HttpRequestException, the
 * silent one as its timeout subclass.
 */
package jp.belsalor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jp.belsalor.DefaultRectangle;
import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterColor;
import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterDirection;
import jp.belsalor.RecognitionResult;
import jp.belsalor.Shape;
import jp.belsalor.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;

public class JavaSeHttpLineRecognizerTest {

	@ClassRule
	public static final StandInServer SERVER = new StandInServer();

	/**
	 * Drawn once and shared; the tests only read it.
	 */
	private static final BufferedImage LINE = StandInServer.draw(480, 100, "HELLO WORLD");

	private static HttpLineRecognitionRequest<RenderedImage> request(final String aApiKey, final RenderedImage aImage, final int aTimeoutMillis) {
		return new HttpLineRecognitionRequest<RenderedImage>(aApiKey, "", "",
				aImage, new HttpLineRecognitionRequest.HttpLineRecognitionHint(LetterDirection.LeftToRight, LetterColor.Black, true), aTimeoutMillis);
	}

	/**
	 * True when the inner rectangle lies within the outer one, shared edges included.
	 */
	private static boolean inside(final Shape.Rectangle aInner, final Shape.Rectangle aOuter) {
		return aOuter.getLeft() <= aInner.getLeft() && aOuter.getTop() <= aInner.getTop()
				&& aInner.getRight() <= aOuter.getRight() && aInner.getBottom() <= aOuter.getBottom();
	}

	@Test
	public void recognizeAsWordsReadsBothWordsInsideTheImage() throws Exception {
		final RecognitionResult.Word[] tWords = new JavaSeHttpLineRecognizer(SERVER.url("/line"))
				.recognizeAsWords(request(StandInServer.API_KEY, LINE, 30000));

		assertEquals(2, tWords.length);
		assertEquals("HELLO", tWords[0].getText());
		assertEquals("WORLD", tWords[1].getText());
		for (final RecognitionResult.Word tWord : tWords) {
			// Scores must lie in (0, 1]: 0 fails and 1 passes.
			assertTrue(tWord.getScore() > 0 && tWord.getScore() <= 1);
			final Shape.Rectangle tBounds = tWord.getShape().getBounds();
			assertTrue(tBounds.getWidth() > 0 && tBounds.getHeight() > 0);
			// Every word box must fit inside the 480×100 image.
			assertTrue(inside(tBounds, new DefaultRectangle(0, 0, 480, 100)));
		}
	}

	@Test
	public void recognizeAsSegmentGraphsLinksTheLettersOfEachWord() throws Exception {
		final RecognitionResult.SegmentGraph[] tGraphs = new JavaSeHttpLineRecognizer(SERVER.url("/line/"))
				.recognizeAsSegmentGraphs(request(StandInServer.API_KEY, LINE, 30000));

		final List<String> tWords = new ArrayList<String>();
		for (final RecognitionResult.SegmentGraph tGraph : tGraphs) {
			final StringBuilder tText = new StringBuilder();
			RecognitionResult.SegmentGraph.Segment tLast = null;
			// Follows getNextSegment from the first segment and takes each segment's top
			// candidate; the last segment reached must be the graph's getLastSegment.
			for (RecognitionResult.SegmentGraph.Segment tSegment = tGraph.getFirstSegment(); tSegment != null; tSegment = tSegment.getNextSegment()) {
				tText.append(tSegment.getCandidates()[0].getText());
				tLast = tSegment;
			}
			assertEquals(tGraph.getLastSegment(), tLast);
			// The graph's shape is computed from its first and last segments only.
			assertTrue(inside(tGraph.getFirstSegment().getShape().getBounds(), tGraph.getShape().getBounds()));
			assertTrue(inside(tLast.getShape().getBounds(), tGraph.getShape().getBounds()));
			final StringBuilder tBackwards = new StringBuilder();
			// Walking back with getPreviousSegment and prepending must rebuild the same text, so
			// the links agree in both directions.
			for (RecognitionResult.SegmentGraph.Segment tSegment = tLast; tSegment != null; tSegment = tSegment.getPreviousSegment()) {
				tBackwards.insert(0, tSegment.getCandidates()[0].getText());
			}
			assertEquals(tText.toString(), tBackwards.toString());
			tWords.add(tText.toString());
		}
		assertEquals(List.of("HELLO", "WORLD"), tWords);
	}

	@Test
	public void aCallersDecoratorIsAppliedToTheCall() throws Exception {
		final AtomicInteger tCalls = new AtomicInteger();
		// A lambda fits here, so HttpClientDecorator has a single abstract method; one
		// recognizeAsWords call must invoke it exactly once.
		final JavaSeHttpLineRecognizer tRecognizer = new JavaSeHttpLineRecognizer(SERVER.url("/line"), aClient -> {
			tCalls.incrementAndGet();
			return aClient;
		});

		tRecognizer.recognizeAsWords(request(StandInServer.API_KEY, LINE, 30000));

		assertEquals(1, tCalls.get());
	}

	@Test
	public void theServersRefusalsComeBackWithStatusAndMessage() throws Exception {
		final JavaSeHttpLineRecognizer tRecognizer = new JavaSeHttpLineRecognizer(SERVER.url("/line"));
		try {
			tRecognizer.recognizeAsWords(request("wrong-key", LINE, 30000));
			fail();
		} catch (HttpResponseException aCause) {
			assertEquals(403, aCause.getResponseCode());
			assertTrue(aCause.getMessages()[0].contains("api-key"));
		}
		try {
			// A 6×6 image is refused with 400 and a message naming its size, this time through
			// recognizeAsSegmentGraphs.
			tRecognizer.recognizeAsSegmentGraphs(request(StandInServer.API_KEY, new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), 30000));
			fail();
		} catch (HttpResponseException aCause) {
			assertEquals(400, aCause.getResponseCode());
			assertTrue(aCause.getMessages()[0].contains("6x6"));
		}
	}

	@Test
	public void aMissingServerAndASilentOneGiveRequestExceptions() throws Exception {
		// No server is started on the port from freePort; the failure must be an
		// HttpRequestException that is not the timeout subclass.
		final int tClosedPort = StandInServer.freePort();
		try {
			new JavaSeHttpLineRecognizer(new URL("http://127.0.0.1:" + tClosedPort + "/line"))
					.recognizeAsWords(request(StandInServer.API_KEY, LINE, 3000));
			fail();
		} catch (HttpRequestException aCause) {
			assertFalse(aCause instanceof HttpRequestException.HttpRequestTimeoutException);
		}
		// The socket takes connections into its backlog but never reads or answers them, so the
		// call's 900 timeout must expire as HttpRequestTimeoutException.
		try (ServerSocket tSilent = new ServerSocket(0)) {
			new JavaSeHttpLineRecognizer(new URL("http://127.0.0.1:" + tSilent.getLocalPort() + "/line"))
					.recognizeAsWords(request(StandInServer.API_KEY, LINE, 900));
			fail();
		} catch (HttpRequestException.HttpRequestTimeoutException aCause) {
			// expected
		}
	}
}
