/*
 * Holds a chart area's state in plain mutable fields. The indicators take the rectangle to place
 * their drawing, and the index range to choose which candles to scale and draw.
 */
package axis.custom.chart;

import android.graphics.Rect;

/** A chart area: its rectangle, the visible candle range [baseSIndex, baseEIndex) and the candle width. */
public class Region {
    /**
     * Starts as an empty rectangle, not null.
     */
    private Rect rectRegion = new Rect();
    private int baseSIndex;
    private int baseEIndex;
    private int bongwidth;

    public Rect getRectRegion() { return rectRegion; }
    public void setRectRegion(Rect value) { rectRegion = value; }
    public int getBaseSIndex() { return baseSIndex; }
    public void setBaseSIndex(int value) { baseSIndex = value; }
    public int getBaseEIndex() { return baseEIndex; }
    public void setBaseEIndex(int value) { baseEIndex = value; }
    public int getBongwidth() { return bongwidth; }
    public void setBongwidth(int value) { bongwidth = value; }
}
