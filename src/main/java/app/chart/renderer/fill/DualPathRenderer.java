/*
 * Draws a curve between two estimate points, using both points unchanged. When dashed is set, it
 * fills a grip path at each end so hitTest can tell which end a touch lands on. The whole drawing
 * step runs between canvas.save and canvas.restore.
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

public class DualPathRenderer extends EstimateRenderer {

	private Path upperPath = new Path();
	private Path lowerPath = new Path();

	public DualPathRenderer(TreeNode node, Paint paint) {
		super(node, paint);
	}

	@Override
	public void draw(Canvas canvas) {
		// This return comes before save, so save and restore stay paired on every path through the
		// method.
		if (estimate.points.size() != 2) {
			return;
		}
		super.draw(canvas);
		canvas.save();
		upperPath.reset();
		lowerPath.reset();

		EstimatePoint point1 = estimate.points.get(0);
		EstimatePoint point2 = estimate.points.get(1);

		ChartPoint _point[] = { new ChartPoint(), new ChartPoint() };
		_point[0].pointX = getBarCenter(point1.index);
		_point[0].pointY = valueToPixel(point1.value);

		_point[1].pointX = getBarCenter(point2.index);
		_point[1].pointY = valueToPixel(point2.value);

		LineStyle lineStyle = estimate.line;
		lineStyle.apply(paint2);
		Path tPath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, _point, tPath, paint2);
		path.set(tPath);
		// A 10-pixel drop below the second point, followed by close, gives path an enclosed area.
		path.lineTo((float) _point[1].pointX, (float) _point[1].pointY + 10f);
		path.close();
		tPath.reset();

		if (dashed) {
			Paint.Style style = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);

			ShapeDrawer.drawCircle(canvas, mainRange, _point[0], 10, upperPath,
					paint2);
			ShapeDrawer.drawCircle(canvas, mainRange, _point[1], 10, lowerPath,
					paint2);
			paint2.setStyle(style);
		}
		lineStyle.restore(paint2);
		canvas.restore();
	}

	@Override
	public boolean hitTest(Region region) {
		boolean hit = false;
		Region fillRegion = new Region();

		fillRegion.setPath(upperPath, new Region(mainRange.toRect()));
		// The upper grip is checked first and wins on overlap with selectedIndex2 set to 0;
		// otherwise a hit on the lower grip sets 1.
		if (!region.quickReject(fillRegion)
				&& fillRegion.op(region, Region.Op.INTERSECT)) {
			selectedIndex2 = 0;
			hit = true;
		} else {
			// fillRegion is reused: setPath replaces the first grip's region before the second
			// test.
			fillRegion.setPath(lowerPath, new Region(mainRange.toRect()));
			if (!region.quickReject(fillRegion)
					&& fillRegion.op(region, Region.Op.INTERSECT)) {
				selectedIndex2 = 1;
				hit = true;
			}
		}
		return hit;
	}

	@Override
	public int getDrawOrder() {
		return 10;
	}
}
