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

/**
 * Draws only the least-squares line of closing values between the two anchors.
 */
public class RegressionLine extends EstimateRenderer {

	public RegressionLine(TreeNode node, Paint paint){
		super(node,paint);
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
		// count is never below 1 after the min/max ordering, so this return is not reached.
		if (count == 0)
		{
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
			int x = i-index1+1;
			sumx2 += x*x;
			sumx += x;
			sumy += y;
			sumxy += x*y;							
		}
		double a1 = 0;
		a1 = (sumxy * count - sumx * sumy);
		// A zero numerator means a flat line (slope 0) and avoids dividing by zero, for example
		// when only one bar is covered.
		if (a1 != 0)
			a1 = a1 / (sumx2 * count - sumx * sumx);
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
		// The 10-pixel offset turns the stroke into a closed band that path can hit-test.
		shapePath.lineTo((float)points[1].pointX, (float)points[1].pointY+10);
		path.set(shapePath);
    	shapePath.reset();
		
		if (dashed) 
    	{
			Paint.Style oldStyle = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			// The handle circles sit on the fitted ends; their paths feed hitTest, which picks 0
			// for the first anchor's circle and 1 for the second anchor's.
			ShapeDrawer.drawCircle(canvas, mainRange, points[0], 10, ep1.index <= ep2.index ? upperFill : lowerFill, paint2);
			ShapeDrawer.drawCircle(canvas, mainRange, points[1], 10, ep1.index <= ep2.index ? lowerFill : upperFill, paint2);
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
		return 110;
	}
	
	private Path upperFill = new Path();
    private Path lowerFill = new Path();

}
