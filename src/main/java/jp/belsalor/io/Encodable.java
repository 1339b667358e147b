/*
 * Converts between the recognition-result model types and the JAXB-annotated encodable types
 * nested here, and reads JSON response text into those encodable types through Jackson's tree
 * model. Each public JSON reader parses the text with readTree, finds fields by name with
 * findValue (which searches the node and its descendants and takes the first match), and collects
 * the response's own messages into a list first; the job readers then append status and date parse
 * problems to that same list before it becomes the message array. A segment graph is encoded as a
 * flat segment array plus from/to links: toEncodableSegmentGraph numbers the reachable segments
 * for encoding, while toSegmentGraph rebuilds linked segments through SegmentBuilder, whose
 * iterative build walks links in both directions. The encodable types keep final fields, except
 * for the lazily cached polygon bounds, and each has a no-argument constructor for JAXB.
 */
package jp.belsalor.io;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import jp.belsalor.DefaultRectangle;
import jp.belsalor.RecognitionResult;
import jp.belsalor.RecognitionResult.SegmentGraph.Segment;
import jp.belsalor.SceneryRecognitionJob;
import jp.belsalor.Shape;
import jp.belsalor.io.Encodable.EncodableSceneryRecognitionJob.EncodableStatus;
import jp.belsalor.io.Encodable.EncodableSegmentGraph.EncodableCandidate;
import jp.belsalor.io.Encodable.EncodableSegmentGraph.EncodableLink;
import jp.belsalor.io.Encodable.EncodableSegmentGraph.EncodableSegment;
import jp.belsalor.io.adapter.DateFormatAdapter;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 「符号化可能」推し隊。
 * 
 *
 */
public class Encodable {
	
	/**
	 * タイムゾーンをISO8601から、SDFが読める形に変換するための正規表現パターン。
	 */
	private static final Pattern TIMEZONE_PATTERN = Pattern.compile("([+-][0-9][0-9]):([0-9][0-9])$");

	/**
	 * Identity conversion: an EncodablePolygon already is a Shape.Polygon, so the same object
	 * comes back and null stays null.
	 */
	private static Shape.Polygon toPolygon(EncodablePolygon aFrom) {
		return aFrom;
	}

	/**
	 * Returns the same array through Java array covariance, because EncodableCandidate implements
	 * Candidate; its runtime type stays EncodableCandidate[], so storing another Candidate
	 * implementation into it throws ArrayStoreException.
	 */
	private static RecognitionResult.SegmentGraph.Segment.Candidate[] toCandidates(EncodableSegmentGraph.EncodableCandidate[] aFrom) {
		return aFrom;
	}

	/**
	 * Null in gives null out; otherwise each encodable graph is rebuilt into linked segments by
	 * the private array overload.
	 */
	public static RecognitionResult.SegmentGraph[] toSegmentGraphs(Encodable.EncodableSegmentGraphsWithCount aSource) {
		if(aSource == null){
			return null;
		}
		return Encodable.toSegmentGraphs(aSource.getSegmentGraphs());
	}

	/**
	 * No element conversion is needed, because EncodableLineLayout implements LineLayout; the
	 * stored array itself is returned, so writes to it show up in aSource.
	 */
	public static RecognitionResult.LineLayout[] toLineLayouts(Encodable.EncodableLineLayouts aSource) {
		if(aSource == null){
			return null;
		}

		return aSource.getLineLayouts();
	}

	/**
	 * aSource must not be null. The loop counts down from the last index and writes each result to
	 * the same index it read from, so output order matches input order.
	 */
	private static RecognitionResult.SegmentGraph[] toSegmentGraphs(EncodableSegmentGraph[] aSource) {
		int tSegmentGraphCount = aSource.length;
		RecognitionResult.SegmentGraph[] tSegmentGraphs = new RecognitionResult.SegmentGraph[tSegmentGraphCount];
		while(--tSegmentGraphCount >= 0){
			tSegmentGraphs[tSegmentGraphCount] = toSegmentGraph(aSource[tSegmentGraphCount]);
		}
		return tSegmentGraphs;
	}

	/**
	 * Creates one SegmentBuilder per encodable segment and records every link in both of its
	 * endpoint builders. It then builds the segments that have no previous links (first) and those
	 * with no next links (last), and returns them as the graph's two entry lists.
	 */
	private static RecognitionResult.SegmentGraph toSegmentGraph(EncodableSegmentGraph aFrom) {
		// Prepare the segment index.
		EncodableSegmentGraph.EncodableSegment[] tSegments = aFrom.getSegments();
		// Keyed by object identity, so each link must refer to the very instances listed in
		// getSegments(); two segments with equal content stay separate builders.
		Map<EncodableSegmentGraph.EncodableSegment, SegmentBuilder> tBuilders = new IdentityHashMap<EncodableSegmentGraph.EncodableSegment, SegmentBuilder>();
		for(EncodableSegmentGraph.EncodableSegment tSegment : tSegments){
			tBuilders.put(tSegment, new SegmentBuilder(tSegment));
		}
		// Each link is registered in both directions, so a link listed twice gives duplicate
		// entries in the next list and the previous list.
		for(EncodableSegmentGraph.EncodableLink tLink : aFrom.getLinks()){
			SegmentBuilder tPrevious = tBuilders.get(tLink.getFrom());
			SegmentBuilder tNext = tBuilders.get(tLink.getTo());
			tPrevious.addNext(tNext);
			tNext.addPrevious(tPrevious);
		}
		
		// Collect the first and bottom nodes.
		int tSize = tSegments.length;
		List<RecognitionResult.SegmentGraph.Segment> tFirstSegments = new ArrayList<RecognitionResult.SegmentGraph.Segment>(tSize);
		List<RecognitionResult.SegmentGraph.Segment> tLastSegments = new ArrayList<RecognitionResult.SegmentGraph.Segment>(tSize);
		// Runs in segment-array order, so both lists follow that order. The first build() call
		// walks the whole connected part through both link directions and caches mResult in every
		// builder it meets. Later calls, including the second call for a segment with no links
		// that is both first and last, return the cached segment at once.
		for(int tIndex = 0; tIndex < tSize; tIndex++){
			SegmentBuilder tBuilder = tBuilders.get(tSegments[tIndex]);
			if(tBuilder.isFirstSegment()){
				RecognitionResult.SegmentGraph.Segment tSegment = tBuilder.build();
				tFirstSegments.add(tSegment);
			}
			if(tBuilder.isLastSegment()){
				RecognitionResult.SegmentGraph.Segment tSegment = tBuilder.build();
				tLastSegments.add(tSegment);
			}
		}
		// Create the segment graph.
		return new DefaultSegmentGraph(tFirstSegments.toArray(new RecognitionResult.SegmentGraph.Segment[tFirstSegments.size()]),tLastSegments.toArray(new RecognitionResult.SegmentGraph.Segment[tLastSegments.size()]));
	}

	/**
	 * Messages are read before the graphs. A missing "segment-graphs" field gives a response whose
	 * graph holder is null rather than an empty holder.
	 */
	public static EncodableSegmentGraphsWithMessagesResponse toEncodableSegmentGraphsWithMessagesResponse(String aSource) throws JsonProcessingException, IOException {
		ObjectMapper tMapper = new ObjectMapper();
		JsonNode tTree = tMapper.readTree(aSource);
		List<String> tMessages = new ArrayList<String>(0);
		appendMessages(tTree.findValue("messages"), tMessages);
		return new EncodableSegmentGraphsWithMessagesResponse(toEncodableSegmentGraphsWithCount(tTree.findValue("segment-graphs"), tMessages), tMessages.toArray(new String[tMessages.size()]));
	}

	private static EncodableSegmentGraphsWithCount toEncodableSegmentGraphsWithCount(JsonNode aSource, List<String> aMessages) {
		if(aSource == null){
			return null;
		}
		int tSegmentGraphsCount = Encodable.toInteger(aSource.findValue("@count"));
		Encodable.EncodableSegmentGraph[] tEncodableSegmentGraphs = new Encodable.EncodableSegmentGraph[tSegmentGraphsCount];
		JsonNode tSegmentGraphs = aSource.findValue("segment-graph");
		while(--tSegmentGraphsCount >= 0){
			JsonNode tSegmentGraph = tSegmentGraphs.get(tSegmentGraphsCount);
			tEncodableSegmentGraphs[tSegmentGraphsCount] = toEncodableSegmentGraph(tSegmentGraph);
		}
		return new Encodable.EncodableSegmentGraphsWithCount(tEncodableSegmentGraphs);
	}

