/*
 * Scenery recognition request that adds a character set, a word list and a hint with a
 * letter-segmentation flag to the base request's API key, analysis mode and image. Subclasses
 * build a query string through the protected append helpers, and each helper skips its parameter
 * when the value is null. toString lists the same fields in a fixed order.
 */
package jp.belsalor;

import javax.ws.rs.core.UriBuilder;

public abstract class AbstractSceneryRecognitionRequest extends BaseSceneryRecognitionRequest {

	private static final long serialVersionUID = 6067464214150784193L;

	public static abstract class AbstractSceneryRecognitionHint extends BaseSceneryRecognitionRequest.BaseSceneryRecognitionHint{

		protected final boolean mLetterSegmentation;
	
		/**
		 * The no-argument hint means no trim, no rotation, unknown letter color and segmentation
		 * turned on.
		 */
		protected AbstractSceneryRecognitionHint() {
		    super(null, 0, LetterColor.Unknown);
		    mLetterSegmentation = true;
	    }

		protected AbstractSceneryRecognitionHint(
				final Shape.Rectangle aImageTrimRectangle, 
				final int aImageRotationDegree,
				final LetterColor aLetterColor, 
				final boolean aLetterSegmentation) {
			
			super(aImageTrimRectangle, aImageRotationDegree, aLetterColor);

			mLetterSegmentation = aLetterSegmentation;
		}

		public boolean isLetterSegmentation() {
			return mLetterSegmentation;
		}
		
	};
	
	protected final String mCharacters;
	
	protected final String mWords;
	
	protected final AbstractSceneryRecognitionHint mRecognitionHint;
	
	protected AbstractSceneryRecognitionRequest(
			final String aApiKey,
		    final String aCharacters,
		    final String aWords,
		    final String aAnalysis,
		    final ImageContent aImageContent,
		    final AbstractSceneryRecognitionHint aRecognitionHint) {
		
		super(aApiKey, aAnalysis, aImageContent);
		
		mCharacters = aCharacters;
		mWords = aWords;
		mRecognitionHint = aRecognitionHint;
    }
    
	/**
	 * Leaves the analysis to the base class default, "normal".
	 */
	protected AbstractSceneryRecognitionRequest(
			final String aApiKey,
            final String aCharacters,
            final String aWords,
            final ImageContent aImageContent,
            final AbstractSceneryRecognitionHint aRecognitionHint) {
		
		super(aApiKey, aImageContent);
		
		mCharacters = aCharacters;
		mWords = aWords;
		mRecognitionHint = aRecognitionHint;
    }

    /**
     * Deprecated alias that returns the characters string.
     */
    @Deprecated
    public String getDictionay() {
        return mCharacters;
    }

    public String getCharacters() {
        return mCharacters;
    }

    public String getWords() {
        return mWords;
    }

    public AbstractSceneryRecognitionHint getRecognitionHint() {
        return mRecognitionHint;
    }

	@Override
	public String toString() {
		final StringBuilder tBuilder = new StringBuilder(1024);
		tBuilder.append("Request(");
		tBuilder.append(this.getApiKey());
		tBuilder.append(',');
		// A null hint or string prints as "null" through StringBuilder.append.
		tBuilder.append(this.getRecognitionHint());
		tBuilder.append(',');
		tBuilder.append(this.getCharacters());
		tBuilder.append(',');
		tBuilder.append(this.getWords());
		tBuilder.append(',');
		tBuilder.append(this.getAnalysis());
		tBuilder.append(',');
		tBuilder.append(this.getImageContent());
		tBuilder.append(')');
		return tBuilder.toString();
	}

	/**
	 * Only null skips the parameter; any other string, including an empty one, is added as the
	 * characters value.
	 */
	protected UriBuilder appendCharacters(UriBuilder aResource){
		if(this.getCharacters() == null){
			return aResource;
    	}
		return aResource.queryParam("characters", this.getCharacters());
	}
	
	/**
	 * Follows the same null rule as appendCharacters, here for the words parameter.
	 */
	protected UriBuilder appendWords(UriBuilder aResource) {
		if(this.getWords() == null){
			return aResource;
		}
		return aResource.queryParam("words", this.getWords());
	}

}
