/*
 * Draws a fan from two anchor points: the diagonal between them, two lines from the first anchor
 * toward points a third and two thirds along the vertical gap at the second anchor's x, and two
 * toward points along the horizontal gap at the second anchor's y. Each line's shape is appended
 * to the inherited path. When dashed is set, circles at both anchors are stored in upperFill and
 * lowerFill. hitTest checks those two paths afterwards, so draw must run first for a hit to
 * register.
 */
package app.chart.fibonacci2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

public class FibonacciFans extends EstimateRenderer {

	public FibonacciFans(TreeNode node, Paint paint){
		super(node,paint);
	}

	@Override
	public void draw(Canvas canvas) {
		// Any count other than two anchors draws nothing, not even the base renderer's part.
		if (estimate.points.size() != 2)
			return;
		
		super.draw(canvas);		
    	
		canvas.save();
		upperFill.reset();
		lowerFill.reset();

		EstimatePoint ep1 = estimate.points.get(0);
		EstimatePoint ep2 = estimate.points.get(1);
		
		ChartPoint[] points = new ChartPoint[2];
		points[0] = new ChartPoint();
		points[0].pointX = this.getBarCenter(ep1.index);
		points[0].pointY = this.valueToPixel(ep1.value);
		points[1] = new ChartPoint();
		points[1].pointX = this.getBarCenter(ep2.index);
		points[1].pointY = this.valueToPixel(ep2.value);
		
		estimate.line.apply(paint2);
		paint2.setColor(ChartTheme.getInstance().getColorValue("LINE", ""));

		Path shapePath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, points, shapePath, paint2); 
		shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
		shapePath.close();
		path.addPath(shapePath);
    	shapePath.reset();		

    	estimate.line.apply(paint2);
    	
		double[] factors = {0.333, 0.666};
        
		// With anchor pixel y values 100 and 400, d is 300 and yhigh is 400, so the targets fall
		// at y 300.1 and 200.2.
		double d = Math.abs(points[1].pointY - points[0].pointY);
		double yhigh = Math.max(points[0].pointY, points[1].pointY);
		ChartPoint[] points2;
		for (int i = 0; i < factors.length; i++)
		{
			double factor = factors[i];
			ChartPoint point = new ChartPoint();
			point.pointX = points[1].pointX;
			point.pointY = yhigh - factor*d;
			points2 = new ChartPoint[2];
			points2[0] = points[0];
			points2[1] = clampSegment(points[0], point);
			ShapeDrawer.drawCurve(canvas, mainRange, points2, shapePath, paint2); 
			// The closing segment targets the second anchor, not this fan line's own end.
			shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
			shapePath.close();
			path.addPath(shapePath);
	    	shapePath.reset();
		}

		double d2 = Math.abs(points[1].pointX - points[0].pointX);
		double xhigh = Math.max(points[0].pointX, points[1].pointX);
		for (int i = 0; i < factors.length; i++)
		{
			double factor = factors[i];
			ChartPoint point = new ChartPoint();
			// With anchor x values 50 and 350, the targets fall at x 250.1 and 150.2.
			point.pointX = xhigh - factor*d2;
			point.pointY = points[1].pointY;
			points2 = new ChartPoint[2];
			points2[0] = points[0];
			points2[1] = clampSegment(points[0], point);
			ShapeDrawer.drawCurve(canvas, mainRange, points2, shapePath, paint2); 
			shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
			shapePath.close();
			path.addPath(shapePath);
	    	shapePath.reset();
		}
		
		// Without dashed the fill paths stay empty after the resets above, so hitTest returns
		// false.
		if (dashed) 
    	{
			Paint.Style oldStyle = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			ShapeDrawer.drawCircle(canvas, mainRange, points[0], 10, upperFill, paint2);
			ShapeDrawer.drawCircle(canvas, mainRange, points[1], 10, lowerFill, paint2);
			paint2.setStyle(oldStyle);
    	}	
		
		estimate.line.restore(paint2); 
		canvas.restore();
	}

	@Override
	public boolean hitTest(Region region) {
		Region r = new Region();
		r.setPath(upperFill, new Region(mainRange.toRect()));
  		
  		// A hit needs the query region to overlap the handle outline clipped to mainRange;
  		// upperFill is tried first, so selectedIndex2 becomes 0 when both match.
  		if (region.quickReject(r) || !r.op(region, Region.Op.INTERSECT))
  		{
  			r.setPath(lowerFill, new Region(mainRange.toRect()));
  	  		
  	  		if (region.quickReject(r) || !r.op(region, Region.Op.INTERSECT))
  	  		{
  	  			return false;
  	  		}
  	  		else
  	  		{
  	  			this.selectedIndex2 = 1;
  	  			return true;
  	  		}
  		}
  		else
  		{
  			this.selectedIndex2 = 0;
  			return true;
  		}
	}
	
	@Override
	public int getDrawOrder()
	{
		return 82;
	}
	
	private Path upperFill = new Path();
    private Path lowerFill = new Path();

}
