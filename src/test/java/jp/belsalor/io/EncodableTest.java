/*
 * Tests how Encodable converts between JSON text, JAXB-annotated response classes and
 * RecognitionResult objects. The JSON is written with single quotes, which json turns into double
 * quotes. The cases check that a count attribute limits how many entries are read, and how links
 * build first, last, next and previous segments. Others check that a converted graph marshals back
 * to XML with new ids, and that job dates survive concurrent XML round trips. The last ones check
 * that an unaccepted date becomes a message and that response types marshal to XML.
 */
package jp.belsalor.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.bind.JAXBContext;

import jp.belsalor.RecognitionResult;
import jp.belsalor.RecognitionResult.SegmentGraph.Segment;

import org.junit.Test;

public class EncodableTest {

	/**
	 * Every single quote becomes a double quote, so the JSON literals cannot hold an apostrophe in
	 * their text.
	 */
	private static String json(final String aText) {
		return aText.replace('\'', '"');
	}

	private static String marshal(final Object aObject) throws Exception {
		final StringWriter tWriter = new StringWriter();
		// The context is built for the object's runtime class, so that class must be one JAXB can
		// marshal as a root element.
		JAXBContext.newInstance(aObject.getClass()).createMarshaller().marshal(aObject, tWriter);
		return tWriter.toString();
	}

	private static String texts(final Segment[] aSegments) {
		final StringBuilder tBuilder = new StringBuilder();
		for (final Segment tSegment : aSegments) {
			tBuilder.append(tSegment.getCandidates()[0].getText());
		}
		return tBuilder.toString();
	}

	@Test
	public void theWordCountDecidesHowManyWordsAreRead() throws Exception {
		// @count is 1 while the array holds two words, and only A comes back, so the count rather
		// than the array length decides how many are read.
		final Encodable.EncodableWordsWithMessagesResponse tResponse = Encodable.toEncodableWordsWithMessagesResponse(json(
				"{'response':{'words':{'@count':1,'word':[{'@text':'A','@score':0.5,'@category':'c','shape':{'@count':2,'point':[{'@x':1,'@y':2},{'@x':5,'@y':9}]}},{'@text':'B'}]}}}"));

		final RecognitionResult.Word[] tWords = Encodable.toWords(tResponse.getWords());
		// A response with no messages key gives an empty array, not null.
		assertEquals(0, tResponse.getMessages().length);
		assertEquals(1, tWords.length);
		assertEquals("A", tWords[0].getText());
		assertEquals("c", tWords[0].getCategory());
		// Bounds over the points (1,2) and (5,9) give width 5 − 1 = 4 and height 9 − 2 = 7.
		assertEquals(4, tWords[0].getShape().getBounds().getWidth());
		assertEquals(7, tWords[0].getShape().getBounds().getHeight());
	}

	@Test
	public void linksBuildFirstAndLastSegmentsThroughABranch() throws Exception {
		// Segments a to d with links a→b and a→c: a and d have no incoming link, so they are first
		// segments; b, c and d have no outgoing link, so they are last.
		final Encodable.EncodableSegmentGraphsWithMessagesResponse tResponse = Encodable.toEncodableSegmentGraphsWithMessagesResponse(json(
				"{'response':{'messages':{'message':['warn']},'segment-graphs':{'@count':1,'segment-graph':[{'segment':["
						+ "{'@id':'a','candidate':[{'@text':'a','@score':1}]},{'@id':'b','candidate':[{'@text':'b','@score':1}]},"
						+ "{'@id':'c','candidate':[{'@text':'c','@score':1}]},{'@id':'d','candidate':[{'@text':'d','@score':1}]}],"
						+ "'link':[{'@from':'a','@to':'b'},{'@from':'a','@to':'c'}]}]}}}"));

		assertArrayEquals(new String[] { "warn" }, tResponse.getMessages());
		final RecognitionResult.SegmentGraph tGraph = Encodable.toSegmentGraphs(tResponse.getSegmentGraphs())[0];
		assertEquals("ad", texts(tGraph.getFirstSegments()));
		assertEquals("bcd", texts(tGraph.getLastSegments()));
		final Segment tFirst = tGraph.getFirstSegment();
		// The first segment is a, and its next segments follow link order, b then c.
		assertEquals("bc", texts(tFirst.getNextSegments()));
		// The back-link from c is the same Segment object as a, not an equal copy.
		assertSame(tFirst, tFirst.getNextSegments()[1].getPreviousSegment());
		assertSame(tGraph.getLastSegments()[1], tFirst.getNextSegments()[1]);
		// d has no links, so it is both a first and a last segment, and its next and previous are
		// null.
		final Segment tAlone = tGraph.getFirstSegments()[1];
		assertSame(tAlone, tGraph.getLastSegments()[2]);
		assertNull(tAlone.getNextSegment());
		assertNull(tAlone.getPreviousSegment());
	}

