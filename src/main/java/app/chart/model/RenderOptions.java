/*
 * Holds text, size and on/off flags for drawing; enabled and visible start true and smooth starts
 * false.
 */
package app.chart.model;

public class RenderOptions {
    public String title;
    public String subtitle;
    public int width;
    public int height;
    public boolean dashed;
    public boolean enabled = true;
    public String text;
    public boolean visible = true;
    public boolean smooth = false;

    public RenderOptions() {

    }

    /**
     * clearLabel empties only the text and the dash flag; reset also empties the title and
     * subtitle, and neither touches the size or the other flags.
     */
    public void clearLabel() {
        text = "";
        dashed = false;
    }

    public void reset() {
        text = "";
        dashed = false;
        title = "";
        subtitle = "";
    }

    /**
     * Null strings in the source become empty strings in the copy.
     */
    public RenderOptions(RenderOptions o) {
        if (o.title == null) {
            this.title = new String();
        } else {
            this.title = new String(o.title);
        }
        if (o.subtitle == null) {
            this.subtitle = new String();
        } else {
            this.subtitle = new String(o.subtitle);
        }
        this.width = o.width;
        this.height = o.height;
        this.dashed = o.dashed;
        this.enabled = o.enabled;
        if (o.text == null) {
            this.text = new String();
        } else {
            this.text = new String(o.text);
        }
        this.visible = o.visible;
    }
}
