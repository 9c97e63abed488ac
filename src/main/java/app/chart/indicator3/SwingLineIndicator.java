/*
 * Reduces the bars to swing pivots on column 3. A new pivot starts only when price moves past the
 * reversal band around the current extreme; otherwise the latest pivot is moved to the new
 * extreme. onReset finds the first usable bar, picks the opening direction, then walks the
 * remaining bars and stores each pivot as a row {price, bar index}. draw maps those rows back to
 * bar centres and draws a curve through them. lastLevel keeps the threshold from the latest
 * update, and getLabel shows it.
 */
package app.chart.indicator3;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.indicator.ChartSeries;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class SwingLineIndicator extends ChartSeries {

	private double lastLevel;
	private double reversalRatio;

	public SwingLineIndicator(TreeNode element, Paint chartCellPaint,
			int chartStartPosition, int chartByNumberQuotes) {
		super(element, chartCellPaint, chartStartPosition, chartByNumberQuotes);
		// The group key is 2500 itself; getLabel uses entries 0 and 1 of this list.
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { String.valueOf(getTypeId() - getTypeId() % 10),
						"LabelText" });
		enabled = true;
		readParams();
	}

	@Override
	public int getTypeId() {
		return 2500;
	}

	@Override
	public void onReset() {
		UnitData[] raw = data.getBars().getBarArray();
		table.setUnitData(null);
		if (raw == null) {
			return;
		}
		int rawSize = data.getBars().getBarArray().length;
		if (rawSize == 0)
			return;

		// Khai bao thay the buffer, use an arraylist
		ArrayList<UnitData> buffer = new ArrayList<UnitData>();
		UnitData curPoint = new UnitData();
	
		int curBar = 0;

		for (curBar = 0; curBar < rawSize; curBar++) {
			curPoint = raw[curBar];
			// -1E20 marks an empty value, so the first bar with a real column-3 value becomes the
			// provisional first pivot.
			if (curPoint.data[3] != -1E20) {
				buffer.add(createPoint(curPoint.date, curPoint.time, curPoint.data[3], curBar));								
				break;
			}
		}
		
		
		// Also true when no usable bar was found, since curBar then equals rawSize.
		if (curBar + 1 >= rawSize) {
			return;
		}

		double lastCalcPriceUp, lastCalcPriceDown, lastCalcValue;
		// look for start of the curve
		boolean uptrend = true;
		double firstPrice = buffer.get(buffer.size() - 1).data[0];
		// The band sits on both sides of the first price: with ratio 0.05 and price 100, the up
		// threshold is 105 and the down threshold is 95.
		lastCalcPriceUp = firstPrice * reversalRatio + firstPrice;
		lastCalcPriceDown = firstPrice - reversalRatio * firstPrice;
		for (; curBar < rawSize;) {
			curPoint = raw[curBar];
			double curPrice = curPoint.data[3];
			// uptrend break
			if (curPrice > lastCalcPriceUp) {
				lastCalcPriceDown = curPrice - reversalRatio * curPrice;
				uptrend = true;
				// The provisional pivot is replaced by the bar that broke the band, so the curve
				// starts at the first real move. uptrend records which side broke.
				buffer.remove(buffer.size() - 1);
				buffer.add(createPoint(curPoint.date,curPoint.time,curPoint.data[3],curBar));												
				break;
			}
			if (curPrice < lastCalcPriceDown) {
				lastCalcPriceUp = curPrice + reversalRatio * curPrice;
				uptrend = false;
				buffer.remove(buffer.size() - 1);
				buffer.add(createPoint(curPoint.date,curPoint.time,curPoint.data[3],curBar));												
				break;
			}
			curBar++;
		}

		// If no bar broke the band before the last bar, the table stays empty.
		if (curBar + 1 >= rawSize) {
			// don't have data anymore, return see nothing
			return;
		}

		// build the curve points
		for (; curBar < rawSize; curBar++) {
			curPoint = raw[curBar];
			if (uptrend) {
				// A new high in an uptrend moves the last pivot to this bar, and the down
				// threshold trails it: a high of 110 with ratio 0.05 puts it at 104.5.
				if (curPoint.data[3] > lastCalcPriceUp) {
					lastCalcValue = curPoint.data[3] - reversalRatio * curPoint.data[3];
					// set last level buffer diem neo
					this.lastLevel = lastCalcValue;
					buffer.remove(buffer.size()-1);
					buffer.add(createPoint(curPoint.date, curPoint.time, curPoint.data[3], curBar));
					lastCalcPriceUp = curPoint.data[3];
					lastCalcPriceDown = lastCalcValue;
					// ghi giá trị bar lên buffer

				} else if (curPoint.data[3] <= lastCalcPriceDown) {
					lastCalcValue = curPoint.data[3] + reversalRatio * curPoint.data[3];
					lastLevel = lastCalcValue;
					buffer.add(createPoint(curPoint.date, curPoint.time, curPoint.data[3], curBar));										
					lastCalcPriceUp = lastCalcValue;
					lastCalcPriceDown = curPoint.data[3];

					// ghi' day them 1 dong
					uptrend = false;

				}

			} else // down trending
			{
				// This mirrors the uptrend case: a new low moves the last pivot, and a rise to the
				// up threshold adds a pivot and flips the trend.
				if (curPoint.data[3] < lastCalcPriceDown) {
					lastCalcValue = curPoint.data[3] + reversalRatio * curPoint.data[3];
					lastLevel = lastCalcValue;
					buffer.remove(buffer.size()-1);
					buffer.add(createPoint(curPoint.date, curPoint.time, curPoint.data[3], curBar));										
					lastCalcPriceDown = curPoint.data[3];
					lastCalcPriceUp = lastCalcValue;
					// ghi giá trị bar lên buffer

				} else if (curPoint.data[3] >= lastCalcPriceUp) {
					lastCalcValue = curPoint.data[3] - reversalRatio * curPoint.data[3];
					lastLevel = lastCalcValue;
					buffer.add(createPoint(curPoint.date, curPoint.time, curPoint.data[3], curBar));										
					lastCalcPriceDown = lastCalcValue;
					lastCalcPriceUp = curPoint.data[3];

					// ghi' day them 1 dong
					uptrend = true;
				}
				
			}
		}
		// This closes the curve at the newest bar even without a reversal there. curBar has
		// already run one past the end, hence the -1.
		buffer.add(createPoint(curPoint.date, curPoint.time, curPoint.data[3], curBar - 1));
		UnitData[] buffer2 = new UnitData[buffer.size()];
		for (int i = 0; i < buffer.size(); i++){
			buffer2[i] = buffer.get(i);
		}
		table.setUnitData(buffer2);
	}

	
	/**
	 * Column 0 holds the price and column 1 the bar index; draw reads the index as the x position.
	 */
	public UnitData createPoint(String date, String time, double y, int idx){
		UnitData point = new UnitData();
		point.date = date;
		point.time = time;
		point.data = new double[]{y,idx};
		return point;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int len = table.getRowCount();
		if (len == 0){
			return;
		}

		double[][] buffer = table.getValues();
		// return if the first visible row is beyond the last point
		int lastIndex =  (int) buffer[len - 1][1];
		int row = findStart(table);
		if (row >= Math.min(endIndex, lastIndex))
			return;
		int from = 0;
		// calculate start row
		for (int i = 0; i < len; i++) {
			if (table.getValues()[i][1] >= row) {
				from = i - 1;
				break;
			}
		}
		from = 
		Math.max(from, 0);
		int endPoint = len;
		if (len == from){
			return;
		}
		
		// Line width comes from the view settings and colour from colors entry 0. saveStyle and
		// restoreStyle bracket these paint changes.
		float mainLineWidth = ((Number) view.getValue("indicator_line_width")).floatValue();
		paint.setStrokeWidth(mainLineWidth);
		paint.setColor(ChartUtil.parseColor(colors.get(0)));
		paint.setStyle(Paint.Style.STROKE);
		saveStyle();
		ChartPoint[] points = new ChartPoint[len - from];
		/*
		 * create 1 point array => mỗi price vs 1 ChartPoint
		 */
		for (int i = from; i < endPoint; i++) {
			int idx = i -from;
			points[idx] = new ChartPoint();
			points[idx].pointX = getBarCenter((int) table.getValues()[i][1]);
			points[idx].pointY = valueToPixel(table.getValues()[i][0]);
		}

		ShapeDrawer.drawCurve(canvas, mainRange, points, paths, paint);
	
		restoreStyle();

	}

	/** The line covers the shown bars up to the visible count: its own table holds only the pivots. */
	@Override
	public void updateRange() {
		super.updateRange();
		setEnd(visibleCount);
	}

	@Override
	public String getLabel() {
		// reversalRatio is printed as a percent, so a ratio of 0.05 shows as 5.00%.
		String label = String.format("%s:%.02f%%, %s:%s", infoLabels.get(0),
				reversalRatio * 100, infoLabels.get(1),
				String.format(getFormat(),lastLevel));
		return label;
	}

	@Override
	public void prepare() {
	}

	@Override
	public void readParams() {
		// params entry 0 is the ratio as a fraction, which getLabel multiplies by 100.
		reversalRatio = params.get(0).doubleValue();
		prepare();
	}

}
