/*
 * Draws a crosshair for the second of two estimate points: a full-height vertical line at its bar
 * and a full-width horizontal line at its value, both joined into the inherited path. When dashed
 * is set, it adds one grip circle where the lines cross, and hitTest checks only that grip path.
 */
package app.chart.renderer.fill;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;
import app.cache.TreeNode;

public class BarRenderer extends EstimateRenderer {

	private Path fillPath3 = new Path();

	public BarRenderer(TreeNode node, Paint paint) {
		super(node, paint);
		// hitTest here never changes this, so a hit selects the second point.
		selectedIndex2 = 1;
	}

	@Override
	public void draw(Canvas canvas) {

		if (estimate.points.size() != 2)
			return;

		super.draw(canvas);
		fillPath3.reset();
		EstimatePoint point2 = estimate.points.get(1);

		ChartPoint[] _point = { new ChartPoint(), new ChartPoint() };
		_point[0].pointX = getBarCenter(point2.index);
		_point[0].pointY = mainRange.top;

		_point[1].pointX = getBarCenter(point2.index);
		_point[1].pointY = mainRange.bottom;
		LineStyle lineStyle = estimate.line;
		lineStyle.apply(paint2);

		Path tPath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, _point, tPath, paint2);
		path.set(tPath);
		// Each line gets a 10-pixel drop below its far end, and the combined path is closed only
		// once, after the horizontal line is appended.
		path.lineTo((float) _point[1].pointX, (float) _point[1].pointY + 10f);

		tPath.reset();

		ChartPoint[] mPoint = { new ChartPoint(), new ChartPoint() };

		mPoint[0].pointX = mainRange.left;
		mPoint[0].pointY = valueToPixel(point2.value);

		mPoint[1].pointX = mainRange.right;
		mPoint[1].pointY = valueToPixel(point2.value);

		ShapeDrawer.drawCurve(canvas, mainRange, mPoint, tPath, paint2);
		path.addPath(tPath);
		path.lineTo((float) mPoint[1].pointX, (float) mPoint[1].pointY + 10f);

		path.close();

		tPath.reset();
		if (dashed) {
			Paint.Style style = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);

			// The grip sits where the lines cross, at the bar center and at the pixel height of
			// the value.
			_point[0] = new ChartPoint();
			_point[0].pointX = getBarCenter(point2.index);
			_point[0].pointY = valueToPixel(point2.value);
			ShapeDrawer.drawCircle(canvas, mainRange, _point[0], 10, fillPath3,
					paint2);

			paint2.setStyle(style);
		}
		lineStyle.restore(paint2);
	}

	@Override
	public boolean hitTest(Region region) {
		boolean hit = false;
		Region fillRegion = new Region();

		fillRegion.setPath(fillPath3, new Region(mainRange.toRect()));

		if (!region.quickReject(fillRegion)
				&& region.op(fillRegion, Region.Op.INTERSECT)) {
			hit = true;
		}

		return hit;
	}

	@Override
	public int getDrawOrder() {
		return 22;
	}
}
