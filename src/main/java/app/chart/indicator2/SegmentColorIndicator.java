/*
 * Draws column 3 of each bar as a 1px stepped line whose pieces take one of colors 0 to 3, chosen
 * per bar by comparing its column 0 or column 3 with the previous row's column 3. The table holds
 * the bars themselves: onReset loads them and fills segmentColors, and readParams refills it, so
 * draw, which indexes segmentColors by row, depends on one of these having run. updateRange widens
 * the range with columns 1 and 2, and a period of 366 leaves segmentColors null and skips drawing.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.cache.ChartConfig;
import app.chart.ChartUtil;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.cache.TreeNode;

import java.util.ArrayList;

public class SegmentColorIndicator extends ChartSeries {
    /**
     * Colour index per table row; null when the table has no values or the period is 366, and
     * empty when there are no rows.
     */
    private int[] segmentColors = null;

    public SegmentColorIndicator(TreeNode config, Paint region, int number, int index) {
        super(config, region, number, index);
        labels = (ArrayList) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
        this.segmentColors = null;
        this.customRange = true;
        readParams();
    }

    // Picks a colour index (0..3) for every bar from its open/close and the previous close
    private void computeColorIndices() {
        this.segmentColors = null;
        if (table.getValues() == null) {
            return;
        }
        if (data.getPeriod() == 366) {
            return;
        }
        // The option's last digit picks how flat bars are coloured and the rest picks the
        // comparison: with 12, section is 2 and inter is 10, so column 0 is compared with the
        // previous row's column 3.
        int opt = view.getValue("indicator_option") != null ? ((Number) view.getValue("indicator_option")).intValue() : 0;
        int section = opt % 10;
        int inter = opt - section;
        this.segmentColors = new int[table.getRowCount()];
        if (table.getRowCount() == 0) {
            return;
        }
        // Seed: 3 when row 0's column 0 exceeds its column 3, else 0. previousClose starts at row
        // 0's own column 3, so row 0 is judged against itself and, if flat, the tie rule falls
        // back on this seed.
        double halfBase = table.getValues()[0][0];
        double previousClose = table.getValues()[0][3];
        int result = 0;
        if (halfBase >= previousClose && halfBase > previousClose) {
            result = 3;
        }
        this.segmentColors[0] = result;
        for (int i = 0; i < table.getRowCount(); i++) {
            double close = table.getValues()[i][3];
            double open = table.getValues()[i][0];
            // Rising bar: colour 1 when the compared value is at or below the previous close, else
            // 0. With inter 10, column 0 = 10, column 3 = 12 and previous close 11, 10 <= 11 gives
            // 1; with another inter, 12 <= 11 is false and gives 0.
            if (open < close) {
                if (inter == 10) {
                    result = open <= previousClose ? 1 : 0;
                } else {
                    result = close <= previousClose ? 1 : 0;
                }
            } else if (open > close) {
                if (inter == 10) {
                    result = open >= previousClose ? 2 : 3;
                } else {
                    result = close >= previousClose ? 2 : 3;
                }
            } else if (section == 1) {
                result = 0;
            } else if (section == 2) {
                result = 3;
            } else {
                // Flat bar with section neither 1 nor 2: 0 above the previous close, 3 below, and
                // on a tie 3 if the last result was 2 or 3, otherwise 0.
                double level = open;
                if (inter != 10) {
                    level = close;
                }
                result = level > previousClose ? 0 : level < previousClose ? 3 : result >= 2 ? 3 : 0;
            }
            this.segmentColors[i] = result;
            previousClose = close;
        }
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> parameters = new ArrayList();
        Parameter pm0 = new Parameter();
        pm0.name = labels.get(0);
        parameters.add(pm0);
        Parameter pm1 = new Parameter();
        pm1.name = labels.get(1);
        parameters.add(pm1);
        Parameter pm2 = new Parameter();
        pm2.name = labels.get(2);
        parameters.add(pm2);
        Parameter pm3 = new Parameter();
        pm3.name = labels.get(3);
        parameters.add(pm3);
        // Four parameters named from the first four labels, so labels needs at least four entries.
        table.setParameters(parameters);
    }

    @Override
    public void onReset() {
        UnitData[] unitDatas = data.getBars().getBarArray();
        table.setUnitData(null);
        if (unitDatas == null) {
            return;
        }
        // The bar array itself becomes the table; colour indices are recomputed right after so
        // their count matches the rows.
        table.setUnitData(unitDatas);
        computeColorIndices();
    }

    @Override
    public void updateRange() {
        super.updateRange();
        double[][] ds = table.getValues();
        for (int i = this.startIndex; i < this.endIndex; i++) {
            // Column 1 widens max and column 2 widens min, for rows startIndex up to endIndex.
            this.max = Math.max(this.max, ds[i][1]);
            this.min = Math.min(this.min, ds[i][2]);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (data.getPeriod() != 366) {
            double[][] ds = table.getValues();
            if (ds == null) {
                return;
            }
            int count = table.getRowCount();
            if (count == 0) {
                return;
            }
            int startIndex = findStart(table);
            // Nothing is visible when findStart lands at or past the last visible row.
            if (startIndex >= Math.min(this.visibleCount, count)) {
                return;
            }
            this.paint.setStrokeWidth(1.0f);
            this.paint.setAntiAlias(false);
            // First piece: a horizontal run at the first visible row's level from its bar centre
            // to the next one, in that row's colour.
            int colorIndex = this.segmentColors[startIndex];
            this.paint.setColor(ChartUtil.parseColor(this.colors.get(colorIndex)));
            this.paint.setStyle(Paint.Style.STROKE);
            double prevX = getBarCenter(startIndex);
            double prevY = valueToPixel(ds[startIndex][3]);
            paths.moveTo((float) prevX, (float) prevY);
            prevX = getBarCenter(startIndex + 1);
            paths.lineTo((float) prevX, (float) prevY);
            canvas.drawPath(paths, this.paint);
            paths.reset();
            // Each pass draws, in row startIndex + i's colour, a vertical join at prevX from the
            // previous level to that row's level, then a run to the next centre. With startIndex 5
            // and 8 visible rows, pass 1 joins rows 5 and 6 at centre 6 and runs to centre 7.
            for (int i = 0; i < Math.min(this.visibleCount, count) - startIndex - 1; i++) {
                double curY = valueToPixel(ds[startIndex + i][3]);
                double curX = getBarCenter(startIndex + i + 1);
                colorIndex = this.segmentColors[startIndex + i];
                this.paint.setColor(ChartUtil.parseColor(this.colors.get(colorIndex)));
                this.paint.setStyle(Paint.Style.STROKE);
                paths.moveTo((float) prevX, (float) prevY);
                paths.lineTo((float) prevX, (float) curY);
                paths.lineTo((float) curX, (float) curY);
                canvas.drawPath(paths, this.paint);
                paths.reset();
                prevX = curX;
                prevY = curY;
            }
            paths.reset();
            // Last piece: the join at the last centre to the last visible row's level, in that
            // row's colour.
            colorIndex = this.segmentColors[Math.min(this.visibleCount, count) - 1];
            this.paint.setColor(ChartUtil.parseColor(this.colors.get(colorIndex)));
            this.paint.setStyle(Paint.Style.STROKE);
            paths.moveTo((float) prevX, (float) prevY);
            paths.lineTo((float) prevX, (float) valueToPixel(ds[Math.min(this.visibleCount, count) - 1][3]));
            canvas.drawPath(paths, this.paint);
            // Anti-aliasing was turned off for crisp 1px steps and is turned back on for other
            // table sharing the paint.
            this.paint.setAntiAlias(true);
        }
    }

    @Override
    public String getLabel() {
        // String.valueOf turns a null value into "null", which the check below treats like an
        // empty label.
        String configLabel = String.valueOf(view.getValue("indicator_label"));
        return (configLabel == null || configLabel.equals("null") || configLabel.length() == 0) ? data.getName() : configLabel;
    }

    @Override
    public void readParams() {
        // Recomputes the colours along with the parameters, so they follow a changed
        // indicator_option.
        customRange = true;
        prepare();
        computeColorIndices();
    }

    @Override
    public int getTypeId() {
        return 70;
    }
}
