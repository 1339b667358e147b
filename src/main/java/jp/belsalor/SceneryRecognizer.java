package jp.belsalor;

/**
 * Returns a job at once, without waiting for the result. Poll the job or call waitFor.
 */
public interface SceneryRecognizer {

  /** 非同期処理として風景認識リクエストを送出
   * 
   * @param request 認識リクエスト
   * @return 認識ジョブ
   */
  SceneryRecognitionJob recognize(SceneryRecognitionRequest request);

}
