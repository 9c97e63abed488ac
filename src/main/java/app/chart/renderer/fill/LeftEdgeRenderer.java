/*
 * Draws a full-width horizontal line at the value of the second estimate point and adds it to the
 * inherited path. When dashed is set, it also draws one grip circle at the horizontal middle of
 * the chart area, and that grip is what hitTest checks.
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

public class LeftEdgeRenderer extends EstimateRenderer {

	private Path fillPath4 = new Path();

	public LeftEdgeRenderer(TreeNode node, Paint paint) {
		super(node, paint);
		// hitTest leaves this at 1, so a hit selects the second point.
		selectedIndex2 = 1;
	}

	@Override
	public void draw(Canvas canvas) {

		if (estimate.points.size() != 2)
			return;

		super.draw(canvas);
		fillPath4.reset();
		// point1 holds the second estimate point; the first point's value and index play no part
		// in this drawing.
		EstimatePoint point1 = estimate.points.get(1);

		ChartPoint[] _point = { new ChartPoint(), new ChartPoint() };

		_point[0].pointX = mainRange.left;
		_point[0].pointY = valueToPixel(point1.value);

		_point[1].pointX = mainRange.right;
		_point[1].pointY = valueToPixel(point1.value);

		LineStyle lineStyle = estimate.line;
		lineStyle.apply(paint2);
		Path tPath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, _point, tPath, paint2);
		path.set(tPath);

		path.lineTo((float) _point[1].pointX, (float) _point[1].pointY + 10f);

		path.close();

		tPath.reset();
		// The line style is restored before the grip is drawn, so the grip uses the restored
		// paint, switched only to fill.
		lineStyle.restore(paint2);

		if (dashed) {
			Paint.Style style = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);

			ChartPoint _point2 = new ChartPoint();
			// The single grip sits at the horizontal center of the mainRange, not at the point's
			// index.
			_point2.pointX = (mainRange.left + mainRange.right) / 2.0;
			_point2.pointY = valueToPixel(point1.value);
			ShapeDrawer.drawCircle(canvas, mainRange, _point2, 10, fillPath4,
					paint2);

			paint2.setStyle(style);
		}
	}

	@Override
	public boolean hitTest(Region region) {
		Region fillRegion = new Region();
		fillRegion.setPath(fillPath4, new Region(mainRange.toRect()));
		return !region.quickReject(fillRegion)
				&& region.op(fillRegion, Region.Op.INTERSECT);
	}

	@Override
	public int getDrawOrder() {
		return 20;
	}
}
