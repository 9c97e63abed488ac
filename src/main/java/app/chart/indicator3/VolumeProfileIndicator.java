package app.chart.indicator3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.cache.ChartConfig;
import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.draw.TextStyle;
import app.chart.indicator.ChartSeries;
import app.chart.model.LineStyle;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Horizontal volume-by-price histogram over the visible bars, splitting the close range into
 * binCount equal price bins.
 */
public class VolumeProfileIndicator extends ChartSeries {
	private int binCount = 7; // tổng số bin, số điểm giá. Default bin = 7
	private int binIndex; //index của mảng [0..n]
	private double[] volumeBins; // mảng volume theo từng bin
	private double minPrice; //giá min trong tập dữ liệu
	private double maxPrice;//giá max trong tập dữ liệu
	private double[] distribution; //volume theo bin / tổng volume, % phân phối
	private String[] binLabels;

	
	public VolumeProfileIndicator(TreeNode element, Paint chartCellPaint,
			int chartStartPosition, int chartByNumberQuotes) {
		super(element, chartCellPaint, chartStartPosition, chartByNumberQuotes);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { String.valueOf(getTypeId() - getTypeId() % 10),
						"DataText" });
		enabled = true;
		readParams();
	}
	


	@Override
	public void onReset() {

	}

	private void computeDistribution() {
		UnitData[] input = data.getBars().getBarArray();
		table.setUnitData(null);
		if (input == null) {
			return;
		}
		int inputLen = input.length;
		if (inputLen == 0)
			return;
		// binCount comes from params and is not checked for negatives, which would fail on array
		// creation.
		if(binCount == 0)
			return;
		
		if(startIndex>=inputLen)
			return;
		
		distribution = null;
		distribution = new double[binCount];
		UnitData curPoint;
		/**
		 * Tìm giá max, min trong khoảng
		 */
		maxPrice = input[startIndex].data[3];
		minPrice = input[startIndex].data[3];
		for (int i = startIndex; i < Math.min(endIndex, inputLen); i++) {
			maxPrice = Math.max(maxPrice, input[i].data[3]);
			minPrice = Math.min(minPrice, input[i].data[3]);
		}
		/**
		 * Chia price thành n phần bằng nhau
		 */
		double priceGap = (maxPrice-minPrice)/binCount;
		volumeBins = null;
		volumeBins = new double[binCount];
		for (int i = 0; i < volumeBins.length; i++) {
			volumeBins[i] = 0;
		}
		double totalVolume = 0;
		/**
		 * Tính tông khôi lượng ở mỗi bin, và tổng khối lượng trong khoảng dữ liệu đang chũ ý
		 */
		for (int i = startIndex; i < Math.min(endIndex, inputLen); i++) {
			curPoint = input[i];
			// bin của giá idx trong mảng bins
			binIndex = (int) ((curPoint.data[3] - minPrice) / priceGap);
			// nếu giá max chạm khoảng cao nhận vào mảng idx = binCount thì bắt mảng trượt về mảng max
			if (binIndex == binCount) {
				binIndex = binCount - 1;
			}
			// sau khi có idx, khoi lương cộng dồn vào cột của mảng ở bin idx
			double volume = curPoint.data[4];
			// Volume is truncated to int before abs, so fractional volume is dropped and values
			// above the int range get clipped.
			volumeBins[binIndex] = volumeBins[binIndex] + (Math.abs((int)volume));
			// tổng khối lượng tính vào bin của nó
			totalVolume = totalVolume + (Math.abs((int)volume));
		}
		if (totalVolume == 0) {
			distribution = null;
			return;
		}
		/**
		 * tính distribution = volumnBins/totalVolume , tính phân phối trong khoảng
		 */
		for (int i = 0; i < distribution.length; i++) {
			// The float casts reduce precision.
			distribution[i] = (float)volumeBins[i]/(float)totalVolume;
		}

		
	}

	@Override
	public void prepare() {
		String name = null;
		name = labels.get(0) + "[" + binCount + "]";
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = name;
		parameters.add(parameter);
		table.setParameters(parameters);
	}

	@Override
	public void readParams() {
		binCount = params.get(0).intValue();
		prepare();
	}

	@Override
	public int getTypeId() {

		return 1010;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!visible)
			return;
		
		UnitData[] input = data.getBars().getBarArray();
		table.setUnitData(null);
		if (input == null) {
			return;
		}
		int inputLen = input.length;
		if (inputLen == 0)
			return;
		/**
		 * tính toán distribution trước..
		 */
		computeDistribution();
		if(distribution == null)
			return;
		if(startIndex >= inputLen)
			return;
		if (endIndex - startIndex <= 0)
			return;
		double[] buffer = data.getBars().getValues(3);
		int firstRow = firstValidIndex(buffer);
		if (firstRow >= Math.min(endIndex, inputLen))
			return;
		
		double maxX = distribution[0], minX = distribution[0];

		int maxIndex=0,minIndex=0;
		/**
		 * tìm bar có tần xuất thấp cao nhất và thấp nhất để shift color
		 */
		for (int i = 1;i<distribution.length;i++){
			if (maxX < distribution[i]){
				maxX = distribution[i];
				maxIndex = i;
			}
			if (minX > distribution[i]){
				minX = distribution[i];
				minIndex = i;
			}
		}
		
		
		double[] barValues = new double[binCount];
		
		// The busiest bin spans 90% of the chart's right edge; the others scale by their share
		// against it.
		double maxBarValue = barValues[maxIndex] = mainRange.right*9d/10d;
		
		for (int i = 0;i<binCount;i++){
			barValues[i] = distribution[i]*maxBarValue/distribution[maxIndex];
		}
		
		ChartPoint[][] points = new ChartPoint[binCount][2];
		double priceGap = (maxPrice-minPrice)/binCount;
		/*
		 * create 1 point array => mỗi price vs 1 ChartPoint
		 */
		for (int i = 0; i < binCount; i++) {
			double price1 = minPrice+i*priceGap;
			double pointValue1 = valueToPixel(price1);
			double pointValue2 = valueToPixel(price1+priceGap);
			// Each bar is shrunk by 10% of its bin height at top and bottom to leave gaps between
			// bars.
			double gap = (pointValue1-pointValue2)*0.1d;
			points[i][0] = new ChartPoint(0,pointValue1-gap);
			points[i][1] = new ChartPoint(barValues[i],pointValue2+gap);

		}
		Paint.Style oldStyle = paint.getStyle();
		Paint.Align oldAlign = paint.getTextAlign();
		int oldColor = paint.getColor();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.RIGHT);

		binLabels = null;
		binLabels = new String[binCount];
		for (int i = 0; i < binLabels.length; i++) {
			binLabels[i] = "";
		}
		int type = 2;
		// indicator_option picks the label: 1 volume, 2 percent (default), 3 both; any other value
		// leaves binLabels empty.
		if(view.getValue("indicator_option") != null){
			type = ((Number) view.getValue("indicator_option")).intValue();
		}
		
		if(type == 2) {
			for (int i = 0; i < binLabels.length; i++) {
				binLabels[i] = String.format("%.2f%%",distribution[i]*100);
			}
		}
		
		else if(type == 1) {
			for (int i = 0; i < binLabels.length; i++) {
				// Volume binLabels are the bin sums times 100.
				binLabels[i] = String.format("%,.0f",volumeBins[i]*100);
			}
		}
		else if(type == 3) {
			for (int i = 0; i < binLabels.length; i++) {
				binLabels[i] = String.format("%,.0f(%.2f%%)",volumeBins[i]*100, distribution[i]*100);
			}
		}
		int fontColor = ChartUtil.parseColor(colors.get(8));
		int fontHeight = 0;
		fontHeight = (int) Math.ceil(paint.descent());
		/**
		 * lay default font size
		 */
		HashMap<String,Object> priceTick = (HashMap<String, Object>) view.getParent().getParent().getParent().getValue("view_manager_price_tick_font");
		TextStyle priceText = ChartStore.getInstance().mapToTextStyle(
				priceTick);
		
		paint.setTextSize((float) priceText.textSize);
		for (int i = 0; i < points.length; i++) {
			int innerColor = ChartUtil.parseColor(colors.get(6));
			int outerColor = ChartUtil.parseColor(colors.get(7));
			
			// binIndex still holds the bin of the last visible bar, so that bin gets the first
			// color pair and wins over the max and min highlights.
			if (i == binIndex){
				innerColor = ChartUtil.parseColor(colors.get(0));
				outerColor = ChartUtil.parseColor(colors.get(1));
			}
			else if (i == maxIndex){
				innerColor = ChartUtil.parseColor(colors.get(2));
				outerColor = ChartUtil.parseColor(colors.get(3));
			}
			else if (i == minIndex){
				innerColor = ChartUtil.parseColor(colors.get(4));
				outerColor = ChartUtil.parseColor(colors.get(5));
			}
			paint.setColor(innerColor);
			// Fill alpha is set after the color, because setColor also resets alpha.
			paint.setAlpha(68);
			Rect cell = new Rect((int)points[i][0].pointX,(int) points[i][0].pointY,(int) points[i][1].pointX,(int)points[i][1].pointY);
			ShapeDrawer.drawBoxWithBorderRect(canvas, new ChartRect(cell), paint, innerColor, outerColor);

			paint.setColor(fontColor);
			String text = String.format("%s", binLabels[i]);
			float textPointX = (float) points[i][1].pointX;
			float textPointY = (float) (points[i][0].pointY+points[i][1].pointY) / 2;
			canvas.drawText(text, textPointX,
					textPointY + fontHeight, paint);
		}
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
		paint.setTextAlign(oldAlign);
	}

	@Override
	public void setVisibleCount(int visibleLimitNumberQuotes) {
		super.setVisibleCount(visibleLimitNumberQuotes);
		// endIndex takes the visible count directly, so the profile covers bars from startIndex up
		// to that count.
		endIndex = visibleLimitNumberQuotes;
	}

	/** The profile covers the shown bars up to the visible count: its own table has no rows to bound them. */
	@Override
	public void updateRange() {
		super.updateRange();
		setEnd(visibleCount);
	}
	
	@Override
	public LineStyle getSettings() {
		if(view.getValue("indicator_option") == null){
			// Stores the default option 2 so the settings show the same choice the drawing uses.
			view.putData("indicator_option", 2);
		}
		return super.getSettings();
	}
}
