package app.chart.model2;

/**
 * Plain data holder for one chart entry in a chart list.
 */
public class ChartNodeData {
	
	public String code;
	public String title;
	public String value;
	public int size;
	public int order;
	public byte mode;
	public int type;
	
	// 현재 추가 된 차트인지 구분하는 필드
	public boolean visible = false;
	// 선택된 차트인지 구분하는 필드
	public boolean selected = false;
	// 활성화된 차트를 구분하는데 사용됨
	public boolean enabled;
}
