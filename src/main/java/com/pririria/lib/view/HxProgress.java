/*
 * Draws a progress bar as an anti-aliased rounded rectangle from the left edge, with its width set
 * by percent against the view width. onSizeChanged derives the pixel scale and setPercent stores
 * the value and invalidates. onDraw paints nothing until a size has been reported, because scale
 * starts at -1.
 */
package com.pririria.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HxProgress extends View
{
	private RectF rect;
	private Paint paint;
	private double scale;
	private int percent;
	private int width, height;

	private int alpha;
	private int red;
	private int green;
	private int blue;
	
	public HxProgress(Context pContext, AttributeSet pAttr)
	{
		super(pContext, pAttr);
		percent = 10;
		scale = -1;
		alpha = 0xff;
		red = 0xc9;
		green = 0xc1;
		blue = 0xbb;
	}
	
	public int getPercent()
	{
		return percent;
	}
	
	@SuppressLint("DrawAllocation")
    @Override
	protected void onDraw(Canvas pCanvas)
	{
		super.onDraw(pCanvas);
		if(scale > 0)
		{
			paint = new Paint();
			paint.setAntiAlias(true);

			paint.setARGB(alpha, red, green, blue);
			// Example: a 300 px wide view gives a scale of 3.0, so 10 percent draws 30 px. Percent
			// is not clamped, so 150 gives 450 px, past the view's edge.
			rect = new RectF(0, 0, (int) (scale * percent), height);
			
			pCanvas.drawRoundRect(rect, 10, 10, paint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		width = w;
		height = h;
		scale = (double) width / 100;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setPercent(int pPercent)
	{
		percent = pPercent;
		invalidate();
	}
}
