/*
 * Plain holder for one string key and one string value, both null until set.
 */
package app.chart.model;

/**
 * A key-value pair.
 */
public class AnnotationEntry {
    public String key;
    public String value;

    public AnnotationEntry() {

    }
}
