package app.chart.mark;

import app.chart.model.Series;

/**
 * A point of an estimate: a data index and value, with the date and time keys of its bar.
 */
public class EstimatePoint {
    public int index;
    public double value;
    public String key;
    public String subKey;

    public EstimatePoint() {
        // -1 means the point has no bar yet.
        this.index = -1;
    }

    public void resolveIndex(Series series) {
        // Picks the first bar with a matching date, and with a matching time if subKey is set.
        // With no match the point has no bar (-1) until its day is loaded; a point past the last
        // bar (a null key) keeps its index.
        if (this.key == null) return;
        this.index = -1;
        for (int i = 0; i < series.getBars().getBarArray().length; i++) {
            if (series.getBars().getBarArray()[i].date.equals(this.key)) {
                if (subKey == null) {
                    this.index = i;
                    break;
                } else if (subKey.equals(series.getBars().getBarArray()[i].time)) {
                    this.index = i;
                    break;
                }
            }
        }
    }

}