	/**
	 * Only getNextSegments is followed, so segments are found from the first segments forward and
	 * every link is emitted in the next direction; previous links are not read.
	 */
	public static EncodableSegmentGraph toEncodableSegmentGraph(RecognitionResult.SegmentGraph aSource) {
		// Every segment reachable from the first segments is numbered in the order it is met, and
		// each of its next segments gives one link.
		Map<Segment, EncodableSegment> tIndex = new IdentityHashMap<Segment, EncodableSegment>();
		// Holds segments in the order they were numbered, so a segment's position here equals the
		// number in its "s" id.
		List<Segment> tOrder = new ArrayList<Segment>();
		for(Segment tFirst : aSource.getFirstSegments()){
			toEncodableSegment(tFirst, tIndex, tOrder);
		}
		List<EncodableLink> tLinks = new ArrayList<EncodableLink>();
		// tOrder grows while this loop runs, so segments numbered inside the loop are visited too,
		// which gives breadth-first numbering. Example: first segments A and B, with A→C and B→C,
		// number A as s0 and B as s1. Visiting A numbers C as s2 and adds s0→s2; B reuses s2 for
		// s1→s2; C has no next. The result is 3 segments and 2 links.
		for(int tPosition = 0; tPosition < tOrder.size(); tPosition++){
			Segment tSegment = tOrder.get(tPosition);
			for(Segment tNext : tSegment.getNextSegments()){
				tLinks.add(new EncodableLink(tIndex.get(tSegment), toEncodableSegment(tNext, tIndex, tOrder)));
			}
		}
		// Copies the encodable segments out of the identity map in numbering order, so the array
		// index matches each id's number.
		EncodableSegment[] tSegments = new EncodableSegment[tOrder.size()];
		for(int tPosition = 0; tPosition < tSegments.length; tPosition++){
			tSegments[tPosition] = tIndex.get(tOrder.get(tPosition));
		}
		return new EncodableSegmentGraph(tSegments, tLinks.toArray(new EncodableLink[tLinks.size()]));
	}

	private static EncodableSegment toEncodableSegment(Segment aSource, Map<Segment, EncodableSegment> aIndex, List<Segment> aOrder) {
		EncodableSegment tResult = aIndex.get(aSource);
		if(tResult == null){
			tResult = new EncodableSegment("s" + aOrder.size(), toEncodablePolygon(aSource.getShape()), toEncodableCandidates(aSource.getCandidates()));
			aIndex.put(aSource, tResult);
			aOrder.add(aSource);
		}
		return tResult;
	}

	/**
	 * Unlike the graph-count reader, this one sizes its arrays from the actual JSON array sizes,
	 * so a missing "segment" or "link" field gives an empty array. Both loops fill from the last
	 * element to the first.
	 */
	private static EncodableSegmentGraph toEncodableSegmentGraph(JsonNode aSource) {
		JsonNode tSegments = aSource.findValue("segment");
		int tSegmentCount = tSegments == null ? 0 : tSegments.size();
		EncodableSegment[] tEncodableSegments = new EncodableSegment[tSegmentCount];
		Map<String, EncodableSegment> tSegmentIndex = new HashMap<String, EncodableSegment>(tSegmentCount * 2);
		while(--tSegmentCount >= 0){
			JsonNode tSegment = tSegments.get(tSegmentCount);
			// Ids go into a HashMap while the loop runs backwards, so with duplicate ids the later
			// put wins and links resolve to the lowest-index segment carrying that id.
			String tSegmentId = toText(tSegment.findValue("@id"));
			EncodableSegment tEncodableSegment = new EncodableSegment(tSegmentId, toEncodablePolygon(tSegment.findValue("shape")), toEncodableCandidates(tSegment.findValue("candidate")));
			tEncodableSegments[tSegmentCount] = tEncodableSegment;
			// Index them by ID.
			tSegmentIndex.put(tSegmentId, tEncodableSegment);
		}
		JsonNode tLinks = aSource.findValue("link");
		int tLinkCount = tLinks == null ? 0 : tLinks.size();
		EncodableLink tEncodableLinks[] = new EncodableLink[tLinkCount];
		while(--tLinkCount >= 0){
			JsonNode tLink = tLinks.get(tLinkCount);
			// Endpoints are resolved by id text; an id with no segment gives a null endpoint,
			// because HashMap.get returns null for an unknown key.
			tEncodableLinks[tLinkCount] = new EncodableLink(tSegmentIndex.get(toText(tLink.findValue("@from"))), tSegmentIndex.get(toText(tLink.findValue("@to"))));
		}

		return new EncodableSegmentGraph(tEncodableSegments, tEncodableLinks);
	}

	private static EncodableCandidate[] toEncodableCandidates(JsonNode aSource) {
		if(aSource == null){
			return null;
		}
		int tCandidateCount = aSource.size();
		EncodableCandidate[] tEncodableCandidate = new EncodableCandidate[tCandidateCount];
		while(--tCandidateCount >= 0){
			JsonNode tCandidate = aSource.get(tCandidateCount);
			tEncodableCandidate[tCandidateCount] = new EncodableCandidate(toText(tCandidate.findValue("@text")), (float)toDouble(tCandidate.findValue("@score")));
		}
		return tEncodableCandidate;
	}

	/**
	 * Copies the text and score of each candidate into a new EncodableCandidate, so any Candidate
	 * implementation becomes encodable; null stays null.
	 */
	private static EncodableCandidate[] toEncodableCandidates(Segment.Candidate[] aSource) {
		if(aSource == null){
			return null;
		}
		EncodableCandidate[] tEncodableCandidates = new EncodableCandidate[aSource.length];
		for(int tCandidateIndex = 0; tCandidateIndex < aSource.length; tCandidateIndex++){
			tEncodableCandidates[tCandidateIndex] = new EncodableCandidate(aSource[tCandidateIndex].getText(), aSource[tCandidateIndex].getScore());
		}
		return tEncodableCandidates;
	}

	/**
	 * Same layout as the segment-graph reader: messages come first, then the first "words" field.
	 * A missing "words" field gives null words.
	 */
	public static EncodableWordsWithMessagesResponse toEncodableWordsWithMessagesResponse(String aSource) throws JsonProcessingException, IOException {
		ObjectMapper tMapper = new ObjectMapper();
		JsonNode tTree = tMapper.readTree(aSource);
		List<String> tMessages = new ArrayList<String>(0);
		appendMessages(tTree.findValue("messages"), tMessages);
		return new EncodableWordsWithMessagesResponse(toEncodableWordsWithCount(tTree.findValue("words")), tMessages.toArray(new String[tMessages.size()]));
	}

	private static EncodableWordsWithCount toEncodableWordsWithCount(JsonNode aSource) {
		if(aSource == null){
			return null;
		}
		return  new EncodableWordsWithCount(toEncodableWords(aSource));
	}

	private static EncodableWord[] toEncodableWords(JsonNode aSource) {
		int tWordsCount = Encodable.toInteger(aSource.findValue("@count"));
		Encodable.EncodableWord[] tEncodableWords = new Encodable.EncodableWord[tWordsCount];
		JsonNode tWords = aSource.findValue("word");
		for(int tWordIndex = 0; tWordIndex < tWordsCount; tWordIndex++){
			JsonNode tWord = tWords.get(tWordIndex);
			String tCategory = Encodable.toText(tWord.findValue("@category"));
			double tScore = Encodable.toDouble(tWord.findValue("@score"));
			String tValue = Encodable.toText(tWord.findValue("@text"));
			tEncodableWords[tWordIndex] = new Encodable.EncodableWord(tValue, (float)tScore, toEncodablePolygon(tWord.findValue("shape")), tCategory);
		}
		return tEncodableWords;
	}

	private static EncodablePolygon toEncodablePolygon(JsonNode aSource) {
		// NULチェックを行う。
		if(aSource == null){
			return null;
		}
		
		// 変換先を準備する。
		int tVertexCount = Encodable.toInteger(aSource.findValue("@count"));
		JsonNode tPointNodes = aSource.findValue("point");
		if(tPointNodes == null){
			tVertexCount = 0;
		}
		EncodablePoint[] tPoints = new EncodablePoint[tVertexCount];
		EncodablePolygon tEncodablePolygon = new EncodablePolygon(tPoints);
		
		// 頂点を変換する。
		for(int tVertexIndex = 0; tVertexIndex < tVertexCount; tVertexIndex++){
			JsonNode tPointNode = tPointNodes.get(tVertexIndex);
			tPoints[tVertexIndex] = new EncodablePoint(Encodable.toInteger(tPointNode.findValue("@x")), Encodable.toInteger(tPointNode.findValue("@y")));
		}
		
		// 完成。
		return tEncodablePolygon;
	}

	/**
	 * Copies each vertex into an EncodablePoint, so any Shape.Polygon becomes encodable; the
	 * bounds are not carried over but recomputed lazily by the new polygon.
	 */
	private static EncodablePolygon toEncodablePolygon(Shape.Polygon aSource) {
		if(aSource == null){
			return null;
		}
		Shape.Point[] tVertices = aSource.getVertices();
		EncodablePoint[] tPoints = new EncodablePoint[tVertices.length];
		for(int tVertexIndex = 0; tVertexIndex < tVertices.length; tVertexIndex++){
			tPoints[tVertexIndex] = new EncodablePoint(tVertices[tVertexIndex].getX(), tVertices[tVertexIndex].getY());
		}
		return new EncodablePolygon(tPoints);
	}

	/**
	 * Returns the stored EncodableWord array typed as Word[] through array covariance; null holder
	 * gives null.
	 */
	public static RecognitionResult.Word[] toWords(EncodableWordsWithCount aSource) {
		if(aSource == null){
			return null;
		}
		return aSource.getWords();
	}

	/**
	 * aSource must not be null, because a switch on a null enum reference throws
	 * NullPointerException. All four EncodableStatus constants are handled, so the final return
	 * null is not reached for them.
	 */
	public static SceneryRecognitionJob.Status toStatus(EncodableStatus aSource) {
		switch(aSource){
			case Queue:
				return SceneryRecognitionJob.Status.Queue;
			case Process:
				return SceneryRecognitionJob.Status.Process;
			case Success:
				return SceneryRecognitionJob.Status.Success;
			case Failure:
				return SceneryRecognitionJob.Status.Failure;
		}
		return null;
	}

