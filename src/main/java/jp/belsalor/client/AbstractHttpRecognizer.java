/*
 * Holds the shared HTTP step for recognizers: readJson builds a fresh client for each call, with
 * timeouts split from one budget, lets an optional decorator wrap it, executes the request asking
 * for JSON, and returns the status code and UTF-8 body as an HttpRequestResult. The connection
 * manager is shut down after every call, so no client or connection carries over between requests.
 */
package jp.belsalor.client;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHttpRecognizer {

  private static final Logger LOG = LoggerFactory
      .getLogger(AbstractHttpRecognizer.class);

  /**
   * Each recognizer keeps its own decorator, which may be null.
   */
  protected final HttpClientDecorator mDecorator;

  public AbstractHttpRecognizer(HttpClientDecorator aDecorator) {
    mDecorator = aDecorator;
  }

  /**
   * 通信結果。ステータスコードとレスポンステキストを保持する。
   */
  protected static class HttpRequestResult {
    /**
     * Immutable pair of status code and body text; toString shows both so the result can be
     * embedded in error messages.
     */
    private final int mCode;
    private final String mText;

    public HttpRequestResult(int aCode, String aText) {
      mCode = aCode;
      mText = aText;
    }

    public int getCode() {
      return mCode;
    }

    public String getText() {
      return mText;
    }

    @Override
    public String toString() {
      return "HttpResponse(" + mCode + "," + mText + ")";
    }
  }

  protected static HttpRequestResult readJson(HttpRequestBase aHttpRequest,
      int aTimeoutMillis, HttpClientDecorator aDecorator) throws IOException {

    // DefaultHttpClientにHTTPパラメータをセットする
    BasicHttpParams tHttpParams = new BasicHttpParams();
    // 全體のタイムアウト時間のうち1/3は接続タイムアウトを、2/3をレスポンスタイムアウトを割り当てる
    HttpConnectionParams.setConnectionTimeout(tHttpParams,
        aTimeoutMillis * 1 / 3);
    // Split example: a 9000 ms budget gives 3000 ms to connect and 6000 ms to read, and integer
    // division makes 10 ms give 3 and 6. A budget of 0 gives 0 for both, which HttpClient treats
    // as no timeout.
    HttpConnectionParams.setSoTimeout(tHttpParams, aTimeoutMillis * 2 / 3);

    HttpClient tHttpClient = new DefaultHttpClient(tHttpParams);
    // The decorator runs after the timeouts are set, so it receives an already configured client.
    if (aDecorator != null) {
      tHttpClient = aDecorator.decorate(tHttpClient);
    }

    try {
      // クライアントはJSONを欲しい要求は変わらない
      aHttpRequest.setHeader(
          HttpConstants.HeaderParameter.Name.ACCEPT,
          "application/json");

      // (タイムアウト付きの)通信開始
      HttpResponse tHttpResponse = tHttpClient.execute(aHttpRequest);

      // レスポンスが来た
      return new HttpRequestResult(tHttpResponse.getStatusLine()
          .getStatusCode(), EntityUtils.toString(tHttpResponse.getEntity(),
          "UTF-8"));

    } finally {
      try {
        // Runs even when execute or body reading throws; a failing shutdown is only logged, so it
        // cannot replace the original exception or the result.
        tHttpClient.getConnectionManager().shutdown();
      } catch (Exception aCause) {
        LOG.warn("[skip] ClientConnectionManager#shutdown()に失敗しました。無視します。",
            aCause);

      }
    }
  }

}
