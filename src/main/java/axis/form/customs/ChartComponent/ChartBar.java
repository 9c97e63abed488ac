package axis.form.customs.ChartComponent;

/** One bar of a CustomChartView bar chart (m_arrListChartBars). */
public class ChartBar {
}