	/**
	 * Inverse of toStatus; any Status constant not named in the switch yields null, and null input
	 * throws NullPointerException from the switch.
	 */
	public static EncodableStatus toEncodableStatus(SceneryRecognitionJob.Status aSource) {
		switch(aSource){
			case Queue:
				return EncodableStatus.Queue;
			case Process:
				return EncodableStatus.Process;
			case Success:
				return EncodableStatus.Success;
			case Failure:
				return EncodableStatus.Failure;
		}
		return null;
	}

	/**
	 * Accepts only words that already are EncodableWord and returns the same object without
	 * copying. Any other implementation, including null (instanceof is false for null), throws
	 * IllegalArgumentException naming the word.
	 */
	public static EncodableWord toEncodableWord(RecognitionResult.Word aWord) {
		if(aWord instanceof Encodable.EncodableWord){
			return (Encodable.EncodableWord) aWord;
		}
		throw new IllegalArgumentException("変換不可能なWord(" + aWord + ")です。");
	}

	private static EncodableStatus toEncodableStatus(String aSource, List<String> aMessages) {
		if("queue".equals(aSource)){
			return EncodableStatus.Queue;
		}else if("process".equals(aSource)){
			return EncodableStatus.Process;
		}else if("success".equals(aSource)){
			return EncodableStatus.Success;
		}else if("failure".equals(aSource)){
			return EncodableStatus.Failure;
		}else{
			aMessages.add(String.format("パラメータ(%s)の値(%sの)パースに失敗しました。", "status", aSource));
			return null;
		}
	}

	/**
	 * A missing node gives null text, which the next overload turns into a null date without
	 * adding a message.
	 */
	private static Date toDate(DateFormat aDateFormat, JsonNode aDateNode, List<String> aMessages) {
		return toDate(aDateFormat, toText(aDateNode), aMessages);
	}

	private static Date toDate(DateFormat aDateFormat, String aDateText, List<String> aMessages) {
		if(aDateText == null){
			return null;
		}
		// Null and empty text both mean no date and add no message; only non-empty text that fails
		// to parse is reported.
		if(aDateText.length() == 0){
			return null;
		}
		try{
			// タイムゾーンをJavaのサポートする形式に変換する。
			Matcher tMatcher = TIMEZONE_PATTERN.matcher(aDateText);
			// Text that does not end in a ±hh:mm offset, for example one ending in "Z", is treated
			// as a parse failure and reported through the catch below.
			if(!tMatcher.find()){
				throw new ParseException(aDateText, aDateText.length());
			}
			// Drops the last six characters (the length of "+00:00") and appends the hour and
			// minute groups without the colon, so text ending "+09:00" ends "+0900" and "-05:30"
			// becomes "-0530", the offset form that SimpleDateFormat's Z letter parses.
			return aDateFormat.parse(aDateText.substring(0, aDateText.length() - "+00:00".length()) + tMatcher.group(1) + tMatcher.group(2));
		}catch(ParseException aCause){
			// A failure adds a message and returns null, so one bad time does not stop the rest of
			// the job from being built.
			aMessages.add(String.format("パラメータ(%s)のパースに失敗しました。", aDateText));
			return null;
		}
	}

	private static EncodableSceneryRecognitionJob toEncodableSceneryRecognitionJob(JsonNode aJobNode, List<String> aMessages) throws MalformedURLException{
		// ジョブノードがNULLの場合はそのままナルを返す。
		if(aJobNode == null){
			return null;
		}
		// 日付フォーマットを作成する。
		DateFormat tDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		
		// ジョブを組み立てる。
		return new EncodableSceneryRecognitionJob(toText(aJobNode.findValue("@id")), new URL(toText(aJobNode.findValue("@result-url"))), toEncodableStatus(toText(aJobNode.findValue("@status")), aMessages), toDate(tDateFormat, aJobNode.findValue("@queue-time"), aMessages), toDate(tDateFormat, aJobNode.findValue("@process-start-time"), aMessages), toDate(tDateFormat, aJobNode.findValue("@process-end-time"), aMessages));
	}

	/**
	 * The job node is looked up first but converted last, so the response's own messages come
	 * before any status or date problems in the returned array. A missing "job" gives a null job.
	 */
	public static EncodableSceneryRecognitionResponse toEncodableSceneryRecognitionResponse(String aSource) throws JsonProcessingException, IOException {
		ObjectMapper tMapper = new ObjectMapper();
		JsonNode tTree = tMapper.readTree(aSource);

		List<String> tMessages = new ArrayList<String>(0);
		
		JsonNode tJobNode = tTree.findValue("job");
		
		appendMessages(tTree.findValue("messages"), tMessages);
		
		return new EncodableSceneryRecognitionResponse(toEncodableSceneryRecognitionJob(tJobNode, tMessages), tMessages.toArray(new String[tMessages.size()]));
	}

	/**
	 * JSON null and a missing node both add nothing. Otherwise each element of the first "message"
	 * field below the node is added as text, in order.
	 */
	private static void appendMessages(JsonNode aMessagesNode, List<String> aMessages) {
		// ノードがNULLの場合はそのまま返す。
		if(aMessagesNode == null){
			return;
		}
		if(aMessagesNode.isNull()){
			return;
		}
		
		// ノードの子属性からメッセージを拾う。A node without "message" adds nothing either.
		JsonNode tMessageNodes = aMessagesNode.findValue("message");
		if(tMessageNodes == null){
			return;
		}
		for(JsonNode tMessageNode : tMessageNodes){
			aMessages.add(toText(tMessageNode));
		}
	}

	/**
	 * Same order as the job reader, plus the first "image" field; a missing "image" gives a null
	 * image.
	 */
	public static EncodableSceneryRecognitionResultResponse toEncodableSceneryRecognitionResultResponse(String aSource) throws JsonProcessingException, IOException {
		ObjectMapper tMapper = new ObjectMapper();
		JsonNode tTree = tMapper.readTree(aSource);

		List<String> tMessages = new ArrayList<String>(0);
		
		appendMessages(tTree.findValue("messages"), tMessages);
		
		return new EncodableSceneryRecognitionResultResponse(toEncodableSceneryRecognitionJob(tTree.findValue("job"), tMessages), tMessages.toArray(new String[tMessages.size()]), toEncodableImage(tTree.findValue("image")));
	}

	/**
	 * Unlike the other readers, this one dereferences its lookups without null checks, so "lines",
	 * each line's colors and its "point" field must be present. The points are taken from the
	 * first "point" field anywhere under the line, and the array is sized from that field rather
	 * than from a count attribute.
	 */
	public static EncodableLineLayoutWithMessagesResponse toEncodableLineLayoutsWithMessagesResponse(String aSource) throws JsonProcessingException, IOException {
		ObjectMapper tMapper = new ObjectMapper();
		JsonNode tTree = tMapper.readTree(aSource);
		List<String> tMessages = new ArrayList<String>(0);
		appendMessages(tTree.findValue("messages"), tMessages);
		JsonNode tLines = tTree.findValue("lines").findValue("line");
		EncodableLineLayout[] tEncodableLines = new EncodableLineLayout[tLines.size()];
		for(int tLineIndex = 0; tLineIndex < tLines.size(); tLineIndex++){
			JsonNode tLine = tLines.get(tLineIndex);
			JsonNode tForegroundColor = tLine.findValue("foreground-color");
			// Color components pass through toShort; a missing component reads as 0.
			short tForegroundRed = toShort(tForegroundColor.findValue("@r"));
			short tForegroundGreen = toShort(tForegroundColor.findValue("@g"));
			short tForegroundBlue = toShort(tForegroundColor.findValue("@b"));
			EncodableLineLayout.EncodableForegroundColor tFgColor = new EncodableLineLayout.EncodableForegroundColor(tForegroundRed, tForegroundGreen, tForegroundBlue);
			JsonNode tBackgroundColor = tLine.findValue("background-color");
			short tBackgroundRed = toShort(tBackgroundColor.findValue("@r"));
			short tBackgroundGreen = toShort(tBackgroundColor.findValue("@g"));
			short tBackgroundBlue = toShort(tBackgroundColor.findValue("@b"));
			EncodableLineLayout.EncodableBackgroundColor tBgColor = new EncodableLineLayout.EncodableBackgroundColor(tBackgroundRed, tBackgroundGreen, tBackgroundBlue);
			JsonNode tNodePoints = tLine.findValue("point");
			EncodablePoint[] tPoints = new EncodablePoint[tNodePoints.size()];
			for(int tPointIndex = 0; tPointIndex < tNodePoints.size(); tPointIndex++){
				JsonNode tPoint = tNodePoints.get(tPointIndex);
				int tX = toInteger(tPoint.findValue("@x"));
				int tY = toInteger(tPoint.findValue("@y"));
				tPoints[tPointIndex] = new EncodablePoint(tX, tY);
			}
			// The constructor takes foreground, background, then shape.
			tEncodableLines[tLineIndex] = new EncodableLineLayout(tFgColor, tBgColor, new EncodablePolygon(tPoints));
		}
		return new EncodableLineLayoutWithMessagesResponse(new EncodableLineLayouts(tEncodableLines), tMessages.toArray(new String[tMessages.size()]));
	}

	private static EncodableImage toEncodableImage(JsonNode aSource) throws MalformedURLException {
		if(aSource == null){
			return null;
		}
		return new EncodableImage(toText(aSource.findValue("@content-type")), toUrl(aSource.findValue("@url")));
	}

