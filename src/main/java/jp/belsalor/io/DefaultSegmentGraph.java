/*
 * Describes a segment graph by its first and last segments and derives the graph's outline from
 * them. getShape scans the vertices of only those boundary segments, builds the axis-aligned
 * rectangle that encloses them and caches it in mShape on the first call. toString goes through
 * getShape, so printing also fills the cache.
 */
package jp.belsalor.io;

import java.util.Arrays;

import jp.belsalor.RecognitionResult;
import jp.belsalor.Shape;

/**
 * セグメントグラフクラス
 */
public class DefaultSegmentGraph implements RecognitionResult.SegmentGraph {

    /**
     * Non-final because getShape fills it lazily; once set it is never recomputed, so later
     * changes to segment shapes do not show in the outline.
     */
    private Shape.Polygon mShape;
    private final RecognitionResult.SegmentGraph.Segment[] mFirstSegments;
    private final RecognitionResult.SegmentGraph.Segment[] mLastSegments;

    public DefaultSegmentGraph(final RecognitionResult.SegmentGraph.Segment[] aFirstSegments,
                               final RecognitionResult.SegmentGraph.Segment[] aLastSegments) {
        mFirstSegments = aFirstSegments;
        mLastSegments = aLastSegments;
    }

    @Override public RecognitionResult.SegmentGraph.Segment[] getFirstSegments() {
        return mFirstSegments;
    }

    @Override public RecognitionResult.SegmentGraph.Segment[] getLastSegments() {
        return mLastSegments;
    }

    @Override public RecognitionResult.SegmentGraph.Segment getFirstSegment() {
        return mFirstSegments.length == 0 ? null : mFirstSegments[0];
    }

    @Override public RecognitionResult.SegmentGraph.Segment getLastSegment() {
        return mLastSegments.length == 0 ? null : mLastSegments[0];
    }

    /**
     * 先頭と末尾のセグメントの頂点を囲む矩形を遅延計算して返す。
     */
    @Override public Shape.Polygon getShape() {
        if (mShape == null) {
            // Minimum bounds start at Integer.MAX_VALUE and maximum bounds at Integer.MIN_VALUE so
            // the first vertex replaces both; if no vertex is found, the rectangle keeps these
            // values with x1 greater than x2.
            int tX1 = Integer.MAX_VALUE;
            int tX2 = Integer.MIN_VALUE;
            int tY1 = Integer.MAX_VALUE;
            int tY2 = Integer.MIN_VALUE;

            for (RecognitionResult.SegmentGraph.Segment tSegment : mFirstSegments) {
                Shape.Polygon tShape = tSegment.getShape();
                // Segments without a polygon add nothing to the bounds.
                if (tShape != null) {
                    for (Shape.Point tPoint : tShape.getVertices()) {
                        int tPointX = tPoint.getX();
                        if (tPointX < tX1) {
                            tX1 = tPointX;
                        }
                        if (tX2 < tPointX) {
                            tX2 = tPointX;
                        }
                        int tPointY = tPoint.getY();
                        if (tPointY < tY1) {
                            tY1 = tPointY;
                        }
                        if (tY2 < tPointY) {
                            tY2 = tPointY;
                        }
                    }
                }
            }

            // Same update over the last segments; a segment present in both arrays only repeats
            // points already counted and leaves the bounds unchanged.
            for (RecognitionResult.SegmentGraph.Segment tSegment : mLastSegments) {
                Shape.Polygon tShape = tSegment.getShape();
                if (tShape != null) {
                    for (Shape.Point tPoint : tShape.getVertices()) {
                        int tPointX = tPoint.getX();
                        if (tPointX < tX1) {
                            tX1 = tPointX;
                        }
                        if (tX2 < tPointX) {
                            tX2 = tPointX;
                        }
                        int tPointY = tPoint.getY();
                        if (tPointY < tY1) {
                            tY1 = tPointY;
                        }
                        if (tY2 < tPointY) {
                            tY2 = tPointY;
                        }
                    }
                }
            }

            // Corners go (x1,y1),(x1,y2),(x2,y2),(x2,y1); for vertices (2,5) and (8,1) this gives
            // (2,1),(2,5),(8,5),(8,1).
            mShape = new Encodable.EncodablePolygon(
                    new Encodable.EncodablePoint(tX1, tY1),
                    new Encodable.EncodablePoint(tX1, tY2),
                    new Encodable.EncodablePoint(tX2, tY2),
                    new Encodable.EncodablePoint(tX2, tY1));
        }
        return mShape;
    }

    @Override public String toString() {
        return "L(" + getShape() + "," + Arrays.toString(mFirstSegments) + "," + Arrays.toString(mLastSegments) + ")";
    }
}
