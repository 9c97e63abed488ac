/*
 * Holds one bar: its date and time strings and an array of values, with constructors for an empty
 * bar, a single value and a copy.
 */
package app.chart.model;

/**
 * A single data point in a chart series, holding date, time, and values.
 */
public class UnitData {
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    public String date;
    public String time;
    public double[] data;

    public UnitData() {
        date = "";
        time = "";
    }

    /**
     * The single argument becomes the only entry of data.
     */
    public UnitData(double key) {
        this();
        this.data = new double[1];
        this.data[0] = key;
    }

    @Override
    public String toString() {
        return String.format("UnitData date %s time %s data count %d", this.date == null ? "" : this.date,
                this.time != null ? this.time : "", this.data.length);
    }

    /**
     * date and time must be non-null to be copied. The copy shares the same data array, so
     * changing a value through either bar changes both.
     */
    public UnitData(UnitData o) {
        this.date = new String(o.date);
        this.time = new String(o.time);
        this.data = o.data;
    }
}
