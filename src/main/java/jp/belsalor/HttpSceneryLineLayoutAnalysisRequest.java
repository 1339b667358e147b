/*
 * HTTP form of the layout-analysis request: it turns the API key, hint, analysis mode and image
 * content into query parameters on a JAX-RS UriBuilder. The nested hint adds no state. Its
 * parameters come from the base hint's append. Callers pass a builder to append and must use the
 * builder it returns, because each step reassigns it.
 */
package jp.belsalor;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.client.HttpSceneryRecognitionRequest;
import jp.belsalor.client.WebResourceAppendable;

public class HttpSceneryLineLayoutAnalysisRequest extends AbstractSceneryLineLayoutAnalysisRequest implements WebResourceAppendable {
	
	private static final long serialVersionUID = 6905107371945896129L;

	/**
	 * Adds no fields; append casts the request's hint to this type, whose query parameters come
	 * from BaseSceneryRecognitionHint.append.
	 */
	public static class HttpSceneryLineLayoutAnalysisHint extends AbstractSceneryLineLayoutAnalysisRequest.AbstractSceneryLineLayoutAnalysisHint implements WebResourceAppendable{
		
		public HttpSceneryLineLayoutAnalysisHint(
				final Shape.Rectangle aImageTrimRectangle, 
				final int aImageRotationDegree,
				final LetterColor aLetterColor) {
			
			super(aImageTrimRectangle, aImageRotationDegree, aLetterColor);
		}
		
	}
	
	/**
	 * The constructors accept any abstract layout hint, but append later casts it to
	 * HttpSceneryLineLayoutAnalysisHint. A hint of that type, or null, is what append needs.
	 */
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
		
		// A null hint passes the cast and adds no hint parameters; any other subclass throws
		// ClassCastException here.
		final HttpSceneryLineLayoutAnalysisHint tHint = (HttpSceneryLineLayoutAnalysisHint)this.getAnalysisHint();
		if(tHint != null){
			aResource = tHint.append(aResource);
		}
		
		// api-format is always json for this request, whatever the request holds.
		aResource = aResource.queryParam("api-format", "json");
		aResource = this.appendAnalysis(aResource);

		// Likewise the image content must be the client package's HttpImageContent or null; null
		// adds no image parameters.
		final HttpSceneryRecognitionRequest.HttpImageContent tImageContent = (HttpSceneryRecognitionRequest.HttpImageContent)this.getImageContent();
		if(tImageContent != null){
			aResource = tImageContent.append(aResource);
		}
		
		return aResource;
	}
}
