/*
 * Each draw turns both anchors from bar index and value into pixels, strokes the shapes with
 * paint2 and adds every outline to the inherited path. While dashed is set it also fills a grip
 * circle at each anchor and keeps their outlines in upperFill and lowerFill. hitTest checks a
 * touch region against those two outlines only, so the grips can be hit only after a draw with
 * dashed set.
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
import app.chart.draw.ChartRect;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

/**
 * Draws the anchor-to-anchor line and two half-circle arcs centred on the second anchor.
 */
public class FibonacciArcs2 extends EstimateRenderer {

	public FibonacciArcs2(TreeNode node, Paint paint){
		super(node,paint);
	}

	@Override
	public void draw(Canvas canvas) {
		// With other than two anchors nothing is drawn, and upperFill and lowerFill keep their
		// last outlines.
		if (estimate.points.size() != 2)
			return;
		
		super.draw(canvas);		
    	
		// The clip to mainRange lasts until the restore at the end of draw.
		canvas.save();
		canvas.clipRect(this.mainRange.toRect());
		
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
		// The connecting line uses the theme colour; the second apply() restores the style colour
		// for the arcs.
		paint2.setColor(ChartTheme.getInstance().getColorValue("LINE", ""));

		Path shapePath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, points, shapePath, paint2); 
		// Dropping 10 pixels and closing turns the line into a thin closed shape that path can use
		// for hit testing.
		shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
		shapePath.close();
		path.addPath(shapePath);
    	shapePath.reset();		

    	estimate.line.apply(paint2);    	
    	
		double[] factors = {0.333, 0.666};        
		// The radius is the pixel distance between the anchors, for example dx 30 and dy 40 give
		// 50, so the arcs have radii of about 16.7 and 33.3.
		double c = Math.pow(Math.pow(points[0].pointX - points[1].pointX, 2) + Math.pow(points[0].pointY - points[1].pointY, 2), 0.5);
		
		float startAngle;
		float sweepAngle;
		// The sweep sign follows which anchor value is larger, so the arcs open one way or the
		// other.
		if (ep1.value >= ep2.value)
		{
			startAngle = 0;
			sweepAngle = -180;
		}
		else
		{
			startAngle = 0;
			sweepAngle = 180;
		}
		for(int i = 0; i < factors.length; i++)
		{
			double factor = factors[i];
			// ChartRect takes a left, a top, a width and a height here; both sides are twice the
			// radius, so the rect is a square around the centre.
			ChartRect boundRect = new ChartRect(points[1].pointX - factor*c, points[1].pointY - factor*c, factor*c*2, factor*c*2);
			// drawArc leaves the arc outline in shapePath, which is added to path and cleared
			// before the next radius.
			ShapeDrawer.drawArc(canvas, boundRect, startAngle, sweepAngle, paint2, shapePath);
	    	path.addPath(shapePath);
	    	shapePath.reset();
		}
		
		if (dashed) 
    	{
			Paint.Style oldStyle = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			// Grips have a 10 pixel radius; the old style is put back so later strokes keep the
			// line style.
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
  		
  		// quickReject is true when the bounds do not meet; otherwise op() replaces r with its
  		// overlap with region and returns false when that is empty. The first anchor's grip is
  		// tested first, so selectedIndex2 becomes 0 when both grips are hit.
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
		return 83;
	}
	
	/**
	 * Filled only while dashed, and reset at each draw that has two anchors.
	 */
	private Path upperFill = new Path();
    private Path lowerFill = new Path();

}
