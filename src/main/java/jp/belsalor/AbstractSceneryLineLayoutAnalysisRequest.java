/*
 * Adds a layout-analysis hint to the base scenery request; that hint carries only a trim
 * rectangle, a rotation and a letter color. The two constructors differ in whether an analysis
 * mode is passed in or left to the base class default.
 */
package jp.belsalor;

public abstract class AbstractSceneryLineLayoutAnalysisRequest extends BaseSceneryRecognitionRequest {

	private static final long serialVersionUID = -4072899810978303733L;

	public static abstract class AbstractSceneryLineLayoutAnalysisHint extends BaseSceneryRecognitionRequest.BaseSceneryRecognitionHint{

		protected AbstractSceneryLineLayoutAnalysisHint(
				final Shape.Rectangle aImageTrimRectangle, 
				final int aImageRotationDegree,
				final LetterColor aLetterColor) {
			
			super(aImageTrimRectangle, aImageRotationDegree, aLetterColor);
		}
		
	};
	
	/**
	 * Read back through getAnalysisHint, where the HTTP subclass picks it up to add its query
	 * parameters. It may be null.
	 */
	protected final AbstractSceneryLineLayoutAnalysisHint mRecognitionHint;
	
	protected AbstractSceneryLineLayoutAnalysisRequest(String aApiKey,
													   String aAnalysis,
													   ImageContent aImageContent,
													   final AbstractSceneryLineLayoutAnalysisHint aRecognitionHint) {
		super(aApiKey, aAnalysis, aImageContent);
		mRecognitionHint = aRecognitionHint;
	}
	
	/**
	 * Without an analysis argument, the base class stores "normal" as the analysis.
	 */
	protected AbstractSceneryLineLayoutAnalysisRequest(String aApiKey, 
													   ImageContent aImageContent,
													   final AbstractSceneryLineLayoutAnalysisHint aRecognitionHint) {
		super(aApiKey, aImageContent);
		mRecognitionHint = aRecognitionHint;
	}

	
	public AbstractSceneryLineLayoutAnalysisHint getAnalysisHint() {
		return mRecognitionHint;
	}

}
