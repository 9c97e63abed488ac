/*
 * Base of every chart series. The constructor binds it to its data index and reads parameters,
 * colours and visibility from the view node. Subclasses supply prepare for the column names,
 * onReset for the rows of table, and draw, and they report new rows through the Listener set by
 * attachManager. updateRange resets max and min and sets the visible rows for subclasses to widen
 * from; drawTick and drawPriceLabels then place round axis values between max and min. saveStyle
 * and restoreStyle bracket the paint changes made while drawing.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.cache.ChartConfig;
import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.draw.ChartRect;
import app.chart.model.DataTable;
import app.chart.model.LineStyle;
import app.chart.model.Parameter;
import app.chart.model.Series;

/**
 * One drawable series of a chart region: it computes its rows into {@link #table} from the bound
 * Series (onReset), widens the shared range (updateRange) and draws itself (draw).
 */
public abstract class ChartSeries extends SeriesState {

    public interface Listener {
        void onValueChanged(int latest, int visibleCount, int scrollOffset);
        void onRemoved(ChartSeries series);
        void onClear();
    }

    /**
     * Null until attachManager runs; clearData and subclass onReset methods call it directly, so
     * attach it first.
     */
    public Listener manager;
    /** The computed rows; the same table as {@link #metrics}. */
    public DataTable table;
    /** The text-config map that holds each code's "DataText", "LabelText" and "SignalText". */
    public HashMap<String, Object> dataMap;
    /**
     * Filled by subclasses, for example from their code's "DataText" entry in dataMap.
     */
    public ArrayList<String> labels;
    public ArrayList<String> infoLabels;
    /** The parameters read from "indicator_index". */
    public ArrayList<Number> params = new ArrayList<Number>();
    /**
     * Colour strings whose order each subclass gives meaning to; the constructor rotates and
     * overrides them per line.
     */
    public ArrayList<String> colors = new ArrayList<String>();
    /**
     * Reset at the start of every draw; subclasses may set it to what they drew.
     */
    public Path paths = new Path();
    /** Shown in the legend; this instance field hides the static one. */
    public boolean enabled = true;
    public boolean visible = true;
    public boolean primary = false;
    public boolean priceFormat = false;
    public boolean twoDecimals = false;
    public boolean filled = false;
    /** Set by series that build their own bars and x-axis instead of the bound Series' bars. */
    public boolean customRange = false;
    public double ratio = 1;
    public int scrollOffset = 0;
    public int dataIndex;
    public int subIndex;

    /**
     * Written by saveStyle and read by restoreStyle, so the calls must come in that order.
     */
    private float savedWidth;
    private int savedColor;
    private Paint.Style savedStyle;

    public ChartSeries(TreeNode view, Paint paint, int dataIndex, int subIndex) {
        super(view, paint);
        this.dataIndex = dataIndex;
        this.subIndex = subIndex;
        table = metrics;
        data.setIndex(dataIndex);
        data.setVisible(true);
        dataMap = ChartConfig.getInstance().getBoard();
        if (view != null) {
            if (view.getValue("indicator_index") != null) {
                // A copy, so later edits to params do not change the node's list.
                params = new ArrayList<Number>((ArrayList<Number>) view.getValue("indicator_index"));
            }
            // A line of a code with several (subIndex, its slot in "indicator_array") draws in its own
            // colour first, the one its entry keeps once edited, and shows as its entry's visibility says.
            // The node's own colour is its first line's with no entry (the one with the node's id,
            // whose edits the node keeps), as is its visibility, which an entry may override; any other
            // line takes its own colour of "indicator_color", as on a fresh add.
            ArrayList<HashMap<String, Object>> lines = (ArrayList<HashMap<String, Object>>) view.getValue("indicator_array");
            // No array, a negative subIndex or one past the end leaves line null.
            HashMap<String, Object> line = lines != null && subIndex >= 0 && subIndex < lines.size() ? lines.get(subIndex) : null;
            boolean own = line == null && subIndex <= 0;
            // A line that is neither own nor has an entry keeps visible true.
            if ((own || line != null) && view.getValue("indicator_visible") != null) {
                visible = (Boolean) view.getValue("indicator_visible");
            }
            ArrayList<String> names = (ArrayList<String>) view.getValue("indicator_color");
            if (names != null) {
                colors = ChartTheme.getInstance().resolveAllColors(names, own ? (ArrayList<String>) view.getValue("indicator_custom_color") : null);
            }
            // A negative rotation moves the list left: subIndex 2 turns [a, b, c, d] into [c, d,
            // a, b], so the line starts from the third colour.
            if (subIndex > 0) Collections.rotate(colors, -subIndex);
            if (line != null && line.get("indicator_custom_color") != null) {
                colors = new ArrayList<String>((ArrayList<String>) line.get("indicator_custom_color"));
            }
            if (line != null && line.get("indicator_visible") != null) {
                visible = (Boolean) line.get("indicator_visible");
            }
        }
    }

