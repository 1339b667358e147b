/*
 * Holds one segment of a segment graph: its polygon, the segments linked after and before it, and
 * its recognition candidates. The arrays are stored and returned exactly as passed, so callers
 * share them, and the single-neighbour accessors read only index 0 of the matching array.
 */
package jp.belsalor.io;

import java.util.Arrays;

import jp.belsalor.RecognitionResult;
import jp.belsalor.Shape;

/**
 * セグメントクラス
 *
 * 区切られた区間を一つの領域として表す。
 * 領域は多角形として表され、その区間に対する候補の集合を持つ。
 */
public class DefaultSegment implements RecognitionResult.SegmentGraph.Segment {

    private final Shape.Polygon mShape;
    private final RecognitionResult.SegmentGraph.Segment[] mNextSegments;
    private final RecognitionResult.SegmentGraph.Segment[] mPreviousSegments;
    private final RecognitionResult.SegmentGraph.Segment.Candidate[] mCandidates;

    public DefaultSegment(final Shape.Polygon aShape,
                      final RecognitionResult.SegmentGraph.Segment[] aNextSegments,
                      final RecognitionResult.SegmentGraph.Segment[] aPreviousSegments,
                      final RecognitionResult.SegmentGraph.Segment.Candidate[] aCandidates) {
        // No null check or copy is done here; a null neighbour array makes getNextSegment or
        // getPreviousSegment throw NullPointerException.
        mShape = aShape;
        mNextSegments = aNextSegments;
        mPreviousSegments = aPreviousSegments;
        mCandidates = aCandidates;
    }

    @Override public Shape.Polygon getShape() {
        return mShape;
    }

    @Override public RecognitionResult.SegmentGraph.Segment[] getNextSegments() {
        return mNextSegments;
    }

    @Override public RecognitionResult.SegmentGraph.Segment[] getPreviousSegments() {
        return mPreviousSegments;
    }

    @Override public RecognitionResult.SegmentGraph.Segment getNextSegment() {
        // Returns null for an empty array; with next segments a and b it returns a, and b is
        // reachable only through getNextSegments.
        return mNextSegments.length == 0 ? null : mNextSegments[0];
    }

    @Override public RecognitionResult.SegmentGraph.Segment getPreviousSegment() {
        // Same rule as getNextSegment, applied to the previous segments.
        return mPreviousSegments.length == 0 ? null : mPreviousSegments[0];
    }

    @Override public RecognitionResult.SegmentGraph.Segment.Candidate[] getCandidates() {
        return mCandidates;
    }

    @Override public String toString() {
        return "S(" + mShape + "," + Arrays.toString(mCandidates) + ")";
    }
}
