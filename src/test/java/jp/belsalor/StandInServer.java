/*
 * JUnit rule that runs stubs/RecognitionServer.java in a child JVM for one test class, and
 * supplies helpers for URLs and test images. before picks a free port and starts the process with
 * that port and API_KEY. It waits for the child's first output line to mention 'listening' before
 * any test runs. after destroys the process. draw and png make the images the tests upload.
 */
package jp.belsalor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;

/**
 * Starts stubs/RecognitionServer.java as the README does, on a free port with a key of the test's own.
 */
public class StandInServer extends ExternalResource {

	/**
	 * Tests send this key for accepted calls and 'wrong-key' to provoke the 403 refusal.
	 */
	public static final String API_KEY = "test-key-" + System.nanoTime();

	private Process mProcess;

	private int mPort;

	@Override
	protected void before() throws Throwable {
		mPort = freePort();
		// Passing a .java file to the java binary runs it as a single source file, resolved
		// against the working directory; redirectErrorStream merges stderr into stdout, so a
		// startup error becomes the first line read below.
		mProcess = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/RecognitionServer.java", String.valueOf(mPort), API_KEY).redirectErrorStream(true).start();
		final BufferedReader tReader = new BufferedReader(
				new InputStreamReader(mProcess.getInputStream(), StandardCharsets.UTF_8));
		final String tLine = tReader.readLine();
		// readLine blocks until the child prints a line or exits; null means the process ended
		// with no output.
		if (tLine == null || !tLine.contains("listening")) {
			throw new IllegalStateException("the stand-in did not start: " + tLine);
		}
	}

	@Override
	protected void after() {
		mProcess.destroy();
	}

	public URL url(final String aPath) throws IOException {
		return new URL("http://127.0.0.1:" + mPort + aPath);
	}

	/**
	 * Port 0 lets the system choose a free port, and the socket is closed before returning, so
	 * nothing listens there afterwards; JavaSeHttpLineRecognizerTest relies on that for its
	 * refused connection.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket tSocket = new ServerSocket(0)) {
			return tSocket.getLocalPort();
		}
	}

	/**
	 * Black bold sans text on white, one line each 90 px down.
	 */
	public static BufferedImage draw(final int aWidth, final int aHeight, final String... aLines) {
		// TYPE_INT_RGB has no alpha, and the white fill covers the whole image before any text is
		// drawn.
		final BufferedImage tImage = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_RGB);
		final Graphics2D tGraphics = tImage.createGraphics();
		tGraphics.setColor(Color.WHITE);
		tGraphics.fillRect(0, 0, aWidth, aHeight);
		tGraphics.setColor(Color.BLACK);
		tGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		tGraphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
		for (int tIndex = 0; tIndex < aLines.length; tIndex++) {
			// Each line starts at x 30 with its baseline at y = 70 + 90 × index, so a second line
			// sits at 160.
			tGraphics.drawString(aLines[tIndex], 30, 70 + 90 * tIndex);
		}
		tGraphics.dispose();
		return tImage;
	}

	/**
	 * Encodes to PNG in memory, for requests that upload bytes instead of an image object.
	 */
	public static byte[] png(final BufferedImage aImage) throws IOException {
		final ByteArrayOutputStream tOut = new ByteArrayOutputStream();
		ImageIO.write(aImage, "png", tOut);
		return tOut.toByteArray();
	}
}
