/*
 * Builds a one-line series from the bars, choosing its content by the "indicator_option" value
 * read once in the constructor. Options up to 1 give each bar's percent change of column 3 against
 * a base bar, option 6 copies column 0, and other options copy column 3. The same option fixes the
 * number format, whether setMin and setMax pad the range, and which series in a group draws price
 * ticks. setTickIndex changes the base bar only for the next onReset.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class ChangeRateIndicator extends LineSeries {

    private int index;
    /**
     * Group size, taken from the interval argument rather than cnt; the last series in the group
     * sits at count - 1.
     */
    private int count;
    private int option;

    private boolean percentMode;
    /**
     * Bar whose column 3 is the base for change rates; it must be below the bar count when onReset
     * runs.
     */
    private int tickIndex = 0;

    public ChangeRateIndicator(TreeNode engine, Paint paintName, int idx, int cnt, int interval) {
        super(engine, paintName, idx, cnt);
        index = idx;

        count = interval;
        if (engine.getValue("indicator_option") == null) {
            option = 0;
        } else {
            option = ((Number) engine.getValue("indicator_option")).intValue();
        }
        
        // Option 2: percent-style padding in setMin/setMax, with price formatting.
        if (option == 2) { // secondary 옵션용
            percentMode = true;
            enabled = false;

            priceFormat = true;

        } else if (option == 3) { // 중앙란 가격용
            enabled = false;

            priceFormat = true;
        } else if (option <= 1) { // 중앙란 등락율용
            twoDecimals = true;
        }

        ratio = 2.0d;

        readParams();
    }

    @Override
    public void setMin(double min) {
        if (!percentMode) {
            super.setMin(min);
        } else {
            // Example: min 100, max 200 and padding 0.25 give min 75; padding is capped at 1. The
            // argument is ignored and the current fields are used, so the span seen here depends
            // on whether setMax ran first.
            double padding = Math.min(1.0d, getPadding());
            super.setMin(this.min = this.min - (this.max - this.min) * padding);
        }
    }

    @Override
    public void prepare() { // parameter 데이터 준비
        ArrayList<Parameter> fields = new ArrayList<>();

        Parameter close = new Parameter();

        if (view.getValue("indicator_label") == null) {
            close.name = data.getName();
        } else {
            close.name = (String) view.getValue("indicator_label");
        }

        fields.add(close);

        table.setParameters(fields);
    }

    @Override
    public void onReset() {
        prepare();

        UnitData[] units = data.getBars().getBarArray();

        // Cleared first so each early return below leaves the table empty rather than holding
        // stale rows.
        table.setUnitData(null);

        if (units == null) {
            return;
        }

        int length = units.length;
        if (length == 0) {
            table.setUnitData(null);
            return;
        }

        if (units[0] == null) {
            table.setUnitData(null);
            return;
        }

        ArrayList<UnitData> newDatas = new ArrayList<>();

        if (option <= 1) { // 중앙란 등락율용
            double dValue = 0.0d;
            double dRate[] = new double[length];

            // A four-character code passes the bars through unchanged, so they keep their own
            // columns instead of rate pairs.
            if (data.getCode().length() == 4) {
                for (int i = 0; i < length; i++) {
                    newDatas.add(units[i]);
                }
            } else {
                // 0 and -1e20 both count as missing, so the first later bar with a usable value
                // becomes the base; if there is none, the table stays empty.
                dValue = units[tickIndex].data[3];
                if (dValue == 0 || dValue == -1e20) {
                    for (int i = tickIndex + 1; i < length; i++) {
                        double dTmp = units[i].data[3];
                        if (dTmp != 0 && dTmp != -1e20) {
                            dValue = dTmp;
                            break;
                        }
                    }
                }

                if (dValue == 0 || dValue == -1e20) {
                    table.setUnitData(null);
                    return;
                }

                for (int i = 0; i < length; i++) {
                    double dTmp = units[i].data[3];
                    if (dTmp == -1e20) {
                        dRate[i] = -1e20;
                    } else {
                        // Example: base 200 and value 210 give 5.0, and value 190 gives -5.0. A
                        // value of -1e20 stays -1e20, so gaps remain gaps.
                        dRate[i] = ((dTmp - dValue) / dValue) * 100;
                    }

                    UnitData unitData = new UnitData();
                    unitData.date = units[i].date;
                    unitData.time = units[i].time;
                    // Column 0 holds the rate and column 1 holds the raw value.
                    unitData.data = new double[]{dRate[i], units[i].data[3]};

                    newDatas.add(unitData);
                }
            }
        } else if (option == 6) { // tchart 시가기준
            for (int i = 0; i < length; i++) {
                UnitData unitData = new UnitData(units[i].data[0]);

                unitData.date = units[i].date;
                unitData.time = units[i].time;

                newDatas.add(unitData);
            }
        } else {
            for (int i = 0; i < length; i++) {
                UnitData unitData = new UnitData(units[i].data[3]);

                unitData.date = units[i].date;
                unitData.time = units[i].time;

                newDatas.add(unitData);
            }
        }

        table.setUnitData(newDatas.toArray(new UnitData[0]));
    }

    @Override
    public void drawTick(Canvas canvas, int pos, boolean bDisablePriceTick) {
        // Both flags are read from the node three levels above the view: the left flag goes into
        // the close flag and the right flag into the open flag.
        boolean bClosePriceTick = (boolean)view.getParent().getParent().getParent().getValue("view_manager_left_price_tick_width");
        boolean bOpenPriceTick = (boolean)view.getParent().getParent().getParent().getValue("view_manager_right_price_tick_width");

        // Only the first and last series draw here; with count 1 and the right flag on, only slot
        // 0 is drawn.
        if (option == 2) {
            if (!(index == 0 || index == count - 1)) {
                return;
            }
            if (index == 0 && bOpenPriceTick) {
                super.drawTick(canvas, 0, true);
            } else if (index == count - 1 && bOpenPriceTick && bClosePriceTick) {
                super.drawTick(canvas, 1, false);
            } else if (index == count - 1 && !bOpenPriceTick && bClosePriceTick) {
                super.drawTick(canvas, 1, true);
            }
        } else if (option % 2 != 0) {
            if (bOpenPriceTick) {
                super.drawTick(canvas, 0, true);
            }

            if (bOpenPriceTick && bClosePriceTick) {
                super.drawTick(canvas, 1, false);
            } else if (!bOpenPriceTick && bClosePriceTick) {
                super.drawTick(canvas, 1, true);
            }
        } else {
            // Other even options follow the same rules, but only from the last series.
            if (!(index == count - 1)) {
                return;
            }
            if (bOpenPriceTick) {
                super.drawTick(canvas, 0, true);
            }

            if (bOpenPriceTick && bClosePriceTick) {
                super.drawTick(canvas, 1, false);
            } else if (!bOpenPriceTick && bClosePriceTick) {
                super.drawTick(canvas, 1, true);
            }
        }
    }

    @Override
    public String getFormat() {
        if (priceFormat) {
            // Example: 12345.678 prints as "12,346", or "12,345.68" with two decimals; without
            // price format, 1.234 prints as "1.23%".
            return twoDecimals ? "%,.2f" : "%,.0f";
        } else {
            return "%,.2f%%";
        }
    }

    @Override
    public int getTypeId() {
        // Each series gets its own id; for example, index 2 gives 903.
        int period = index + 900 + 1;
        return period;
    }

    @Override
    public void readParams() {
        prepare();
    }

    public void setTickIndex(int idx) {
        tickIndex = idx;
    }

    @Override
    public void setMax(double max) {
        if (!percentMode) {
            super.setMax(max);
        } else {
            // Example: min 100, max 200 and padding 0.25 give max 225.
            double padding = Math.min(1.0d, getPadding());
            // This mirrors setMin, padding max upward by up to one full span.
            super.setMax(this.max = this.max + (this.max - this.min) * padding);
        }
    }
}
