/*
 * Entry point for scenery line layout analysis over HTTP that forwards the analysis URL and an
 * optional HttpClientDecorator to AbstractHttpSceneryLineLayoutAnalyzer. The one-argument
 * constructor passes a null decorator.
 */
package jp.belsalor.client;

import java.net.URL;

import jp.belsalor.SceneryLineLayoutAnalyzer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpSceneryLineLayoutAnalyzer extends AbstractHttpSceneryLineLayoutAnalyzer
		implements SceneryLineLayoutAnalyzer {

	public HttpSceneryLineLayoutAnalyzer(URL aSceneryLineLayoutAnalysisUrl,
			HttpClientDecorator aDecorator) {
		super(aSceneryLineLayoutAnalysisUrl, aDecorator);
	}

	public HttpSceneryLineLayoutAnalyzer(URL aSceneryLineLayoutAnalysisUrl) {
		super(aSceneryLineLayoutAnalysisUrl, null);
	}

	private static final Logger LOG = LoggerFactory
			.getLogger(HttpSceneryLineLayoutAnalyzer.class);
}
