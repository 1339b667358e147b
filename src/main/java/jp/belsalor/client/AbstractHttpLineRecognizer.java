/*
 * Sends a line image to a recognition service as a JPEG POST and turns the JSON reply into words
 * or segment graphs. The constructor derives two endpoint URIs from one base URL. Each public
 * method adds the request's own query parameters through its WebResourceAppendable view, posts
 * through request, parses the reply, and throws when the reply carries any message. Subclasses
 * supply only the JPEG encoding for their image type.
 */
package jp.belsalor.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URL;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.ImageContentType;
import jp.belsalor.LineRecognitionRequest;
import jp.belsalor.LineRecognizer;
import jp.belsalor.RecognitionResult;
import jp.belsalor.io.Encodable;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public abstract class AbstractHttpLineRecognizer<_LineImage> extends
    AbstractHttpRecognizer implements LineRecognizer<_LineImage> {

  /**
   * Endpoints resolved once from the base URL, for word results and segment-graph results.
   */
  private final URI mLineRecognitionAsWordsUri;
  private final URI mLineRecognitionAsSegmentGraphsUri;

  protected AbstractHttpLineRecognizer(URL aLineRecognitionUrl,
      HttpClientDecorator aDecorator) {
    super(aDecorator);
    try {
      // A trailing slash is added first because relative resolution replaces the last path
      // segment: a base path /api/line would resolve "words" to /api/words, while /api/line/ gives
      // /api/line/words.
      if (!aLineRecognitionUrl.getPath().endsWith("/")) {
        aLineRecognitionUrl =
            new URL(aLineRecognitionUrl.toExternalForm() + '/');
      }
      mLineRecognitionAsWordsUri =
          new URL(aLineRecognitionUrl, "words")
              .toURI();
      mLineRecognitionAsSegmentGraphsUri =
          new URL(aLineRecognitionUrl, "segment-graphs")
              .toURI();
    } catch (Exception aCause) {
      // Any failure here, such as a malformed URL, a failed URI conversion or a null URL, is
      // rethrown as IllegalArgumentException with the cause kept.
      throw new IllegalArgumentException("URL(" + aLineRecognitionUrl
          + ")の解析に失敗しました。", aCause);
    }
  }

  /**
   * Subclasses turn their image type into JPEG bytes, which become the POST body as they are.
   */
  protected abstract byte[] encodeJpeg(_LineImage aLineImage)
      throws IOException;

  /** 文字画像を認識した複数の単語と単語候補を返す。
   * <p>画像は{@link ImageContentType#IMAGE_JPEG}形式のものが送信される。
   * @param aRequest リクエスト実装クラス
   * @return 認識結果
   * @throws HttpRequestException.HttpRequestTimeoutException 通信タイムアウト
   * @throws HttpRequestException 接続or通信失敗
   * @throws HttpResponseException HTTPレスポンスが想定外の場合
   */
  @Override
  public RecognitionResult.Word[] recognizeAsWords(
          final LineRecognitionRequest<_LineImage> aRequest) {

    // The cast means every request passed here must also implement WebResourceAppendable, or a
    // ClassCastException is thrown before any network call.
    URI tUri =
        ((WebResourceAppendable)aRequest).append(UriBuilder.fromUri(mLineRecognitionAsWordsUri))
            .build();

    HttpRequestResult tHttpRequestResult = request(tUri, aRequest);

    Encodable.EncodableWordsWithMessagesResponse tResponse;
    try {
      tResponse =
          Encodable.toEncodableWordsWithMessagesResponse(tHttpRequestResult.getText());
    } catch (Exception aCause) {
      // A body that cannot be parsed is reported as a response error carrying the HTTP status, not
      // as a request failure.
      throw new HttpResponseException(tHttpRequestResult.getCode(),
          new String[] {"Uri(=" + tUri + ")からの通信結果(=" + tHttpRequestResult + ")の解析に失敗しました。"},
          aCause);
    }

    String[] tMessages = tResponse.getMessages();
    // Any message in the reply makes the call fail, so words are returned only when the messages
    // array is empty.
    if (tMessages.length > 0) {
      throw new HttpResponseException(tHttpRequestResult.getCode(),
          tMessages);
    }

    return Encodable.toWords(tResponse.getWords());

  }

  /**
   * Builds the POST with the JPEG body and runs it through readJson with the request's timeout;
   * readJson sets the Accept header again.
   */
  private HttpRequestResult request(URI aUri,
      LineRecognitionRequest<_LineImage> aRequest) {
    try {
      HttpPost tHttpRequest = new HttpPost(aUri);
      tHttpRequest.setHeader(HttpConstants.HeaderParameter.Name.CONTENT_TYPE,
          ImageContentType.IMAGE_JPEG.getType());
      tHttpRequest.setEntity(new ByteArrayEntity(
          encodeJpeg(aRequest.getImage())));
      tHttpRequest.setHeader(HttpConstants.HeaderParameter.Name.ACCEPT,
          "application/json");
      // 通信を開始して結果を受け取るまで
      return readJson(tHttpRequest, aRequest.getTimeoutMillis(), mDecorator);
      // タイムアウト is-an IOException
    } catch (InterruptedIOException aCause) {
      // This catch comes before the general one so that connect and read timeouts, which are
      // InterruptedIOExceptions, surface as the timeout subtype.
      throw new HttpRequestException.HttpRequestTimeoutException("Uri(=" + aUri
          + ")への通信に失敗しました。", aCause);
    } catch (Exception aCause) {
      // Everything else, including JPEG encoding errors from encodeJpeg, becomes a plain
      // HttpRequestException.
      throw new HttpRequestException("Uri(=" + aUri
          + ")への通信に失敗しました。", aCause);
    }
  }

  /** 文字画像を認識したセグメントグラフを返す。
   * <p>画像は{@link ImageContentType#IMAGE_JPEG}形式のものが送信される。
   * @param aRequest リクエスト実装クラス
   * @return 認識結果
   * @throws HttpRequestException.HttpRequestTimeoutException 通信タイムアウト
   * @throws HttpRequestException 接続or通信失敗
   * @throws HttpResponseException HTTPレスポンスが想定外の場合
   */
  @Override
  public RecognitionResult.SegmentGraph[] recognizeAsSegmentGraphs(
          final LineRecognitionRequest<_LineImage> aRequest) {
    // Same steps as recognizeAsWords, against the segment-graphs endpoint and with the
    // segment-graph parser.
    URI tUri =
        ((WebResourceAppendable)aRequest).append(UriBuilder.fromUri(mLineRecognitionAsSegmentGraphsUri))
            .build();

    HttpRequestResult tHttpRequestResult = request(tUri, aRequest);

    Encodable.EncodableSegmentGraphsWithMessagesResponse tResponse;
    try {
      tResponse =
          Encodable.toEncodableSegmentGraphsWithMessagesResponse(tHttpRequestResult
              .getText());
    } catch (Exception aCause) {
      throw new HttpResponseException(tHttpRequestResult.getCode(),
          new String[] {"Uri(=" + tUri + ")からの通信結果(=" + tHttpRequestResult + ")の解析に失敗しました。"},
          aCause);
    }

    String[] tMessages = tResponse.getMessages();
    if (tMessages.length > 0) {
      throw new HttpResponseException(tHttpRequestResult.getCode(),
          tMessages);
    }

    return Encodable.toSegmentGraphs(tResponse.getSegmentGraphs());

  }

}
