package jp.belsalor.client;

import org.apache.http.client.HttpClient;

/**
 * Called once for each request with a client that already has its timeouts set. It may return a
 * wrapper or a different instance.
 */
public interface HttpClientDecorator {

  /**
   * HttpClientをDecorateする。
   * @param aHttpClient 元のHttpClient
   * @return Decorate後のHttpClient
   */
  HttpClient decorate(HttpClient aHttpClient);

}
