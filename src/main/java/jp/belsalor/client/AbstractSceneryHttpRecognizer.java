/*
 * Supplies scenery recognizers with request building, timeout lookup and error mapping around
 * readJson. buildRequest chooses the HTTP method from the image content, parseTimeout reads the
 * budget from the request, and getResponse runs the call and converts its exceptions into
 * HttpRequestException types.
 */
package jp.belsalor.client;

import java.io.InterruptedIOException;
import java.net.URI;

import jp.belsalor.SceneryRecognitionRequest;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSceneryHttpRecognizer extends
    AbstractHttpRecognizer {

  private static final Logger LOG = LoggerFactory
      .getLogger(AbstractSceneryHttpRecognizer.class);

  public AbstractSceneryHttpRecognizer(HttpClientDecorator aDecorator) {
    super(aDecorator);
  }

  protected HttpRequestBase buildRequest(URI aUri,
      SceneryRecognitionRequest.ImageContent aImageContent) {

    HttpRequestBase tRequest;

    // Stream content is uploaded as a POST body labelled with the content's own type; URL content
    // sends no body, so a GET to the same URI is used.
    if (aImageContent instanceof HttpSceneryRecognitionRequest.InputStreamImageContent) {

      HttpPost tPostRequest = new HttpPost(aUri);

      HttpSceneryRecognitionRequest.InputStreamImageContent tInputStreamImageContent =
          (HttpSceneryRecognitionRequest.InputStreamImageContent)aImageContent;
      tPostRequest
          .setHeader(
              HttpConstants.HeaderParameter.Name.CONTENT_TYPE,
              tInputStreamImageContent.getContentType()
              .getType());
      // Length -1 means unknown, so the body is sent chunked and the stream can be read only once;
      // this request cannot be resent after it is consumed.
      tPostRequest.setEntity(new InputStreamEntity(
          tInputStreamImageContent.getInputStream(), -1));

      tRequest = tPostRequest;

    } else if (aImageContent instanceof HttpSceneryRecognitionRequest.UrlImageContent) {
      tRequest = new HttpGet(aUri);

    } else {

      // Any other ImageContent, including null, fails here before a connection is made.
      throw new HttpRequestException("未知のImageContent(="
          + aImageContent + ")です。");
    }

    tRequest.setHeader(HttpConstants.HeaderParameter.Name.ACCEPT,
        "application/json");

    return tRequest;
  }

  protected int parseTimeout(SceneryRecognitionRequest aRequest) {
    int tTimeoutMillis;

    if (aRequest instanceof HttpSceneryRecognitionRequest) {
      tTimeoutMillis =
          ((HttpSceneryRecognitionRequest)aRequest).getTimeoutMillis();
    } else {
      // Requests of other types give 0, which readJson passes on as no timeout for both connect
      // and read.
      tTimeoutMillis = 0;
    }
    return tTimeoutMillis;
  }

  protected HttpRequestResult getResponse(HttpRequestBase aRequest,
      int aTimeoutMillis) {
    try {

      return readJson(aRequest, aTimeoutMillis, mDecorator);

    } catch (InterruptedIOException aCause) {
      // Timeouts map to the timeout subtype; every other exception below becomes a plain
      // HttpRequestException, both naming the request's URI.
      throw new HttpRequestException.HttpRequestTimeoutException("Uri(=" + aRequest.getURI()
          + ")への通信に失敗しました。", aCause);
    } catch (Exception aCause) {
      throw new HttpRequestException("Uri(=" + aRequest.getURI()
          + ")への通信に失敗しました。", aCause);
    }

  }

}
