/*
 * Draws a list of GeoPoints over a map as a stroked, anti-aliased polyline. Each draw call copies
 * the current settings into one reused Paint, with alpha fixed at 120. drawPolyline then projects
 * every point to pixels and strokes only the runs that touch the canvas. The list is the caller's
 * own, so points added to it later show on the next draw.
 */
package com.pririria.lib.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.Iterator;

public class PolylineOverlay extends Overlay
{
	private int color;
	private int shadowColor;
	private int alpha;
	private float strokeWidth;
	private float shadowRadius;
	private ArrayList<GeoPoint> points;
	private Path path;
	private Point point;
	private Paint paint;
	
	public PolylineOverlay(ArrayList<GeoPoint> pPoints)
	{
		color = Color.BLACK;
		shadowColor = Color.WHITE;
		alpha = 120;
		strokeWidth = 5;
		shadowRadius = 0;
		points = new ArrayList<GeoPoint>();

		path = null;
		point = null;
		paint = null;
		
		points = pPoints;
		path = new Path();
		point = new Point();
		paint = new Paint();
	}
	
	private void drawPolyline(MapView pMapView, Canvas pCanvas)
	{
		Projection p = pMapView.getProjection();
		// The Path and Point are reused across draws; rewind empties the path but keeps its
		// memory.
		path.rewind();
		
		boolean inRun = false;
		Iterator<GeoPoint> i = points.iterator();
		if(i.hasNext())
		{
			// The first point starts the path, and a run when it lies on the canvas.
			p.toPixels(i.next(), point);
			path.moveTo(point.x, point.y);
			inRun = point.x >= 0 && point.x <= pCanvas.getWidth() && point.y >= 0 && point.y <= pCanvas.getHeight();
		}
		
		int cw = pCanvas.getWidth();
		int ch = pCanvas.getHeight();
		while(i.hasNext())
		{
			p.toPixels(i.next(), point);
			if(point.x >= 0 && point.x <= cw && point.y >= 0 && point.y <= ch)
			{
				inRun = true;
				path.lineTo(point.x, point.y);
			} else
			{
				// An open run ends with a segment to the first point outside the canvas; outside a
				// run an off-screen point only replaces the last path point.
				if(inRun)
					path.lineTo(point.x, point.y);
				else
					path.setLastPoint(point.x, point.y);
				// Trace: A off, B on, C on, D off draws A-B-C-D and restarts the path at D, so a
				// later visible point gets a segment from D. When two off-screen points come
				// before a visible one, only the second stays as the start.
				if(inRun)
				{
					pCanvas.drawPath(path, paint);
					path.rewind();
					path.moveTo(point.x, point.y);
					inRun = false;
				}
			}
		}
		if(inRun)
		{
			// Strokes a run that is still open when the points run out.
			path.setLastPoint(point.x, point.y);
			pCanvas.drawPath(path, paint);
		}
	}
	
	public void setStrokeWidth(float pWidth)
	{
		strokeWidth = pWidth;
	}
	
	public void setColor(int pColor)
	{
		color = pColor;
	}
	
	public void setShadowRadius(float pRadius)
	{
		shadowRadius = pRadius;
	}
	
	public void setShadowColor(int pColor)
	{
		shadowColor = pColor;
	}
	
	@Override
	public void draw(Canvas pCanvas, MapView pMapView, boolean pShadow)
	{
		super.draw(pCanvas, pMapView, pShadow);
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		// A shadow radius of 0, the default, removes the shadow layer.
		paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
		drawPolyline(pMapView, pCanvas);
	}
}
