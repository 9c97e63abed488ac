/*
 * Keeps one shared table that maps each estimate drawing type code to its name string and looks
 * names up in both directions. The constructor registers every type constant, including NONE_TYPE,
 * which maps to the list key rather than to a drawing name. getInstance builds the instance on its
 * first call and returns the same one afterwards. getName reads the table directly, and getType
 * scans it for a matching name.
 */
package app.chart.constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class EstimateTypes {
    /**
     * Created by the first getInstance call and shared by all later callers.
     */
    private static EstimateTypes instance;
    /**
     * Keys are the type codes below and values are their name strings. Both are unique, so the
     * reverse lookup in getType finds at most one entry.
     */
    private HashMap<Integer, String> nameByType = new HashMap<Integer, String>();

    /**
     * -1 is registered, so getName(-1) returns ESTIMATE_LIST_KEY instead of null.
     */
    public static final int NONE_TYPE = -1;
    /**
     * The codes are grouped in tens: 10s are straight lines, 20s are horizontal, vertical and
     * cross lines, 30s shapes, 40s arrows, 50s intervals, 60s Fibonacci tools, 70s Gann tools, 80s
     * further line, arc and level tools, then come 90 and 100. Within a group, the units digit
     * numbers the variants.
     */
    public static final int LINE_TYPE = 10;
    public static final int EXTEND_LINE_TYPE = 11;
    public static final int HORIZON_LINE_TYPE = 20;
    public static final int VERTICAL_LINE_TYPE = 21;
    public static final int CROSS_LINE_TYPE = 22;
    public static final int CIRCLE_TYPE = 30;
    public static final int RECTANGLE_TYPE = 31;
    public static final int TRIANGLE_TYPE = 32;
    public static final int UP_ARROW_TYPE = 40;
    public static final int DOWN_ARROW_TYPE = 41;
    public static final int RIGHT_ARROW_TYPE = 42;
    public static final int LEFT_ARROW_TYPE = 43;
    public static final int INTERVAL_TYPE = 50;
    public static final int EQUAL_INTERVAL_TYPE = 51;
    public static final int FIBONACCI_TIMEZONE_TYPE = 60;
    public static final int FIBONACCI_FAN_TYPE = 61;
    public static final int FIBONACCI_FAN2_TYPE = 62;
    public static final int FIBONACCI_ARC_TYPE = 63;
    public static final int FIBONACCI_RETRACEMENT_TYPE = 64;
    public static final int GANN_UPPER_FAN_TYPE = 70;
    public static final int GANN_LOWER_FAN_TYPE = 71;
    public static final int GANN_LINE_TYPE = 72;
    public static final int GANN_ANGLE_TYPE = 73;
    public static final int TRIZON_LINE_TYPE = 80;
    public static final int QUADRANT_LINE_TYPE = 81;
    public static final int SPEED_RESISTANCE_LINE_TYPE = 82;
    public static final int SPEED_RESISTANCE_ARC_TYPE = 83;
    public static final int TRIZON_LEVEL_TYPE = 84;
    public static final int ANDREWS_PITCHFORK_TYPE = 90;
    public static final int ELLIOT_WAVE_TYPE = 100;

    /**
     * Regression types start a new group at 110, after ELLIOT_WAVE_TYPE at 100.
     */
    public static final int REGRESSION_LINE_TYPE = 110;
    public static final int REGRESSION_CHANNEL_TYPE = 111;

    /**
     * Stored in the same table as the drawing names but as the value for NONE_TYPE, so
     * getType(ESTIMATE_LIST_KEY) returns -1.
     */
    public static final String ESTIMATE_LIST_KEY = "KEY_ESTIMATE_LIST";
    /**
     * Every drawing name is ESTIMATE_ followed by a tool name. getType accepts these strings, not
     * the codes.
     */
    public static final String LINE_NAME = "ESTIMATE_LINE";
    public static final String EXTEND_LINE_NAME = "ESTIMATE_EXTEND_LINE";
    public static final String HORIZON_LINE_NAME = "ESTIMATE_HORIZON_LINE";
    public static final String VERTICAL_LINE_NAME = "ESTIMATE_VERTICAL_LINE";
    public static final String CROSS_LINE_NAME = "ESTIMATE_CROSS_LINE";
    public static final String CIRCLE_NAME = "ESTIMATE_CIRCLE";
    public static final String RECTANGLE_NAME = "ESTIMATE_RECTANGLE";
    public static final String TRIANGLE_NAME = "ESTIMATE_TRIANGLE";
    public static final String UP_ARROW_NAME = "ESTIMATE_UP_ARROW";
    public static final String DOWN_ARROW_NAME = "ESTIMATE_DOWN_ARROW";
    public static final String RIGHT_ARROW_NAME = "ESTIMATE_RIGHT_ARROW";
    public static final String LEFT_ARROW_NAME = "ESTIMATE_LEFT_ARROW";
    public static final String INTERVAL_NAME = "ESTIMATE_INTERVAL";
    public static final String EQUAL_INTERVAL_NAME = "ESTIMATE_EQUAL_INTERVAL";
    public static final String FIBONACCI_TIMEZONE_NAME = "ESTIMATE_FIBONACCI_TIMEZONE";
    public static final String FIBONACCI_FAN_NAME = "ESTIMATE_FIBONACCI_FAN";
    public static final String FIBONACCI_FAN2_NAME = "ESTIMATE_FIBONACCI_FAN2";
    public static final String FIBONACCI_ARC_NAME = "ESTIMATE_FIBONACCI_ARC";
    public static final String FIBONACCI_RETRACEMENT_NAME = "ESTIMATE_FIBONACCI_RETRACEMENT";
    public static final String GANN_UPPER_FAN_NAME = "ESTIMATE_GANN_UPPER_FAN";
    public static final String GANN_LOWER_FAN_NAME = "ESTIMATE_GANN_LOWER_FAN";
    public static final String GANN_LINE_NAME = "ESTIMATE_GANN_LINE";
    public static final String GANN_ANGLE_NAME = "ESTIMATE_GANN_ANGLE";
    public static final String TRIZON_LINE_NAME = "ESTIMATE_TRIZON_LINE";
    public static final String QUADRANT_LINE_NAME = "ESTIMATE_QUADRANT_LINE";
    public static final String SPEED_RESISTANCE_LINE_NAME = "ESTIMATE_SPEED_RESISTANCE_LINE";
    public static final String SPEED_RESISTANCE_ARC_NAME = "ESTIMATE_SPEED_RESISTANCE_ARC";
    public static final String TRIZON_LEVEL_NAME = "ESTIMATE_TRIZON_LEVEL";
    public static final String ANDREWS_PITCHFORK_NAME = "ESTIMATE_ANDREWS_PICHFORK";
    public static final String ELLIOT_WAVE_NAME = "ESTIMATE_ELLIOT_WAVE";

    public static final String REGRESSION_LINE_NAME = "ESTIMATE_REGRESSION_LINE";
    public static final String REGRESSION_CHANNEL_NAME = "ESTIMATE_REGRESSION_CHANNEL";

    /**
     * Registers each type constant once. A new type needs both a constant pair above and a put
     * here; without the put, getName returns null for it and getType returns 0.
     */
    private EstimateTypes() {
        nameByType.put(NONE_TYPE, ESTIMATE_LIST_KEY);
        nameByType.put(LINE_TYPE, LINE_NAME);
        nameByType.put(EXTEND_LINE_TYPE, EXTEND_LINE_NAME);
        nameByType.put(HORIZON_LINE_TYPE, HORIZON_LINE_NAME);
        nameByType.put(VERTICAL_LINE_TYPE, VERTICAL_LINE_NAME);
        nameByType.put(CROSS_LINE_TYPE, CROSS_LINE_NAME);
        nameByType.put(CIRCLE_TYPE, CIRCLE_NAME);
        nameByType.put(RECTANGLE_TYPE, RECTANGLE_NAME);
        nameByType.put(TRIANGLE_TYPE, TRIANGLE_NAME);
        nameByType.put(UP_ARROW_TYPE, UP_ARROW_NAME);
        nameByType.put(DOWN_ARROW_TYPE, DOWN_ARROW_NAME);
        nameByType.put(RIGHT_ARROW_TYPE, RIGHT_ARROW_NAME);
        nameByType.put(LEFT_ARROW_TYPE, LEFT_ARROW_NAME);
        nameByType.put(INTERVAL_TYPE, INTERVAL_NAME);
        nameByType.put(EQUAL_INTERVAL_TYPE, EQUAL_INTERVAL_NAME);
        nameByType.put(FIBONACCI_TIMEZONE_TYPE, FIBONACCI_TIMEZONE_NAME);
        nameByType.put(FIBONACCI_FAN_TYPE, FIBONACCI_FAN_NAME);
        nameByType.put(FIBONACCI_FAN2_TYPE, FIBONACCI_FAN2_NAME);
        nameByType.put(FIBONACCI_ARC_TYPE, FIBONACCI_ARC_NAME);
        nameByType.put(FIBONACCI_RETRACEMENT_TYPE, FIBONACCI_RETRACEMENT_NAME);
        nameByType.put(GANN_UPPER_FAN_TYPE, GANN_UPPER_FAN_NAME);
        nameByType.put(GANN_LOWER_FAN_TYPE, GANN_LOWER_FAN_NAME);
        nameByType.put(GANN_LINE_TYPE, GANN_LINE_NAME);
        nameByType.put(GANN_ANGLE_TYPE, GANN_ANGLE_NAME);
        nameByType.put(TRIZON_LINE_TYPE, TRIZON_LINE_NAME);
        nameByType.put(QUADRANT_LINE_TYPE, QUADRANT_LINE_NAME);
        nameByType.put(SPEED_RESISTANCE_LINE_TYPE, SPEED_RESISTANCE_LINE_NAME);
        nameByType.put(SPEED_RESISTANCE_ARC_TYPE, SPEED_RESISTANCE_ARC_NAME);
        nameByType.put(TRIZON_LEVEL_TYPE, TRIZON_LEVEL_NAME);
        nameByType.put(ANDREWS_PITCHFORK_TYPE, ANDREWS_PITCHFORK_NAME);
        nameByType.put(ELLIOT_WAVE_TYPE, ELLIOT_WAVE_NAME);
        nameByType.put(REGRESSION_LINE_TYPE, REGRESSION_LINE_NAME);
        nameByType.put(REGRESSION_CHANNEL_TYPE, REGRESSION_CHANNEL_NAME);
    }

    /**
     * Builds the table on first use. Later calls return the same object without rebuilding it.
     */
    public static EstimateTypes getInstance() {
        if (instance == null) {
            instance = new EstimateTypes();
        }
        return instance;
    }

    /**
     * Returns null for an unregistered type, such as 0.
     */
    public String getName(int type) {
        return nameByType.get(type);
    }

    /**
     * Walks the entries in hash order and stops at the first equal name; since names are unique,
     * the order does not change the result. Returns 0 when nothing matches, a code no type uses,
     * because -1 is taken by NONE_TYPE. Example: getType("ESTIMATE_CIRCLE") returns 30, and
     * getType("CIRCLE") returns 0.
     */
    public int getType(String name) {
        Set<Integer> keys = nameByType.keySet();
        Iterator<Integer> iter = keys.iterator();
        int type = 0;
        Integer key;

        while (iter.hasNext()) {
            key = iter.next();
            // Comparing the stored value to the argument, not the other way round, keeps a null
            // argument from throwing; a null argument simply matches nothing.
            if (nameByType.get(key).equals(name)) {
                type = key;
                break;
            }
        }

        return type;
    }
}
