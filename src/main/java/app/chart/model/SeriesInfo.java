package app.chart.model;

/**
 * Day summary of a series: today's open, high, low and close (a, b, c, d), yesterday's close (h)
 * and the three upper/lower bar range values. Read by the base price line and range bar renderers.
 */
public class SeriesInfo {
    public double a;
    public double b;
    public double c;
    public double d;
    public double h;
    public double rangeFirst;
    public double rangeSecond;
    public double rangeThird;
}
