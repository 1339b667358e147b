/*
 * Sends one image file to three services under a base URL and prints what each returns. The line
 * recognizer gets the image decoded by ImageIO, and it returns words directly. The scenery
 * recognizer and the layout analyzer each get the raw file bytes through their own new
 * FileInputStream. The scenery call returns a job, which is waited on before its status and words
 * are read. The layout analyzer returns its line layouts from one call, with no job.
 */
import java.awt.image.RenderedImage;
import java.io.FileInputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import jp.belsalor.HttpSceneryLineLayoutAnalysisRequest;
import jp.belsalor.ImageContentType;
import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterColor;
import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterDirection;
import jp.belsalor.RecognitionResult;
import jp.belsalor.SceneryRecognitionJob;
import jp.belsalor.SceneryRecognitionRequest;
import jp.belsalor.client.HttpLineRecognitionRequest;
import jp.belsalor.client.HttpSceneryLineLayoutAnalyzer;
import jp.belsalor.client.HttpSceneryRecognitionRequest;
import jp.belsalor.client.HttpSceneryRecognizer;
import jp.belsalor.client.JavaSeHttpLineRecognizer;

/**
 * Reads one image as a line, as a scenery job and as line layouts.
 * Arguments: BASE_URL API_KEY IMAGE_FILE (an RGB image of 200x150 to 480x480 pixels).
 */
public class Recognize {

  public static void main(String[] aArgs) throws Exception {
    String tBase = aArgs[0];
    String tApiKey = aArgs[1];
    String tFile = aArgs[2];
    // The type comes from the file suffix only, and the match is case-sensitive: '.png' and '.gif'
    // get their own types, and every other name, '.JPG' and '.PNG' included, is sent as JPEG.
    ImageContentType tType = tFile.endsWith(".png") ? ImageContentType.IMAGE_PNG
        : tFile.endsWith(".gif") ? ImageContentType.IMAGE_GIF : ImageContentType.IMAGE_JPEG;

    // ImageIO.read returns null rather than throwing when no installed reader recognizes the
    // format.
    RenderedImage tImage = ImageIO.read(new java.io.File(tFile));
    // The line request takes the RenderedImage itself, with left-to-right black letters and
    // segmentation on; 30000 is the same timeout value the tests pass.
    RecognitionResult.Word[] tLineWords = new JavaSeHttpLineRecognizer(new URL(tBase + "/line")).recognizeAsWords(
        new HttpLineRecognitionRequest<RenderedImage>(tApiKey, "", "", tImage,
            new HttpLineRecognitionRequest.HttpLineRecognitionHint(LetterDirection.LeftToRight, LetterColor.Black, true), 30000));
    for (RecognitionResult.Word tWord : tLineWords) {
      System.out.println("line word: " + tWord.getText() + " (" + tWord.getScore() + ")");
    }

    // The two strings after the key are null, and RequestBuildingTest shows such values being left
    // out of the query; the hint sets no trim and rotation 0, and a rotation of 0 is not sent
    // either.
    SceneryRecognitionJob tJob = new HttpSceneryRecognizer(new URL(tBase + "/scenery")).recognize(
        new HttpSceneryRecognitionRequest(tApiKey, null, null,
            new HttpSceneryRecognitionRequest.InputStreamImageContent(tType, new FileInputStream(tFile)),
            new HttpSceneryRecognitionRequest.HttpSceneryRecognitionHint(null, 0, SceneryRecognitionRequest.SceneryRecognitionHint.LetterColor.Black, true),
            30000));
    System.out.println("job " + tJob.getId() + " submitted; waiting for it");
    // recognize returns once the job is submitted, so words are read only after waitFor returns.
    tJob.waitFor();
    System.out.println("job " + tJob.getId() + ": " + tJob.getStatus());
    // The argument caps how many words come back; HttpSceneryRecognizerTest shows 2 cutting 'OPEN
    // 24 HOURS' down to 'OPEN 24'.
    for (RecognitionResult.Word tWord : tJob.getResultAsWords(100)) {
      System.out.println("scenery word: " + tWord.getText() + " at " + tWord.getShape().getBounds());
    }

    // Each layout carries a shape and a foreground and background color, read here without
    // polling.
    RecognitionResult.LineLayout[] tLayouts = new HttpSceneryLineLayoutAnalyzer(new URL(tBase + "/layout")).analyze(
        new HttpSceneryLineLayoutAnalysisRequest(tApiKey,
            new HttpSceneryRecognitionRequest.InputStreamImageContent(tType, new FileInputStream(tFile)),
            new HttpSceneryLineLayoutAnalysisRequest.HttpSceneryLineLayoutAnalysisHint(null, 0, SceneryRecognitionRequest.SceneryRecognitionHint.LetterColor.Black)));
    for (RecognitionResult.LineLayout tLayout : tLayouts) {
      System.out.println("line layout: " + tLayout.getShape().getBounds() + " " + tLayout.getForegroundColor() + " on " + tLayout.getBackgroundColor());
    }
  }
}
