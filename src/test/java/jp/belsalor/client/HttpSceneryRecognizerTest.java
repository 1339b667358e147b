/*
 * Drives HttpSceneryRecognizer against the shared server through submission, polling and reading
 * results. submitAndFinish submits a job and polls getStatus until Success, so results are read
 * only from finished jobs. The tests cover stream and URL image content, and a job rebuilt from
 * its result URL. They also count decorator calls, and check that server refusals arrive as
 * HttpResponseException.
 */
package jp.belsalor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import jp.belsalor.ImageContentType;
import jp.belsalor.RecognitionResult;
import jp.belsalor.SceneryRecognitionJob;
import jp.belsalor.SceneryRecognitionRequest.SceneryRecognitionHint.LetterColor;
import jp.belsalor.StandInServer;

import org.apache.http.client.HttpClient;
import org.junit.ClassRule;
import org.junit.Test;

public class HttpSceneryRecognizerTest {

	@ClassRule
	public static final StandInServer SERVER = new StandInServer();

	/**
	 * Encoded once for the class; a static block cannot throw checked exceptions, so a failure is
	 * rethrown as ExceptionInInitializerError.
	 */
	private static final byte[] PNG;
	static {
		try {
			PNG = StandInServer.png(StandInServer.draw(640, 240, "OPEN 24 HOURS"));
		} catch (Exception aCause) {
			throw new ExceptionInInitializerError(aCause);
		}
	}

	/**
	 * Uses the constructor that takes an analysis string; the characters and words are null, so
	 * they stay out of the query.
	 */
	private static HttpSceneryRecognitionRequest request(final String aApiKey, final String aAnalysis, final HttpSceneryRecognitionRequest.HttpImageContent aContent) {
		return new HttpSceneryRecognitionRequest(aApiKey, null, null, aAnalysis, aContent,
				new HttpSceneryRecognitionRequest.HttpSceneryRecognitionHint(null, 0, LetterColor.Black, true), 30000);
	}

	/**
	 * A new ByteArrayInputStream per call, so each upload reads the bytes from the start.
	 */
	private static HttpSceneryRecognitionRequest.HttpImageContent stream() {
		return new HttpSceneryRecognitionRequest.InputStreamImageContent(ImageContentType.IMAGE_PNG, new ByteArrayInputStream(PNG));
	}

	private static SceneryRecognitionJob submitAndFinish(final HttpSceneryRecognitionRequest.HttpImageContent aContent) throws Exception {
		final SceneryRecognitionJob tJob = new HttpSceneryRecognizer(SERVER.url("/scenery"))
				.recognize(request(StandInServer.API_KEY, "normal", aContent));
		// At most 300 polls of 100 ms, about 30 seconds; the loop ends early only on Success, so a
		// failed job uses up every round and then fails the assertion.
		for (int tPoll = 0; tPoll < 300 && tJob.getStatus() != SceneryRecognitionJob.Status.Success; tPoll++) {
			Thread.sleep(100);
		}
		assertEquals(SceneryRecognitionJob.Status.Success, tJob.getStatus());
		return tJob;
	}

	/**
	 * Joins the texts with single spaces and no leading space, e.g. OPEN and 24 give 'OPEN 24'.
	 */
	private static String texts(final RecognitionResult.Word[] aWords) {
		final StringBuilder tBuilder = new StringBuilder();
		for (final RecognitionResult.Word tWord : aWords) {
			tBuilder.append(tBuilder.length() == 0 ? "" : " ").append(tWord.getText());
		}
		return tBuilder.toString();
	}

	@Test
	public void aStreamedJobIsPolledToItsWordsAndGraphs() throws Exception {
		final SceneryRecognitionJob tJob = submitAndFinish(stream());

		assertNotNull(tJob.getQueueTime());
		assertNotNull(tJob.getProcessStartTime());
		assertNotNull(tJob.getProcessEndTime());
		// The end time may equal the queue time but may not precede it.
		assertTrue(!tJob.getProcessEndTime().before(tJob.getQueueTime()));
		// The argument limits the count: 2 keeps the first two of the three words, while 10
		// exceeds the count and returns all three.
		assertEquals("OPEN 24", texts(tJob.getResultAsWords(2)));
		assertEquals("OPEN 24 HOURS", texts(tJob.getResultAsWords(10)));
		final RecognitionResult.SegmentGraph[] tGraphs = tJob.getResultAsSegmentGraphs();
		// One graph per word; the third, HOURS, must start with segment H and end with S.
		assertEquals(3, tGraphs.length);
		assertEquals("H", tGraphs[2].getFirstSegment().getCandidates()[0].getText());
		assertEquals("S", tGraphs[2].getLastSegment().getCandidates()[0].getText());
	}

