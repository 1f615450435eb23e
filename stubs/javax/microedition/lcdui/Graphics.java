package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

// Stands in for the J2ME layer on Android: MIDP Graphics drawing on an android.graphics.Canvas.
public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;
	// Not MIDP: OpStage uses these as game actions, so they carry the Canvas values.
	public static final int UP = 1, DOWN = 6, FIRE = 8;

	private final android.graphics.Canvas canvas;
	private final int base;
	private final Paint paint = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect src = new Rect();
	private Font font;
	private int tx, ty;

	/** Not MIDP: wraps the canvas for one paint, with no translation, the canvas's clip, black and the default font. */
	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		base = canvas.getSaveCount();
		paint.setColor(0xFF000000);
		setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 14));
	}

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	public void setFont(Font font) {
		this.font = font;
		text.set(font.paint);
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	/** Replaces the clip (MIDP), in translated coordinates. */
	public void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(tx + x, ty + y, tx + x + w, ty + y + h);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w > 0 && h > 0) {
			canvas.drawRect(tx + x, ty + y, tx + x + w, ty + y + h, paint);
		}
	}

	/** The outline covers (w+1) x (h+1) pixels, as in MIDP. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0) {
			return;
		}
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y + 1, 1, h - 1);
		fillRect(x + w, y + 1, 1, h - 1);
	}

	/** Both end points are drawn, as in MIDP. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		if (x1 == x2 || y1 == y2) {
			fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
		} else {
			canvas.drawLine(tx + x1 + 0.5f, ty + y1 + 0.5f, tx + x2 + 0.5f, ty + y2 + 0.5f, paint);
			canvas.drawPoint(tx + x2 + 0.5f, ty + y2 + 0.5f, paint);
		}
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path p = new Path();
		p.moveTo(tx + x1, ty + y1);
		p.lineTo(tx + x2, ty + y2);
		p.lineTo(tx + x3, ty + y3);
		p.close();
		canvas.drawPath(p, paint);
	}

	public void drawString(String s, int x, int y, int anchor) {
		int bx = ax(x, font.stringWidth(s), anchor);
		// With none of TOP, BOTTOM or VCENTER set, y is the baseline, so an anchor of 0 draws on
		// the baseline where MIDP treats 0 as TOP | LEFT; VCENTER, which MIDP rejects for text,
		// centres the text's height on y here.
		int by = (anchor & TOP) != 0 ? y + font.ascent
				: (anchor & BOTTOM) != 0 ? y - font.descent
				: (anchor & VCENTER) != 0 ? y + (font.ascent - font.descent) / 2 : y;
		text.setColor(paint.getColor());
		canvas.drawText(s, tx + bx, ty + by, text);
	}

	/** A null image draws nothing: images arrive asynchronously. */
	public void drawImage(Image img, int x, int y, int anchor) {
		// MIDP throws NullPointerException for a null image instead.
		if (img != null) {
			canvas.drawBitmap(img.getBitmap(), tx + ax(x, img.getWidth(), anchor), ty + ay(y, img.getHeight(), anchor), null);
		}
	}

	/**
	 * The anchor places the transformed region's box. A source rectangle partly outside the image
	 * draws only the part inside it, and a null image draws nothing.
	 */
	public void drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform, int x, int y, int anchor) {
		// MIDP throws NullPointerException for a null image and IllegalArgumentException for a
		// source region that exceeds the image, and neither happens here.
		if (img == null) {
			return;
		}
		Bitmap b = img.getBitmap();
		src.set(Math.max(xSrc, 0), Math.max(ySrc, 0), Math.min(xSrc + w, b.getWidth()), Math.min(ySrc + h, b.getHeight()));
		if (src.isEmpty()) {
			return;
		}
		int bw = transform >= 4 ? h : w, bh = transform >= 4 ? w : h;
		Matrix m = Image.matrix(transform, w, h);
		m.preTranslate(-xSrc, -ySrc);
		m.postTranslate(tx + ax(x, bw, anchor), ty + ay(y, bh, anchor));
		canvas.save();
		canvas.concat(m);
		canvas.drawBitmap(b, src, src, null);
		canvas.restore();
	}

	private static int ax(int x, int w, int anchor) {
		return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static int ay(int y, int h, int anchor) {
		return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
	}
}
