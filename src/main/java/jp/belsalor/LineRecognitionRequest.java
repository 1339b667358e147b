/*
 * Read-only contract for a line recognition request over an image of caller-chosen type. Its hint
 * interface gives letter direction, letter color and a segmentation flag through enums and a
 * boolean. ImageContent holds only size limits as constants.
 */
package jp.belsalor;

public interface LineRecognitionRequest<_LineImage> {
	
    public interface LineRecognitionHint {

    	public enum LetterDirection {
    		Unknown,
	        LeftToRight,
	        RightToLeft,
	        TopToBottom;
	    }
	    
    	public enum LetterColor {
    		Unknown,
	        Black,
	        White;
	    }
    	
        public LetterDirection getLetterDirection();
        
        public LetterColor getLetterColor();
        
        public boolean isLetterSegmentation();
        
    }
    
	/**
     * API キーを取得する。
     * @return API キー。
     */
    public String getApiKey();

    /**
     * Can be null, since AbstractLineRecognitionRequest stores whatever hint it is given.
     */
    public LineRecognitionHint getRecognitionHint();

    /**
     * 辞書を取得する。
     * getCharactersを推奨。扱う文字が日本語の場合はgetWordsも推奨。
     * @return 辞書名。
     */
    @Deprecated
    public String getDictionay();

    /**
     * 扱う文字セットを取得する。
     * 例えば、請求書などの数字限定OCRの場合には、"0123456789"（引用符を除く）
     * と指定する。
     * @return 扱う文字セット。
     */
    public String getCharacters();
    
    /**
     * 扱う単語を取得する。
     * 例えば、書籍検索のように扱う文字セットよりも小さい、広く用いられる単語が予めわかっている
     * 場合には、それらを指定する。
     * @return 扱う単語。
     */
    public String getWords();

    /**
     * 部分画像を取得する。
     * 
     * @return 画像。
     */
    public _LineImage getImage();
    
    /**
     * タイムアウトの検出に使用する、ミリ秒単位の時間を取得する。
     * タイムアウトの検出は、このインターフェースの実装クラスに依存する。
     */
    public int getTimeoutMillis();
    
    public interface ImageContent {
    	
        public static final int IMAGE_LOWER_WIDTH = 8;
        
        public static final int IMAGE_LOWER_HEIGHT = 8;

        /**
         * A total pixel count, 480 × 480 = 230,400, unlike the two per-side lower bounds of 8.
         */
        public static final int IMAGE_UPPER_PIXEL = 480 * 480;
        
    }
    
}