	@Test
	public void aJobOnAnImageUrlReadsTheFileBehindIt() throws Exception {
		// toUri escapes the space and the percent sign, and the job must still reach this file
		// through the escaped URL.
		final Path tFile = Files.createTempDirectory("scenery").resolve("open 24%.png");
		Files.write(tFile, PNG);

		final SceneryRecognitionJob tJob = submitAndFinish(new HttpSceneryRecognitionRequest.UrlImageContent(tFile.toUri().toURL()));

		assertEquals("OPEN 24 HOURS", texts(tJob.getResultAsWords(5)));
	}

	@Test
	public void aJobRebuiltFromItsResultUrlIsTheSameJob() throws Exception {
		final SceneryRecognitionJob tJob = submitAndFinish(stream());

		// The rebuilt job has only the key, the result URL and the timeout, yet it must equal the
		// submitted job, with the same hash and words, even when the URL has a trailing slash.
		final SceneryRecognitionJob tRebuilt = new HttpSceneryRecognizer.HttpSceneryRecognitionJob(StandInServer.API_KEY, tJob.getResultUrl(), 30000);

		assertEquals(tJob, tRebuilt);
		assertEquals(tJob, new HttpSceneryRecognizer.HttpSceneryRecognitionJob(StandInServer.API_KEY, new URL(tJob.getResultUrl() + "/"), 30000));
		assertEquals(tJob.hashCode(), tRebuilt.hashCode());
		assertEquals(texts(tJob.getResultAsWords(5)), texts(tRebuilt.getResultAsWords(5)));
		// Cancelling a finished job leaves it at Success, and waitFor(60000) must return true
		// within 5 seconds instead of waiting out its limit.
		tRebuilt.cancel();
		assertEquals(SceneryRecognitionJob.Status.Success, tRebuilt.getStatus());
		final long tStart = System.currentTimeMillis();
		assertTrue(tRebuilt.waitFor(60000));
		assertTrue(System.currentTimeMillis() - tStart < 5000);
	}

	@Test
	public void eachRecognizerAndItsJobsKeepTheirOwnDecorator() throws Exception {
		final AtomicInteger tCalls = new AtomicInteger();
		// The counter must read 2 after one recognize and one getStatus, so the undecorated
		// recognizer made next adds nothing to it.
		final HttpSceneryRecognizer tDecorated = new HttpSceneryRecognizer(SERVER.url("/scenery"), new HttpClientDecorator() {
			@Override
			public HttpClient decorate(final HttpClient aHttpClient) {
				tCalls.incrementAndGet();
				return aHttpClient;
			}
		});
		new HttpSceneryRecognizer(SERVER.url("/scenery"));

		tDecorated.recognize(request(StandInServer.API_KEY, "normal", stream())).getStatus();
		assertEquals(2, tCalls.get());
	}

	@Test
	public void theServersRefusalsComeBackAsMessages() throws Exception {
		// This base URL has a trailing slash.
		final HttpSceneryRecognizer tRecognizer = new HttpSceneryRecognizer(SERVER.url("/scenery/"));
		try {
			tRecognizer.recognize(request("wrong-key", "normal", stream()));
			fail();
		} catch (HttpResponseException aCause) {
			assertEquals(403, aCause.getResponseCode());
		}
		try {
			tRecognizer.recognize(request(StandInServer.API_KEY, "shallow", stream()));
			fail();
		} catch (HttpResponseException aCause) {
			assertEquals(400, aCause.getResponseCode());
			assertTrue(aCause.getMessages()[0].contains("shallow"));
		}
		try {
			tRecognizer.recognize(request(StandInServer.API_KEY, "normal", new HttpSceneryRecognitionRequest.InputStreamImageContent(
					ImageContentType.IMAGE_PNG, new ByteArrayInputStream(StandInServer.png(StandInServer.draw(150, 150))))));
			fail();
		} catch (HttpResponseException aCause) {
			assertTrue(aCause.getMessages()[0].contains("150x150"));
		}
	}
}
