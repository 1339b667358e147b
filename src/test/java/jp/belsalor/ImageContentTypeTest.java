/*
 * Checks that ImageContentType.resolve maps only the three exact lowercase MIME strings to
 * constants, and answers null for added parameters, for other letter case and for null input.
 */
package jp.belsalor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ImageContentTypeTest {

	@Test
	public void resolveKnowsOnlyTheThreeExactTypes() {
		assertSame(ImageContentType.IMAGE_JPEG, ImageContentType.resolve("image/jpeg"));
		assertSame(ImageContentType.IMAGE_PNG, ImageContentType.resolve("image/png"));
		assertSame(ImageContentType.IMAGE_GIF, ImageContentType.resolve("image/gif"));
		assertNull(ImageContentType.resolve("image/jpeg; charset=x"));
		assertNull(ImageContentType.resolve("IMAGE/PNG"));
		assertNull(ImageContentType.resolve(null));
	}
}
