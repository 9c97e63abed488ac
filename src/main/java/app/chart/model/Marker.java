/*
 * Declares an empty type with no fields or methods.
 */
package app.chart.model;

public class Marker {
}
