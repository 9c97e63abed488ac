/*
 * Mutable pair of double coordinates; the no-argument constructor leaves both at 0, and toString
 * rounds them to two decimals.
 */
package app.chart.draw;

public class ChartPoint {
    public double pointX, pointY;

    public ChartPoint() {
        super();
    }

    public ChartPoint(double x, double y) {
        super();
        this.pointX = x;
        this.pointY = y;
    }

    @Override
    public String toString() {
        return String.format("Point(%.2f, %.2f)", pointX, pointY);
    }
}
