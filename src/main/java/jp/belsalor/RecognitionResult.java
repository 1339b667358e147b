package jp.belsalor;

/**
 * 認識結果。
 */
public interface RecognitionResult {

    /**
     * 单语句的候选区域数据的集合。
     */
    public interface LineRegions {

        /**
         * The array length is presumably what getCount reports, but the code here does not enforce
         * that.
         */
        LineLayout[] getLineLayouts();

        /**
         * 候选区域数据的个数。
         * 
         * @return 候选区域数据的个数。
         */
        int getCount();

    }

    public interface LineLayoutColor {
        
        /**
         * 前景色或背景颜色的红色值。
         * 
         * @return 前景色或背景颜色的红色值。
         */
        public short getRed();
        
        /**
         * Same meaning as getRed, for the green and blue channels.
         */
        public short getGreen();
        
        public short getBlue();

    }
    
    /**
     * 线布局的候选区域。
     */
    public interface LineLayout {

        /**
         * 候选区域的形状。
         * 
         * @return the shape.
         */
        public Shape.Polygon getShape();
        
        /**
         * 候选区域内的文字颜色。
         * 
         * @return 候选区域内的文字颜色。
         */
        public LineLayoutColor getForegroundColor();
        
        /**
         * 候选区域内的文字的背景颜色。
         * 
         * @return 候选区域内的文字的背景颜色。
         */
        public LineLayoutColor getBackgroundColor();
        
    }

    /**
     * 返回识别结果相应的图片部分的区域。
     * @return 识别结果相应的图片部分的区域。
     */
    public Shape.Polygon getShape();

    /**
     * Word, SegmentGraph and Segment all extend RecognitionResult, so each also has getShape for
     * its image region.
     */
    public interface Word extends RecognitionResult {

        /**
         * Returns the text.
         * 
         * @return the text.
         */
        public String getText();

        /**
         * Returns the score.
         * 
         * @return the score.
         */
        public float getScore();
        
        /**
         * Returns the category.
         * 
         * @return the category.
         */
        public String getCategory();

    }

    /**
     * 单个文字的图形数据输入单元。
     */
    public interface SegmentGraph extends RecognitionResult {

        /**
         * 获得文字输入类的开头列表。
         * @return 文字输入类的列表。
         */
        public Segment[] getFirstSegments();
        
        /**
         * 获得文字输入类的结尾列表。
         * @return 文字输入类的列表。
         */
        public Segment[] getLastSegments();
        
        /**
         * Singular counterparts of getFirstSegments and getLastSegments. Which element they pick
         * is left to the implementation.
         */
        public Segment getFirstSegment();
        
        public Segment getLastSegment();
        
        /**
         * 单个文字数据的输入类。
         */
        public interface Segment extends RecognitionResult {

            /**
             * Returns the next segments.
             * 
             * @return the next segments.
             */
            public Segment[] getNextSegments();

            /**
             * Returns the previous segments.
             * 
             * @return the previous segments.
             */
            public Segment[] getPreviousSegments();

            /**
             * The plural getters return every link, so a segment can branch to several neighbours.
             * These singular forms return one segment.
             */
            public Segment getNextSegment();

            public Segment getPreviousSegment();

            /**
             * 获得该文字的候选列表。
             * @return the candidates.
             */
            public Candidate[] getCandidates();

            /**
             * 区分字母的候选元素。
             */
            public interface Candidate {

                /**
                 * Returns the letter.
                 * 
                 * @return the letter.
                 */
                public String getText();

                /**
                 * Returns the score.
                 * 
                 * @return the score.
                 */
                public float getScore();

            }

        }

    }

}
