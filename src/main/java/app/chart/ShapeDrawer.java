/*
 * Static helpers that draw chart shapes on a Canvas: arcs, OHLC bars, candles, circles, ovals,
 * curves, rectangles, filled boxes with borders, aligned text and a diagonal cross. Most of them
 * clip to a domain rectangle between canvas.save and canvas.restore. Helpers that change the Paint
 * read its style, colour or stroke width first and set them back before returning. Many also copy
 * the drawn geometry into a caller-supplied Path, with set replacing its contents and addArc,
 * addPath or path building adding to it. The ChartRect overloads convert the rect to floats and
 * call the coordinate versions.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import app.chart.draw.Candle;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;

public class ShapeDrawer 
{

	/**
	 * The arc is added to the caller's path, and the whole path is drawn, including anything it
	 * already held. No clipping is applied.
	 */
	public static void drawArc(Canvas canvas, ChartRect rect, float startAngle, float sweepAngle, Paint paint, Path path)
	{
		path.addArc(rect.toRectF(), startAngle, sweepAngle);

		canvas.drawPath(path, paint);
	}
	
	/**
	 * Draws a vertical line from high to low, a right tick at close and a left tick at open. Each
	 * tick is half the bar width long. The candle values are used directly as pixel coordinates,
	 * and the stroke style is forced while drawing.
	 */
	public static void drawOhlcBar(Canvas canvas, ChartRect domainRect, Candle candle, Path path, Paint paint)
	{
		Path cpath = new Path();
		Paint.Style _paintStyle = paint.getStyle();
		int _paintColor = paint.getColor();
		paint.setStyle(Paint.Style.STROKE);
		
		cpath.moveTo((float)candle.xPosition, (float)candle.high);
		// The line ends one pixel past low.
		cpath.lineTo((float)candle.xPosition, (float)candle.low+1);
		
		
		canvas.save();
		canvas.clipRect(domainRect.toRect());
		canvas.drawPath(cpath, paint);
		path.addPath(cpath);
		
		// cpath is never reset, so each drawPath also redraws the earlier segments, and each
		// addPath appends cpath as it stands at that point.
		cpath.moveTo((float)candle.xPosition, (float)candle.close);
		cpath.lineTo((float)candle.xPosition + (float)candle.barWidth/2, (float)candle.close);
		
		canvas.drawPath(cpath, paint);
		path.addPath(cpath);

		cpath.moveTo((float)candle.xPosition, (float)candle.open);
		cpath.lineTo((float)candle.xPosition - (float)candle.barWidth/2, (float)candle.open);
		
		canvas.drawPath(cpath, paint);
		path.addPath(cpath);
		
		
		paint.setStyle(_paintStyle);
		paint.setColor(_paintColor);
		
		canvas.restore();
	}


	/**
	 * Draws the wicks with a 1-pixel stroke, then either a flat line or the body rectangle in
	 * innerMode, for example FILL or STROKE. The clip and the paint's colour, stroke width and
	 * style are restored at the end.
	 */
	public static void drawCandle(Canvas canvas, ChartRect domainRect, Candle candle, Path path, Paint paint, Paint.Style innerMode)
	{
		Path cpath = new Path();
		int 		_bkColor = paint.getColor();
		float		_bkWidth = paint.getStrokeWidth();
		Paint.Style _paintStyle = paint.getStyle();
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Paint.Style.STROKE);

		cpath.moveTo((float)candle.xPosition, (float)candle.high);
		// On screen, y grows downward, so the smaller of open and close is the top of the body
		// where the upper wick stops. The larger is the bottom where the lower wick starts.
		cpath.lineTo((float)candle.xPosition, Math.min((float)candle.open, (float)candle.close) );
		
		cpath.moveTo((float)candle.xPosition, (float)candle.low);
		cpath.lineTo((float)candle.xPosition, Math.max((float)candle.open, (float)candle.close));
		
		canvas.save();
		canvas.clipRect(domainRect.toRect());
		canvas.drawPath(cpath, paint);
		
		
		// When open equals close the body has no height, so a horizontal line one bar width wide
		// is drawn instead.
		if(candle.open == candle.close){
			cpath.moveTo((float)candle.xPosition - (float)candle.barWidth/2, (float)candle.close);
			cpath.lineTo((float)candle.xPosition + (float)candle.barWidth/2, (float)candle.close);
			
			canvas.drawPath(cpath, paint);
		} else {
			paint.setStyle(innerMode);
			ShapeDrawer.drawRectOutline(canvas, candle.toChartRect(), paint);
		}

		// path may be null. Only cpath, holding the wicks and any flat line, is added; the body
		// rectangle is not.
		if(path !=null)	path.addPath(cpath);

		paint.setStrokeWidth(_bkWidth);
		paint.setColor(_bkColor);
		paint.setStyle(_paintStyle);
		
		canvas.restore();		
	}

	
	/**
	 * The circle is clipped to graphRect, and the caller's path is replaced with the circle's
	 * outline.
	 */
	public static void drawCircle(Canvas canvas, ChartRect graphRect, ChartPoint center, double radius, Path path, Paint paint) 
	{
		canvas.save();
		canvas.clipRect(graphRect.toRect());
		Path circlePath = new Path();
		circlePath.addCircle((float)center.pointX, (float)center.pointY, (float)radius, Path.Direction.CW);		
		canvas.drawPath(circlePath, paint);
		path.set(circlePath);
		canvas.restore();
	}

	
	/**
	 * Like drawCircle, but the oval fills rect and is clipped to domainRect.
	 */
	public static void drawOval(Canvas canvas, ChartRect domainRect, ChartRect rect, Path path, Paint paint)
	{
		canvas.save();
		canvas.clipRect(domainRect.toRect());
		Path circlePath = new Path();
		circlePath.addOval(rect.toRectF(), Path.Direction.CW);
		canvas.drawPath(circlePath, paint);
		path.set(circlePath);		
		canvas.restore();
	}
	
	
	/**
	 * Each quadTo uses the previous point as its control point, which equals the segment's start,
	 * so every segment is a straight line. The points are appended to the caller's path, and
	 * points must have at least one element.
	 */
	public static void drawCurve(Canvas canvas, ChartRect domainRect, ChartPoint[] points, Path path, Paint paint)
	{
		
		path.moveTo((float)points[0].pointX, (float)points[0].pointY);
		for(int i=1; i<points.length; i++){
			// -1E20 marks a point without data; the curve stops there
			if(points[i].pointY == -1E20) break;
			path.quadTo(
					(float)points[i-1].pointX, (float)points[i-1].pointY,
					(float)points[i].pointX, (float)points[i].pointY
					);
		}
		canvas.save();
		canvas.clipRect(domainRect.toRect());
		canvas.drawPath(path, paint);
		canvas.restore();
	}
		
	
	/**
	 * The control point of each quadTo equals its start, so the edges are straight and the outline
	 * is a plain rectangle. It is traced left-top, left-bottom, right-bottom, right-top, then
	 * closed back to the start.
	 */
	public static void drawRoundRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) 
	{
		Path path = new Path();
        path.moveTo(left, top);
        path.quadTo(left, top, left, bottom);
        path.quadTo(left, bottom, right, bottom);
        path.quadTo(right, bottom, right, top);
        path.quadTo(right, top, left, top);
        canvas.drawPath(path, paint);
	}
	
	
	/**
	 * Fills the rectangle with boxColor, then strokes it with borderColor. The caller's paint
	 * settings are restored afterward.
	 */
	public static void drawBoxWithBorder(Canvas canvas, float left, float top, float right, float bottom, Paint paint, int boxColor, int borderColor) 
	{
		final int 	_bkColor = paint.getColor();
		final Style _bkStyle = paint.getStyle();
		final float _bkWidth = paint.getStrokeWidth();
		
		Path path = new Path();
        path.moveTo(left, top);
        path.quadTo(left, top, left, bottom);
        path.quadTo(left, bottom, right, bottom);
        path.quadTo(right, bottom, right, top);
        path.quadTo(right, top, left, top);
        paint.setColor(boxColor);
        paint.setStyle(Style.FILL);
        canvas.drawPath(path, paint); 
        // The border always uses a 2-pixel stroke, whatever the paint had.
        paint.setStrokeWidth(2.0f);
        paint.setColor(borderColor);
        paint.setStyle(Style.STROKE);
        canvas.drawPath(path, paint);
         
        paint.setColor(_bkColor);
        paint.setStyle(_bkStyle);
        paint.setStrokeWidth(_bkWidth);
		
        path.reset();
	}
	
	
	public static void drawRoundRectPath(Canvas canvas, float left, float top, float right, float bottom, Path path, Paint paint) 
	{
		Path _path = new Path();
        _path.moveTo(left, top);
        _path.quadTo(left, top, left, bottom);
        _path.quadTo(left, bottom, right, bottom);
        _path.quadTo(right, bottom, right, top);
        _path.quadTo(right, top, left, top);
        canvas.drawPath(_path, paint);
        path.set(_path);
	}
	
	
	/**
	 * Like drawBoxWithBorder, but with a 1-pixel border, and the outline is copied into path when
	 * path is not null.
	 */
	public static void drawBoxWithBorderPath(Canvas canvas, float left, float top, float right, float bottom, Path path, Paint paint, int boxColor, int borderColor) 
	{		
		final int 	_bkColor = paint.getColor();
		final Style _bkStyle = paint.getStyle();
		final float _bkWidth = paint.getStrokeWidth();
		
		Path _path = new Path();
        _path.moveTo(left, top);
        _path.quadTo(left, top, left, bottom);
        _path.quadTo(left, bottom, right, bottom);
        _path.quadTo(right, bottom, right, top);
        _path.quadTo(right, top, left, top);
        paint.setColor(boxColor);
        paint.setStyle(Style.FILL);
        canvas.drawPath(_path, paint);
        
        paint.setStrokeWidth(1.0f);
        paint.setColor(borderColor);
        paint.setStyle(Style.STROKE);
        // This second contour is appended to _path, so the border pass and the copied path both
        // hold the rectangle twice.
        _path.moveTo(left, top);
        _path.quadTo(left, top, left, bottom);
        _path.quadTo(left, bottom, right, bottom);
        _path.quadTo(right, bottom, right, top);
        _path.quadTo(right, top, left, top);
        canvas.drawPath(_path, paint);
                         
        if(path != null) path.set(_path);
        
        paint.setColor(_bkColor);
        paint.setStyle(_bkStyle);
        paint.setStrokeWidth(_bkWidth);
		
	}
	
	
	/**
	 * Draws the rectangle outline clipped to domainRect and restores the clip afterward.
	 */
	public static void drawRoundRectClipped(Canvas canvas, float left, float top, float right, float bottom, ChartRect domainRect, Paint paint) 
	{		
		canvas.save();
		canvas.clipRect(domainRect.toRect());

		Path path = new Path();
        path.moveTo(left, top);
        path.quadTo(left, top, left, bottom);
        path.quadTo(left, bottom, right, bottom);
        path.quadTo(right, bottom, right, top);
        path.quadTo(right, top, left, top);
        canvas.drawPath(path, paint);
        
        canvas.restore();
	}

	
	/**
	 * This and the following ChartRect overloads cast the rect's values to float and call the
	 * matching coordinate method.
	 */
	public static void drawRectOutline(Canvas canvas, ChartRect rect, Paint paint) 
	{
		ShapeDrawer.drawRoundRect(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, paint);
	}
	
	
	public static void drawBoxWithBorderRect(Canvas canvas, ChartRect rect, Paint paint, int boxColor, int borderColor) 
	{
		ShapeDrawer.drawBoxWithBorder(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, paint, boxColor, borderColor);	
	}
	
	
	public static void drawRoundRectPathRect(Canvas canvas, ChartRect rect, Path path, Paint paint) 
	{
		ShapeDrawer.drawRoundRectPath(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, path, paint);
	}
	
	
	public static void drawBoxWithBorderPathRect(Canvas canvas, ChartRect rect, Path path, Paint paint, int boxColor, int borderColor) 
	{
		ShapeDrawer.drawBoxWithBorderPath(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, path, paint, boxColor, borderColor);
	}
	
	
	public static void drawRectClipped(Canvas canvas, ChartRect rect, ChartRect domainRect, Paint paint) 
	{
		ShapeDrawer.drawRoundRectClipped(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, domainRect, paint);
	}
	
	
	/**
	 * Forces the FILL style so glyphs are filled, and restores the paint's alignment and style
	 * after drawing.
	 */
	public static void drawAlignedText(Canvas canvas, String text, float x, float y, Paint paint, Paint.Align align)
	{
		Paint.Align _lastAlign = paint.getTextAlign();
		Paint.Style _lastStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
		paint.setStyle(_lastStyle);
		paint.setTextAlign(_lastAlign);		
	}
	
	
	/**
	 * Draws both diagonals of domainRect, without clipping. The caller's path is set to the first
	 * diagonal, then cpath, now holding both lines, is appended to it.
	 */
	public static void drawCross(Canvas canvas, ChartRect domainRect, Path path, Paint paint)
	{
		Path cpath = new Path();
		
		cpath.moveTo((float)domainRect.left, (float)domainRect.top);
		cpath.lineTo((float)domainRect.right, (float)domainRect.bottom);
		canvas.drawPath(cpath, paint);
		path.set(cpath);
		cpath.moveTo((float)domainRect.right, (float)domainRect.top);
		cpath.lineTo((float)domainRect.left, (float)domainRect.bottom);
		canvas.drawPath(cpath, paint);
		path.addPath(cpath);
	}

	
		
}
