/*
 * Holds a list of key-value entries, starting empty, together with an index and an x, y position.
 */
package app.chart.model;

import java.util.ArrayList;

public class Annotation {
    public ArrayList<AnnotationEntry> entries;
    public int index;
    public float x;
    public float y;

    public Annotation() {
        this.entries = new ArrayList<AnnotationEntry>();
    }

}