	/**
	 * Missing text gives null rather than a URL; non-null text that is not a valid URL throws
	 * MalformedURLException out of the calling reader.
	 */
	private static URL toUrl(JsonNode aSource) throws MalformedURLException {
		String tText = toText(aSource);
		if(tText == null){
			return null;
		}
		return new URL(tText);
	}

	/**
	 * The narrowing cast keeps the low 16 bits: 255 stays 255, while 70000 becomes 4464 (70000 −
	 * 65536).
	 */
	private static short toShort(JsonNode aSource) {
		return (short)toInteger(aSource);
	}

	/**
	 * A missing node reads as 0, so an absent count or coordinate is indistinguishable from an
	 * explicit 0.
	 */
	private static int toInteger(JsonNode aSource) {
		if(aSource == null){
			return 0;
		}else{
			return aSource.asInt();
		}
	}

	/**
	 * A missing node reads as 0, the same as toInteger.
	 */
	private static double toDouble(JsonNode aSource) {
		if(aSource == null){
			return 0D; // TODO ここではNaNにすべき。
		}else{
			return aSource.asDouble();
		}
	}

	/**
	 * A missing node gives null. asText gives the textual form of non-string values, for example
	 * "3" for the number 3.
	 */
	private static String toText(JsonNode aSource) {
		if(aSource == null){
			return null;
		}else{
			return aSource.asText();
		}
	}

	/**
	 * 単語を表す符号化可能な単位。
	 * 
	 *
	 */
	@XmlRootElement(name = "word")
	public static class EncodableWord implements RecognitionResult.Word, Serializable{
		
		/**
		 * Fixed version id for Java serialization of this type.
		 */
		private static final long serialVersionUID = 4036803658776786399L;
		/**
		 * Serialized as the XML attribute "text", which is the value returned by getText.
		 */
		@XmlAttribute(name = "text")
		private final String mValue;
		@XmlAttribute(name = "score")
		private final float mScore;
		
		@XmlElement(name = "shape")
		private final EncodablePolygon mShape;
		
		@XmlAttribute(name = "category")
		private final String mCategory;
		
		/**
		 * Used by JAXB: null text, shape and category, and a score of 0.
		 */
		EncodableWord(){
			this(null, 0F, null, null);
		}
		
		/**
		 * 単語を表す符号化可能な単位を作成する。
		 * @param aValue 標準化単語文字列を指定。
		 * @param aScore 確からしさを指定。
		 * @param aShape 認識対象画像上の位置を指定。
		 * @param aCategory 分類を指定。
		 */
		public EncodableWord(String aValue, float aScore, EncodablePolygon aShape, String aCategory){
			mValue = aValue;
			mScore = aScore;
			mShape = aShape;
			mCategory = aCategory;
		}

		/**
		 * 標準化シーン写真内の文字列を取得する。
		 * @return 標準化文字列を返す。
		 */
		@Override
		public String getText() {
			return mValue;
		}

		/**
		 * 確からしさを取得する。取り得る値は0～1の範囲である(1が確実)。
		 * @return 確からしさを返す。
		 */
		@Override
		public float getScore() {
			return mScore;
		}

		/**
		 * 分類を取得する。
		 * @return 分類を返す。
		 */
		@Override
		public String getCategory() {
			return mCategory;
		}

		/**
		 * 単語が認識対象画像上で占めている領域の形状を取得する。
		 * @return 領域形状を返す。
		 */
		@Override
		public EncodablePolygon getShape() {
			return mShape;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			// Prints the value, score, shape and category in field order.
			return "W(" + mValue + "," + mScore + "," + mShape + "," + mCategory + ")";
		}
	}

	/**
	 * セグメントグラフを表す符号化可能な単位。
	 * 
	 *
	 */
	@XmlRootElement(name = "segment-graph")
	public static class EncodableSegmentGraph{
		/**
		 * セグメント群。
		 */
		@XmlElement(name = "segment", required = true)
		private final EncodableSegment[] mSegments;
		
		/**
		 * リンク群。
		 */
		@XmlElement(name = "link", required = true)
		private final EncodableLink[] mLinks;
		
		/**
		 * セグメントグラフを作成する。
		 */
		EncodableSegmentGraph(){
			// Used by JAXB; both arrays are null here, not empty, unlike the count holders, which
			// start with empty arrays.
			this(null, null);
		}

		/**
		 * セグメントグラフを作成する。
		 * @param aSegments セグメント群を指定する。
		 * @param aLinks リンク群を指定する。
		 */
		public EncodableSegmentGraph(EncodableSegment[] aSegments, EncodableLink[] aLinks){
			// The arrays are stored as given and not copied, and the getters return them as they
			// are.
			mSegments = aSegments;
			mLinks = aLinks;
		}

		/**
		 * セグメント群を取得する。
		 * @return セグメントグラフに含まれるセグメントを配列の形で返す。
		 */
		public EncodableSegment[] getSegments() {
			return mSegments;
		}

		/**
		 * リンク群を取得する。
		 * @return セグメントグラフに含まれるリンクを配列の形で返す。
		 */
		public EncodableLink[] getLinks() {
			return mLinks;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "L(" + Arrays.toString(mSegments) + "," + Arrays.toString(mLinks) + ")";
		}
		
		/**
		 * セグメントを表す符号化可能な単位。セグメントは互いのつながりを示す。
		 * 
		 *
		 */
		@XmlRootElement(name = "segment")
		public static class EncodableSegment{
			/**
			 * ID。
			 */
			@XmlID
			@XmlAttribute(name = "id")
			private final String mId;
			
			/**
			 * セグメントの形状。
			 */
			@XmlElement(name = "shape")
			private final EncodablePolygon mShape;
			
			/**
			 * 候補の配列。
			 */
			@XmlElement(name = "candidate")
			private final EncodableCandidate[] mCandidates;
			
			/**
			 * Used by JAXB; id, shape and candidates are all null.
			 */
			EncodableSegment(){
				this(null, null, null);
			}
			
			/**
			 * セグメントを作成する。
			 * @param aId IDを指定する。
			 * @param aShape 形状を指定する。
			 * @param aCandidates 候補の配列を指定する。
			 */
			public EncodableSegment(String aId, EncodablePolygon aShape, EncodableCandidate[] aCandidates){
				// aId must be unique among the segments of a document, because links refer to
				// segments by this id through @XmlID/@XmlIDREF.
				mId = aId;
				mShape = aShape;
				mCandidates = aCandidates;
			}

			/**
			 * 領域の形状を取得する。
			 * @return 領域の形状を返す。
			 */
			public EncodablePolygon getShape() {
				return mShape;
			}

			/**
			 * セグメントの読み取り候補を取得する。候補は長さ1も場合がある。
			 * @return 候補の配列を返す。
			 */
			public EncodableCandidate[] getCandidates() {
				return mCandidates;
			}
			
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String toString(){
				return "S@" + mId + "(" + mShape + "," + Arrays.toString(mCandidates) + ")";
			}
		}

		/**
		 * セグメントのつながりを表す。
		 * 
		 *
		 */
		@XmlRootElement(name = "link")
		public static class EncodableLink{
			/**
			 * リンク元。
			 */
			@XmlIDREF
			@XmlAttribute(name = "from")
			private final EncodableSegment mFrom;
			
			/**
			 * リンク先。
			 */
			@XmlIDREF
			@XmlAttribute(name = "to")
			private final EncodableSegment mTo;
			
			/**
			 * Used by JAXB; both endpoints are null.
			 */
			EncodableLink(){
				this(null, null);
			}

			/**
			 * リンクを作成する。
			 * @param aFrom セグメントAからBのリンクを作るとき、Aを指定する。
			 * @param aTo セグメントAからBのリンクを作るとき、Bを指定する。
			 */
			public EncodableLink(EncodableSegment aFrom, EncodableSegment aTo){
				// Both endpoints should be instances from the same graph's segment array, because
				// toSegmentGraph looks them up by identity.
				mFrom = aFrom;
				mTo = aTo;
			}

			/**
			 * リンクのリンク元を取得する。セグメントAからBのリンクを作るときのAを返す。値はセグメント群に含まれる。
			 * @return リンク元を返す。
			 */
			public EncodableSegment getFrom() {
				return mFrom;
			}

			/**
			 * リンクのリンク先を取得する。セグメントAからBのリンクを作るときのBを返す。値はセグメント群に含まれる。
			 * @return リンク先を返す。
			 */
			public EncodableSegment getTo() {
				return mTo;
			}
			
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String toString(){
				// Prints only endpoint ids, with null when an endpoint is missing, so a printed
				// graph shows each segment's content once, in its segment array.
				return "X(S@" + (mFrom == null ? null : mFrom.mId) + "," + "S@" + (mTo == null ? null : mTo.mId) + ")";
			}
		}
		
		/**
		 * ある1つのセグメントに対する読み取り候補を表す符号化可能な単位。
		 * 
		 *
		 */
		@XmlRootElement(name = "candidate")
		public static class EncodableCandidate implements RecognitionResult.SegmentGraph.Segment.Candidate, Serializable{
			/**
			 * Fixed version id for Java serialization of this type.
			 */
			private static final long serialVersionUID = -1373641945859604131L;
			
			/**
			 * 読み取り候補。
			 */
			@XmlAttribute(name = "text")
			private final String mText;
			
			/**
			 * 確からしさ。
			 */
			@XmlAttribute(name = "score")
			private final float mScore;
			
