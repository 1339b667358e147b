/*
 * Runs the Android line recognizer under Robolectric against the shared server. The test draws
 * 'HELLO WORLD' into a Bitmap and expects the two words back in order. NATIVE graphics mode makes
 * Canvas rasterize the text, so the Bitmap holds real pixels.
 */
package jp.belsalor.client;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterColor;
import jp.belsalor.LineRecognitionRequest.LineRecognitionHint.LetterDirection;
import jp.belsalor.RecognitionResult;
import jp.belsalor.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidHttpLineRecognizerTest {

	@ClassRule
	public static final StandInServer SERVER = new StandInServer();

	@Test
	public void recognizeAsWordsReadsABitmap() throws Exception {
		// 480×100, with 48 px bold sans black text at (30, 70) on white, matches what
		// StandInServer.draw makes for the Java SE test.
		final Bitmap tBitmap = Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888);
		final Canvas tCanvas = new Canvas(tBitmap);
		tCanvas.drawColor(Color.WHITE);
		final Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tPaint.setColor(Color.BLACK);
		tPaint.setTextSize(48);
		tPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		tCanvas.drawText("HELLO WORLD", 30, 70, tPaint);

		// The request's type parameter is Bitmap here where the Java SE test uses RenderedImage;
		// the hint and the timeout are the same.
		final RecognitionResult.Word[] tWords = new AndroidHttpLineRecognizer(SERVER.url("/line")).recognizeAsWords(
				new HttpLineRecognitionRequest<Bitmap>(StandInServer.API_KEY, "", "", tBitmap,
						new HttpLineRecognitionRequest.HttpLineRecognitionHint(LetterDirection.LeftToRight, LetterColor.Black, true), 30000));

		assertEquals(2, tWords.length);
		assertEquals("HELLO", tWords[0].getText());
		assertEquals("WORLD", tWords[1].getText());
	}
}
