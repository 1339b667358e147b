package jp.belsalor;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.client.HttpSceneryRecognitionRequest;
import jp.belsalor.client.WebResourceAppendable;

/**
 * Builds the query part of a layout-analysis call. It expects the hint to be an
 * HttpSceneryLineLayoutAnalysisHint and the image content to be an HttpImageContent.
 */
public class HttpSceneryLineLayoutAnalysisRequest extends AbstractSceneryLineLayoutAnalysisRequest implements WebResourceAppendable {
	
	private static final long serialVersionUID = 6905107371945896129L;

	public static class HttpSceneryLineLayoutAnalysisHint extends AbstractSceneryLineLayoutAnalysisRequest.AbstractSceneryLineLayoutAnalysisHint implements WebResourceAppendable{
		
		public HttpSceneryLineLayoutAnalysisHint(
				final Shape.Rectangle aImageTrimRectangle, 
				final int aImageRotationDegree,
				final LetterColor aLetterColor) {
			
			super(aImageTrimRectangle, aImageRotationDegree, aLetterColor);
		}

		@Override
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
	
	public HttpSceneryLineLayoutAnalysisRequest(String aApiKey,
			   									String aAnalysis,
			   									ImageContent aImageContent,
			   									final AbstractSceneryLineLayoutAnalysisRequest.AbstractSceneryLineLayoutAnalysisHint aRecognitionHint) {
		super(aApiKey, aAnalysis, aImageContent, aRecognitionHint);
	}

	public HttpSceneryLineLayoutAnalysisRequest(String aApiKey, 
		   										ImageContent aImageContent,
		   										AbstractSceneryLineLayoutAnalysisRequest.AbstractSceneryLineLayoutAnalysisHint aRecognitionHint) {
		super(aApiKey, aImageContent, aRecognitionHint);
	}
	
	
	@Override
	public String toString() {
		final StringBuilder tBuilder = new StringBuilder(1024);
		tBuilder.append("Request(");
		tBuilder.append(this.getApiKey());
		tBuilder.append(',');
		tBuilder.append(this.getAnalysisHint());
		tBuilder.append(',');
		tBuilder.append(this.getAnalysis());
		tBuilder.append(',');
		tBuilder.append(this.getImageContent());
		tBuilder.append(')');
		return tBuilder.toString();
	}

	@Override
	public UriBuilder append(UriBuilder aResource) {
		// Parameter order: api-key, hint, api-format=json, analysis, then the image content.
		aResource = this.appendApiKey(aResource);
		
		// A hint of any other subclass throws ClassCastException here.
		final HttpSceneryLineLayoutAnalysisHint tHint = (HttpSceneryLineLayoutAnalysisHint)this.getAnalysisHint();
		if(tHint != null){
			aResource = tHint.append(aResource);
		}
		
		aResource = aResource.queryParam("api-format", "json");
		aResource = this.appendAnalysis(aResource);

		// Image content that is not an HttpImageContent also fails this cast.
		final HttpSceneryRecognitionRequest.HttpImageContent tImageContent = (HttpSceneryRecognitionRequest.HttpImageContent)this.getImageContent();
		if(tImageContent != null){
			aResource = tImageContent.append(aResource);
		}
		
		return aResource;
	}
}
