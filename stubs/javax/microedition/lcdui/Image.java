package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

// Stands in for the J2ME layer on Android: a MIDP Image holding an android Bitmap.
public class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Not MIDP: wraps a Bitmap. */
	public static Image createImage(Bitmap bitmap) {
		return new Image(bitmap);
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null) {
			throw new IllegalArgumentException("cannot decode image");
		}
		return new Image(b);
	}

	public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
		return new Image(Bitmap.createBitmap(src.bitmap, x, y, w, h, matrix(transform, w, h), false));
	}

	/** Not MIDP: the Bitmap behind this image. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/**
	 * Maps a w x h region (its top left at 0,0) onto its box after the MIDP transform, the box's top
	 * left at 0,0 too (w and h swap for transforms 4 to 7).
	 */
	static Matrix matrix(int transform, int w, int h) {
		Matrix m = new Matrix();
		// A transform outside 0 to 7 leaves the identity, so createImage and Graphics.drawRegion
		// apply no transform, where MIDP throws IllegalArgumentException.
		switch (transform) {
		case 1: // TRANS_MIRROR_ROT180: (u, h-v)
			m.setValues(new float[] { 1, 0, 0, 0, -1, h, 0, 0, 1 });
			break;
		case 2: // TRANS_MIRROR: (w-u, v)
			m.setValues(new float[] { -1, 0, w, 0, 1, 0, 0, 0, 1 });
			break;
		case 3: // TRANS_ROT180: (w-u, h-v)
			m.setValues(new float[] { -1, 0, w, 0, -1, h, 0, 0, 1 });
			break;
		case 4: // TRANS_MIRROR_ROT270: (v, u)
			m.setValues(new float[] { 0, 1, 0, 1, 0, 0, 0, 0, 1 });
			break;
		case 5: // TRANS_ROT90: (h-v, u)
			m.setValues(new float[] { 0, -1, h, 1, 0, 0, 0, 0, 1 });
			break;
		case 6: // TRANS_ROT270: (v, w-u)
			m.setValues(new float[] { 0, 1, 0, -1, 0, w, 0, 0, 1 });
			break;
		case 7: // TRANS_MIRROR_ROT90: (h-v, w-u)
			m.setValues(new float[] { 0, -1, h, -1, 0, w, 0, 0, 1 });
			break;
		}
		return m;
	}
}
