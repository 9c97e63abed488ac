/*
 * Overrides only the type code and onReset, keeping FillBarIndicator's bars and colouring.
 */
package app.chart.indicator2;

import android.graphics.Paint;

import app.cache.TreeNode;

/**
 * MAIN_VARIANCE (700): candles coloured by their change from the previous close. The settings
 * page stores the same option as the candle chart (tens digit 10 compares the open instead of
 * the close with the previous close; 1 or 2 forces flat bars up or down), so the candle
 * colouring of FillBarIndicator is reused under this code.
 */
public class ThresholdIndicator extends FillBarIndicator {

    public ThresholdIndicator(TreeNode view, Paint paint, int dataIndex, int subIndex) {
        super(view, paint, dataIndex, subIndex);
    }

    @Override
    public int getTypeId() {
        return 700;
    }

    /** Gives the manager its bars' range, as the other main types that build their own bars do. */
    @Override
    public void onReset() {
        super.onReset();
        // After super.onReset fills table, the row count goes as both visibleCount and
        // scrollOffset with latest 0; the manager must be attached first.
        manager.onValueChanged(0, table.getRowCount(), table.getRowCount());
    }
}
