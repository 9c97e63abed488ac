/*
 * Ignores the event's content and posts, through the view's touch region, a ViewManagerTask bound
 * to this callback, so the view refreshes when that task runs.
 */
package app.chart.view;

import app.chart.model.TreeNode;

/** 이벤트를 받으면 차트 갱신 작업을 handler로 넘긴다. */
public class ViewManagerCallback implements EventSource.Listener<TreeNode> {
    private final ChartView3 chartView;

    public ViewManagerCallback(ChartView3 chartView) {
        this.chartView = chartView;
    }

    public ChartView3 getViewManager() {
        return chartView;
    }

    @Override
    public void onEvent(TreeNode event) {
        chartView.getTouchRegion().post(new ViewManagerTask(this));
    }
}
