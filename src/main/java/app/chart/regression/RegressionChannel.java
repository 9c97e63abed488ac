/*
 * Fits a least-squares line to element 3 of each bar between two anchors. It draws that line with
 * two parallel lines offset above and below by the largest absolute residual, so the channel
 * encloses every bar's value. The main line replaces the inherited path and the two bounds are
 * appended to it, with drawing clipped to mainRange. When dashed is set, circles at the fitted
 * line's ends go into upperFill and lowerFill, which hitTest reads to set selectedIndex2.
 */
package app.chart.regression;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

public class RegressionChannel extends EstimateRenderer {

	public RegressionChannel(TreeNode node, Paint paint){
		super(node,paint);
		// Starts with selectedIndex2 at 1 until a hitTest picks a handle.
		this.selectedIndex2 = 1;
	}

	@Override
	public void draw(Canvas canvas) {
		if (estimate.points.size() != 2)
			return;

		super.draw(canvas);

		upperFill.reset();
		lowerFill.reset();
    	
		canvas.save();
		canvas.clipRect(mainRange.toRect());		

		EstimatePoint ep1 = estimate.points.get(0);
		EstimatePoint ep2 = estimate.points.get(1);
		
		// An anchor past the newest bar fits and draws up to the newest bar.
		int index1 = barAt(Math.min(ep1.index, ep2.index));
		int index2 = barAt(Math.max(ep1.index, ep2.index));
		int count = index2-index1+1;
		if (count == 0)
		{
			// Restoring here keeps the canvas save and restore paired on the early exit.
			canvas.restore();
			return;
		}
		
		// least-squares fit: slope a1, intercept b1
		double sumxy = 0;
		double sumx = 0;
		double sumy  = 0;
		double sumx2 = 0;
		for (int i = index1; i <= index2; i++)
		{
			double y = data.getBars().getBarArray()[i].data[3];
			// x counts from 1 at index1, so the fitted line is evaluated at 1 for the first bar
			// and at count for the last.
			int x = i-index1+1;
			sumx2 += x*x;
			sumx += x;
			sumy += y;
			sumxy += x*y;							
		}
		double a1 = 0;
		a1 = (sumxy * count - sumx * sumy);
		// A zero numerator means a flat line (slope 0), and it also skips the division when the
		// denominator would be zero. For a single bar (count 1), 1*1 - 1*1 = 0, so the denominator
		// is zero.
		if (a1 != 0)
			a1 = a1 / (sumx2 * count - sumx * sumx);
		// For values 10, 12, 14: count 3, sumx 6, sumy 36, sumxy 76, sumx2 14, so the slope is
		// (228 - 216) / (42 - 36) = 2 and the intercept is 12 - 4 = 8, giving 10 at x 1 and 14 at
		// x 3.
		double b1 = sumy / count - a1 * sumx / count;
		
		ChartPoint[] points = new ChartPoint[2];	
		points[0] = new ChartPoint();
		points[0].pointX = this.getBarCenter(index1);
		points[0].pointY = this.valueToPixel(a1*1 + b1);
		points[1] = new ChartPoint();
		points[1].pointX = this.getBarCenter(index2);
		points[1].pointY = this.valueToPixel(a1*count + b1);		
		
		estimate.line.apply(paint2);
		Path shapePath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, points, shapePath, paint2); 
		shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
		// set discards the previous frame's shapes; the bounds below are appended to this one.
		path.set(shapePath);
    	shapePath.reset();
    	
    	//Upper
		double maxrae = 0;		
		for (int i = index1; i <= index2; i++)
		{
			double y = data.getBars().getBarArray()[i].data[3];
			int x = i-index1+1;
			double ae = Math.abs(a1*x + b1 - y);
			// For values 10, 13, 14 the fit gives 10.33, 12.33 and 14.33, so maxrae is 0.67 and
			// every value lies inside the channel.
			maxrae = Math.max(maxrae, ae);
		}
		points[0] = new ChartPoint();
		points[0].pointX = this.getBarCenter(index1);
		points[0].pointY = this.valueToPixel(a1*1 + b1 + maxrae);
		points[1] = new ChartPoint();
		points[1].pointX = this.getBarCenter(index2);
		points[1].pointY = this.valueToPixel(a1*count + b1 + maxrae);
		ShapeDrawer.drawCurve(canvas, mainRange, points, shapePath, paint2); 
		shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
		path.addPath(shapePath);
    	shapePath.reset();

		//Lower
		points[0] = new ChartPoint();
		points[0].pointX = this.getBarCenter(index1);
		points[0].pointY = this.valueToPixel(a1*1 + b1 - maxrae);
		points[1] = new ChartPoint();
		points[1].pointX = this.getBarCenter(index2);
		points[1].pointY = this.valueToPixel(a1*count + b1 - maxrae);
		ShapeDrawer.drawCurve(canvas, mainRange, points, shapePath, paint2); 
		shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
		path.addPath(shapePath);
    	shapePath.reset();
				
		if (dashed) 
    	{
			Paint.Style oldStyle = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			points[0] = new ChartPoint();
			points[0].pointX = this.getBarCenter(index1);
			points[0].pointY = this.valueToPixel(a1*1 + b1);
			points[1] = new ChartPoint();
			points[1].pointX = this.getBarCenter(index2);
			points[1].pointY = this.valueToPixel(a1*count + b1);
			// upperFill holds the earlier bar's handle and lowerFill the later one's, so hitTest
			// reports 0 for the earlier end.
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
		return 111;
	}
	
	private Path upperFill = new Path();
    private Path lowerFill = new Path();

}
