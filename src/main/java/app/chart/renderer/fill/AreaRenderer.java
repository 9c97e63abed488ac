/*
 * Draws an estimate made of two points as a curve from the first point toward the second. When
 * dashed is set, it also draws filled grip circles at both ends into two private paths. hitTest
 * reads those grip paths, so it only finds grips laid down by the latest draw.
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

public class AreaRenderer extends EstimateRenderer {

	private Path upperPath = new Path();
	private Path lowerPath = new Path();

	public AreaRenderer(TreeNode node, Paint paint) {
		super(node, paint);
	}

	@Override
	public void draw(Canvas canvas) {

		// Anything other than exactly two points draws nothing and leaves the previous grip paths
		// as they were, because the resets come after this check.
		if (estimate.points.size() != 2) {
			return;
		}

		super.draw(canvas);
		upperPath.reset();
		lowerPath.reset();
		EstimatePoint point1 = estimate.points.get(0);
		EstimatePoint point2 = estimate.points.get(1);

		ChartPoint[] _point = { new ChartPoint(), new ChartPoint() };
		_point[0].pointX = getBarCenter(point1.index);
		_point[0].pointY = valueToPixel(point1.value);
		_point[1].pointX = getBarCenter(point2.index);
		_point[1].pointY = valueToPixel(point2.value);

		// The curve ends at whatever point clampSegment returns. The closing edge of path and the
		// second grip still use the unclamped second point.
		ChartPoint clamped = clampSegment(_point[0], _point[1]);

		ChartPoint[] light = { _point[0], clamped };
		LineStyle lineStyle = estimate.line;
		lineStyle.apply(paint2);
		Path tPath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, light, tPath, paint2);
		path.set(tPath);

		// Dropping 10 pixels below the second point and closing turns the line into an enclosed
		// shape held in path.
		path.lineTo((float) _point[1].pointX, (float) _point[1].pointY + 10f);
		path.close();
		tPath.reset();

		if (dashed) { // painting current grip bullet
			Paint.Style style = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			ShapeDrawer.drawCircle(canvas, mainRange, _point[0], 10, upperPath,
					paint2);
			ShapeDrawer.drawCircle(canvas, mainRange, _point[1], 10, lowerPath,
					paint2);
			paint2.setStyle(style);
		}
		lineStyle.restore(paint2);
	}

	@Override
	public boolean hitTest(Region region) {
		boolean hit = false;
		Region fillRegion = new Region();

		fillRegion.setPath(upperPath, new Region(mainRange.toRect()));
		// The first grip is tested first, so where both grips meet the touch region,
		// selectedIndex2 becomes 0.
		if (!region.quickReject(fillRegion)
				&& fillRegion.op(region, Region.Op.INTERSECT)) {
			selectedIndex2 = 0;
			hit = true;
		} else {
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
		return 11;
	}
}
