/*
 * Callbacks a chart view uses to report data updates and removals, have raw result bytes parsed
 * with sort info, and signal property changes.
 */
package app.chart.view;

import app.chart.model.Series;
import app.chart.model.TreeNode;

public interface AxChartTrListener
{
    void onChartDataUpdate(int chartViewKey, Object chartDataKey, Object chartDataList);
    void onChartDataRemove(int chartViewKey, Object chartDataKey, Object chartDataList);

    // 정렬 데이터
    String parseChartData(int serviceID, byte[] resultData, Series sortInfo);

    void onChartPropertyChange(Object key, TreeNode newCodelist);
}
