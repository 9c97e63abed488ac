package app.chart.model;

/**
 * Describes a parameter with a name and a kind.
 */
public class Parameter {
    public static final int KIND_NONE = 0;
    public static final int KIND_DEFAULT = 1;
    public String name;
    public int kind;

    public Parameter() {
        // New parameters default to KIND_DEFAULT, which SeriesAligner pads by repeating the last
        // value.
        this.kind = KIND_DEFAULT;
    }
}