			/**
			 * 読み取り候補を作成する。
			 */
			EncodableCandidate(){
				// Used by JAXB: null text and a score of 0.
				this(null, 0F);
			}
			/**
			 * 読み取り候補を作成する。
			 * @param aText 読み取り候補を指定する。
			 * @param aScore 確からしさを指定する。
			 */
			public EncodableCandidate(String aText, float aScore){
				mText = aText;
				mScore = aScore;
			}
			
			/**
			 * 読み取り候補を取得する。この文字列は標準化される。
			 * @return 読み取り候補を返す。
			 */
			@Override
			public String getText(){
				return mText;
			}

			/**
			 * 確からしさを取得する。取り得る値は0～1の範囲である(1が確実)。
			 * @return 確からしさを返す。
			 */
			@Override
			public float getScore(){
				return mScore;
			}
			
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String toString(){
				return "C(" + mText + "," + mScore + ")";
			}
		}
	}

	/**
	 * 符号化可能セグメントグラフを、セグメントグラフの数が何個あるかわかる形に変換するために使用する。
	 * 
	 *
	 */
	@XmlRootElement(name = "segment-graphs")
	public static class EncodableSegmentGraphsWithCount{
		
		/**
		 * セグメントグラフ数。
		 */
		@XmlAttribute(name = "count")
		private final int mCount;
		
		/**
		 * セグメントグラフ群。
		 */
		@XmlElement(name = "segment-graph")
		private final EncodableSegmentGraph[] mSegmentGraphs;

		/**
		 * セグメントグラフ群を作る。
		 */
		public EncodableSegmentGraphsWithCount(){
			// Starts with an empty array, so the count is 0 and not null.
			this(new EncodableSegmentGraph[0]);
		}

		/**
		 * セグメントグラフ群を作る。
		 * @param aSegmentGraphs セグメントグラフ群を指定する。
		 */
		public EncodableSegmentGraphsWithCount(EncodableSegmentGraph... aSegmentGraphs){
			// The count is fixed from the array length at construction and written as the "count"
			// attribute; the array itself is stored without copying.
			mSegmentGraphs = aSegmentGraphs;
			mCount = aSegmentGraphs.length;
		}

		/**
		 * セグメントグラフ群を取得する。
		 * @return セグメントグラフ群を返す。
		 */
		public EncodableSegmentGraph[] getSegmentGraphs() {
			return mSegmentGraphs;
		}
		
		/**
		 * セグメントグラフ数を取得する。
		 * @return セグメントグラフ数を返す。
		 */
		public int getCount(){
			return mCount;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "SGWC(" + mCount + "," + Arrays.toString(mSegmentGraphs) + ")";
		}
	}

	/**
	 * 符号化可能単語を、単語の数が何個あるかわかる形に変換するために使用する。
	 * 
	 *
	 */
	@XmlRootElement(name = "words")
	public static class EncodableWordsWithCount{
		
		/**
		 * 単語数。
		 */
		@XmlAttribute(name = "count")
		private final int mCount;
		
		/**
		 * 単語群。
		 */
		@XmlElement(name = "word")
		private final EncodableWord[] mWords;

		/**
		 * 単語群を作る。
		 */
		public EncodableWordsWithCount(){
			// Starts with an empty array, so the count is 0.
			this(new EncodableWord[0]);
		}

		/**
		 * 単語群を作る。
		 * @param aWords 単語群を指定する。
		 */
		public EncodableWordsWithCount(EncodableWord... aWords){
			// The count is fixed from the array length at construction; the array is stored as
			// given.
			mWords = aWords;
			mCount = aWords.length;
		}

		/**
		 * 単語群を取得する。
		 * @return 単語群を返す。
		 */
		public EncodableWord[] getWords() {
			return mWords;
		}
		
		/**
		 * 単語数を取得する。
		 * @return 単語数を返す。
		 */
		public int getCount(){
			return mCount;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "WWC(" + mCount + "," + Arrays.toString(mWords) + ")";
		}
	}

	/**
	 * 符号化可能シーン写真セグメント解析レスポンスを表す。
	 * 
	 *
	 */
	@XmlRootElement(name = "response")
	public static class EncodableSegmentGraphsWithMessagesResponse implements MessageResponse{
		/**
		 * セグメントグラフ。
		 */
		@XmlElement(name = "segment-graphs")
		private final EncodableSegmentGraphsWithCount mSegmentGraphs;
		
		/**
		 * メッセージ群。
		 */
		@XmlElementWrapper(name = "messages")
		@XmlElement(name = "message")
		private final String[] mMessages;
		
		/**
		 * Used by JAXB; both graphs and messages are null.
		 */
		EncodableSegmentGraphsWithMessagesResponse(){
			this(null, null);
		}
		
		/**
		 * 符号化可能シーン写真セグメント解析レスポンスを作る。
		 * @param aSegmentGraph セグメントグラフを指定する。
		 * @param aMessages メッセージ群を指定する。
		 */
		public EncodableSegmentGraphsWithMessagesResponse(EncodableSegmentGraphsWithCount aSegmentGraph, String[] aMessages){
			// Either argument may be null. The readers pass null graphs when the JSON has none,
			// and pass an empty message array when there are no messages.
			mSegmentGraphs = aSegmentGraph;
			mMessages = aMessages;
		}
		
		/**
		 * セグメントグラフ群を取得する。
		 * @return セグメントグラフ群を返す。
		 */
		public EncodableSegmentGraphsWithCount getSegmentGraphs(){
			return mSegmentGraphs;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String[] getMessages() {
			return mMessages;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "SGWMR(" + mSegmentGraphs + "," + Arrays.toString(mMessages) + ")";
		}
	}

	/**
	 * 2次元座標系上の点を表す。
	 * 
	 *
	 */
	@XmlRootElement(name = "point")
	public static class EncodablePoint implements Shape.Point{
		
		/**
		 * X軸方向の値。
		 */
		@XmlAttribute(name = "x")
		private final int mX;
		
		/**
		 * Y軸(下方向)の値。
		 */
		@XmlAttribute(name = "y")
		private final int mY;

		/**
		 * 2次元座標系上の点を作成する。
		 */
		EncodablePoint(){
			// Used by JAXB; gives the origin.
			this(0, 0);
		}
		
