/*
 * Encodes Android Bitmaps as JPEG for the HTTP line recognizer; the constructors choose the JPEG
 * quality, 60 unless one is given, and an optional client decorator, null in the overloads without
 * one.
 */
package jp.belsalor.client;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

/** AndroidのBitmapを認識画像に使う実装クラス */
public class AndroidHttpLineRecognizer extends AbstractHttpLineRecognizer<Bitmap> {

  private final int mJpegQuality;

  public AndroidHttpLineRecognizer(URL aLineRecognitionUrl) {
    super(aLineRecognitionUrl, null);
    mJpegQuality = 60;
  }

  public AndroidHttpLineRecognizer(URL aLineRecognitionUrl, int aJpegQuality) {
    super(aLineRecognitionUrl, null);
    mJpegQuality = aJpegQuality;
  }

  public AndroidHttpLineRecognizer(URL aLineRecognitionUrl, HttpClientDecorator aDecorator) {
    super(aLineRecognitionUrl, aDecorator);
    mJpegQuality = 60;
  }

  public AndroidHttpLineRecognizer(URL aLineRecognitionUrl, int aJpegQuality, HttpClientDecorator aDecorator) {
    super(aLineRecognitionUrl, aDecorator);
    mJpegQuality = aJpegQuality;
  }

  @Override
  protected byte[] encodeJpeg(Bitmap aLineImage) throws IOException {
    // 64 KiB is only the starting buffer size and the stream grows as needed; closing a
    // ByteArrayOutputStream has no effect, so its bytes can still be read after the finally block.
    ByteArrayOutputStream tByteArrayOutputStream = new ByteArrayOutputStream(
            64 * 1024);
    try {
      aLineImage.compress(Bitmap.CompressFormat.JPEG, mJpegQuality,
              tByteArrayOutputStream);
    } finally {
      tByteArrayOutputStream.close();
    }
    return tByteArrayOutputStream.toByteArray();
  }

}
