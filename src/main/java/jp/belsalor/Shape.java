/*
 * Read-only views of shapes on an image: points, axis-aligned rectangles, and polygons that report
 * their bounding rectangle, which is how the tests read word and layout positions.
 */
package jp.belsalor;

/**
 * 画像上の形状。座標は左上を原点とし、y は下向きに増える。
 */
public interface Shape {

	/**
	 * 2次元座標系上の点。
	 */
	public interface Point {

		public int getX();

		public int getY();

	}

	/**
	 * 軸に沿った矩形。
	 */
	public interface Rectangle {

		public int getLeft();

		public int getTop();

		public int getRight();

		public int getBottom();

		public int getWidth();

		public int getHeight();

	}

	/**
	 * 頂点で囲まれた領域。
	 */
	public interface Polygon {

		/**
		 * 頂点を囲む矩形を返す。
		 */
		public Rectangle getBounds();

		public int getVertexCount();

		public Point[] getVertices();

	}

}
