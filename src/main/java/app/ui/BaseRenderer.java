/*
 * Base for on-screen elements that draw in design coordinates. Every draw helper multiplies x, y,
 * width and height by the shared ViewScale before calling Canvas, so subclasses pass unscaled
 * numbers. Colours and text styles come from getPaint, which builds one StyledPaint per style id
 * and keeps it in a concurrent map reached through host. The paint's shape flag then decides
 * whether drawRect and drawRoundRect treat the position as a corner or a centre. Touch testing
 * uses a hit box stored relative to an origin, so setHitArea and setOrigin must run before
 * contains.
 */
package app.ui;

import app.work.MultiTaskHelper;


import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.game.core.GameBean;
import com.google.android.gms.internal.ads.Gk;

import java.util.concurrent.ConcurrentSkipListMap;

public abstract class BaseRenderer {
	public final Gk host;
	public final MultiTaskHelper resources;
	public final ViewScale scale;
	public int frameCounter;
	/**
	 * Hit box as left, top, right and bottom offsets from the origin; it starts empty, so contains
	 * needs setHitArea to supply at least four values first.
	 */
	public int[] hitArea;
	public int originX;
	public int originY;
	public int pressedState;

	public BaseRenderer(GameBean gb) {
		this.hitArea = new int[0];
		this.resources = gb.resources;
		this.host = gb.paints;
		this.scale = gb.viewScale;
	}

	public final void drawImage(Canvas canvas, int resId, int x, int y) {
		Drawable d = this.resources.loadDrawable(resId);
		// Draws at the drawable's own intrinsic width and height, handing the ViewScale to
		// CanvasDrawing.drawScaled instead of taking a size from the caller.
		CanvasDrawing.drawScaled(canvas, d, x, y, d.getIntrinsicWidth(), d.getIntrinsicHeight(), this.scale);
	}

	public final void drawRect(Canvas c, float x, float y, float w, float h, StyledPaint p) {
		float fx = this.scale.scaleX * x;
		float fy = this.scale.scaleY * y;
		float scaledW = this.scale.scaleX * w;
		float scaledH = this.scale.scaleY * h;
		// Shape 1 treats (x, y) as the centre and w, h as half-extents: x=100, y=50, w=20, h=10 at
		// scale 2 gives 160..240 by 80..120, while any other shape gives the corner form 200..240
		// by 100..120.
		int mode = p.shape;
		c.save();
		if (mode == 1) {
			c.drawRect(fx - scaledW, fy - scaledH, fx + scaledW, fy + scaledH, p);
		} else {
			c.drawRect(fx, fy, fx + scaledW, fy + scaledH, p);
		}
		c.restore();
	}

	public final void drawRoundRect(Canvas c, int x, int y, int w, int h, StyledPaint p) {
		float fx = this.scale.scaleX * x;
		float fy = this.scale.scaleY * y;
		float scaledW = this.scale.scaleX * w;
		float scaledH = this.scale.scaleY * h;
		// Reuses the paint's own RectF rather than allocating a rectangle per call, so each call
		// with this paint overwrites the bounds.
		RectF rect = p.roundBounds;
		int mode = p.shape;
		if (mode == 1) {
			rect.set(fx - scaledW, fy - scaledH, fx + scaledW, fy + scaledH);
		} else {
			rect.set(fx, fy, fx + scaledW, fy + scaledH);
		}
		// the corner radius never exceeds the shorter side
		float radius = this.scale.cornerRadius;
		// With scaledW 100, scaledH 30 and cornerRadius 40, the height is the shorter side and the
		// radius drops to 30; on a tie the width is used.
		if (scaledW > scaledH) {
			if (radius > scaledH) {
				radius = scaledH;
			}
		} else {
			if (radius > scaledW) {
				radius = scaledW;
			}
		}

		c.save();
		c.drawRoundRect(rect, radius, radius, p);
		c.restore();
	}

