/*
 * Holds one candle's position, width and price values; toChartRect builds the body rectangle from
 * open and close only, ignoring high and low.
 */
package app.chart.draw;

public class Candle {
    public double xPosition, barWidth;
    public double open, high, low, close;

    /**
     * E.g. x 100, width 8, open 50, close 40 gives left 96, top 40, width 8, height 10.
     */
    public ChartRect toChartRect() {
        double rectTop = Math.min(open, close);
        double rectHeight = Math.abs(open - close);
        double rectLeft = xPosition - barWidth / 2.0;
        return new ChartRect(rectLeft, rectTop, barWidth, rectHeight);
    }

    @Override
    public String toString() {
        return String.format("candle x : %f width %f open %f high %f low %f close %f", xPosition, barWidth, open, high, low, close);
    }
}
