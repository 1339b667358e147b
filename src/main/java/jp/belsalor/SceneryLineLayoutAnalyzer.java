/*
 * Turns a scenery recognition request into an array of line layout regions.
 */
package jp.belsalor;

public interface SceneryLineLayoutAnalyzer {

    public RecognitionResult.LineLayout[] analyze(SceneryRecognitionRequest aRequest);
    
}
