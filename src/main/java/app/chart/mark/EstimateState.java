/*
 * Holds an estimate's points, line style and id, and turns the points into and back from the list
 * of maps stored under estimate_data on a tree node.
 */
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

    /**
     * Each point becomes a map with index, value, key and subKey. A null key is written as null,
     * so loadPoints can restore points past the last bar.
     */
    public void saveTo(TreeNode view) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (EstimatePoint point : points) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("index", point.index);
            map.put("value", point.value);
            map.put("key", point.key);
            map.put("subKey", point.subKey);
            list.add(map);
        }
        view.putData("estimate_data", list);
        HashMap<String, Object> map = ChartStore.getInstance().lineStyleToMap(this.line);
        view.putData("estimate_line", map);
        view.putData("estimate_id", estimateId);
    }

    /** Reads back the points that saveTo wrote; anything else is ignored. */
    public void loadPoints(Object saved) {
        if (!(saved instanceof ArrayList)) return;
        for (Object item : (ArrayList<?>) saved) {
            // Each item must be a map with numeric index and value; anything else in the list
            // throws a ClassCastException or a NullPointerException.
            HashMap<?, ?> map = (HashMap<?, ?>) item;
            EstimatePoint point = new EstimatePoint();
            point.index = ((Number) map.get("index")).intValue();
            point.value = ((Number) map.get("value")).doubleValue();
            point.key = (String) map.get("key");
            point.subKey = (String) map.get("subKey");
            points.add(point);
        }
    }

    public EstimateState(EstimateState o) {
        // The new list holds the same point objects, so moving a point through one state also
        // moves it in the other.
        this.points = new ArrayList<EstimatePoint>(o.points);
        this.estimateId = o.estimateId;
        this.line = new LineStyle(o.line);
    }
}
