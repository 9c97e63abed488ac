/*
 * Paints a rounded-rectangle frame for a form object from the values held in an ObjectDrawingInfo.
 * The line thickness and corner radius first pass through the shared AxisLayout width conversion.
 * The fill is drawn first, and an outline is drawn over it only when the converted thickness is
 * positive. Both helpers inset the shape by half the thickness so the stroke stays inside the
 * object's width and height.
 */
package axis.form.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import axis.common.AxisLayout;

public class ObjectDrawing {

	public ObjectDrawing() {
		
	}
	
	/**
	 * Only the rect's width and height are used, never its left or top, so the canvas must already
	 * be in the object's own coordinates.
	 */
	private static void drawBackground(Canvas canvas, Rect rect, int iColor, float lineThick, float nRadius) {	
		Paint back = new Paint();
		back.setStyle(Paint.Style.FILL);
		back.setStrokeWidth(lineThick);
		back.setColor(iColor);	
		back.setAntiAlias(true);
		
		// The fill is inset like the outline so both share one shape; for a 100x40 rect with
		// thickness 4 the shape is (2,2,98,38).
		float widthOffset = lineThick/2;
		float heightOffset = lineThick/2;
		
		float nWidth = (float) rect.width();
        float nHeight = (float) rect.height() ;
        
        nWidth = nWidth - widthOffset;
        nHeight = nHeight - heightOffset;
		
        RectF rectF = new RectF(widthOffset,heightOffset,nWidth,nHeight);
        
		canvas.drawRoundRect(rectF, nRadius, nRadius, back);
	}
	
	private static void drawLine(Canvas canvas, Rect rect, int iColor, float lineThick, float nRadius) {	
		Paint line = new Paint();
		line.setStyle(Paint.Style.STROKE);  
		line.setStrokeWidth(lineThick);
		line.setColor(iColor);	
		line.setAntiAlias(true);
		
		// A stroke extends half its width on each side of the path, so an inset of 2 for thickness
		// 4 makes it cover exactly 0..100 on a 100-wide rect.
		float widthOffset = lineThick/2;
		float heightOffset = lineThick/2;
		
		float nWidth = (float) rect.width();
        float nHeight = (float) rect.height() ;
        
        nWidth = nWidth - widthOffset;
        nHeight = nHeight - heightOffset;
		
        RectF rectF = new RectF(widthOffset,heightOffset,nWidth,nHeight);
        
		canvas.drawRoundRect(rectF, nRadius, nRadius, line);
	}
	
	public static void drawObject(Canvas canvas, ObjectDrawingInfo buttonInfo) {
	
	Rect rect = buttonInfo.getRect();
	int iLineColor = buttonInfo.getLineColor();
	int iBackColor = buttonInfo.getBackColor();
	float lineThick = AxisLayout.sharedLayout().convertToWidth(buttonInfo.getLineThick());
	float nRadius = AxisLayout.sharedLayout().convertToWidth(buttonInfo.getRadius());
	
	drawBackground(canvas, rect, iBackColor, lineThick, nRadius);

	// With zero thickness no outline is drawn, and the background fills the full rect with no
	// inset.
	if(lineThick > 0){
		drawLine(canvas, rect, iLineColor, lineThick, nRadius);
	}
	}
	
}
