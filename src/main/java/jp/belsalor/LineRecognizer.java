package jp.belsalor;

/**
 * 線の認識を行う認識機。
 * @param <_LineImage> 線の画像の型。
 */
public interface LineRecognizer<_LineImage> {
	
    /**
     * 線の画像から単語列として認識を行う。
     * @param aRequest 線の認識要求。
     * @return 単語列。
     */
    public RecognitionResult.Word[] recognizeAsWords(LineRecognitionRequest<_LineImage> aRequest);

    /**
     * 線の画像からSegmentGraph列として認識を行う。
     * @param aRequest 線の認識要求。
     * @return SegmentGraph列。
     */
    public RecognitionResult.SegmentGraph[] recognizeAsSegmentGraphs(
            LineRecognitionRequest<_LineImage> aRequest);
    
}
