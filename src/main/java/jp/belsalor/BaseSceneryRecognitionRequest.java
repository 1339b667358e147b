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

		/**
		 * Adds the trim, rotation and letter-color parameters that every scenery hint shares.
		 */
		public UriBuilder append(UriBuilder aResource) {
			
			final Shape.Rectangle tImageTrimRectangle = this.getImageTrimRectangle();
			// The trim is sent when the right and bottom edges are non-zero, so a rectangle at the
			// image origin is sent too. A rectangle with right or bottom at 0 sends no trim.
			if(tImageTrimRectangle != null
					&& tImageTrimRectangle.getRight() != 0
					&& tImageTrimRectangle.getBottom() != 0){
				aResource = aResource.queryParam("image-trim-x", String.valueOf(tImageTrimRectangle.getLeft()));
				aResource = aResource.queryParam("image-trim-y", String.valueOf(tImageTrimRectangle.getTop()));
				// The service gets width and height, not right and bottom. For example, left 10
				// and right 110 give image-trim-x 10 and image-trim-width getWidth().
				aResource = aResource.queryParam("image-trim-width", String.valueOf(tImageTrimRectangle.getWidth()));
				aResource = aResource.queryParam("image-trim-height", String.valueOf(tImageTrimRectangle.getHeight()));
			}
			
			// Rotation 0 is the default, so it is left out of the query.
			if(this.getImageRotationDegree() != 0){
				aResource = aResource.queryParam("image-rotation", String.valueOf(this.getImageRotationDegree()));
			}
			
			switch(this.getLetterColor()){
			case Unknown:
				aResource = aResource.queryParam("letter-color", "unknown");
				break;
			case Black:
				aResource = aResource.queryParam("letter-color", "black");
				break;
			case White:
				aResource = aResource.queryParam("letter-color", "white");
				break;
			// Any other letter color adds no parameter.
			default:
				break;
			}
			
			return aResource;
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