    public abstract int getTypeId();
    public abstract void prepare();
    public abstract void onReset();

    /** Re-reads the parameters after {@link #params} changed. */
    public void readParams() {
        prepare();
    }

    public void attachManager(Listener manager) {
        this.manager = manager;
    }

    /** Drops this series: the manager takes it off its list. */
    public void clearData() {
        manager.onRemoved(this);
    }

    public void setIndexes(ArrayList<Number> params) {
        // Keeps the list passed in, not a copy, so later edits by the caller reach this series.
        this.params = params;
        readParams();
    }

    public void setSeries(Series series) {
        if (series != null) data = series;
    }

    public void onConfigChanged(LineStyle style) {
        if (style.colors != null) {
            // A null colour list keeps the current colours, while visible is always taken from
            // style.
            colors = new ArrayList<String>(style.colors);
        }
        visible = style.visible;
    }

    public LineStyle getSettings() {
        LineStyle style = new LineStyle();
        style.label = getLabel();
        // This is the live list, so changes made to style.colors change this series too.
        style.colors = colors;
        if (view.getValue("indicator_color") != null) style.colorDefaults = (ArrayList<String>) view.getValue("indicator_color");
        style.visible = visible;
        Object width = view.getValue("indicator_line_width");
        // A missing width defaults to 1 and a missing option to 0.
        style.width = width == null ? 1 : ((Number) width).floatValue();
        Object option = view.getValue("indicator_option");
        style.option = option == null ? 0 : ((Number) option).intValue();
        return style;
    }

    /** Starts the range from the rows in [startIndex, endIndex); subclasses widen it from there. */
    public void updateRange() {
        // These are the empty markers: drawTick and drawPriceLabels draw nothing while max is
        // still -1e20.
        max = -1e20;
        min = 1e20;
        setStart(Math.max(firstIndex, 0));
        // The end is capped by both visibleCount and the row count; visibleCount 120 with 80 rows
        // gives 80.
        setEnd(Math.min(visibleCount, table.getRowCount()));
    }

    public void setStart(int start) {
        startIndex = start;
    }

    public void setEnd(int end) {
        endIndex = end;
    }

    public void draw(Canvas canvas) {
        paths.reset();
    }

    /** The first row at or after firstIndex whose first value is present. */
    public int findStart(DataTable table) {
        double[][] rows = table.getValues();
        // A null table gives end 0, so the result is max(firstIndex, 0). With firstIndex -3 and
        // rows 0 and 1 empty or holding -1e20, the result is 2. With no present row the result is
        // end, so start >= end means there is nothing to draw.
        int end = rows == null ? 0 : Math.min(visibleCount, rows.length);
        int i = Math.max(firstIndex, 0);
        while (i < end && (rows[i].length == 0 || rows[i][0] == -1e20)) {
            i++;
        }
        return i;
    }

    public void saveStyle() {
        savedWidth = paint.getStrokeWidth();
        savedColor = paint.getColor();
        savedStyle = paint.getStyle();
    }

    public void restoreStyle() {
        paint.setStrokeWidth(savedWidth);
        paint.setColor(savedColor);
        paint.setStyle(savedStyle);
    }

