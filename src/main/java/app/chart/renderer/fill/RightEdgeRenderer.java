/*
 * Draws a full-height vertical line at the bar of the second estimate point, ignoring the first
 * point. When dashed is set, it also draws one grip circle halfway down the line, and hitTest
 * checks that grip.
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

public class RightEdgeRenderer extends EstimateRenderer {

	private Path fillPath5 = new Path();

	public RightEdgeRenderer(TreeNode node, Paint paint) {
		super(node, paint);
		// hitTest keeps this at 1, so a hit selects the second point.
		selectedIndex2 = 1;
	}

	@Override
	public void draw(Canvas canvas) {
		if (estimate.points.size() != 2) {
			return;
		}

		super.draw(canvas);
		fillPath5.reset();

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
		// The closing edge is offset 10 pixels to the right of the line's bottom end, which gives
		// path a thin area beside the vertical line.
		path.lineTo((float) _point[1].pointX + 10f, (float) _point[1].pointY);
		path.close();
		tPath.reset();

		if (dashed) {
			Paint.Style style = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);

			ChartPoint _point2 = new ChartPoint();
			_point2.pointX = getBarCenter(point2.index);
			// The grip is centered vertically within the mainRange, at the line's x position.
			_point2.pointY = (mainRange.top + mainRange.bottom) / 2.0;
			ShapeDrawer.drawCircle(canvas, mainRange, _point2, 10, fillPath5,
					paint2);

			paint2.setStyle(style);
		}
		lineStyle.restore(paint2);
	}

	@Override
	public boolean hitTest(Region region) {
		Region fillRegion = new Region();
		fillRegion.setPath(fillPath5, new Region(mainRange.toRect()));
		// Intersect stores its result in the passed region, and the method returns true only when
		// the grip's region overlaps it.
		return !region.quickReject(fillRegion)
				&& region.op(fillRegion, Region.Op.INTERSECT);
	}

	@Override
	public int getDrawOrder() {
		return 21;
	}
}
