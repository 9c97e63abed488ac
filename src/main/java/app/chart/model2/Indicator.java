package app.chart.model2;

/**
 * One field of a chart TR layout line (IN=, OUT=, GRIDOUT=, GRID=), written key:type:value: the field's
 * name, its kind (a code named in CHART_TR_DEFINE_VALUE) and its width.
 */
public class Indicator {
	public String key;
	public int type;
	public String value;
}