	public final void drawText(Canvas c, String text, int x, int y, StyledPaint p) {

		// A null text or a null paint only logs at verbose level and draws nothing.
		if (text == null) {
			Log.v("TEST", "drawText == null");
		} else if (p != null) {
			float fx = this.scale.scaleX * x;
			float fy = this.scale.scaleY * y;
			float baseline;
			// Centre-aligned text is centred vertically on y: the baseline drops by half the
			// measured glyph height, so a bounds 40 pixels high puts it 20 pixels below fy.
			if (p.getTextAlign() == Paint.Align.CENTER) {
				Rect bounds = p.textBounds;
				p.getTextBounds(text, 0, text.length(), bounds);
				baseline = fy + (bounds.height() / 2);
			} else {
				Rect bounds = p.textBounds;
				p.getTextBounds(text, 0, text.length(), bounds);
				// Other alignments put the top-left of the measured ink box at (x, y); bounds.top
				// is negative above the baseline, so top -30 with fy 100 gives baseline 130, and
				// subtracting bounds.left cancels the side bearing.
				fx -= bounds.left;
				baseline = fy - bounds.top;
			}

			c.save();
			c.drawText(text, fx, baseline, p);
			c.restore();
		} else {
			Log.v("TEST", "paint==null");
		}

	}

