/*
 * Holds a data line's label, colors, default colors, dashes, fill options, option code, width and
 * visibility, with a text dump and a copy constructor.
 */
package app.chart.model;

import java.util.ArrayList;

/**
 * Style for drawing a data line (line color, width, visibility).
 */
public class LineStyle {
    public String label;
    public ArrayList<String> colors;
    public ArrayList<String> colorDefaults;
    public ArrayList<Float> dashes;
    public ArrayList<Boolean> fillOptions;
    public int option;
    public float width;
    public boolean visible;

    /**
     * The lists start empty, while the label stays null, the width 0 and visible false.
     */
    public LineStyle() {
        this.colors = new ArrayList<String>();
        this.colorDefaults = new ArrayList<String>();
        this.dashes = new ArrayList<Float>();
        this.fillOptions = new ArrayList<Boolean>();
    }

    /**
     * Formats every field as one labeled line of text; a null label prints as the word null, and
     * the lists print in ArrayList form.
     */
    public String describe() {
        return String.format("label %s\nwidth %f\ncolor %s\ncolorDefault %s\noption %d\n visible %b\n" +
                        "dash %s\nfilloption %s",
                this.label, this.width, this.colors, colorDefaults,
                this.option, this.visible, this.dashes, this.fillOptions);
    }

    /**
     * A null label or list in the source becomes an empty value. Each list is copied into a new
     * ArrayList, so adding or removing entries in the copy leaves the source unchanged.
     */
    public LineStyle(LineStyle o) {
        if (o.label == null) {
            this.label = "";
        } else {
            this.label = o.label;
        }
        if (o.colors == null) {
            this.colors = new ArrayList<String>();
        } else {
            this.colors = new ArrayList<String>(o.colors);
        }
        if (o.colorDefaults == null) {
            this.colorDefaults = new ArrayList<String>();
        } else {
            this.colorDefaults = new ArrayList<String>(o.colorDefaults);
        }
        this.width = o.width;
        this.visible = o.visible;
        if (o.dashes == null) {
            this.dashes = new ArrayList<Float>();
        } else {
            this.dashes = new ArrayList<Float>(o.dashes);
        }
        if (o.fillOptions == null) {
            this.fillOptions = new ArrayList<Boolean>();
        } else {
            this.fillOptions = new ArrayList<Boolean>(o.fillOptions);
        }
        this.option = o.option;
    }
}
