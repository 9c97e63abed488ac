/*
 * Draws the bars as candles whose color and fill come from a per-bar direction index, computed
 * against the previous bar's column 3. onReset clears the table, loads the raw bars and recomputes
 * directions, which draw then indexes per visible bar. Period 366 skips the directions and draws
 * one curve through column 0 with the MAIN_LINE line settings. Each direction index also picks an
 * entry in the "indicator_color_fill_option" list, where true fills the candle and false outlines
 * it.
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
import app.chart.indicator.BarSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.settings.StorageManager;

import java.util.ArrayList;

public class FillBarIndicator extends BarSeries {

    /**
     * Per-row index from 0 to 3 into both colors and the fill list; null until rows exist and for
     * period 366.
     */
    public int [] directions;

    public FillBarIndicator(TreeNode engine, Paint paintName, int idx, int cnt) {
        super(engine, paintName, idx, cnt);

        // With type id 10 the labels come from settings key "10", and prepare reads four names
        // from them.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(
                dataMap, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)) , "DataText"});

        priceFormat = true;

        readParams();
    }

    private void drawLine(Canvas canvas) {
        paths.reset();
        visible = (Boolean) view.getValue("indicator_visible");

        double[][] values = table.getValues();
        if (values == null) return;
        if (values.length == 0) return;

        ChartRect rect = mainRange;

        int startIndex = findStart(table);
        int length = values.length;

        if (startIndex >= Math.min(visibleCount, length)) {
            return;
        }

        TreeNode config = StorageManager.getInstance().buildEngineObject(-1, 30, "MAIN_LINE");

        saveStyle();

        // One point per visible row from startIndex, each placed at the bar center and at column 0
        // converted to pixels.
        int count = Math.min(visibleCount, length) - startIndex;
        ChartPoint[] indicatorPoint = new ChartPoint[count];
        for (int i = 0; i < count; i++) {
            indicatorPoint[i] = new ChartPoint(-1e20d,-1e20d);
        }

        for (int i = 0; i < count; i++) {
            indicatorPoint[i].pointX = getBarCenter(i + startIndex);
            indicatorPoint[i].pointY = valueToPixel(values[i + startIndex][0]);
        }

        Path lineRadar = new Path();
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

        // The curve is copied into paths before the working path is reset.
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
        // Example: option 11 gives type 1 and extra 10, so column 0 is compared and flat bars get
        // 0.
        int type = option % 10;
        int extra = option - type;

        directions = new int[table.getValues().length];

        double[] tick0 = table.getValues()[0];

        double prevClose = tick0[3];

        int flag = 0;

        // A rising first bar gets 0, a falling one 3, and a flat one keeps the initial 0.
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
                // Example with a previous value of 50: a rising bar whose column 3 is 49 gets 1,
                // and one at 55 gets 0.
                flag = (trace1 ? tick[0]<=prevClose : tick[3]<=prevClose)? 1 : 0;
            } else if (tick[0] > tick[3]) {
                if (trace1) {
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
                    // For types other than 1 and 2, a value above the previous one gives 0, an
                    // equal value gives 0 only if the last flag was 0 or 1, and everything else
                    // gives 3.
                    flag = (trace1 ? tick[0]>prevClose : tick[3]>prevClose) || (!(trace1 ? tick[0]<prevClose : tick[3]<prevClose) && flag<2) ? 0 : 3;
                }
            }

            directions[i] = flag;

            // The next bar is always compared with this bar's column 3.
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

        // The table is emptied first, so null or empty input leaves no stale rows.
        table.setUnitData(null);

        if (units == null) {
            return;
        }

        if (units.length == 0) {
            return;
        }

        table.setUnitData(units);

        // Directions are rebuilt from the rows just loaded, which keeps both arrays the same
        // length.
        computeDirections();
    }

    @Override
    public void draw(Canvas canvas) {
        if (data.getPeriod() == 366) {
            drawLine(canvas);
            return;
        }

        paths.reset();

        double[][] values = table.getValues();
        if (values == null) return;
        if (values.length == 0) return;

        ChartRect rect = mainRange;

        int startIndex = findStart(table);
        int length = values.length;

        if (startIndex >= Math.min(visibleCount, length)) {
            return;
        }

        Paint.Style paintStyle;

        // Without a fill list, every flag draws filled.
        ArrayList<Boolean> fills = (ArrayList<Boolean>) view.getValue("indicator_color_fill_option");
        if (fills == null) {
            fills = new ArrayList<Boolean>();
            for (int i = 0; i < colors.size(); i++) fills.add(true);
        }

        // A shorter list is padded with true up to the color count; for example, 4 colors and 2
        // fills add two filled entries. A longer list is left as it is.
        int mismatch = colors.size() - fills.size();
        if (mismatch > 0) {
            for (int i = 0; i < mismatch; i++) {
                fills.add(true);
            }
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

            // flag runs from 0 to 3, so colors and fills each need at least four entries.
            int flag = directions[startIndex + i];

            // true fills the candle body, and false draws only its outline.
            paintStyle = fills.get(flag)?Paint.Style.FILL : Paint.Style.STROKE;
            paint.setColor(ChartUtil.parseColor(colors.get(flag)));

            ShapeDrawer.drawCandle(canvas, rect, candle, pathBar, paint, paintStyle);

            paths.addPath(pathBar);
        }
    }

    @Override
    public String getLabel() {
        // Null, the text "null" and empty labels all fall back to the data name.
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
        // This also recomputes directions, so a changed option in the view takes effect.
        enabled = false;
        prepare();

        computeDirections();
    }

    @Override
    public int getTypeId() {
        // Subclasses override this id, which changes the settings key that the constructor reads
        // labels from.
        int period = 10;
        return period;
    }
}