	/** Returns the cached paint for a style id, creating and caching it on first use. */
	public final StyledPaint getPaint(int index) {
		// Paints live in the concurrent skip-list map cast from host and keyed by style id, so the
		// switch below runs once per id and later calls get the same object.
		ConcurrentSkipListMap<Integer, StyledPaint> cache = (ConcurrentSkipListMap<Integer, StyledPaint>) this.host.g;

		StyledPaint paint = cache.get(index);
		if (paint != null) {
			return paint;
		}
		// Text sizes and stroke widths scale by the GameBean's horizontal factor, read through
		// host rather than from this renderer's own scale field.
		float density = ((GameBean) this.host.h).viewScale.scaleX;
		switch (index) {

			case 1: {
				paint = new StyledPaint(255, 0, 0, 0);
				break;
			}

			case 30:
			case 31:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29: {
				// Alpha falls by 30 per step from id 24, all black: 24 gives 255, 27 gives 165 and
				// 31 gives 45.
				paint = new StyledPaint(255 - (30 * (index - 24)), 0, 0, 0);
				break;
			}


			case 8: {
				// The five-argument constructor gives opaque bold text whose size is 30 times
				// density.
				paint = new StyledPaint(255, 255, 255, 30, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}

			case 6: {
				paint = new StyledPaint(255, 255, 255, 60, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}
			case 7: {
				paint = new StyledPaint(155, 0, 0, 0);
				break;
			}

			case 9: {
				paint = new StyledPaint(255, 255, 255, 255);
				break;
			}

			case 3:
			{
				paint = new StyledPaint(255, 107, 165, 15);
				// Shape 1 makes drawRect and drawRoundRect centre the shape on the given position.
				paint.shape = 1;
				break;
			}

			case 5:
			{
				paint = new StyledPaint(255, 190, 27, 65);
				paint.shape = 1;
				break;
			}

			case 11:
			{
				paint = new StyledPaint(255, 254, 154, 6);
				break;
			}

			case 15: {
				paint = new StyledPaint(254, 154, 6, 60, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}

			case 19: {
				paint = new StyledPaint(255, 255, 255, 50, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}

			case 4: {
				paint = new StyledPaint(255, 255, 255, 60, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}
			case 12: {
				paint = new StyledPaint(0, 0, 0, 50, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}
			case 13: {
				paint = new StyledPaint(0, 0, 0, 50, density);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface(Typeface.MONOSPACE);
				break;
			}

			case 23:
			{
				paint = new StyledPaint(255, 0, 0, 0);
				break;
			}


			case 2:
			{
				paint = new StyledPaint(0, 0, 0, 40, density);
				paint.setTextAlign(Paint.Align.RIGHT);
				break;
			}

			case 14:
			{
				paint = new StyledPaint(0, 0, 0, 40, density);
				paint.setTypeface(Typeface.DEFAULT);
				break;
			}

			case 17:
			{
				paint = new StyledPaint(254, 154, 6, 60, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}

			case 16:
			{
				paint = new StyledPaint(255, 255, 255, 60, density);
				paint.setTextAlign(Paint.Align.CENTER);
				// setARGB replaces the constructor's colour with opaque black, so only the bold
				// typeface and text size carry over; the stroke style with a 10-unit width scaled
				// by density then draws glyph outlines.
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Paint.Style.STROKE);
				paint.applyStrokeWidth(10.0F, density);
				break;
			}

			case 18:
			{
				paint = new StyledPaint(255, 255, 255, 60, density);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Paint.Style.STROKE);
				paint.applyStrokeWidth(10.0F, density);
				break;
			}
			case 22:
			{
				paint = new StyledPaint(255, 255, 255, 80, density);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Paint.Style.STROKE);
				paint.applyStrokeWidth(10.0F, density);
				break;
			}
			case 20:
			{
				paint = new StyledPaint(0, 0, 0, 50, density);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Paint.Style.STROKE);
				paint.applyStrokeWidth(5.0F, density);
				break;
			}
			case 33:
			{
				paint = new StyledPaint(0, 0, 0, 35, density);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.STROKE);
				paint.applyStrokeWidth(5.0F, density);
				break;
			}
			case 35:
			{
				paint = new StyledPaint(0, 0, 0, 35, density);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Paint.Style.STROKE);
				paint.applyStrokeWidth(5.0F, density);
				break;
			}
			case 21: {
				paint = new StyledPaint(0, 210, 255, 80, density);
				paint.setTextAlign(Paint.Align.LEFT);
				break;
			}
			case 32: {
				paint = new StyledPaint(0, 0, 0, 35, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}
			case 34: {
				paint = new StyledPaint(255, 255, 255, 35, density);
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			}
		}

		// Caching the result means later calls skip the switch and return this same object.
		cache.put(index, paint);
		return paint;
	}

	/**
	 * Bounds are exclusive on every side: with hitArea {0, 0, 100, 50} and origin (10, 20), x must
	 * lie in 11..109 and y in 21..69, and points on an edge miss.
	 */
	public final boolean contains(int x, int y) {
		int beginX = this.hitArea[0] + this.originX;
		int beginY = this.hitArea[1] + this.originY;
		int endX = this.hitArea[2] + this.originX;
		int endY = this.hitArea[3] + this.originY;

		if (x <= beginX) {
			return false;
		}

		if (x >= endX) {
			return false;
		}

		if (y <= beginY) {
			return false;
		}

		return y < endY;
	}

	public final void setHitArea(int[] area) {
		// Copies the values, so later changes to the caller's array don't move the hit box; any
		// length is accepted, but contains reads the first four.
		this.hitArea = new int[area.length];

		for (int i = 0; i < area.length; i++) {
			this.hitArea[i] = area[i];
		}

	}

	public final void setOrigin(int[] pos) {
		// Reads only the first two entries, as x then y.
		this.originX = pos[0];
		this.originY = pos[1];
	}

	public final void setPressedState(int state) {
		// Zeroing the counter restarts frame counting whenever a state is set, even if the state
		// is unchanged.
		this.frameCounter = 0;
		this.pressedState = state;
	}

	// saves the canvas and clips it; the caller restores it
	public final void clipRect(Canvas c, int x, int y, int w, int h) {
		float fx = this.scale.scaleX * x;
		float fy = this.scale.scaleY * y;
		// Width and height become end coordinates after scaling, so the clip spans fx to fx plus w
		// times scaleX.
		float endX = fx + this.scale.scaleX * w;
		float endY = fy + this.scale.scaleY * h;
		c.save();
		c.clipRect(fx, fy, endX, endY);
	}
}
