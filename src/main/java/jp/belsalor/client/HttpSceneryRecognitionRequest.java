/*
 * Describes a scenery recognition call over HTTP and turns it into query parameters. append writes
 * api-key, the hint's parameters, api-format=json, characters, words and analysis, then lets the
 * image content add itself. An image given by URL becomes an image-url parameter. A stream-backed
 * image adds nothing and instead exposes its content type and stream through getters. The timeout
 * is only stored here for callers to read, and constructors without one store 0.
 */
package jp.belsalor.client;

import java.io.InputStream;
import java.net.URL;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.AbstractSceneryRecognitionRequest;
import jp.belsalor.ImageContentType;
import jp.belsalor.SceneryRecognitionRequest;
import jp.belsalor.Shape;

public class HttpSceneryRecognitionRequest extends AbstractSceneryRecognitionRequest
		implements
		WebResourceAppendable {

	public static class UrlImageContent implements HttpImageContent {

		private final URL mUrl;

		public UrlImageContent(URL aUrl) {
			mUrl = aUrl;
		}

		@Override
		public UriBuilder append(UriBuilder aResource) {
			// Replacing each percent sign with %25, e.g. "a%20b" to "a%2520b", keeps the URL's own
			// escapes as literal text once the query value is decoded.
			return aResource.queryParam("image-url", mUrl.toExternalForm().replaceAll("%", "%25"));
		}

		public URL getUrl() {
			return mUrl;
		}
	}

	public static class InputStreamImageContent implements HttpImageContent {

		private final ImageContentType mContentType;

		private final InputStream mInputStream;

		public InputStreamImageContent(ImageContentType aContentType, InputStream aInputStream) {
			mContentType = aContentType;
			mInputStream = aInputStream;
		}

		@Override
		public UriBuilder append(UriBuilder aResource) {
			// Contributes no query parameter, so the image must reach the server by other means
			// than the URI built here.
			return aResource;
		}

		public ImageContentType getContentType() {
			return mContentType;
		}

		public InputStream getInputStream() {
			return mInputStream;
		}
	}

	public static class HttpSceneryRecognitionHint extends AbstractSceneryRecognitionHint
			implements
			WebResourceAppendable {

		private static final long serialVersionUID = 2619498963471374617L;

		public HttpSceneryRecognitionHint(Shape.Rectangle aImageTrimRectangle, int aImageRotationDegree,
				LetterColor aLetterColor, boolean aLetterSegmentation) {
			super(aImageTrimRectangle, aImageRotationDegree, aLetterColor, aLetterSegmentation);
		}

		@Override
		public UriBuilder append(UriBuilder aResource) {
			// The base hint's parameters are appended first, then letter-segmentation is always
			// added as "true" or "false".
			aResource = super.append(aResource);

			aResource.queryParam("letter-segmentation",
					isLetterSegmentation() ? "true" : "false");

			return aResource;
		}
	}

	private static final long serialVersionUID = -2373375149321169735L;

	/**
	 * Timeout in milliseconds. Constructors without a timeout argument set 0.
	 */
	private final int mTimeoutMillis;

	public HttpSceneryRecognitionRequest(
			String aApiKey, String aCharacters, String aWords,
			String aAnalysis,
			HttpImageContent aImageContent,
			HttpSceneryRecognitionHint aRecognitionHint) {
		// Same as the full constructor with analysis, using a timeout of 0.
		this(aApiKey, aCharacters, aWords, aAnalysis, aImageContent,
				aRecognitionHint, 0);
	}

	public HttpSceneryRecognitionRequest(
			String aApiKey, String aCharacters, String aWords,
			HttpImageContent aImageContent,
			HttpSceneryRecognitionHint aRecognitionHint) {
		// Same as the full constructor without analysis, using a timeout of 0.
		this(aApiKey, aCharacters, aWords, aImageContent, aRecognitionHint, 0);
	}

	public HttpSceneryRecognitionRequest(
			String aApiKey, String aCharacters, String aWords,
			String aAnalysis,
			HttpImageContent aImageContent,
			HttpSceneryRecognitionHint aRecognitionHint,
			int aTimeoutMillis) {
		super(aApiKey, aCharacters, aWords, aAnalysis, aImageContent, aRecognitionHint);

		mTimeoutMillis = aTimeoutMillis;
	}

	public HttpSceneryRecognitionRequest(
			String aApiKey, String aCharacters, String aWords,
			HttpImageContent aImageContent,
			HttpSceneryRecognitionHint aRecognitionHint,
			int aTimeoutMillis) {
		super(aApiKey, aCharacters, aWords, aImageContent, aRecognitionHint);

		mTimeoutMillis = aTimeoutMillis;
	}

	/**
	 * @return 単位はミリ秒。
	 */
	public int getTimeoutMillis() {
		return mTimeoutMillis;
	}

	/**
	 * Order of parameters: api-key, hint parameters, api-format=json, characters, words, analysis,
	 * then image content.
	 */
	@Override
	public UriBuilder append(UriBuilder aResource) {
		aResource = appendApiKey(aResource);

		// The constructors accept only HttpSceneryRecognitionHint, so this cast matches what was
		// stored. A null hint adds no hint parameters.
		HttpSceneryRecognitionHint tRecognitionHint = (HttpSceneryRecognitionHint) getRecognitionHint();
		if (tRecognitionHint != null) {
			aResource = tRecognitionHint.append(aResource);
		}

		aResource = aResource.queryParam("api-format", "json");

		aResource = appendCharacters(aResource);
		aResource = appendWords(aResource);
		aResource = appendAnalysis(aResource);

		// A null image content leaves the query without any image parameter.
		HttpImageContent tImageContent = (HttpImageContent) getImageContent();
		if (tImageContent != null) {
			aResource = tImageContent.append(aResource);
		}

		return aResource;
	}

	/**
	 * Joins the request's image content type with URI appending, so append can treat URL and
	 * stream images through one call.
	 */
	public static interface HttpImageContent extends SceneryRecognitionRequest.ImageContent,
			WebResourceAppendable {
	}
}
