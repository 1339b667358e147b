/*
 * Requests line-layout analysis of a scenery image and converts the JSON reply into line layouts.
 * analyze builds the query URI from the request, lets the inherited buildRequest pick POST or GET
 * by image content, reads the timeout, runs the call through getResponse, and throws when parsing
 * fails or the reply holds messages. The base URL is normalised once in the constructor and then
 * used for every call.
 */
package jp.belsalor.client;

import java.net.URI;
import java.net.URL;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.HttpSceneryLineLayoutAnalysisRequest;
import jp.belsalor.RecognitionResult;
import jp.belsalor.SceneryLineLayoutAnalyzer;
import jp.belsalor.SceneryRecognitionRequest;
import jp.belsalor.io.Encodable;

import org.apache.http.client.methods.HttpRequestBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHttpSceneryLineLayoutAnalyzer extends
    AbstractSceneryHttpRecognizer implements SceneryLineLayoutAnalyzer {

  private static final Logger LOG = LoggerFactory
      .getLogger(AbstractHttpSceneryLineLayoutAnalyzer.class);

  private final URL mSceneryLineLayoutAnalysisUrl;

  public AbstractHttpSceneryLineLayoutAnalyzer(URL aSceneryLineLayoutAnalysisUrl,
      HttpClientDecorator aDecorator) {
    super(aDecorator);
    try {
      // Adds a trailing slash when the path lacks one, so a path /analysis becomes /analysis/; the
      // stored URL is then used as is, with no relative part appended.
      if (!aSceneryLineLayoutAnalysisUrl.getPath().endsWith("/")) {
        aSceneryLineLayoutAnalysisUrl = new URL(
            aSceneryLineLayoutAnalysisUrl.toExternalForm() + '/');
      }
      mSceneryLineLayoutAnalysisUrl =
          aSceneryLineLayoutAnalysisUrl;
    } catch (Exception aCause) {
      // A malformed or null URL is rethrown as IllegalArgumentException with the cause kept.
      throw new IllegalArgumentException("URL(" + aSceneryLineLayoutAnalysisUrl
          + ")の解析に失敗しました。", aCause);
    }
  }

  @Override
  public RecognitionResult.LineLayout[] analyze(SceneryRecognitionRequest aRequest) {
    URI tUri = buildUri(aRequest, mSceneryLineLayoutAnalysisUrl);

    SceneryRecognitionRequest.ImageContent tImageContent = aRequest.getImageContent();

    HttpRequestBase tRequest = buildRequest(tUri, tImageContent);

    int tTimeoutMillis = parseTimeout(aRequest);

    HttpRequestResult tHttpResponse = getResponse(tRequest, tTimeoutMillis);

    Encodable.EncodableLineLayoutWithMessagesResponse tResponse;
    String tResponseText = tHttpResponse.getText();
    try {
      tResponse = Encodable.toEncodableLineLayoutsWithMessagesResponse(tResponseText);
    } catch (Exception aCause) {
      // Parse failures keep the HTTP status and put the raw response text in the message.
      throw new HttpResponseException(tHttpResponse.getCode(),
          new String[] {"通信結果(=" + tResponseText + ")の解析に失敗しました。"}, aCause);
    }

    String[] tMessages = tResponse.getMessages();
    // Any message in the reply fails the call with the HTTP status, even if layouts were also
    // parsed.
    if (tMessages.length > 0) {
      throw new HttpResponseException(tHttpResponse.getCode(), tMessages);
    }

    Encodable.EncodableLineLayouts tLineRegions = tResponse.getLineLayouts();

    return Encodable.toLineLayouts(tLineRegions);
  }

  /**
   * The cast means analyze accepts only HttpSceneryLineLayoutAnalysisRequest; any other
   * implementation fails with ClassCastException here, before a request is sent.
   */
  private URI buildUri(SceneryRecognitionRequest aRequest, URL aAnalysisUrl) {

    HttpSceneryLineLayoutAnalysisRequest tWebRequest =
        (HttpSceneryLineLayoutAnalysisRequest)aRequest;

    UriBuilder tBuilder = UriBuilder.fromUri(aAnalysisUrl.toExternalForm());

    tBuilder = tWebRequest.append(tBuilder);

    // The request's own parameters go first, then api-format=json is added so the server answers
    // in the JSON that analyze parses.
    tBuilder =
        tBuilder.queryParam(HttpConstants.QueryParameter.Name.API_FORMAT,
            HttpConstants.QueryParameter.Value.API_FORMAT_JSON);

    return tBuilder.build();
  }

}
