package jp.belsalor;

import java.io.Serializable;

import javax.ws.rs.core.UriBuilder;

public abstract class BaseSceneryRecognitionRequest implements SceneryRecognitionRequest, Serializable {

	private static final long serialVersionUID = -3912832499582610961L;

	/**
	 * As in the line hint, a null letter color is stored as Unknown. The trim rectangle may stay
	 * null.
	 */
	public static abstract class BaseSceneryRecognitionHint implements SceneryRecognitionHint{
		
		protected final Shape.Rectangle mImageTrimRectangle;
		protected final int mImageRotationDegree;
		protected final LetterColor mLetterColor;

		protected BaseSceneryRecognitionHint(
				Shape.Rectangle aImageTrimRectangle, 
				final int aImageRotationDegree,
				final LetterColor aLetterColor) {
			
			mImageTrimRectangle = aImageTrimRectangle;
		    mImageRotationDegree = aImageRotationDegree;
		    mLetterColor = aLetterColor == null ? LetterColor.Unknown : aLetterColor;
	    }

		@Override
		public Shape.Rectangle getImageTrimRectangle() {
			return mImageTrimRectangle;
		}

		@Override
		public int getImageRotationDegree() {
			return mImageRotationDegree;
		}

		@Override
		public LetterColor getLetterColor() {
			return mLetterColor;
		}

	}	
		
	protected final String mApiKey;
	protected final ImageContent mImageContent;
	protected final String mAnalysis;
	
	/**
	 * When no analysis is given, "normal" is used.
	 */
	protected BaseSceneryRecognitionRequest(String aApiKey, ImageContent aImageContent){
        mApiKey = aApiKey;
        mAnalysis = "normal";
        mImageContent = aImageContent;
	}
	
    protected BaseSceneryRecognitionRequest(final String aApiKey, 
    									final String aAnalysis,
    									final ImageContent aImageContent){
		
    	mApiKey = aApiKey;
        mAnalysis = aAnalysis;
        mImageContent = aImageContent;
	}
	
	
	/**
	 * This always adds "api-key", whatever the key's value.
	 */
	protected UriBuilder appendApiKey(final UriBuilder aResource) {

		return aResource.queryParam("api-key", this.getApiKey());
	}

	/**
	 * Only a null analysis leaves out the "analysis" parameter.
	 */
	protected UriBuilder appendAnalysis(final UriBuilder aResource) {
		if(this.getAnalysis() == null){
			return aResource;
		}
		return aResource.queryParam("analysis", this.getAnalysis());
	}
    
	@Override
	public String getApiKey() {
		return mApiKey;
	}

	@Override
	public String getAnalysis() {
		return mAnalysis;
	}

	@Override
	public ImageContent getImageContent() {
		return mImageContent;
	}
	
}
