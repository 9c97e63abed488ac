/*
 * Draws horizontal levels inside the value range of the bars between the two anchors and a
 * vertical through each anchor, adding every line to the inherited path as a closed band. The
 * anchors give only the x positions: the first grip sits at the lowest value and the second at the
 * highest, not at the anchor values. While dashed is set the grips' outlines go into upperFill and
 * lowerFill, which hitTest checks.
 */
package app.chart.fibonacci2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

/**
 * Draws three retracement levels between the range's low and high, plus verticals at both anchors.
 */
public class FibonacciRetracement2 extends EstimateRenderer {

	public FibonacciRetracement2(TreeNode node, Paint paint){
		super(node,paint);
	}

	@Override
	public void draw(Canvas canvas) {
		if (estimate.points.size() != 2)
			return;

		super.draw(canvas);
		
		canvas.save();
		upperFill.reset();
		lowerFill.reset();

		EstimatePoint ep1 = estimate.points.get(0);
		EstimatePoint ep2 = estimate.points.get(1);
		
		// Ordering the indexes first lets the scan run forward whichever anchor lies further left.
		int index1 = barAt(Math.min(ep1.index, ep2.index));
		int index2 = barAt(Math.max(ep1.index, ep2.index));
		
		// The range starts from the first bar and widens over every bar up to index2 inclusive,
		// taking the max of data[1] and the min of data[2]. For example, bars with data[1] 150 and
		// 160 and data[2] 100 and 110 give highest 160 and lowest 100.
		double highest = data.getBars().getBarArray()[index1].data[1];
		double lowest = data.getBars().getBarArray()[index1].data[2];
		for (int i = index1+1; i <= index2; i++)
		{
			highest = Math.max(highest, data.getBars().getBarArray()[i].data[1]);
			lowest = Math.min(lowest, data.getBars().getBarArray()[i].data[2]);
		}
		
		ChartPoint[] points = new ChartPoint[2];
		points[0] = new ChartPoint();
		points[0].pointX = this.getBarCenter(ep1.index);
		points[0].pointY = this.valueToPixel(lowest);
		points[1] = new ChartPoint();
		points[1].pointX = this.getBarCenter(ep2.index);
		points[1].pointY = this.valueToPixel(highest);
		
		estimate.line.apply(paint2);

		Path shapePath = new Path();
		
		// Steps are sixths; i from 2 to 4 gives 1/3, 1/2 and 2/3 of the range. For example, 100 to
		// 160 gives 120, 130 and 140.
		double step = (highest - lowest)/6.0;
		for (int i = 2; i < 5; i++)
		{
			// Both ends share ys, so each level runs flat from the first anchor's x to the
			// second's.
			double ys = valueToPixel(lowest + i*step);
			ChartPoint[] points2 = new ChartPoint[2];
			points2[0] = new ChartPoint();
			points2[0].pointX = points[0].pointX;
			points2[0].pointY = ys;
			points2[1] = new ChartPoint();
			points2[1].pointX = points[1].pointX;
			points2[1].pointY = ys;
			ShapeDrawer.drawCurve(canvas, mainRange, points2, shapePath, paint2); 
			// The offset and close() make each line a filled shape for path hit testing.
			shapePath.lineTo((float)points2[1].pointX, (float)points2[1].pointY+10);
			shapePath.close();
			path.addPath(shapePath);
	    	shapePath.reset();
		}
		
		for (int i = 0; i < 2; i++)
		{
			double x = points[i].pointX;
			ChartPoint[] points2 = new ChartPoint[2];
			points2[0] = new ChartPoint();
			points2[0].pointX = x;
			// The verticals run from the top to the bottom of mainRange.
			points2[0].pointY = mainRange.top;
			points2[1] = new ChartPoint();
			points2[1].pointX = x;
			points2[1].pointY = mainRange.bottom;
			ShapeDrawer.drawCurve(canvas, mainRange, points2, shapePath, paint2); 
			// The same 10 pixel drop and close() make each vertical a hit-test shape like the
			// levels.
			shapePath.lineTo((float)points2[1].pointX, (float)points2[1].pointY+10);
			shapePath.close();
			path.addPath(shapePath);
	    	shapePath.reset();
		}
		
		if (dashed) 
    	{
			Paint.Style oldStyle = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			// Grips of 10 pixels sit at the range ends, drawn in the FILL style, which is switched
			// back afterwards.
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
		// The first handle is tested before the second; selectedIndex2 records which one was hit,
		// and op() changes the region passed in.
		r.setPath(upperFill, new Region(mainRange.toRect()));
  		
  		// quickReject is true when the bounds do not meet; otherwise r becomes its overlap with
  		// region, and an empty overlap counts as a miss.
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
		// Fixed value; FibonacciArcs2 returns 83.
		return 84;
	}

	/**
	 * Grip outlines, empty unless dashed was set on the last draw that had two anchors.
	 */
	private Path upperFill = new Path();
    private Path lowerFill = new Path();

}
