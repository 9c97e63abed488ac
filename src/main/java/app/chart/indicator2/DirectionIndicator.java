/*
 * Draws the bars as OHLC bars and colors each one from one of four colors, chosen by comparing the
 * bar with the previous bar's column 3. onReset loads the raw bars into the table, and
 * computeDirections then fills the directions array that draw indexes per bar, so the two must
 * stay in step. For period 366 no directions are computed, and draw switches to a single curve
 * through column 0.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.Candle;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.indicator.CandleSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.settings.StorageManager;

import java.util.ArrayList;

public class DirectionIndicator extends CandleSeries {

    /**
     * One color index per table row, from 0 to 3, and null before data arrives or for period 366.
     * Values 1 and 2 come only from rising and falling bars respectively, while 0 and 3 also cover
     * flat bars.
     */
    public int [] directions;

    public DirectionIndicator(TreeNode engine, Paint paintName, int idx, int cnt) {
        super(engine, paintName, idx, cnt);

        // The settings key is the period rounded down to a multiple of ten, e.g. getTypeId() 30
        // gives "30"; the list read there must hold at least four names for prepare().
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(
                dataMap, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)) , "DataText"});

        priceFormat = true;

        // readParams runs prepare() and computeDirections(), so labels must be assigned before
        // this call.
        readParams();
    }

    private void drawLine(Canvas canvas) {
        paths.reset();
        visible = (Boolean) view.getValue("indicator_visible");

        if (!visible) return;

        double[][] values = table.getValues();
        if (values == null) return;
        if (values.length == 0) return;

        ChartRect rect = mainRange;

        int startIndex = findStart(table);
        int length = values.length;

        if (startIndex >= Math.min(visibleCount, length)) {
            return;
        }

        // Line width and colors come from the MAIN_LINE settings object, not from this series' own
        // colors.
        TreeNode config = StorageManager.getInstance().buildEngineObject(-1, 30, "MAIN_LINE");

        saveStyle();

        int count = Math.min(visibleCount, length) - startIndex;
        ChartPoint[] indicatorPoint = new ChartPoint[count];
        for (int i = 0; i < count; i++) {
            indicatorPoint[i] = new ChartPoint(-1e20d,-1e20d);
        }

        for (int i = 0; i < count; i++) {
            indicatorPoint[i].pointX = getBarCenter(i + startIndex);
            // Each point takes the bar center and column 0 of that row converted to pixels.
            indicatorPoint[i].pointY = valueToPixel(values[i + startIndex][0]);
        }

        Path lineRadar = new Path();
        // Paint style, color and width are saved here and restored after drawing, so later drawing
        // with the shared paint is unaffected.
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);

        int oldColor = paint.getColor();
        float oldStrokeWidth = paint.getStrokeWidth();

        paint.setStrokeWidth(((Number)config.getValue("indicator_line_width")).floatValue());

        ArrayList<String> colors = ChartTheme.getInstance().resolveAllColors(
                (ArrayList<String>)config.getValue("indicator_color"),
                (ArrayList<String>) config.getValue("indicator_custom_color"));

        paint.setColor(ChartUtil.parseColor(colors.get(0)));

        ShapeDrawer.drawCurve(canvas, rect, indicatorPoint, lineRadar, paint);

        paint.setStrokeWidth(oldStrokeWidth);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);

        // paths keeps a copy of the curve, so the temporary path can be reset.
        paths.set(lineRadar);
        lineRadar.reset();

        restoreStyle();
    }

    private void computeDirections() {
        directions = null;
        if (table.getValues() == null) return;
        if (data.getPeriod() == 366) {
            return;
        }
        // 값 채우기
        int option = 0;
        if (view.getValue("indicator_option") != null) {
            option = ((Number)view.getValue("indicator_option")).intValue();
        }
        // Example: option 12 gives type 2 and extra 10; extra 10 compares column 0, rather than
        // column 3, with the previous column 3.
        int type = option % 10;
        int extra = option - type;

        directions = new int[table.getValues().length];

        double[] tick0 = table.getValues()[0];

        double prevClose = tick0[3];

        int flag = 0;

        // The first bar has no predecessor: a rising bar gives 0, a falling bar 3, and a flat
        // first bar stays 0.
        if (tick0[0] < tick0[3]) {
            flag = 0;
        } else if (tick0[0] > tick0[3]) {
            flag = 3;
        }
        directions[0] = flag;

        boolean trace1 = extra == 10;

        for (int i = 1; i < table.getValues().length; i++) {
            double[] tick = table.getValues()[i];

            if (tick[0] < tick[3]) {
                // Example with a previous value of 100: a rising bar with column 3 at 98 gets 1
                // and one at 103 gets 0; with extra 10, column 0 is compared instead.
                flag = (trace1 ? tick[0]<=prevClose : tick[3]<=prevClose)? 1 : 0;
            } else if (tick[0] > tick[3]) {
                if (trace1) {
                    // A falling bar gets 2 when the compared value is at or above the previous
                    // value, and 3 otherwise.
                    flag =  tick[0]>=prevClose ? 2 : 3;
                } else {
                    flag =  tick[3]>=prevClose ? 2 : 3;
                }
            } else {
                if (type == 1) { // 양봉
                    flag = 0;
                } else if (type == 2) { // 음봉
                    flag = 3;
                } else {
                    // For types other than 1 and 2, a flat bar gets 0 when the compared value is
                    // above the previous value, or when it is equal and the last flag was 0 or 1;
                    // otherwise it gets 3.
                    flag = (trace1 ? tick[0]>prevClose : tick[3]>prevClose) || (!(trace1 ? tick[0]<prevClose : tick[3]<prevClose) && flag<2) ? 0 : 3;
                }
            }

            directions[i] = flag;

            // Column 3 always becomes the reference for the next bar, whichever column was
            // compared.
            prevClose = tick[3];
        }
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> fields = new ArrayList<>();

        Parameter open = new Parameter();
        open.name = labels.get(0);
        fields.add(open);

        Parameter high = new Parameter();
        high.name = labels.get(1);
        fields.add(high);

        Parameter low = new Parameter();
        low.name = labels.get(2);
        fields.add(low);

        Parameter close = new Parameter();
        close.name = labels.get(3);
        fields.add(close);

        table.setParameters(fields);
    }

    @Override
    public void onReset() {

        UnitData[] units = data.getBars().getBarArray();

        if (units == null) {
            table.setUnitData(null);
            return;
        }

        if (units.length == 0) {
            table.setUnitData(null);
            return;
        }

        // The bars go into the table unchanged, and directions are then rebuilt from them.
        table.setUnitData(units);

        computeDirections();
    }

    @Override
    public void draw(Canvas canvas) {
        if (data.getPeriod() == 366) {
            drawLine(canvas);
            return;
        }

        paths.reset();
        visible = (Boolean) view.getValue("indicator_visible");

        if (!visible) return;

        double[][] values = table.getValues();
        if (values == null) return;
        if (values.length == 0) return;

        ChartRect rect = mainRange;

        int startIndex = findStart(table);
        int length = values.length;

        if (startIndex >= Math.min(visibleCount, length)) {
            return;
        }

        int [] rgbColors = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            rgbColors[i] = ChartUtil.parseColor(colors.get(i));
        }

        for (int i = 0; i < Math.min(visibleCount, length) - startIndex; i++) {
            double[] tick = values[startIndex + i];
            Path pathBar = new Path();

            Candle candle = new Candle();
            candle.xPosition = getBarCenter(startIndex + i);
            candle.open = valueToPixel(tick[0]);
            candle.high = valueToPixel(tick[1]);
            candle.low = valueToPixel(tick[2]);
            candle.close = valueToPixel(tick[3]);
            candle.barWidth = (int) getTickWidth(startIndex+i);

            // colors needs at least four entries, since flags run up to 3.
            int flag = directions[startIndex + i];

            paint.setColor(ChartUtil.parseColor(colors.get(flag)));

            ShapeDrawer.drawOhlcBar(canvas, rect, candle, pathBar, paint);

            paths.addPath(pathBar);
        }
    }

    @Override
    public String getLabel() {
        // A null label, the literal text "null" or an empty label all fall back to the data name.
        String label = (String) view.getValue("indicator_label");
        if (label == null) {
            label = data.getName();
        } else if (label.equals("null")) {
            label = data.getName();
        } else if (label.length() == 0) {
            label = data.getName();
        }

        return label;
    }

    @Override
    public void readParams() {
        enabled = false;
        prepare();

        // computeDirections reads the option from the view each time, so calling readParams again
        // picks up a changed option.
        computeDirections();
    }

    @Override
    public int getTypeId() {
        int period = 30;
        return period;
    }
}