	@Test
	public void aParsedGraphConvertsBackToItsEncodableForm() throws Exception {
		final Encodable.EncodableSegmentGraphsWithMessagesResponse tResponse = Encodable.toEncodableSegmentGraphsWithMessagesResponse(json(
				"{'response':{'messages':{},'segment-graphs':{'@count':1,'segment-graph':[{'segment':["
						+ "{'@id':'x','shape':{'@count':1,'point':[{'@x':3,'@y':4}]},'candidate':[{'@text':'x','@score':0.5}]},"
						+ "{'@id':'y','candidate':[{'@text':'y','@score':1}]}],'link':[{'@from':'x','@to':'y'}]}]}}}"));
		// An empty messages object also gives an empty array.
		assertEquals(0, tResponse.getMessages().length);

		// Converting back renumbers the ids in order as s0 and s1, dropping x and y; score 1 is
		// written as 1.0, and the segment with no shape gets no shape element.
		final Encodable.EncodableSegmentGraph tEncodable = Encodable.toEncodableSegmentGraph(Encodable.toSegmentGraphs(tResponse.getSegmentGraphs())[0]);
		final String tXml = marshal(tEncodable);
		assertTrue(tXml, tXml.contains("<segment id=\"s0\"><shape count=\"1\"><point x=\"3\" y=\"4\"/></shape><candidate text=\"x\" score=\"0.5\"/></segment>"
				+ "<segment id=\"s1\"><candidate text=\"y\" score=\"1.0\"/></segment><link from=\"s0\" to=\"s1\"/>"));
	}

	@Test
	public void jobDatesComeBackFromXmlOnSeveralThreadsAtOnce() throws Exception {
		final JAXBContext tContext = JAXBContext.newInstance(Encodable.EncodableSceneryRecognitionJob.class);
		final AtomicReference<Throwable> tFailure = new AtomicReference<Throwable>();
		final Thread[] tThreads = new Thread[4];
		for (int tIndex = 0; tIndex < tThreads.length; tIndex++) {
			// Each thread gets an instant differing from the others in both day and time of day,
			// so a result carrying fields from another thread's date fails the comparison.
			final Date tDate = new Date(1767290645678L + tIndex * 400L * 86400000L + tIndex * 3723001L);
			tThreads[tIndex] = new Thread(() -> {
				try {
					// 300 rounds per thread share only the JAXBContext, with a new marshaller and
					// unmarshaller each round.
					for (int tRound = 0; tRound < 300; tRound++) {
						final StringWriter tWriter = new StringWriter();
						tContext.createMarshaller().marshal(new Encodable.EncodableSceneryRecognitionJob("7", null,
								Encodable.EncodableSceneryRecognitionJob.EncodableStatus.Queue, tDate, null, null), tWriter);
						assertEquals(tDate, ((Encodable.EncodableSceneryRecognitionJob) tContext.createUnmarshaller()
								.unmarshal(new StringReader(tWriter.toString()))).getQueueTime());
					}
				} catch (Throwable aCause) {
					// An assertion error thrown in another thread does not fail the test by
					// itself, so the first one is kept here and checked after the joins.
					tFailure.compareAndSet(null, aCause);
				}
			});
			tThreads[tIndex].start();
		}
		for (final Thread tThread : tThreads) {
			tThread.join();
		}
		// The failure's string form is the assertion message, so a failing run shows its cause.
		assertNull(String.valueOf(tFailure.get()), tFailure.get());
	}

	@Test
	public void aJobDateEndingInZBecomesAParseMessage() throws Exception {
		// A queue time ending in Z is not accepted; it becomes a single message quoting the raw
		// value instead of an exception.
		final Encodable.EncodableSceneryRecognitionResponse tResponse = Encodable.toEncodableSceneryRecognitionResponse(json(
				"{'response':{'job':{'@id':'7','@result-url':'http://127.0.0.1/jobs/7','@status':'queue','@queue-time':'2026-01-02T03:04:05.678Z'}}}"));
		assertEquals(1, tResponse.getMessages().length);
		assertTrue(tResponse.getMessages()[0].contains("2026-01-02T03:04:05.678Z"));

		final Encodable.EncodableSceneryRecognitionResultResponse tResult = Encodable.toEncodableSceneryRecognitionResultResponse(json(
				"{'response':{'job':{'@id':'7','@result-url':'http://127.0.0.1/jobs/7','@status':'success','@queue-time':'2026-01-02T03:04:05.678+09:00'}}}"));
		assertEquals(0, tResult.getMessages().length);
		// The same time written with a +09:00 offset parses to this instant, and an absent end
		// time stays null.
		assertEquals(new Date(1767290645678L), tResult.getJob().getQueueTime());
		assertNull(tResult.getJob().getProcessEndTime());
	}

	@Test
	public void theResponseTypesMarshalToXml() throws Exception {
		// Score 0.5F is written as 0.5 and the category as an attribute, and the counts match the
		// one word and two points given.
		final Encodable.EncodableWord tWord = new Encodable.EncodableWord("OPEN", 0.5F,
				new Encodable.EncodablePolygon(new Encodable.EncodablePoint(1, 2), new Encodable.EncodablePoint(3, 4)), "sign");
		final String tWords = marshal(new Encodable.EncodableWordsWithMessagesResponse(new Encodable.EncodableWordsWithCount(tWord), new String[0]));
		assertTrue(tWords, tWords.contains("<words count=\"1\"><word text=\"OPEN\" score=\"0.5\" category=\"sign\"><shape count=\"2\"><point x=\"1\" y=\"2\"/><point x=\"3\" y=\"4\"/></shape></word></words>"));

		final String tJob = marshal(new Encodable.EncodableSceneryRecognitionResponse(new Encodable.EncodableSceneryRecognitionJob("7",
				new URL("http://127.0.0.1/jobs/7"), Encodable.EncodableSceneryRecognitionJob.EncodableStatus.Success, new Date(0L), null, null), null));
		assertTrue(tJob, tJob.contains("status=\"success\""));
		// The job's queue-time is written with an offset, and the pattern accepts any offset and
		// either year around the epoch, so the check holds in any default time zone.
		assertTrue(tJob, tJob.matches("(?s).*queue-time=\"19[67]\\d-\\d\\d-\\d\\dT\\d\\d:\\d\\d:00\\.000[+-]\\d\\d:\\d\\d\".*"));
	}
}
