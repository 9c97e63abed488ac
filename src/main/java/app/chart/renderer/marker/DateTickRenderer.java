/*
 * Draws repeating vertical ticks with a time or date label under each, spaced by the bar distance
 * between two estimate points. The start and step come from the two indexes, and ticks cover only
 * bars that are both visible and loaded. All drawing is clipped to the chart area, and hitTest
 * tests the two grip paths to set which point is selected.
 */
package app.chart.renderer.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;
import app.chart.model.UnitData;
import app.chart.ShapeDrawer;
import app.cache.ChartStore;
import app.cache.TreeNode;

import java.util.HashMap;

public class DateTickRenderer extends EstimateRenderer {

	private Path firstPath = new Path();
	private Path secondPath = new Path();

	public DateTickRenderer(TreeNode node, Paint paint) {
		super(node, paint);
		selectedIndex2 = 1;
	}

	@Override
	public void draw(Canvas canvas) {
		// A null bar array stops drawing before any paths are reset.
		if (data.getBars().getBarArray() == null)
			return;

		if (estimate.points.size() != 2) {
			return;
		}
		super.draw(canvas);
		firstPath.reset();
		secondPath.reset();

		canvas.save();
		// Ticks and labels past the chart mainRange are clipped away, and the restore below undoes
		// this clip.
		canvas.clipRect(mainRange.toRect());

		EstimatePoint point1 = estimate.points.get(0);
		EstimatePoint point2 = estimate.points.get(1);
		int tick = Math.abs(point1.index - point2.index);

		// Equal indexes would give a zero step and an endless loop, so the clip is undone and
		// nothing is drawn.
		if (tick == 0) {
			canvas.restore();
			return;
		}

		// Ticks are aligned so that one lands on each grip. For example, indexes 7 and 12 give a
		// step of 5 and a start of 2, so ticks fall at 2, 7, 12, 17 and onward below count.
		int start = Math.min(point1.index, point2.index) % tick;
		// Each tick's label reads its bar, so the ticks end at the newest bar, also where the chart
		// lays out places past it.
		int count = Math.min(this.visibleCount, data.getBars().getBarArray().length);

		LineStyle lineStyle = estimate.line;
		for (int i = start; i < count; i += tick) {
			// The line style is applied again on each pass because the label step below replaces
			// the text style and color of paint2.
			lineStyle.apply(paint2);
			ChartPoint[] _points = {
					new ChartPoint(),new ChartPoint() };

			_points[0].pointX = getBarCenter(i);
			_points[0].pointY = mainRange.top;

			_points[1].pointX = getBarCenter(i);
			_points[1].pointY = mainRange.bottom;

			Path tPath = new Path();
			ShapeDrawer.drawCurve(canvas, mainRange, _points, tPath, paint2);
			// Each tick becomes a closed strip 10 pixels wide, which is added to path.
			tPath.lineTo((float) _points[1].pointX + 10f, (float) _points[1].pointY);
			tPath.lineTo((float) _points[0].pointX + 10f, (float) _points[0].pointY);
			tPath.close();
			path.addPath(tPath);

			ChartStore.getInstance().mapToTextStyle(
					(HashMap<String, Object>) view.findInAncestors("view_manager_bottom_tick_font")).applyTo(paint2);
			paint2.setColor(labelColor);
			UnitData[] candle = data.getBars().getBarArray();

			String tickText;
			// Periods from 361 to 365 show bar-date characters 4 to 5, a slash, then characters
			// from 6 onward. Any other period shows the first four time characters as a clock, so
			// a time of 0930 reads 09:30.
			if (data.getPeriod() >= 361 && data.getPeriod() < 366)
				tickText = new StringBuilder(String.valueOf(candle[i].date.substring(4,6))).append("/")
						.append(candle[i].date.substring(6)).toString();
			else
				tickText = new StringBuilder(String.valueOf(candle[i].time.substring(0, 2)))
						.append(":").append(candle[i].time.substring(2,4)).toString();
			float tickTextWidth = paint2.measureText(tickText);
			// Left-aligning at the bar center minus half the measured width centers the label
			// under its tick.
			ShapeDrawer.drawAlignedText(canvas, tickText,
					(float) getBarCenter(i) - tickTextWidth / 2f, (float) mainRange.bottom, paint2, Paint.Align.LEFT);

		}
		if (dashed) {
			Paint.Style style = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);

			ChartPoint _point = new ChartPoint();
			_point.pointX = getBarCenter(point1.index);
			_point.pointY = (mainRange.top + mainRange.bottom) / 2.0;
			ShapeDrawer.drawCircle(canvas, mainRange, _point, 10, firstPath, paint2);

			_point.pointX = getBarCenter(point2.index);
			_point.pointY = (mainRange.top + mainRange.bottom) / 2.0;
			ShapeDrawer.drawCircle(canvas, mainRange, _point, 10, secondPath, paint2);

			paint2.setStyle(style);
		}
		lineStyle.restore(paint2);
		canvas.restore();
	}

	@Override
	public boolean hitTest(Region region) {
		boolean hit = false;
		Region fillRegion = new Region();

		fillRegion.setPath(firstPath, new Region(mainRange.toRect()));
		if (!region.quickReject(fillRegion)
				&& fillRegion.op(region, Region.Op.INTERSECT)) {
			// firstPath is tested first, so on overlap the first point is selected.
			selectedIndex2 = 0;
			hit = true;
		} else {
			fillRegion.setPath(secondPath, new Region(mainRange.toRect()));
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
		return 51;
	}
}
