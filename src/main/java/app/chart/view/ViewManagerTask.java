/*
 * Refreshes one ChartView3. If its drawing lock is clear, it sets the lock, gives every region the
 * view's current chart data list, and invalidates the view; while the lock is set, a run does
 * nothing.
 */
package app.chart.view;

/** 차트 전체를 다시 그리는 작업 단위 */
public class ViewManagerTask implements MessageDispatcher.Task {
    private final ViewManagerCallback callback;

    public ViewManagerTask(ViewManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.getViewManager().isDrawingLocked()) {
            return;
        }
        callback.getViewManager().setDrawingLocked(true);
        for (int i = 0; i < callback.getViewManager().getRegions().size(); i++) {
            callback.getViewManager().getRegions().get(i).onDataUpdate(callback.getViewManager().getChartDataList());
        }
        callback.getViewManager().invalidate();

    }
}
