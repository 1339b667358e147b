/*
 * Sends scenery recognition requests to a web API and wraps each accepted job in an object that
 * polls the job's result URL. recognize builds the request URI from the request's own parameters
 * plus api-format=json, sends it, parses the JSON reply, and throws if the reply carries any
 * messages. The nested job asks the server for its status only until the status becomes Success or
 * Failure. From then on it returns the stored status without a request. Words and segment graphs
 * are fetched once from the "words" and "segment-graphs" subpaths after success and then cached,
 * while a failed job caches empty results.
 */
package jp.belsalor.client;

import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.AbstractSceneryRecognitionJob;
import jp.belsalor.RecognitionResult;
import jp.belsalor.SceneryRecognitionJob;
import jp.belsalor.SceneryRecognitionRequest;
import jp.belsalor.SceneryRecognizer;
import jp.belsalor.io.Encodable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * WebAPIとして実装された風景認識器のクライアント側実装。<br>
 * スレッドセーフの保証は無い。<br>
 * @see SceneryRecognizer
 */
public class HttpSceneryRecognizer
  extends AbstractSceneryHttpRecognizer
  implements SceneryRecognizer
{
  private static final Logger LOG = Logger.getLogger(HttpSceneryRecognizer.class.getName());

  /**
   * Base recognition URL; after construction its path always ends in "/".
   */
  private final URL mSceneryRecognitionUrl;

  public HttpSceneryRecognizer(final URL aSceneryRecognitionUrl) throws MalformedURLException
  {
    // A null decorator is passed on to the superclass unchanged.
    this(aSceneryRecognitionUrl, null);
  }

  public HttpSceneryRecognizer(URL aSceneryRecognitionUrl, final HttpClientDecorator aDecorator)
    throws MalformedURLException
  {
    super(aDecorator);
    if (!aSceneryRecognitionUrl.getPath().endsWith("/"))
    {
      aSceneryRecognitionUrl =
        new URL(aSceneryRecognitionUrl.toExternalForm() + '/');
    }
    mSceneryRecognitionUrl = aSceneryRecognitionUrl;
  }

  /**
   * A job held on the client side whose status and results are read from the server on demand,
   * using the API key, timeout and decorator it was created with.
   */
  public static class HttpSceneryRecognitionJob
    extends AbstractSceneryRecognitionJob
  {

    private static final long serialVersionUID = -149507588421081929L;

    /**
     * Read timeout in milliseconds, used by every poll and result fetch of this job.
     */
    private final int mTimeoutMillis;

    /**
     * Sent as the api-key query parameter on every request this job makes.
     */
    private final String mApiKey;

    /**
     * URL polled for status; result requests append "words" or "segment-graphs" to it.
     */
    private final URL mResultUrl;

    /** The decorator of the recognizer that submitted the job; null for a job rebuilt from its URL. */
    private final transient HttpClientDecorator mDecorator;

    /**
     * Cached words, null until the first successful getResultAsWords after the job finishes.
     */
    private List<RecognitionResult.Word> mWords;

    /**
     * Cached segment graphs, null until fetched once after the job finishes.
     */
    private RecognitionResult.SegmentGraph[] mSegmentGraphs;

    private static String getId(final URL aResultUrl)
    {
      // A trailing slash is dropped first, so ".../jobs/7/" gives "7" as ".../jobs/7" does.
      final String tUrlText = aResultUrl.toExternalForm().replaceFirst("/+$", "");
      return tUrlText.substring(tUrlText.lastIndexOf('/') + 1);
    }

    /**
     * Rebuilds a job from its result URL alone, with the id taken from the URL, no messages and no
     * decorator; the first getStatus then asks the server.
     */
    public HttpSceneryRecognitionJob(final String aApiKey, final URL aResultUrl, final int aTimeoutMillis)
    {
      this(aApiKey, getId(aResultUrl), aResultUrl, new String[0], aTimeoutMillis, null);
    }

    /**
     * Used by recognize, which already has the id and the decorator from the submitting
     * recognizer.
     */
    private HttpSceneryRecognitionJob(
      final String aApiKey, final String aId, final URL aResultUrl, final String[] aMessages, final int aTimeoutMillis,
      final HttpClientDecorator aDecorator)
    {
      super(aId, aMessages);
      this.mApiKey = aApiKey;
      this.mDecorator = aDecorator;
      this.mResultUrl = aResultUrl;
      this.mTimeoutMillis = aTimeoutMillis;
    }

    @Override
    public URL getResultUrl()
    {
      return mResultUrl;
    }

    @Override
    public void cancel()
    {
      // A job that has already finished stays unchanged. Otherwise the status is refreshed once,
      // so the time fields are updated, and it is then set to Failure locally whatever that
      // refresh reported.
      final SceneryRecognitionJob.Status tPreviousStatus = super.getStatus();
      if (tPreviousStatus != null)
      {
        switch (tPreviousStatus)
        {
          case Success:
          case Failure:
            // 認識の完修している場合、それをそのまま維持する。
            return;
        }
      }
      // 進捗状況を更新後、失敗状態とする。
      update(true);
      super.setStatus(SceneryRecognitionJob.Status.Failure);
    }

    @Override
    public void setStatus(final SceneryRecognitionJob.Status aStatus)
    {
      // Status is owned by the server responses; internal code writes it through super.setStatus.
      throw new UnsupportedOperationException();
    }

    @Override
    public SceneryRecognitionJob.Status getStatus()
    {
      // Each call makes an HTTP request until the job reaches Success or Failure.
      return update(false);
    }

    private SceneryRecognitionJob.Status update(boolean aIsCancel)
    {
      // 現在の進行状況が「成功」または「失敗」の場合、状態の更新を行わない。
      final SceneryRecognitionJob.Status tPreviousStatus = super.getStatus();
      if (tPreviousStatus != null)
      {
        switch (tPreviousStatus)
        {
          case Success:
          case Failure:
            // 認識の完修している場合、それをそのまま返す。
            return tPreviousStatus;
        }
      }

      final URI tUri = UriBuilder //
          .fromUri(mResultUrl.toString()) //
          .queryParam("api-key", mApiKey) //
          .queryParam("api-format", "json") //
          .queryParam("max-result", HttpConstants.QueryParameter.Value.MAX_RESULT_LIMIT) //
          .build();
      final HttpRequestResult tHttpResponse;
      try
      {
        // Read timeouts arrive as InterruptedIOException, for example SocketTimeoutException, so
        // that catch must come before the general one.
        tHttpResponse = readJson(new HttpGet(tUri), mTimeoutMillis, mDecorator);
      }
      catch (InterruptedIOException aCause)
      {
        // 読み込み時間がタイムアウトした場合、タイムアウトの例外を送出する。
        throw new HttpRequestException.HttpRequestTimeoutException(
          "Uri(=" + tUri + ")への通信に失敗しました。", //
          aCause);
      }
      catch (final Exception aCause)
      {
        // 読み込みに失敗した場合、例外をラップして返す。
        throw new HttpRequestException(
          "Uri(=" + tUri + ")への通信に失敗しました。", //
          aCause);
      }
      final Encodable.EncodableSceneryRecognitionResultResponse tResponse;
      try
      {
        // 読み込み結果の展開を試みる。
        // 失敗した場合、通信結果を相応しないレスポンスとして、ラップした例外を返す。
        tResponse = Encodable.toEncodableSceneryRecognitionResultResponse(tHttpResponse.getText());
      }
      catch (final Exception aCause)
      {
        // The HTTP code is kept so a caller can tell a server error page from malformed JSON.
        throw new HttpResponseException(
          tHttpResponse.getCode(), //
          new String[] { //
          "Uri(=" + tUri + ")からの通信結果(=" + tHttpResponse + ")の解析に失敗しました。" //
          }, //
          aCause);
      }
      final String[] tMessages = tResponse.getMessages();
      if (tMessages.length > 0)
      {
        // 何らかのメッセージがある場合、HTTP ステータス コードによらず、例外として返す。
        throw new HttpResponseException(tHttpResponse.getCode(), tMessages);
      }

      final Encodable.EncodableSceneryRecognitionJob tJob = tResponse.getJob();
      final SceneryRecognitionJob.Status tStatus = Encodable.toStatus(tJob.getStatus());
      // Uses the superclass setter because this class's own setStatus always throws.
      super.setStatus(tStatus);
      setQueueTime(tJob.getQueueTime());
      setProcessStartTime(tJob.getProcessStartTime());
      setProcessEndTime(tJob.getProcessEndTime());
      // tMessages is empty at this point, so any earlier messages are replaced by an empty array.
      setMessages(tMessages);

      return tStatus;
    }

    /**
     * 認識された単語と、認識結果からの単語の信頼度を取得する。<br>
     * @param aMaxCount 取得する単語数
     * @return 認識された単語と、認識結果からのその信頼度を含有した配列。
     */
    @Override
    public RecognitionResult.Word[] getResultAsWords(final int aMaxCount)
    {
      // Refreshes the status first; network and response errors from update propagate from here.
      update(false);
      if (mWords == null)
      {
        // Reads the stored status so no second request is made.
        final SceneryRecognitionJob.Status tStatus = super.getStatus();
        switch (tStatus)
        {
          case Success:
            final URI tUri = UriBuilder //
                .fromUri(mResultUrl.toString()) //
                .path("words") //
                .queryParam("api-key", mApiKey) //
                .queryParam("api-format", "json") //
                .queryParam("max-result", HttpConstants.QueryParameter.Value.MAX_RESULT_LIMIT) //
                .build();
            final HttpRequestResult tHttpResponse;
            try
            {
              tHttpResponse = readJson(new HttpGet(tUri), mTimeoutMillis, mDecorator);
            }
            catch (InterruptedIOException aCause)
            {
              // 読み込み時間がタイムアウトした場合、タイムアウトの例外を送出する。
              throw new HttpRequestException.HttpRequestTimeoutException(
                "Uri(=" + tUri + ")への通信に失敗しました。", //
                aCause);
            }
            catch (final Exception aCause)
            {
              // 読み込みに失敗した場合、例外をラップして返す。
              throw new HttpRequestException(
                "Uri(=" + tUri + ")への通信に失敗しました。", //
                aCause);
            }
            final Encodable.EncodableWordsWithMessagesResponse tResponse;
            try
            {
              // 読み込み結果の展開を試みる。
              // 失敗した場合、通信結果を相応しないレスポンスとして、ラップした例外を返す。
              tResponse = Encodable.toEncodableWordsWithMessagesResponse(tHttpResponse.getText());
            }
            catch (final Exception aCause)
            {
              throw new HttpResponseException(
                tHttpResponse.getCode(), //
                new String[] { //
                "Uri(=" + tUri + ")からの通信結果(=" + tHttpResponse + ")の解析に失敗しました。" //
                }, //
                aCause);
            }
            final String[] tMessages = tResponse.getMessages();
            if (tMessages.length > 0)
            {
              // 何らかのメッセージがある場合、HTTP ステータス コードによらず、例外として返す。
              throw new HttpResponseException(tHttpResponse.getCode(), tMessages);
            }
            // The list is fixed-size; only subList views of it are handed out, copied into a new
            // array.
            mWords = Arrays.asList(Encodable.toWords(tResponse.getWords()));
            break;

          case Failure:
            // A failed job yields zero words instead of an error.
            mWords = new ArrayList<RecognitionResult.Word>(0);
            break;

          default:
            // Queued or running jobs throw and leave mWords null, so a later call after completion
            // can still fetch the words.
            throw new IllegalStateException(
              "現在の進行状況(" + tStatus + ")では認識結果を取得することができません。");
        }
      }
      // With 10 cached words, aMaxCount 5 returns the first 5 and aMaxCount 20 returns all 10; a
      // negative aMaxCount makes subList throw IndexOutOfBoundsException.
      int tSize = mWords.size();
      List<RecognitionResult.Word> tSubList = mWords.subList(0, aMaxCount > tSize ? tSize : aMaxCount);
      return tSubList.toArray(new RecognitionResult.Word[tSubList.size()]);
    }

    /**
     * 認識結果をセグメントグラフとして取得する。<br>
     * @return 認識結果のセグメントグラフの配列。
     */
    @Override
    public RecognitionResult.SegmentGraph[] getResultAsSegmentGraphs()
    {
      update(false);
      if (mSegmentGraphs == null)
      {
        final SceneryRecognitionJob.Status tStatus = super.getStatus();
        switch (tStatus)
        {
          case Success:
            // Unlike the words request, this URI carries no max-result parameter.
            final URI tUri = UriBuilder //
                .fromUri(mResultUrl.toString()) //
                .path("segment-graphs") //
                .queryParam("api-key", mApiKey) //
                .queryParam("api-format", "json") //
                .build();
            final HttpRequestResult tHttpResponse;
            try
            {
              tHttpResponse = readJson(new HttpGet(tUri), mTimeoutMillis, mDecorator);
            }
            catch (InterruptedIOException aCause)
            {
              // 読み込み時間がタイムアウトした場合、タイムアウトの例外を送出する。
              throw new HttpRequestException.HttpRequestTimeoutException(
                "Uri(=" + tUri + ")への通信に失敗しました。", //
                aCause);
            }
            catch (final Exception aCause)
            {
              // 読み込みに失敗した場合、例外をラップして返す。
              throw new HttpRequestException(
                "Uri(=" + tUri + ")への通信に失敗しました。", //
                aCause);
            }
            final Encodable.EncodableSegmentGraphsWithMessagesResponse tResponse;
            try
            {
              // 読み込み結果の展開を試みる。
              // 失敗した場合、通信結果を相応しないレスポンスとして、ラップした例外を返す。
              tResponse = Encodable.toEncodableSegmentGraphsWithMessagesResponse(tHttpResponse.getText());
            }
            catch (final Exception aCause)
            {
              throw new HttpResponseException(
                tHttpResponse.getCode(), //
                new String[] { //
                "Uri(=" + tUri + ")からの通信結果(=" + tHttpResponse + ")の解析に失敗しました。" //
                }, //
                aCause);
            }
            final String[] tMessages = tResponse.getMessages();
            if (tMessages.length > 0)
            {
              // 何らかのメッセージがある場合、HTTP ステータス コードによらず、例外として返す。
              throw new HttpResponseException(tHttpResponse.getCode(), tMessages);
            }
            mSegmentGraphs = Encodable.toSegmentGraphs(tResponse.getSegmentGraphs());
            break;

          case Failure:
            mSegmentGraphs = new RecognitionResult.SegmentGraph[0];
            break;

          default:
            throw new IllegalStateException(
              "現在の進行状況(" + tStatus + ")では認識結果を取得することができません。");
        }
      }
      // The same cached array instance is returned on every call.
      return mSegmentGraphs;
    }

    @Override
    public String toString()
    {
      // Building the text calls getStatus and getResultAsWords, so it can make HTTP requests; at
      // most 5 words are included.
      final StringBuilder tBuilder = new StringBuilder(2048);
      tBuilder.append("Job(");
      tBuilder.append(getId());
      tBuilder.append(',');
      tBuilder.append(getStatus());
      tBuilder.append(',');
      tBuilder.append(getQueueTime());
      tBuilder.append(',');
      tBuilder.append(getProcessStartTime());
      tBuilder.append(',');
      tBuilder.append(getProcessEndTime());
      tBuilder.append(',');
      tBuilder.append(getMessages());
      tBuilder.append(',');
      tBuilder.append(Arrays.toString(getResultAsWords(5)));
      tBuilder.append(')');
      return tBuilder.toString();
    }

  }

  /**
   * {@inheritDoc}<br>
   */
  @Override
  public SceneryRecognitionJob recognize(final SceneryRecognitionRequest aRequest)
  {
    // Throws ClassCastException inside buildUri if the request is not an
    // HttpSceneryRecognitionRequest.
    final URI tUri = buildUri(aRequest, mSceneryRecognitionUrl);
    final SceneryRecognitionRequest.ImageContent tImageContent = aRequest.getImageContent();
    final HttpRequestBase tRequest = buildRequest(tUri, tImageContent);
    // The same timeout is stored in the job, so its later polls use the value given with this
    // request.
    final int tTimeoutMillis = parseTimeout(aRequest);
    final HttpRequestResult tHttpResponse = getResponse(tRequest, tTimeoutMillis);
    final String tResponseText = tHttpResponse.getText();

    final Encodable.EncodableSceneryRecognitionResponse tResponse;
    try
    {
      tResponse = Encodable.toEncodableSceneryRecognitionResponse(tResponseText);
    }
    catch (final Exception aCause)
    {
      throw new HttpResponseException(
        tHttpResponse.getCode(), //
        new String[] { //
        "通信結果(=" + tResponseText + ")の解析に失敗しました。" //
        }, //
        aCause);
    }
    final String[] tMessages = tResponse.getMessages();
    if (tMessages.length > 0)
    {
      // Any message in the reply counts as an error, whatever the HTTP status code.
      throw new HttpResponseException(tHttpResponse.getCode(), tMessages);
    }

    final Encodable.EncodableSceneryRecognitionJob tJob = tResponse.getJob();
    // tMessages is always empty here; the job keeps this recognizer's decorator for its own
    // requests.
    return new HttpSceneryRecognitionJob(
      aRequest.getApiKey(), tJob.getId(), tJob.getResultUrl(), tMessages, tTimeoutMillis, mDecorator);
  }

  private URI buildUri(final SceneryRecognitionRequest aRequest, final URL aRecognitionUrl)
  {
    // HTTP プロトコルでの通信可能なリクエストオブジェクトへのダウンキャスト処理を行う。
    final HttpSceneryRecognitionRequest tWebRequest = (HttpSceneryRecognitionRequest) aRequest;
    UriBuilder tBuilder = UriBuilder.fromUri(aRecognitionUrl.toExternalForm());
    // The request adds its own path and query parts before the format parameter is appended.
    tBuilder = tWebRequest.append(tBuilder);
    tBuilder = tBuilder.queryParam("api-format", "json");
    return tBuilder.build();
  }
}
