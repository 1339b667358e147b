/*
 * Declares what a scenery-recognition call carries: an API key, an analysis setting and image
 * content, with hint types for trim, rotation and letter colour, and pixel bounds for image size.
 */
package jp.belsalor;

/** 風景認識のWebAPI呼び出しのためのインターフェース　*/
public interface SceneryRecognitionRequest {

  interface SceneryRecognitionHint {
    Shape.Rectangle getImageTrimRectangle();
    int getImageRotationDegree();
    /** 文字列色ヒント */
    LetterColor getLetterColor();
    enum LetterColor {
      Unknown, Black, White;
    }
  }

  interface ImageContent {
    /** 横幅200～4096px */
    int IMAGE_LOWER_WIDTH = 200;
    int IMAGE_UPPER_WIDTH = 4096;
    /** 縦幅150～3072px */
    int IMAGE_LOWER_HEIGHT = 150;
    int IMAGE_UPPER_HEIGHT = 3072;
  }

  String getApiKey();

  String getAnalysis();

  ImageContent getImageContent();

}
