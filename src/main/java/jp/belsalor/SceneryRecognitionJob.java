package jp.belsalor;

import java.net.URL;
import java.util.Date;

/**
 * Handle on one asynchronous recognition request. The status and the three timestamps follow it
 * from the queue to its result.
 */
public interface SceneryRecognitionJob {

  /** ジョブID */
  String getId();

  /** 仕事の状況 */
  Status getStatus();

  /** 認識リクエストのQueueInTime */
  Date getQueueTime();

  /** 認識動作のStartTime */
  Date getProcessStartTime();

  /** 認識動作のEndTime */
  Date getProcessEndTime();

  /** JobIdに紐づく認識結果ローケーション */
  URL getResultUrl();

  /** リクエストのステータス */
  enum Status {
    Queue, Process, Success, Failure
  }

  /** ジョブを取り消す */
  void cancel();

  /** 無限に待つ */
  void waitFor() throws InterruptedException;

  /**
   * 指定時間待つ
   * 
   * @param timeoutMillis
   * @return true: ジョブが終了, false: タイムアウト
   * @throws InterruptedException
   */
  boolean waitFor(int timeoutMillis) throws InterruptedException;

  /**
   * aMaxResult limits how many words come back.
   */
  RecognitionResult.Word[] getResultAsWords(int aMaxResult);

  RecognitionResult.SegmentGraph[] getResultAsSegmentGraphs();

  String[] getMessages();

}
