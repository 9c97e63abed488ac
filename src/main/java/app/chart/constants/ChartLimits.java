/*
 * Holds price bounds of minus and plus 1e20 as doubles, plus int flag, code and kind constants.
 */
package app.chart.constants;

public class ChartLimits {

	public static final double MIN_PRICE = -1e20;
	public static final double MAX_PRICE = 1e20;
	public static final int FLAG_ONE = 1;
	public static final int CODE_361 = 361;
	public static final int CODE_362 = 362;
	public static final int CODE_363 = 363;
	public static final int CODE_365 = 365;
	public static final int CODE_366 = 366;
	
	public static final int KIND_ZERO = 0;
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	public static final int KIND_THREE = 3;
}
