/*
 * Holds a mutable pair of int row and column indexes.
 */
package app.chart.model2;

public class IntPoint {

	public int row;
	public int column;
}
