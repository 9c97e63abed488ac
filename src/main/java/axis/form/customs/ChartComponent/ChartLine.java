package axis.form.customs.ChartComponent;

/** One line series of a CustomChartView (m_arrChartLines, m_arrChartLines2). */
public class ChartLine {
}