    /** Repeats the colours until there are six, for series that colour six cases. */
    public void ensureSixColors() {
        // Copies from the front in order, so [a, b] becomes [a, b, a, b, a, b]; an empty list
        // stays empty.
        for (int i = 0; colors.size() > 0 && colors.size() < 6; i++) {
            colors.add(colors.get(i));
        }
    }

    /** The first parameter name in the table, which prepare() builds. */
    public String getLabel() {
        ArrayList<Parameter> names = table.getParameters();
        // Null when prepare has set no parameters.
        return names == null || names.size() == 0 ? null : names.get(0).name;
    }

    /** The value-board names of the columns, from the parameters that prepare() builds. */
    public String[] getTags() {
        ArrayList<Parameter> names = table.getParameters();
        String[] tags = new String[names == null ? 0 : names.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = names.get(i).name;
        }
        return tags;
    }

    public boolean hasValues() {
        return visible && table.getRowCount() > 0;
    }

    public double[] getValuesAt(int index) {
        return index >= 0 && index < table.getRowCount() ? table.getValues()[index] : null;
    }

    public int getLegendColor() {
        // Returns 0, a fully transparent colour, when there are no colours.
        return colors.size() == 0 ? 0 : ChartUtil.parseColor(colors.get(0));
    }

    public boolean isLegendShown() {
        return enabled && visible;
    }

    public ArrayList<Number> getDisplayValues() {
        return params;
    }

    public String getFormat() {
        return priceFormat ? "%,.0f" : "%,.2f";
    }

    public DataTable getDataTable() {
        return table;
    }

    public ChartRect[] getTicks() {
        return getTicksArray();
    }

    public int getCount() {
        return table.getRowCount();
    }

    /** Draws short tick marks on the price axis: side 0 is the right edge, side 1 the left. */
    public void drawTick(Canvas canvas, int side, boolean grid) {
        // A flat range would make the tick step 0, and the tick loop would never end.
        if (mainRange == null || max == -1e20 || max == min) {
            return;
        }
        float x = (float) (side == 0 ? mainRange.right : mainRange.left);
        // Ticks point outward, 5 pixels past the right edge or before the left edge.
        float len = side == 0 ? 5 : -5;
        for (double v : tickValues()) {
            float y = (float) valueToPixel(v);
            canvas.drawLine(x, y, x + len, y, paint);
        }
    }

    public void drawPriceLabels(Canvas canvas, int side) {
        if (mainRange == null || max == -1e20 || max == min) {
            return;
        }
        int color = paint.getColor();
        float size = paint.getTextSize();
        Object font = view == null ? null : view.findInAncestors("view_manager_price_tick_font");
        if (font != null) {
            // The stored text style may change colour and size; both, and the alignment, are put
            // back after the labels.
            ChartStore.getInstance().mapToTextStyle((HashMap<String, Object>) font).applyTo(paint);
        }
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(side == 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = (float) (side == 0 ? mainRange.right + 7 : mainRange.left - 7);
        for (double v : tickValues()) {
            // Adding a third of the text size lowers the baseline so the text sits about level
            // with its tick.
            canvas.drawText(String.format(getFormat(), v), x, (float) valueToPixel(v) + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(align);
        paint.setTextSize(size);
        paint.setColor(color);
    }

    /** About five round values between min and max. */
    private ArrayList<Double> tickValues() {
        ArrayList<Double> values = new ArrayList<Double>();
        // The step is a power of ten near a fifth of the range, widened by 5 or 2 when that would
        // give too many ticks. A range of 100 to 160 gives step 10 and ticks 100 to 160. A range
        // of 300 gives 300/10 = 30, which is over 25, so the step becomes 50.
        double step = Math.pow(10, Math.floor(Math.log10((max - min) / 5)));
        if ((max - min) / step > 25) {
            step *= 5;
        } else if ((max - min) / step > 10) {
            step *= 2;
        }
        // The smallest multiple of step at or above min; values run from it up to max inclusive.
        double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max; i++) {
            values.add(first + i * step);
        }
        return values;
    }
}