		/**
		 * 2次元座標系上の点を作成する。
		 * @param aX X軸方向の値。
		 * @param aY Y軸(下方向)の値。
		 */
		public EncodablePoint(int aX, int aY){
			mX = aX;
			mY = aY;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getX(){
			return mX;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getY(){
			return mY;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "(" + mX + "," + mY + ")";
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int hashCode() {
			// Standard 31-multiplier hash over x then y; for example, (1,2) gives (31·1+1)·31+2 =
			// 994.
			final int prime = 31;
			int result = 1;
			result = prime * result + mX;
			result = prime * result + mY;
			return result;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(Object obj) {
			// instanceof also rejects null. Points are equal when both coordinates match, which
			// agrees with hashCode.
			if(!(obj instanceof EncodablePoint)){
				return false;
			}
			EncodablePoint tThat = (EncodablePoint)obj;
			if(mX != tThat.mX){
				return false;
			}else if(mY != tThat.mY){
				return false;
			}else{
				return true;
			}
		}
	}

	/**
	 * 2次元座標系上に存在する境界線によって囲まれた領域を表す符号化可能な単位。
	 * 
	 *
	 */
	@XmlRootElement(name = "polygon")
	public static class EncodablePolygon implements Shape.Polygon, Serializable{
		
		/**
		 * Fixed version id for Java serialization of this type.
		 */
		private static final long serialVersionUID = -1500468346231028503L;
		
		/**
		 * 境界線を構成する頂点(角の点)の数。
		 */
		@XmlAttribute(name = "count")
		private final int mVertexCount;
		
		/**
		 * 境界線を構成する頂点(角の点)の座標群。順番は輪郭をなぞるように設定する。好きな開始点と好きな回転方向を2次元座標系上で選んで構わない。
		 */
		@XmlElement(name = "point")
		private final EncodablePoint[] mVertices;
		
		/**
		 * JAXBの解釈誤識別されないように指定するアノテーション。
		 */
		@XmlTransient
		private DefaultRectangle mBounds;
		
		/**
		 * 境界線によって囲まれた領域を作成する。
		 */
		EncodablePolygon(){
			// Used by JAXB; gives a polygon with no vertices and a count of 0.
			this(new EncodablePoint[0]);
		}
		
		/**
		 * 境界線によって囲まれた領域を作成する。
		 * @param aVertices 頂点座標群を指定する。
		 */
		public EncodablePolygon(EncodablePoint... aVertices){
			// The vertex count is taken from the array length, so it cannot disagree with the
			// array given here.
			mVertexCount = aVertices.length;
			mVertices = aVertices;
		}
		
		/**
		 * 包含する矩形を取得する。
		 * @return 矩形を返す。
		 */
		@Override
		public Shape.Rectangle getBounds(){
			// Computed on the first call and cached in mBounds. getVertices returns the live
			// array, so changing a vertex after the first call leaves the cached rectangle as it
			// was.
			if(mBounds == null){
				// 囲む矩形を求める。
				int tRight = Integer.MIN_VALUE;
				int tLeft = Integer.MAX_VALUE;
				int tBottom = Integer.MIN_VALUE;
				int tTop = Integer.MAX_VALUE;
				Shape.Point[] tVertices = mVertices;
				int tIndex = mVertexCount;
				// Scans from the last vertex down; order does not matter for minimum and maximum.
				// Example: (2,5), (8,1), (4,3) give left 2, top 1, right 8, bottom 5. With no
				// vertices the sentinels pass straight through: left and top Integer.MAX_VALUE,
				// right and bottom Integer.MIN_VALUE.
				while(--tIndex >= 0){
					Shape.Point tPoint = tVertices[tIndex];
					int tX = tPoint.getX();
					if(tRight < tX){
						tRight = tX;
					}
					if(tLeft > tX){
						tLeft = tX;
					}
					int tY = tPoint.getY();
					if(tBottom < tY){
						tBottom = tY;
					}
					if(tTop > tY){
						tTop = tY;
					}
				}
				// The arguments go in the order left, top, right, bottom, with y growing downward,
				// so top is the smallest y.
				mBounds = new DefaultRectangle(tLeft, tTop, tRight, tBottom);
			}
			return mBounds;
		}
		
		/**
		 * 境界線を構成する頂点(角の点)の数を取得する。
		 * @return 頂点数を返す。
		 */
		@Override
		public int getVertexCount(){
			return mVertexCount;
		}
		
		/**
		 * 境界線を構成する頂点(角の点)群を取得する。
		 * @return 頂点群を配列の形で返す。
		 */
		@Override
		public Shape.Point[] getVertices(){
			return mVertices;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int hashCode(){
			// Hashes the vertex array in order; the count follows from the array, and the cached
			// bounds are left out.
			return Arrays.hashCode(mVertices);
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof EncodablePolygon)){
				return false;
			}
			// Compares vertices in order, so the same outline started at a different vertex or
			// traced the other way compares unequal.
			return Arrays.equals(mVertices, ((EncodablePolygon)obj).mVertices);
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "P(" + Arrays.toString(mVertices) + ")";
		}
	}

	/**
	 * 符号化可能線属性を表す。属性は文字領域の色情報が含まれる親で、位置座標を含む場合がある。
	 * 
	 *
	 */
	@XmlRootElement(name = "line")
	public static class EncodableLineLayout implements RecognitionResult.LineLayout{
		
		/**
		 * 線の形状(位置)
		 */
		@XmlElement(name = "shape")
		private final EncodablePolygon mShape;
		
		/**
		 * 前景色。
		 */
		@XmlElement(name = "foreground-color")
		private final EncodableForegroundColor mForegroundColor;
		
		/**
		 * 背景色。
		 */
		@XmlElement(name = "background-color")
		private final EncodableBackgroundColor mBackgroundColor;
		
		/**
		 * 行属性を作成する。
		 */
		public EncodableLineLayout(){
			// Used by JAXB; colors and shape are all null.
			this(null, null, null);
		}
		
		/**
		 * 行属性を作成する。
		 * @param aForegroundColor 前景色を指定する。
		 * @param aBackgroundColor 背景色を指定する。
		 * @param aShape 行の形状(位置)を指定する。
		 */
		public EncodableLineLayout(EncodableForegroundColor aForegroundColor, EncodableBackgroundColor aBackgroundColor, EncodablePolygon aShape){
			// Note the argument order: foreground, background, then shape.
			mForegroundColor = aForegroundColor;
			mBackgroundColor = aBackgroundColor;
			mShape = aShape;
		}
		
		/**
		 * この行属性が定義する存在領域を取得する。
		 * @return 存在領域を返す。
		 */
		@Override
		public Shape.Polygon getShape(){
			return mShape;
		}
		
		/**
		 * この行属性が定義する前景色を取得する。
		 * @return 前景色を返す。
		 */
		@Override
		public RecognitionResult.LineLayoutColor getForegroundColor(){
			return mForegroundColor;
		}
		
		/**
		 * この行属性が定義する背景色を取得する。
		 * @return 背景色を返す。
		 */
		@Override
		public RecognitionResult.LineLayoutColor getBackgroundColor(){
			return mBackgroundColor;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return String.format("EL(%s, %s, P(%s))", mForegroundColor, mBackgroundColor, mShape);
		}
		
		/**
		 * 符号化可能色を表す抽象親。
		 * 
		 *
		 */
		protected static abstract class AbstractEncodableColor{
			/**
			 * カラーモデル(RGB)中の赤の成分を表す符号化された値。
			 */
			@XmlAttribute(name = "r")
			protected final short mRed;
			/**
			 * カラーモデル(RGB)中の緑の成分を表す符号化された値。
			 */
			@XmlAttribute(name = "g")
			protected final short mGreen;
			/**
			 * カラーモデル(RGB)中の青の成分を表す符号化された値。
			 */
			@XmlAttribute(name = "b")
			protected final short mBlue;
			
			/**
			 * 赤=緑=青の値が0(無彩色)である色を作成する。
			 */
			public AbstractEncodableColor(){
				// Gives black, with all three components 0.
				this(((short)0), ((short)0), ((short)0));
			}
			
			
			/**
			 * 色を作成する。
			 * @param aRed カラーモデル(RGB)中の赤の成分を表す。
			 * @param aGreen カラーモデル(RGB)中の緑の成分を表す。
			 * @param aBlue カラーモデル(RGB)中の青の成分を表す。
			 */
			public AbstractEncodableColor(short aRed, short aGreen, short aBlue){
				// Components are shorts; the JSON reader fills them through toShort, which narrows
				// the parsed int.
				mRed = aRed;
				mGreen = aGreen;
				mBlue = aBlue;
			}
		}

		/**
		 * 符号化可能前景色を表す。
		 * 
		 *
		 */
		@XmlRootElement(name = "foreground-color")
		public static class EncodableForegroundColor extends AbstractEncodableColor implements RecognitionResult.LineLayoutColor{
			
			/**
			 * 赤=緑=青の値が0(無彩色)である前景色を作成する。
			 */
			public EncodableForegroundColor(){
				super();
			}
			
			/**
			 * 前景色を作成する。
			 * @param aRed カラーモデル(RGB)中の赤の成分を指定する。
			 * @param aGreen カラーモデル(RGB)中の緑の成分を指定する。
			 * @param aBlue カラーモデル(RGB)中の青の成分を指定する。
			 */
			public EncodableForegroundColor(short aRed, short aGreen, short aBlue){
				super(aRed, aGreen, aBlue);
			}
			
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String toString() {
				return String.format("Foreground(R:%s, G:%s, B:%s)", mRed, mGreen, mBlue);
			}

			@Override
			public short getRed() {
				return mRed;
			}

			@Override
			public short getGreen() {
				return mGreen;
			}

			@Override
			public short getBlue() {
				return mBlue;
			}
		}

		/**
		 * 符号化可能背景色を表す。
		 * 
		 *
		 */
		@XmlRootElement(name = "background-color")
		public static class EncodableBackgroundColor extends AbstractEncodableColor implements RecognitionResult.LineLayoutColor{
			
			/**
			 * 赤=緑=青の値が0(無彩色)である背景色を作成する。
			 */
			public EncodableBackgroundColor(){
				super();
			}
			
			/**
			 * 背景色を作成する。
			 * @param aRed カラーモデル(RGB)中の赤の成分を指定する。
			 * @param aGreen カラーモデル(RGB)中の緑の成分を指定する。
			 * @param aBlue カラーモデル(RGB)中の青の成分を指定する。
			 */
			public EncodableBackgroundColor(short aRed, short aGreen, short aBlue){
				super(aRed, aGreen, aBlue);
			}
			
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String toString() {
				return String.format("Background(R:%s, G:%s, B:%s)", mRed, mGreen, mBlue);
			}

			@Override
			public short getRed() {
				return mRed;
			}

			@Override
			public short getGreen() {
				return mGreen;
			}

			@Override
			public short getBlue() {
				return mBlue;
			}
		}
	}

	/**
	 * 符号化可能なデータを含むレスポンスとして、符号化可能な行属性とメッセージ群を表す。
	 * 
	 *
	 */
	@XmlRootElement(name = "response")
	public static class EncodableLineLayoutWithMessagesResponse implements MessageResponse{
		/**
		 * 行属性のベクター。
		 */
		@XmlElement(name = "lines")
		private final EncodableLineLayouts mLineLayouts;
		
		/**
		 * メッセージ群。
		 */
		@XmlElementWrapper(name = "messages")
		@XmlElement(name = "message")
		private final String[] mMessages;
		
		/**
		 * Used by JAXB; both fields are null.
		 */
		public EncodableLineLayoutWithMessagesResponse(){
			this(null, null);
		}
		
		/**
		 * 符号化可能なデータを含むレスポンスとして、符号化可能な行属性とメッセージ群を表す。
		 * @param aLineLayouts 行属性ベクター群を指定する。
		 * @param aMessages メッセージ群を指定する。
		 */
		public EncodableLineLayoutWithMessagesResponse(EncodableLineLayouts aLineLayouts, String[] aMessages){
			// The JSON reader always passes a non-null holder of line layouts and the collected
			// message array.
			mLineLayouts = aLineLayouts;
			mMessages = aMessages;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String[] getMessages() {
			return mMessages;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "ELSwM(" + mLineLayouts + "," + Arrays.toString(mMessages) + ")";
		}

		/**
		 * 行属性のベクターを取得する。
		 * @return 行属性のベクターを返す。
		 */
		public EncodableLineLayouts getLineLayouts() {
			return mLineLayouts;
		}
	}
	
	/**
	 * 符号化可能な行属性を持つデータを含むレスポンス中の、シーン写真認識結果を表す。
	 * 
	 *
	 */
	public static class EncodableLineLayouts implements RecognitionResult.LineRegions{

		/**
		 * 線の位置と色。行ベクター中に含まれる。
		 */
		@XmlElement(name = "line")
		private final EncodableLineLayout[] mLineLayouts;
		
		/**
		 * 線数。
		 */
		@XmlAttribute(name = "count")
		private final int mLineLayoutsCount;
		
		/**
		 * Starts with an empty array, so the count is 0.
		 */
		public EncodableLineLayouts(){
			this(new EncodableLineLayout[0]);
		}
		
		/**
		 * シーン写真認識結果を作成する。
		 * @param aLineLayouts 線情報を指定する。
		 */
		public EncodableLineLayouts(EncodableLineLayout[] aLineLayouts){
			// aLineLayouts must not be null, since its length is read to fix the count.
			mLineLayouts = aLineLayouts;
			mLineLayoutsCount = mLineLayouts.length;
		}

		/**
		 * 線数を取得する。
		 * @return 線数を返す。
		 */
		@Override
		public int getCount() {
			return mLineLayoutsCount;
		}

		/**
		 * 線情報を取得する。
		 * @return 線情報を返す。
		 */
		@Override
		public RecognitionResult.LineLayout[] getLineLayouts() {
			return mLineLayouts;
		}
	}

	/**
	 * 符号化可能なデータを含むレスポンスとして、符号化可能な単語群と、メッセージ群を表す。
	 * 
	 *
	 */
	@XmlRootElement(name = "response")
	public static class EncodableWordsWithMessagesResponse implements MessageResponse{
		/**
		 * シーン写真認識結果。
		 */
		@XmlElement(name = "words")
		private final EncodableWordsWithCount mWords;
		
		/**
		 * メッセージ群。
		 */
		@XmlElementWrapper(name = "messages")
		@XmlElement(name = "message")
		private final String[] mMessages;
		
		/**
		 * Used by JAXB; both fields are null.
		 */
		EncodableWordsWithMessagesResponse(){
			this(null, null);
		}
		
		/**
		 * 符号化可能なデータを含むレスポンスとして、符号化可能な単語群と、メッセージ群を表す。
		 * @param aWords 単語群を指定する。
		 * @param aMessages メッセージ群を指定する。
		 */
		public EncodableWordsWithMessagesResponse(EncodableWordsWithCount aWords, String[] aMessages){
			// A null aWords stands for a response without a "words" field.
			mWords = aWords;
			mMessages = aMessages;
		}
		
		/**
		 * 単語群を取得する。
		 * @return 単語群を返す。
		 */
		public EncodableWordsWithCount getWords() {
			return mWords;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String[] getMessages() {
			return mMessages;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "LRWR(" + mWords + "," + Arrays.toString(mMessages) + ")";
		}
	}

	/**
	 * メッセージの配列を持ったレスポンスを表す。
	 * 
	 *
	 */
	public interface MessageResponse {
		/**
		 * レスポンスに含まれるメッセージ群を取得する。
		 * @return メッセージ群を返す。
		 */
		public String[] getMessages();
	}

	/**
	 * Mutable node used only while toSegmentGraph rebuilds a graph: all links are added first, and
	 * only then is build called.
	 */
	private static class SegmentBuilder {
		/**
		 * The encodable segment that supplies the shape and candidates of the built segment.
		 */
		private final Encodable.EncodableSegmentGraph.EncodableSegment mSource;
		/**
		 * Builders this one links to, in the order the links were read; duplicates are kept.
		 */
		private final List<SegmentBuilder> mNextSegments;
		/**
		 * Builders that link to this one, in link order.
		 */
		private final List<SegmentBuilder> mPreviousSegments;
		/**
		 * Null until this builder's segment is created. Once set, it marks the builder as visited,
		 * which stops build from looping on cyclic links and lets later build calls return it at
		 * once.
		 */
		public Segment mResult;
		
		public SegmentBuilder(EncodableSegmentGraph.EncodableSegment aSource) {
			mSource = aSource;
			mNextSegments = new ArrayList<SegmentBuilder>();
			mPreviousSegments = new ArrayList<SegmentBuilder>();
		}

		/**
		 * True when no link points here. Every builder reports true before links are added, so
		 * call this only after all links are registered.
		 */
		public boolean isFirstSegment(){
			if(mPreviousSegments.size() == 0){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * True when no link leaves here. As with isFirstSegment, this is valid only after every
		 * link has been added.
		 */
		public boolean isLastSegment(){
			if(mNextSegments.size() == 0){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * Records one direction only; toSegmentGraph calls addPrevious on the other builder to
		 * keep both sides in step.
		 */
		public void addNext(SegmentBuilder aNext){
			mNextSegments.add(aNext);
		}
		
		public void addPrevious(SegmentBuilder aPrevious){
			mPreviousSegments.add(aPrevious);
		}
		
		public Encodable.EncodableSegmentGraph.EncodableSegment getSource() {
			return mSource;
		}
		
		public List<SegmentBuilder> getNextSegments() {
			return mNextSegments;
		}
		
		public List<SegmentBuilder> getPreviousSegments() {
			return mPreviousSegments;
		}
		
		/**
		 * Depth-first walk with an explicit stack instead of recursion, visiting next links and
		 * then previous links of each builder. Each Context moves through stages 0 to 3, and
		 * tReturn carries a popped child's segment back to its parent. Example with A→B: A is
		 * created and pushes B; B is created with no next and pushes A for its previous link. A is
		 * already built, so it is returned and B.prev[0] = A. B pops, then A.next[0] = B, A has no
		 * previous, and A is returned.
		 */
		public Segment build(){
			// リンクをたどる。
			Segment tReturn = null;
			LinkedList<Context> tStack = new LinkedList<Context>();
			tStack.push(new Context(this));
			do{
				Context tContext = tStack.peek();
				switch(tContext.mStage){
					// Stage 0: reuse a segment that is already built, or create it and start on
					// its next links.
					case 0:{
						Segment tResult = tContext.mBuilder.mResult;
						if(tResult != null){
							tReturn = tResult;
							tStack.pop();
							break;
						}
						// The arrays get their final sizes and are handed to DefaultSegment before
						// being filled. Stages 1 and 3 fill these same array objects through the
						// Context.
						tContext.mNextSegments = new Segment[tContext.mBuilder.getNextSegments().size()];
						tContext.mPreviousSegments = new Segment[tContext.mBuilder.getPreviousSegments().size()];
						tContext.mBuilder.mResult = new DefaultSegment(Encodable.toPolygon(tContext.mBuilder.getSource().getShape()), tContext.mNextSegments, tContext.mPreviousSegments, Encodable.toCandidates(tContext.mBuilder.getSource().getCandidates()));
						// 次を処理する。
						tContext.mNextIndex = tContext.mBuilder.getNextSegments().size();
						// Starts at the last neighbour and counts down, so slots are filled from
						// the end, but each slot matches its index in the builder's list.
						tContext.mNextIndex--;
						if(tContext.mNextIndex >= 0){
							tStack.push(new Context(tContext.mBuilder.getNextSegments().get(tContext.mNextIndex)));
							tContext.mStage = 1;
							break;
						}else{
							// With no next links the frame stays on the stack and moves to stage 2
							// to handle previous links.
							tReturn = tContext.mBuilder.mResult;
						}
						tContext.mStage = 2;
						break;
					}
					// Stage 1: tReturn holds the segment of the next builder just popped; store
					// it, then push the next lower index or move on to stage 2.
					case 1:
						tContext.mNextSegments[tContext.mNextIndex] = tReturn;
						tContext.mNextIndex--;
						if(tContext.mNextIndex >= 0){
							tStack.push(new Context(tContext.mBuilder.getNextSegments().get(tContext.mNextIndex)));
							tContext.mStage = 1;
							break;
						}else{
							tReturn = tContext.mBuilder.mResult;
						}
						tContext.mStage = 2;
						break;
					// Stage 2: start on previous links from the last index down, or pop at once
					// when there are none.
					case 2:{
						// 前を処理する。
						tContext.mPreviousIndex = tContext.mBuilder.getPreviousSegments().size();
						tContext.mPreviousIndex--;
						if(tContext.mPreviousIndex >= 0){
							tStack.push(new Context(tContext.mBuilder.getPreviousSegments().get(tContext.mPreviousIndex)));
							tContext.mStage = 3;
							break;
						}else{
							tReturn = tContext.mBuilder.mResult;
						}
						tStack.pop();
						break;
					}
					// Stage 3: store the popped previous segment in its slot; after slot 0, this
					// frame is finished and pops.
					case 3:{
						tContext.mPreviousSegments[tContext.mPreviousIndex] = tReturn;
						tContext.mPreviousIndex--;
						if(tContext.mPreviousIndex >= 0){
							tStack.push(new Context(tContext.mBuilder.getPreviousSegments().get(tContext.mPreviousIndex)));
							tContext.mStage = 3;
							break;
						}else{
							tReturn = tContext.mBuilder.mResult;
						}
						tStack.pop();
						break;
					}
				}
			}while(tStack.size() > 0);
			// The root frame pops last and sets tReturn to its own segment, so this is the segment
			// of the builder build was called on.
			return tReturn;
		}
		
		/**
		 * 再帰で使用するコンテキスト。
		 * 
		 *
		 */
		public static class Context{
			
			/**
			 * コンテキストが保持するビルダー。
			 */
			public SegmentBuilder mBuilder;
			
			/**
			 * The array handed to this builder's DefaultSegment for next links, filled slot by
			 * slot in stage 1.
			 */
			public RecognitionResult.SegmentGraph.Segment[] mNextSegments;
			
			/**
			 * The array handed to DefaultSegment for previous links, filled in stage 3.
			 */
			public RecognitionResult.SegmentGraph.Segment[] mPreviousSegments;
			
			/**
			 * The slot in mNextSegments waiting for the child now on the stack; it counts down to
			 * -1.
			 */
			public int mNextIndex;
			
			/**
			 * The slot in mPreviousSegments waiting for the child now on the stack; it counts down
			 * to -1.
			 */
			public int mPreviousIndex;
			
			/**
			 * ステージ数。
			 */
			public int mStage = 0;
			
			/**
			 * コンテキストを作成する。
			 * @param aBuilder ビルダーを指定する。
			 */
			public Context(SegmentBuilder aBuilder){
				mBuilder = aBuilder;
			}
		}
		
		@Override
		public String toString(){
			return "B(" + mSource + ")";
		}
	}

	/**
	 * シーン写真認識ジョブを表す符号化可能な単位。
	 * 
	 *
	 */
	@XmlRootElement(name = "job")
	public static class EncodableSceneryRecognitionJob{
		/**
		 * シーン写真認識ジョブの任意のID。
		 */
		@XmlAttribute(name = "id")
		private final String mId;
		
		/**
		 * 結果を一意の特定するURL。
		 */
		@XmlAttribute(name = "result-url")
		private final URL mResultUrl;
		
		/**
		 * シーン写真認識ジョブのステータス。
		 */
		@XmlAttribute(name = "status")
		private final EncodableStatus mStatus;
		
		/**
		 * キューへ入った日。
		 */
		@XmlAttribute(name = "queue-time")
		@XmlJavaTypeAdapter(DateFormatAdapter.class)
		private final Date mQueueTime;
		
		/**
		 * 処理へ入った日。
		 */
		@XmlAttribute(name = "process-start-time")
		@XmlJavaTypeAdapter(DateFormatAdapter.class)
		private final Date mProcessStartTime;
		
		/**
		 * 処理が完了した日。
		 */
		@XmlAttribute(name = "process-end-time")
		@XmlJavaTypeAdapter(DateFormatAdapter.class)
		private final Date mProcessEndTime;
		
		/**
		 * The XML values are the same lowercase strings that toEncodableStatus(String) accepts
		 * when reading JSON.
		 */
		@XmlEnum
		public static enum EncodableStatus {
				@XmlEnumValue("queue") Queue,
				@XmlEnumValue("process") Process,
				@XmlEnumValue("success") Success,
				@XmlEnumValue("failure") Failure;
			}
		
		/**
		 * シーン写真認識ジョブを作成する。
		 */
		EncodableSceneryRecognitionJob(){
			// Used by JAXB; every field is null.
			this(null, null, null, null, null, null);
		}
		
		/**
		 * シーン写真認識ジョブを作成する。
		 * @param aId
		 * @param aResultUrl
		 * @param aQueueTime
		 * @param aStatus
		 * @param aProcessStartTime
		 * @param aProcessEndTime
		 */
		public EncodableSceneryRecognitionJob(String aId, URL aResultUrl, EncodableStatus aStatus, Date aQueueTime, Date aProcessStartTime, Date aProcessEndTime){
			// The arguments go in the order id, result URL, status, then the queue, start and end
			// times; any of them may be null.
			mId = aId;
			mResultUrl = aResultUrl;
			mStatus = aStatus;
			mQueueTime = aQueueTime;
			mProcessStartTime = aProcessStartTime;
			mProcessEndTime = aProcessEndTime;
		}

		/**
		 * ジョブのIDを取得する。
		 */
		public String getId() {
			return mId;
		}

		/**
		 * 結果を一意の特定するURLを取得する。
		 * @return 結果を一意の特定するURLを返す。
		 */
		public URL getResultUrl() {
			return mResultUrl;
		}

		/**
		 * ステータスを取得する。
		 * @return ステータスを返す。
		 */
		public EncodableStatus getStatus() {
			return mStatus;
		}

		/**
		 * キューに送られた日を取得する。
		 * @return キューに送られた日を返す。
		 */
		public Date getQueueTime() {
			return mQueueTime;
		}

		/**
		 * 処理に入った日を取得する。
		 * @return 処理に入った日を返す。
		 */
		public Date getProcessStartTime() {
			return mProcessStartTime;
		}

		/**
		 * 処理が完了した日を取得する。
		 * @return 処理が完了した日を返す。
		 */
		public Date getProcessEndTime() {
			return mProcessEndTime;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "J(" + mId + "," + mResultUrl + "," + mStatus + "," + mQueueTime + "," + mProcessStartTime + "," + mProcessEndTime + ")";
		}
	}

	/**
	 * シーン写真認識レスポンス。
	 * 
	 *
	 */
	@XmlRootElement(name = "response")
	public static class EncodableSceneryRecognitionResponse implements MessageResponse{

		/**
		 * ジョブ。
		 */
		@XmlElement(name = "job")
		private final EncodableSceneryRecognitionJob mJob;
		
		/**
		 * メッセージ群。
		 */
		@XmlElementWrapper(name = "messages")
		@XmlElement(name = "message")
		private final String[] mMessages;
		
		/**
		 * シーン写真認識レスポンスを作成する。
		 */
		public EncodableSceneryRecognitionResponse(){
			this(null, null);
		}
		
		/**
		 * シーン写真認識レスポンスを作成する。
		 * @param aJob ジョブを指定する。
		 * @param aMessages メッセージの配列を指定する。
		 */
		public EncodableSceneryRecognitionResponse(EncodableSceneryRecognitionJob aJob, String[] aMessages){
			mJob = aJob;
			mMessages = aMessages;
		}
		
		/**
		 * ジョブを取得する。
		 * @return ジョブを返す。
		 */
		public EncodableSceneryRecognitionJob getJob(){
			return mJob;
		}

		/**
		 * メッセージの配列を取得する。
		 * @return メッセージの配列を返す。
		 */
		@Override
		public String[] getMessages() {
			return mMessages;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "R(" + mJob + "," + Arrays.toString(mMessages) + ")";
		}
	}

	/**
	 * シーン写真認識ジョブ、画像とメッセージ群を表す。
	 * 
	 *
	 */
	@XmlRootElement(name = "response")
	public static class EncodableSceneryRecognitionResultResponse implements MessageResponse{
		/**
		 * シーン写真認識ジョブ。
		 */
		@XmlElement(name = "job")
		private final EncodableSceneryRecognitionJob mJob;
		
		/**
		 * メッセージ群。
		 */
		@XmlElementWrapper(name = "messages")
		@XmlElement(name = "message")
		private final String[] mMessages;
		
		/**
		 * 画像。
		 */
		@XmlElement(name = "image")
		private final EncodableImage mImage;
		
		/**
		 * Used by JAXB; job, messages and image are all null.
		 */
		EncodableSceneryRecognitionResultResponse(){
			this(null, null, null);
		}
		
		/**
		 * シーン写真認識ジョブ、メッセージ群と画像を表す。
		 * @param aMessages メッセージ群
		 * @param aJob シーン写真認識ジョブ。
		 * @param aImage 画像。
		 */
		public EncodableSceneryRecognitionResultResponse(EncodableSceneryRecognitionJob aJob, String[] aMessages, EncodableImage aImage){
			// The arguments go in the order job, messages, image, which differs from the order in
			// the reader's JSON lookups.
			mJob = aJob;
			mMessages = aMessages;
			mImage = aImage;
		}
		
		/**
		 * シーン写真認識ジョブを取得する。
		 * @return シーン写真認識ジョブを返す。
		 */
		public EncodableSceneryRecognitionJob getJob(){
			return mJob;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String[] getMessages() {
			return mMessages;
		}
		
		/**
		 * 画像を取得する。
		 * @return 画像を返す。
		 */
		public EncodableImage getImage(){
			return mImage;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "R(" + mJob + "," + Arrays.toString(mMessages) + "," + mImage + ")";
		}
	}
	
	/**
	 * 符号化可能文字列を含む画像を表す。
	 * 
	 *
	 */
	@XmlRootElement(name = "image")
	public static class EncodableImage{
		/**
		 * コンテントタイプ。
		 */
		@XmlAttribute(name = "content-type")
		private final String mContentType;
		
		/**
		 * 画像情報にアクセスするためのURL。
		 */
		@XmlAttribute(name = "url")
		private final URL mUrl;
		
		/**
		 * Used by JAXB; content type and URL are both null.
		 */
		EncodableImage(){
			this(null, null);
		}
		
		/**
		 * 画像を作成する。
		 * @param aContentType コンテントタイプを指定する。
		 * @param aUrl 画像にアクセスするためのURLを指定する。
		 */
		public EncodableImage(String aContentType, URL aUrl){
			// Either argument may be null; the reader passes null for a missing content type or
			// URL.
			mContentType = aContentType;
			mUrl = aUrl;
		}
		
		/**
		 * 画像のコンテントタイプを取得する。
		 * @return 画像のコンテントタイプを返す。
		 */
		public String getContentType(){
			return mContentType;
		}
		
		/**
		 * 画像にアクセスするURLを取得する。
		 * @return 画像にアクセスするURLを返す。
		 */
		public URL getUrl(){
			return mUrl;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			return "I(" + mContentType + "," + mUrl + ")";
		}
	}
}
