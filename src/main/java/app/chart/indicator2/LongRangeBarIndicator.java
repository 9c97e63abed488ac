/*
 * Reuses the filled-bar drawing with its own type id 60, which also makes the constructor read
 * labels from settings key "60", and turns on SeriesState before every range update.
 */
package app.chart.indicator2;

import android.graphics.Paint;

import app.cache.TreeNode;
import app.chart.indicator.SeriesState;

public class LongRangeBarIndicator extends FillBarIndicator {

    public LongRangeBarIndicator(TreeNode engine, Paint paintName, int idx, int cnt) {
        super(engine, paintName, idx, cnt);
    }

    @Override
    public void updateRange() {
        SeriesState.setEnabled(true);
        super.updateRange();
    }

    @Override
    public int getTypeId() {
        int period = 60;
        return period;
    }
}
