package app.chart.mark;

import app.chart.draw.LineStyle;
import app.cache.ChartStore;
import app.cache.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the points, line style and id of an estimate.
 */
public class EstimateState {

    public ArrayList<EstimatePoint> points;

    public int estimateId;

    public LineStyle line;

    public EstimateState() {
        this.points = new ArrayList<EstimatePoint>();
        this.line = new LineStyle();
    }

    public void clearPoints() {
        points.clear();
    }

    public void saveTo(TreeNode view) {
        // The points list is stored by reference, so later edits also change the saved node data.
        view.putData("estimate_data", points);
        HashMap<String, Object> map = ChartStore.getInstance().lineStyleToMap(this.line);
        view.putData("estimate_line", map);
        view.putData("estimate_id", estimateId);
    }

    public EstimateState(EstimateState o) {
        // The list is copied, but the EstimatePoint objects are shared with the source.
        this.points = new ArrayList<EstimatePoint>(o.points);
        this.estimateId = o.estimateId;
        this.line = new LineStyle(o.line);
    }
}
