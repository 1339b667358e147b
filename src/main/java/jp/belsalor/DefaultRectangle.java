/*
 * Immutable rectangle stored as its four edges, with width and height derived by subtraction.
 * Nothing orders the edges, so a right edge left of the left edge yields a negative width.
 */
package jp.belsalor;

import java.io.Serializable;

/**
 * 左、上、右、下の座標で表す矩形。幅は右 − 左、高さは下 − 上。
 */
public class DefaultRectangle implements Shape.Rectangle, Serializable {

	private static final long serialVersionUID = 3304955245521519140L;

	private final int mLeft;

	private final int mTop;

	private final int mRight;

	private final int mBottom;

	public DefaultRectangle(final int aLeft, final int aTop, final int aRight, final int aBottom) {
		mLeft = aLeft;
		mTop = aTop;
		mRight = aRight;
		mBottom = aBottom;
	}

	@Override
	public int getLeft() {
		return mLeft;
	}

	@Override
	public int getTop() {
		return mTop;
	}

	@Override
	public int getRight() {
		return mRight;
	}

	@Override
	public int getBottom() {
		return mBottom;
	}

	@Override
	public int getWidth() {
		// For example, DefaultRectangle(10, 20, 110, 70) gives width 100 and height 50, the trim
		// values RequestBuildingTest expects.
		return mRight - mLeft;
	}

	@Override
	public int getHeight() {
		return mBottom - mTop;
	}

	@Override
	public String toString() {
		return "R(" + mLeft + "," + mTop + "," + mRight + "," + mBottom + ")";
	}

}
