/*
 * Holds plain label strings for the UPPER, LOWER and STEADY states and for lines. Each value
 * equals its constant name without _LABEL.
 */
package app.chart.constants;

public class LineLabels {
	// Upper, Lower, Steady
	public static final String UPPER_LABEL = "UPPER";
	public static final String LOWER_LABEL = "LOWER";
	public static final String STEADY_LABEL = "STEADY";
	// Line
	public static final String LINE_LABEL = "LINE";
	/**
	 * The numbered labels run from LINE1 to LINE10 and are separate from the unnumbered LINE.
	 */
	public static final String LINE1_LABEL = "LINE1";
	public static final String LINE2_LABEL = "LINE2";
	public static final String LINE3_LABEL = "LINE3";
	public static final String LINE4_LABEL = "LINE4";
	public static final String LINE5_LABEL = "LINE5";
	public static final String LINE6_LABEL = "LINE6";
	public static final String LINE7_LABEL = "LINE7";
	public static final String LINE8_LABEL = "LINE8";
	public static final String LINE9_LABEL = "LINE9";
	public static final String LINE10_LABEL = "LINE10";
}
