/*
 * Holds a series' bars as an array of UnitData, each carrying a row of numeric columns, plus a
 * list of Parameter markers. New bars join either end through appendBars, which caps the array at
 * 5000 entries. toMatrix and getValues read the columns back across all bars.
 */
package app.chart.model;

import java.util.ArrayList;

/**
 * OHLCVA price bar storage of a Series, with marker overlays.
 */
public class BarBuffer {
    
    private UnitData[] bars;
    private ArrayList<Parameter> markers;
    
    public BarBuffer() {
        markers = new ArrayList<Parameter>();
    }
    
    public void appendBars(UnitData[] newBars, boolean append) {
        if (newBars == null) return;
        // Capped at 5000, and offset is how many entries overflow. Example: 4990 stored plus 20
        // new gives length 5000 and offset 10.
        int length = Math.min(newBars.length + bars.length, 5000);
        UnitData[] result = new UnitData[length];
        // newest bars retained, oldest are cropped...
        int offset = Math.max(newBars.length + bars.length - length, 0);
        
        // Appending drops the oldest stored bars. Prepending instead drops from the start of
        // newBars and keeps every stored bar.
        if (append) {
            System.arraycopy(bars, offset, result, 0, bars.length - offset);
            System.arraycopy(newBars, 0, result, bars.length - offset, newBars.length);
        
        } else // prepend
        {
            System.arraycopy(newBars, offset, result, 0, newBars.length - offset);
            System.arraycopy(bars, 0, result, newBars.length - offset, bars.length);
        }
        
        this.bars = result;
    }
    
    public void clear() {
        // An empty array rather than null, so appendBars and getValues keep working after a clear.
        bars = new UnitData[0];
        markers.clear();
    }
    
    // transpose the bars: one row per column, one entry per bar...
    public double[][] toMatrix() {
        if (bars == null) return null;
        int barCount = bars.length;
        if (bars.length == 0) return null;
        // The column count comes from the first bar, so every bar needs at least this many
        // columns.
        int total = bars[0].data.length;
        double[][] result = new double[total][barCount];
        
        // columns being 'open', 'high', 'low', 'close' etc.
        for (int column = 0; column < total; column++)
            for (int row = 0; row < barCount; row++)
                result[column][row] = bars[row].data[column];
        
        return result;
    }
    
    public double[] getValues(int column) {
        if (bars == null) return null;
        int total = bars.length;
        double[] result = new double[total];
        for (int i = 0; i < total; i++)
            result[i] = bars[i].data[column];
        return result;
    }
    
    public ArrayList<Parameter> getMarkers() {
        return markers;
    }
    
    public UnitData[] getBarArray() {
        return bars;
    }
    
    public void setMarkers(ArrayList<Parameter> nuMarkers) {
        markers = null;
        markers = nuMarkers;
    }
    
    public void setBarArray(UnitData[] nuBars) {
        bars = null;
        bars = nuBars;
    }
}
