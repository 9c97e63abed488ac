/*
 * Measures the change between two estimate points and draws it as a bracket line, two lines of
 * text and optional grips. draw maps each point's index through barAt to a row, then picks one
 * metrics column for the bracket ends and another for the compared values. It writes the bar count
 * with a dated interval, then the difference with its percentage in a color chosen by sign. Both
 * grips go into one shared path, so hitTest reports a hit but not which grip was touched.
 */
package app.chart.renderer.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.ChartTheme;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;
import app.chart.model.UnitData;
import app.cache.ChartConfig;
import app.cache.ChartStore;
import app.cache.TreeNode;

import java.util.HashMap;

public class DifferenceRenderer extends EstimateRenderer {

	private Path fillPath2 = new Path();
	private HashMap<String, Object> styleConfig;

	public DifferenceRenderer(TreeNode node, Paint paint) {
		super(node, paint);
		selectedIndex2 = 1;
		// The board config is read once here and later used to look up the label word for the
		// interval.
		styleConfig = ChartConfig.getInstance().getBoard();
	}

	@Override
	public void draw(Canvas canvas) {

		// The bar array must be non-null at this point; an empty array draws nothing.
		if (data.getBars().getBarArray().length == 0)
			return;

		if (estimate.points.size() != 2) {
			return;
		}
		super.draw(canvas);

		fillPath2.reset();

		canvas.save();
		canvas.clipRect(mainRange.toRect());

		EstimatePoint point1 = estimate.points.get(0);
		EstimatePoint point2 = estimate.points.get(1);
		// s and e index metrics rows and bar data, while the raw indexes set the x positions and
		// the bar count shown.
		int s = barAt(point1.index);
		int e = barAt(point2.index);
		metrics.getColumn(1);

		double negative[] = null;
		// Metrics with a single column use column 0 for the bracket ends; any wider metrics use
		// column 1.
		if(metrics.getValues()[0].length == 1)
		{negative = metrics.getColumn(0);}
		else if(metrics.getValues()[0].length < 4)
		{negative =metrics.getColumn(1);}
		else
		{negative =metrics.getColumn(1);}


		// The corners run from the first bar at its column value to the second point's level,
		// across at that level to the second bar, then to the second bar's column value.
		ChartPoint[] c1 = { new ChartPoint(), new ChartPoint(),
				new ChartPoint(), new ChartPoint() };
		// first point of the vertical line
		c1[0].pointX = getBarCenter(point1.index);
		c1[0].pointY = valueToPixel(negative[s]);
		// second point of the vertical line
		c1[1].pointX = getBarCenter(point1.index);
		c1[1].pointY = valueToPixel(point2.value);
		// end of the horizontal line
		c1[2].pointX = getBarCenter(point2.index);
		c1[2].pointY = valueToPixel(point2.value);
		// bottom of the second vertical line
		c1[3].pointX = getBarCenter(point2.index);
		c1[3].pointY = valueToPixel(negative[e]);

		LineStyle lineStyle = estimate.line;
		lineStyle.apply(paint2);
		Path tPath = new Path();
		ShapeDrawer.drawCurve(canvas, mainRange, c1, tPath, paint2);
		path.set(tPath);
		tPath.reset();

		lineStyle.restore(paint2);

		ChartStore
				.getInstance()
				.mapToTextStyle(
						(HashMap<String, Object>) view
								.findInAncestors("view_manager_bottom_tick_font"))
				.applyTo(paint2);
		paint2.setColor(labelColor);



		// round up
		int ascentValue = (int) Math.ceil(paint2.ascent()); // negative
		// heightValue is the rounded line height. For example, an ascent of -11.3 becomes -11 and
		// a descent of 2.4 becomes 3, giving 14.
		int heightValue = (int) Math.ceil(paint2.descent()) - ascentValue;

		double[] baseData = metrics.getColumn(3);
		// The compared values come from column 3, or from column 0 when there is one column and
		// column 1 when there are two or three.
		if(metrics.getValues()[0].length == 1) 	{baseData = metrics.getColumn(0);}
		else if(metrics.getValues()[0].length < 4) {baseData = metrics.getColumn(1);}

		double v1 = baseData[s];
		double v2 = baseData[e];

		// label text
		String label = (String) ChartConfig.getInstance().getNestedValue(
				styleConfig, new String[] { "ESTIMATE_INTERVAL", "DataText" });
		String interval;

		// Periods from 361 to 365 take dates from row names or bar dates. Any other period takes
		// times from column names or bar times, and each is split into three slash-joined parts at
		// its own offsets.
		if (data.getPeriod() < 361 || data.getPeriod() >= 366) {
			String[] tarrday = metrics.getColumnNames();
			String startFullTime = new String();
			String endFullTime = new String();

			if (tarrday == null){
				UnitData[] units = data.getBars().getBarArray();
				startFullTime = units[s].time;
				endFullTime = units[e].time;
			}else{
				startFullTime = tarrday[s];
				endFullTime = tarrday[e];
			}

			String startFullDate = new StringBuilder(String.valueOf(startFullTime.substring(0,2))).append("/").
					append(startFullTime.substring(2,4)).append("/").append(startFullTime.substring(4)).toString();
			String endFullDate = new StringBuilder(String.valueOf(endFullTime.substring(0,2))).append("/").
					append(endFullTime.substring(2,4)).append("/").append(endFullTime.substring(4)).toString();


			// The start date always belongs to the first grip, so only the arrow shows direction.
			// For example, bars five apart with label L read 5L(a->b), or 5L(a<-b) when the first
			// index is larger.
			if (point1.index < point2.index) {
				interval = String.format("%d%s(%s->%s)",
						Math.abs(point2.index - point1.index),
						label, startFullDate, endFullDate);
			} else {
				interval = String.format("%d%s(%s<-%s)",
						Math.abs(point2.index - point1.index),
						label, startFullDate, endFullDate);
			}
		} else {

			String[] tarrday =  metrics.getRowNames();
			String startFullTime = new String();
			String endFullTime = new String();
			if (tarrday == null){
				UnitData[] units = data.getBars().getBarArray();
				startFullTime = units[s].date;
				endFullTime = units[e].date;
			}else{
				startFullTime = tarrday[s];
				endFullTime = tarrday[e];
			}

			String startFullDate = new StringBuilder(String.valueOf(startFullTime.substring(2,4))).append("/").
					append(startFullTime.substring(4,6)).append("/").append(startFullTime.substring(6)).toString();
			String endFullDate = new StringBuilder(String.valueOf(endFullTime.substring(2,4))).append("/").
					append(endFullTime.substring(4,6)).append("/").append(endFullTime.substring(6)).toString();

			if (point1.index < point2.index) {
				interval = String.format("%d%s(%s->%s)",
						Math.abs(point2.index - point1.index),
						label, startFullDate, endFullDate);
			} else {
				interval = String.format("%d%s(%s<-%s)",
						Math.abs(point2.index - point1.index),
						label, startFullDate, endFullDate);
			}
		}


		// With the second value at pixel 200, a height of 14 and an ascent of -11, the interval
		// text goes at y 197 and the change text at y 186.
		ShapeDrawer.drawAlignedText(canvas,
				interval,
				(float) getBarCenter(Math.min(point1.index, point2.index)),
				(float) (valueToPixel(point2.value) - heightValue - ascentValue),
				paint2, Paint.Align.LEFT);

		// The change runs from the first grip to the second; for example, 100 to 110 gives 10 and
		// 10.00%. A v1 of 0 makes the percent infinite or NaN.
		double diff = (double) (v2 - v1);
		String text = String.format("%,.0f(%,.2f%%)",
				diff,
				diff * 100 / (double) v1);

		// The UPPER, LOWER and STEADY theme colors mark a rise, a fall or no change in the
		// compared value.
		if (diff > 0) {
			paint2.setColor(ChartTheme.getInstance().getColorValue("UPPER", ""));

		}
		else if (diff < 0) {
			paint2.setColor(ChartTheme.getInstance().getColorValue("LOWER", ""));

		} else {
			paint2.setColor(ChartTheme.getInstance().getColorValue("STEADY", ""));

		}
		ShapeDrawer.drawAlignedText(canvas,
				text,
				(float) getBarCenter(Math.min(point1.index, point2.index)),
				(float) (valueToPixel(point2.value) - heightValue),
				paint2, Paint.Align.LEFT);

		if (dashed) {
			Paint.Style style = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			// Both grips share fillPath2, so hitTest cannot tell them apart and selectedIndex2
			// stays 1.
			ShapeDrawer.drawCircle(canvas, mainRange, c1[1], 10, fillPath2, paint2);
			ShapeDrawer.drawCircle(canvas, mainRange, c1[2], 10, fillPath2, paint2);
			paint2.setStyle(style);
		}

		canvas.restore();
	}

	@Override
	public boolean hitTest(Region region) {
		Region fillRegion = new Region();
		fillRegion.setPath(fillPath2, new Region(mainRange.toRect()));
		return !region.quickReject(fillRegion)
				&& region.op(fillRegion, Region.Op.INTERSECT);
	}

	@Override
	public int getDrawOrder() {
		return 50;
	}
}
