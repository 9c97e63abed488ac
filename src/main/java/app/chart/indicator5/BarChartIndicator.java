/*
 * Draws one value per bar as a rounded-rectangle column. onReset copies each bar's data[0] into
 * the table. draw reads those rows back, maps them to pixels and draws one filled or outlined bar
 * per visible row, taking colour and fill mode from index 1 or 0 of colors and the fill-option
 * list. The legend shows one fixed tag, and readParams only rebuilds it. The paint's colour and
 * style are saved before the bar loop and put back after it.
 */
package app.chart.indicator5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.cache.TreeNode;
import app.chart.draw.ChartRect;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.indicator.ColumnSeries;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;

/**
 * 첫 번째 데이터 값을 막대로 그리는 지표
 */
public class BarChartIndicator extends ColumnSeries {

    public BarChartIndicator(TreeNode param, Paint paint, int id, int code) {
        super(param, paint, id, code);

        readParams();
    }

    @Override
    public void prepare() {
        // 파라미터 표시
        String tag = "순매수";

        ArrayList<Parameter> parameterList = new ArrayList<>();

        Parameter description = new Parameter();
        description.name = tag;

        parameterList.add(description);

        table.setParameters(parameterList);
    }

    /**
     * The table's unit data is cleared first, so a null or empty bar array leaves a cleared table
     * with no values.
     */
    @Override
    public void onReset() {
        UnitData[] units = data.getBars().getBarArray();
        table.setUnitData(null);

        if (units == null)
            return;

        int count = units.length;

        if (count == 0)
            return;

        double[] newValues = new double[count];

        for (int i = 0; i < newValues.length; i++) {
            newValues[i] = -1e20;
        }

        for (int i = 0; i < units.length; i++) {
            newValues[i] = units[i].data[0];
        }

        table.setValuesFromColumn(newValues);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!visible)
            return;

        double[][] bars = table.getValues();

        if (bars == null)
            return;

        int count = bars.length;

        if (count == 0)
            return;

        int startIndex = findStart(table);

        // Rows from startIndex up to min(visibleCount, count) - 1 are drawn. For example,
        // visibleCount 50, count 30 and startIndex 10 draw rows 10 through 29, and a start at or
        // past that bound draws nothing.
        if (startIndex >= Math.min(visibleCount, count)) {
            return;
        }

        // 한개의 막대가 2개 이상의 값을 갖는지 여부를 확인...
        int numBar = bars[startIndex].length;

        // Saved here and restored after the loop, so the shared paint ends draw with the colour
        // and style it had on entry.
        int prevColor = paint.getColor();
        Paint.Style prevStyle = paint.getStyle();

        paint.setStyle(Paint.Style.FILL);

        // With no list in the view, one true (filled) entry is built per colour. A shorter list is
        // padded with true up to colors.size(), so the index 0 or 1 read below exists whenever
        // there are at least two colours.
        ArrayList<Boolean> optionMap = (ArrayList<Boolean>) view.getValue("indicator_color_fill_option");

        if (optionMap == null) {
            optionMap = new ArrayList<>();

            for (int i = 0; i < colors.size(); i++) {
                optionMap.add(true);
            }
        }

        int num = colors.size() - optionMap.size();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                optionMap.add(true);
            }
        }

        for (int j = 0; j < Math.min(visibleCount, count) - startIndex; j++) {
            Path path = new Path();

            double x0, y0, y1;

            double[] items = bars[startIndex + j];

            // x is cut to a whole pixel, and the bar spans width / 2 on each side of it.
            x0 = (int) getBarCenter(startIndex + j);

            y0 = valueToPixel(items[0]);
            y1 = valueToPixel(0);

            // When a row holds more than one value, the second value sets the bar's other end
            // instead of the zero line.
            if (numBar != 1)
                y1 = valueToPixel(items[1]);

            boolean isPlus = false;

            // When the row has an entry at the loop counter's position and it is not zero, the two
            // ends are rearranged so that one of them sits at the vertical middle of mainRange.
            if (items.length > j && items[j] != 0) {
                if (y0 >= y1) {
                    y0 = y0 + y1;
                    y1 = mainRange.top + mainRange.height / 2;
                    isPlus = true;
                } else {
                    y1 = y1 - y0;
                    y0 = mainRange.top + mainRange.height / 2;
                    isPlus = false;
                }
            }

            // A y0 at or below y1 on screen (larger pixel value) counts as plus, which picks index
            // 1 of the colour and fill lists; otherwise index 0 is used.
            if (y0 >= y1)
                isPlus = true;

            boolean filled = optionMap.get(isPlus ? 1 : 0);

            paint.setColor(ChartUtil.parseColor(colors.get(isPlus ? 1 : 0)));

            if (filled) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }

            double width = (int) (getTickWidth(startIndex + j));

            // The rectangle starts at y0 and has height y1 - y0; its width is the tick width
            // truncated to a whole pixel.
            ShapeDrawer.drawRoundRectPathRect(canvas, new ChartRect(x0 - width / 2, y0, width, y1 - y0), path, paint);

            // Each bar's path is added to paths, so it is kept alongside what is drawn on the
            // canvas.
            paths.addPath(path);
        }

        paint.setStyle(prevStyle);
        paint.setColor(prevColor);
    }

    @Override
    public void readParams() {
        prepare();
    }

    /**
     * Returns 6300, the same code that SimpleValueIndicator returns.
     */
    @Override
    public int getTypeId() {
        return 6300;
    }
}
