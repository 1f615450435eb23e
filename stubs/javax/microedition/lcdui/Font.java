package javax.microedition.lcdui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

// Stands in for the J2ME layer on Android: a MIDP Font kept as an android Paint that Graphics draws with.
public class Font {
	public static final int FACE_SYSTEM = 0, STYLE_PLAIN = 0;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int ascent, descent;

	private Font(int size) {
		// The game asks for size 14, which no MIDP size constant has: it is taken as a text size in sp.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics()));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		ascent = -fm.ascent;
		descent = fm.descent;
	}

	/**
	 * Face and style are ignored here, where MIDP throws IllegalArgumentException for a value it
	 * does not define.
	 */
	public static Font getFont(int face, int style, int size) {
		return new Font(size);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int substringWidth(String s, int offset, int len) {
		return (int) Math.ceil(paint.measureText(s, offset, offset + len));
	}

	public int getHeight() {
		return ascent + descent;
	}
}
