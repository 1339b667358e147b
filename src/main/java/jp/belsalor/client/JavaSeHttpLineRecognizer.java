/*
 * Encodes line images as in-memory JPEG bytes at compression quality 0.6 for the HTTP line
 * recognizer base class, using Java SE ImageIO. Writer, image stream and byte stream are each
 * released in nested finally blocks before the bytes are read.
 */
package jp.belsalor.client;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class JavaSeHttpLineRecognizer
  extends AbstractHttpLineRecognizer<RenderedImage>
{
  public JavaSeHttpLineRecognizer(final URL aLineRecognitionUrl)
  {
    // Passes a null decorator to the superclass.
    super(aLineRecognitionUrl, null);
  }

  public JavaSeHttpLineRecognizer(final URL aLineRecognitionUrl, final HttpClientDecorator aDecorator)
  {
    super(aLineRecognitionUrl, aDecorator);
  }

  @Override
  protected byte[] encodeJpeg(final RenderedImage aLineImage) throws IOException
  {
    final ByteArrayOutputStream tMemoryJpeg = new ByteArrayOutputStream();
    try
    {
      final ImageOutputStream tImageOutputStream = new MemoryCacheImageOutputStream(tMemoryJpeg);
      try
      {
        // next() throws NoSuchElementException if no JPEG writer is registered.
        final ImageWriter tWriter = ImageIO.getImageWritersByFormatName("jpeg").next();
        try
        {
          tWriter.setOutput(tImageOutputStream);
          final ImageWriteParam tParams = tWriter.getDefaultWriteParam();
          tParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          // Quality is on ImageIO's 0.0 to 1.0 scale, and explicit mode is needed for this value
          // to apply.
          tParams.setCompressionQuality(0.6f);
          // The image is written without thumbnails or metadata.
          final IIOImage tImage = new IIOImage(aLineImage, null, null);
          tWriter.write(null, tImage, tParams);
        }
        finally
        {
          tWriter.dispose();
        }
      }
      finally
      {
        // Closing the cache stream flushes its buffered bytes into tMemoryJpeg, so this must
        // happen before toByteArray.
        tImageOutputStream.close();
      }
    }
    finally
    {
      // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read below.
      tMemoryJpeg.close();
    }
    return tMemoryJpeg.toByteArray();
  }
}
