/*
 * Builds the chart's indicator series from a tree of indicator settings and then keeps them in
 * step as one ordered list. loadIndicators reads each active child's numeric id and creates one or
 * more series for it, and it registers this manager with each series so the series can report
 * back. Afterwards, setters send margins, ranges, offsets and the shared max/min to every series
 * in list order, and calculateRange merges each series' own range into one vertical scale. Style
 * and index edits go both to the live series and into the stored tree. loadIndicators must run
 * first, because later calls read the tree it stores and the list it fills.
 */
package app.chart.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.constants.IndicatorRegistry;
import app.chart.draw.ChartRect;
import app.chart.indicator2.BarIndicatorChart;
import app.chart.indicator2.ChangeRateIndicator;
import app.chart.indicator2.DirectionIndicator;
import app.chart.indicator2.FillBarIndicator;
import app.chart.indicator2.GradientLineIndicator;
import app.chart.indicator2.LineIndicator;
import app.chart.indicator2.LongRangeBarIndicator;
import app.chart.indicator2.PivotLevelChart;
import app.chart.indicator2.RangeBandIndicator;
import app.chart.indicator2.RangeBarChart;
import app.chart.indicator2.SegmentColorIndicator;
import app.chart.indicator2.SpreadIndicator;
import app.chart.indicator2.StepLineIndicator;
import app.chart.indicator2.StepLineIndicator2;
import app.chart.indicator2.ThresholdIndicator;
import app.chart.indicator3.BollingerBands;
import app.chart.indicator3.BollingerLimit;
import app.chart.indicator3.CurveIndicator;
import app.chart.indicator3.Envelope;
import app.chart.indicator3.EnvelopeLimit;
import app.chart.indicator3.MovingAverage;
import app.chart.indicator3.PivotPoints;
import app.chart.indicator3.RollingExtremeIndicator;
import app.chart.indicator3.SwingLineIndicator;
import app.chart.indicator3.TrendLine;
import app.chart.indicator3.VolumeProfileIndicator;
import app.chart.indicator3.ZigZagIndicator;
import app.chart.indicator4.BaseIndicator;
import app.chart.indicator4.ChangeIndicator;
import app.chart.indicator4.CloudIndicator;
import app.chart.indicator4.EscortIndicator;
import app.chart.indicator4.Precede1Indicator;
import app.chart.indicator4.Precede2Indicator;
import app.chart.indicator5.AroonUpIndicator;
import app.chart.indicator5.BandPositionIndicator;
import app.chart.indicator5.BarChartIndicator;
import app.chart.indicator5.ChangeRatioIndicator;
import app.chart.indicator5.ColumnIndicatorHigh;
import app.chart.indicator5.ColumnIndicatorLow;
import app.chart.indicator5.ColumnIndicatorMid;
import app.chart.indicator5.CoordinateIndicator;
import app.chart.indicator5.CumulativeSwingIndicator;
import app.chart.indicator5.DifferenceRatioIndicator;
import app.chart.indicator5.DualPeriodDifferenceIndicator;
import app.chart.indicator5.FieldSeriesIndicator;
import app.chart.indicator5.LabelledIndicator;
import app.chart.indicator5.MacdIndicator;
import app.chart.indicator5.MeanDeviationIndicator;
import app.chart.indicator5.MomentumRatioIndicator;
import app.chart.indicator5.ObvIndicator;
import app.chart.indicator5.OnBalanceIndicator;
import app.chart.indicator5.PercentDiffIndicator;
import app.chart.indicator5.PeriodLabelIndicator;
import app.chart.indicator5.PeriodRatioIndicator;
import app.chart.indicator5.PpoIndicator;
import app.chart.indicator5.PriceLevelIndicator;
import app.chart.indicator5.RateOfChangeIndicator;
import app.chart.indicator5.RateOfChangeIndicator2;
import app.chart.indicator5.RateOfChangeIndicator3;
import app.chart.indicator5.RatioIndicator;
import app.chart.indicator5.RatioToBaseIndicator;
import app.chart.indicator5.RawSeriesIndicator;
import app.chart.indicator5.RocIndicator;
import app.chart.indicator5.RsiIndicator;
import app.chart.indicator5.SimpleValueIndicator;
import app.chart.indicator5.SmoothedDiffIndicator;
import app.chart.indicator5.SmoothedSeriesIndicator;
import app.chart.indicator5.SmoothedSpreadIndicator;
import app.chart.indicator5.StochasticIndicator;
import app.chart.indicator5.StochasticIndicator2;
import app.chart.indicator5.TrendColorBarIndicator;
import app.chart.indicator5.TripleSpreadIndicator;
import app.chart.indicator5.UpDownVolumeRatio;
import app.chart.model.LineStyle;
import app.chart.model.Series;
import app.chart.model.SeriesManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the ordered series list and acts as their callback target. The position of a series in the
 * list sets its drawing order and its legend order. The first entry also decides legend layout,
 * tick handling and getRanges, and the list position pairs with the tree child position in
 * updateIndicatorData.
 */
public class IndicatorManager implements ChartSeries.Listener, Precede1Indicator.ValueListener {
    /**
     * This one Paint is handed to every series constructor and is also drawn with directly by
     * drawLegend, which puts its colour, typeface, stroke width and style back when it finishes.
     */
    private Paint paint;
    /**
     * drawLegend casts this to Activity to read display metrics, so it must be an Activity by the
     * time a legend is drawn.
     */
    private Context context;
    /**
     * onValueChanged and onRemoved call this without a null check, so setListener must run before
     * any series can report.
     */
    public app.chart.indicator.IndicatorManager.Listener listener;
    /**
     * Shared top of the vertical scale, written by setMaxValue or calculateRange and pushed to
     * every series.
     */
    private double maxValue;
    /**
     * Shared bottom of the vertical scale, written the same way as maxValue.
     */
    private double minValue;
    /**
     * Callbacks to the owner: value and scroll changes relayed from the series, and a signal that
     * no series, or no primary series, is left.
     */
    public interface Listener {
        void onValueChanged(int first, int visibleCount, int mStart);
        void onEmpty();
    }
    /**
     * Each of these is stored here and forwarded under another name: bottomMargin through
     * setVisibleCount, topMargin through setFirstIndex, and leftMargin through setSelectedIndex.
     */
    private int topMargin = 0, bottomMargin = 0, leftMargin = 0;
    /**
     * Reset to 0 by loadIndicators. setSelectedIndex forwards it to each series as an offset,
     * while the Precede1 callback only stores it here.
     */
    private int selectedIndex = 0;
    /**
     * List order is build order, so a child that builds several series adds them in the order its
     * branch calls addIndicator.
     */
    private ArrayList<ChartSeries> indicators = new ArrayList<ChartSeries>();
    /**
     * Starts empty until setRange runs. drawLegend reads its left, top, right and width to place
     * labels.
     */
    private ChartRect range = new ChartRect();
    /**
     * The tree last given to loadIndicators or updateIndicatorData. Its grandparent node carries
     * view-level settings such as the legend font size and the price tick sides.
     */
    private TreeNode dataSet;

    /**
     * Stores only the shared Paint and Context; no series exist until loadIndicators runs.
     */
    public IndicatorManager(Paint paint, Context context){
        this.paint = paint;
        this.context = context;
    }
    /**
     * Links the series to this manager before appending it, so a null coming from an unhandled
     * option is dropped here and never reaches the list.
     */
    private void addIndicator(ChartSeries tool){
        // An indicator_option with no form builds no series.
        if(tool == null){
            return;
        }
        tool.attachManager(this);
        indicators.add(tool);
    }
    /**
     * Series are appended to the current list in child order. Each active child with an
     * indicator_id is matched to a branch. Most branches build several series, add them directly
     * and continue; the rest assign one series to indicator and reach addIndicator at the end of
     * the loop.
     */
    public void loadIndicators(TreeNode treeNode){
        // Only the root is marked inactive here; each child's own active flag decides whether it
        // is built.
        treeNode.setActive(false);
        this.dataSet = treeNode;
        selectedIndex = 0;
        int count = treeNode.getChildCount();
        for(int i = 0;i < count;i++){
            app.chart.indicator.ChartSeries indicator = null;

            TreeNode child = treeNode.getChild(i);
            if(child.isActive()) {
                // The size of this array sets how many series some ids build (2000, 5000, 6000,
                // 6010) and whether a labelled companion is added. A missing array becomes empty,
                // so its size reads as 0.
                ArrayList<Object> indicator_param = (ArrayList) child.getValue("indicator_array");
                if(indicator_param == null){
                    indicator_param = new ArrayList<Object>();
                }

                // A child without an indicator_id is skipped.
                if(child.getValue("indicator_id") != null) {
                    // Reading through Number lets the id be stored as any numeric type.
                    int indicatorId = ((Number) child.getValue("indicator_id")).intValue();
                    if (indicatorId == 10) {
                        indicator = new FillBarIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 30) {
                        indicator = new DirectionIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 20) {
                        indicator = new LineIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 100) {
                        indicator = new RangeBarChart(child, paint, 0, 0);
                    } else if (indicatorId == 110) {
                        indicator = new PivotLevelChart(child, paint, 0, 0);
                    } else if (indicatorId == 120) {
                        indicator = new BarIndicatorChart(child, paint, 0, 0);
                    } else if (indicatorId == 130) {
                        indicator = new StepLineIndicator2(child, paint, 0, 0);
                    } else if (indicatorId == 140) {
                        indicator = new StepLineIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 40) {
                        indicator = new GradientLineIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 50) {
                        indicator = new RangeBandIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 70) {
                        indicator = new SegmentColorIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 60) {
                        indicator = new LongRangeBarIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 700) {
                        indicator = new ThresholdIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 710) {
                        indicator = new SpreadIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 2000) {
                        // Builds one MovingAverage per array entry, with the entry position as the
                        // sub-index; an empty array builds none.
                        for(int c = 0;c < indicator_param.size();c++){
                            addIndicator(new MovingAverage(child, paint, 0, c));
                        }
                        continue;
                    } else if (indicatorId == 1010) {
                        indicator = new VolumeProfileIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 2300) {
                        // The option defaults to 0 when the node has none, and it is passed to the
                        // precede and cloud series.
                        int indicator_option = 0;
                        if (child.getValue("indicator_option") != null) {
                            indicator_option = ((Number) child.getValue("indicator_option")).intValue();
                        }

                        // Six series come from one child, with sub-indexes 0 to 5. ChangeIndicator
                        // (sub-index 1) is given the other five, and Precede1 receives this
                        // manager as its ValueListener. The add order is change, base, escort,
                        // precede1, precede2, cloud, so list order differs from sub-index order.
                        BaseIndicator base = new BaseIndicator(child, paint, 0, 0);
                        EscortIndicator escort = new EscortIndicator(child, paint, 0, 2);
                        Precede2Indicator precede2 = new Precede2Indicator(child, paint, 0, 4, indicator_option);
                        CloudIndicator cloud = new CloudIndicator(child, paint, 0, 5, indicator_option);
                        Precede1Indicator precede1 = new Precede1Indicator(child, paint, 0, 3, this, indicator_option);
                        ChangeIndicator change = new ChangeIndicator(child, paint, 0, 1, base, precede1, precede2, escort, cloud);
                        addIndicator(change);
                        addIndicator(base);
                        addIndicator(escort);
                        addIndicator(precede1);
                        addIndicator(precede2);
                        addIndicator(cloud);
                        continue;
                    } else if (indicatorId == 3300) {
                        // A pair built from one child, sub-indexes 0 and 1, told apart by the
                        // true/false flag.
                        RollingExtremeIndicator res = new RollingExtremeIndicator(child, paint, 0, 0, true);
                        RollingExtremeIndicator supp = new RollingExtremeIndicator(child, paint, 0, 1, false);
                        addIndicator(res);
                        addIndicator(supp);
                        continue;
                    } else if (indicatorId == 2400) {
                        // Same pairing as 3300: sub-index 0 with true and 1 with false.
                        TrendLine top = new TrendLine(child, paint, 0, 0, true);
                        TrendLine bottom = new TrendLine(child, paint, 0, 1, false);
                        addIndicator(top);
                        addIndicator(bottom);
                        continue;
                    } else if (indicatorId == 2500) {
                        addIndicator(new SwingLineIndicator(child, paint, 0, 0));
                        continue;
                    } else if (indicatorId == 4000) {
                        // Main series plus, when the array has at least 2 entries, a
                        // LabelledIndicator tied to it at the last entry's position. For example,
                        // 3 entries give a labelled series at sub-index 2, while 0 or 1 entries
                        // give only the main series. Several ids below repeat this pattern.
                        CoordinateIndicator coor = new CoordinateIndicator(child, paint, 0, 0);
                        addIndicator(coor);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, coor));
                        }
                        continue;
                    } else if (indicatorId == 4010) {
                        indicator = new MacdIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 4020) {
                        RsiIndicator rsi = new RsiIndicator(child, paint, 0, 0);
                        addIndicator(rsi);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, rsi));
                        }
                        continue;
                    } else if (indicatorId == 4050) {
                        // Two ratio series built with the flag set to true, and a third series
                        // built from both of them; the three are added in sub-index order 0, 1, 2.
                        RatioIndicator ind1 = new RatioIndicator(child, paint, 0, 0, true);
                        RatioIndicator ind2 = new RatioIndicator(child, paint, 0, 1, true);
                        DifferenceRatioIndicator ind3 = new DifferenceRatioIndicator(child, paint, 0, 2, ind1, ind2);
                        addIndicator(ind1);
                        addIndicator(ind2);
                        addIndicator(ind3);
                        continue;
                    } else if (indicatorId == 4060) {
                        // The same two ratio series with the flag false and no third series.
                        RatioIndicator ind1 = new RatioIndicator(child, paint, 0, 0, false);
                        RatioIndicator ind2 = new RatioIndicator(child, paint, 0, 1, false);
                        addIndicator(ind1);
                        addIndicator(ind2);
                        continue;
                    } else if (indicatorId == 4030) {
                        MeanDeviationIndicator adx = new MeanDeviationIndicator(child, paint, 0, 0);
                        addIndicator(adx);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, adx));
                        }
                        continue;
                    } else if (indicatorId == 4040) {
                        RateOfChangeIndicator2 wms = new RateOfChangeIndicator2(child, paint, 0, 0);
                        addIndicator(wms);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, wms));
                        }
                        continue;
                    } else if (indicatorId == 4080) {
                        indicator = new SmoothedSeriesIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 4090) {
                        CumulativeSwingIndicator cj = new CumulativeSwingIndicator(child, paint, 0, 0);
                        addIndicator(cj);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, cj));
                        }
                        continue;
                    } else if (indicatorId == 4070) {
                        indicator = new ChangeRatioIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 2100) {
                        indicator = new ZigZagIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 2200) {
                        indicator = new CurveIndicator(child, paint, 0, 0);
                    } else if (indicatorId == 6000) {
                        // One TrendColorBarIndicator at sub-index -1, then one
                        // PeriodLabelIndicator per array entry at sub-indexes 0 upward.
                        addIndicator(new TrendColorBarIndicator(child, paint, 0, -1));
                        if (indicator_param != null) {
                            for (int c = 0; c < indicator_param.size(); c++) {
                                addIndicator(new PeriodLabelIndicator(child, paint, 0, c));
                            }
                        }
                        continue;
                    } else if (indicatorId == 6010) {
                        // Only the per-entry labels, with no trend bar in front of them.
                        for (int c = 0; c < indicator_param.size(); c++) {
                            addIndicator(new PeriodLabelIndicator(child, paint, 0, c));
                        }
                        continue;
                    } else if (indicatorId == 6200) {
                        ObvIndicator obv = new ObvIndicator(child, paint, 0, 0);
                        addIndicator(obv);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, obv));
                        }
                        continue;
                    } else if (indicatorId == 6240) {
                        SmoothedSpreadIndicator vpc = new SmoothedSpreadIndicator(child, paint, 0, 0);
                        addIndicator(vpc);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, vpc));
                        }
                        continue;
                    } else if (indicatorId == 6210) {
                        MomentumRatioIndicator vroc = new MomentumRatioIndicator(child, paint, 0, 0);
                        addIndicator(vroc);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, vroc));
                        }
                        continue;
                    } else if (indicatorId == 6230) {
                        PercentDiffIndicator vmaroc = new PercentDiffIndicator(child, paint, 0, 0);
                        addIndicator(vmaroc);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, vmaroc));
                        }
                        continue;
                    } else if (indicatorId == 6220) {
                        UpDownVolumeRatio vodr = new UpDownVolumeRatio(child, paint, 0, 0);
                        addIndicator(vodr);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, vodr));
                        }
                        continue;
                    } else if (indicatorId == 5000) {
                        // One RatioToBaseIndicator per array entry; an empty array builds none.
                        for (int c = 0; c < indicator_param.size(); c++) {
                            addIndicator(new RatioToBaseIndicator(child, paint, 0, c));
                        }
                        continue;
                    } else if (indicatorId == 5100) {
                        StochasticIndicator2 st = new StochasticIndicator2(child, paint, 0, 0);
                        addIndicator(st);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, st));
                        }
                        continue;
                    } else if (indicatorId == 5110) {
                        BandPositionIndicator pr = new BandPositionIndicator(child, paint, 0, 0);
                        addIndicator(pr);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, pr));
                        }
                        continue;
                    } else if (indicatorId == 5120) {
                        // Two series at sub-indexes 0 and 1, with no labelled companion.
                        PeriodRatioIndicator mevma1 = new PeriodRatioIndicator(child, paint, 0, 0);
                        PeriodRatioIndicator mevma2 = new PeriodRatioIndicator(child, paint, 0, 1);
                        addIndicator(mevma1);
                        addIndicator(mevma2);
                        continue;
                    } else if (indicatorId == 5140) {
                        DualPeriodDifferenceIndicator acdp = new DualPeriodDifferenceIndicator(child, paint, 0, 0);
                        addIndicator(acdp);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, acdp));
                        }
                        continue;
                    } else if (indicatorId == 5150) {
                        RateOfChangeIndicator3 madiff = new RateOfChangeIndicator3(child, paint, 0, 0);
                        addIndicator(madiff);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, madiff));
                        }
                        continue;
                    } else if (indicatorId == 5170) {
                        SmoothedDiffIndicator medroc = new SmoothedDiffIndicator(child, paint, 0, 0);
                        addIndicator(medroc);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, medroc));
                        }
                        continue;
                    } else if (indicatorId == 5160) {
                        RateOfChangeIndicator rraroc = new RateOfChangeIndicator(child, paint, 0, 0);
                        addIndicator(rraroc);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, rraroc));
                        }
                        continue;
                    } else if (indicatorId == 5130) {
                        StochasticIndicator stg = new StochasticIndicator(child, paint, 0, 0);
                        addIndicator(stg);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, stg));
                        }
                        continue;
                    } else if (indicatorId == 7000) {
                        AroonUpIndicator aroonup = new AroonUpIndicator(child, paint, 0, 0);
                        addIndicator(aroonup);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, aroonup));
                        }
                        continue;
                    } else if (indicatorId == 7010) {
                        OnBalanceIndicator obv = new OnBalanceIndicator(child, paint, 0, 0);
                        addIndicator(obv);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, obv));
                        }
                        continue;
                    } else if (indicatorId == 4100) {
                        PpoIndicator ppo = new PpoIndicator(child, paint, 0, 0);
                        addIndicator(ppo);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, ppo));
                        }
                        continue;
                    } else if (indicatorId == 5180) {
                        RocIndicator roc = new RocIndicator(child, paint, 0, 0);
                        addIndicator(roc);
                        if (indicator_param.size() >= 2) {
                            addIndicator(new LabelledIndicator(child, paint, 0, indicator_param.size() - 1, roc));
                        }
                        continue;
                    } else if (indicatorId == 5190) {
                        // A single series with no labelled companion even when the array has
                        // several entries.
                        TripleSpreadIndicator vmc = new TripleSpreadIndicator(child, paint, 0, 0);
                        addIndicator(vmc);
                        continue;
                    } else if (indicatorId == 9010) {
                        // Position among the series already added with type ids above 9000
                        int vol_index = 0;
                        // Counts series already in the list with a type id above 9000, including
                        // those from earlier children. For example, if an earlier 9010 child added
                        // one, a later 9020 child gets 1 as its first constructor argument.
                        for(int c = 0;c < indicators.size();c++){
                            if (indicators.get(c).getTypeId() > 9000) {
                                vol_index++;
                            }
                        }
                        int indicator_option = 0;
                        if (child.getValue("indicator_option") != null) {
                            indicator_option = ((Number) child.getValue("indicator_option")).intValue();
                        }
                        // Option 0 builds the plain field series and option 1 builds the column
                        // variant.
                        if (indicator_option == 0) {
                            indicator = new FieldSeriesIndicator(child, paint, vol_index, 0);
                        } else if (indicator_option == 1) {
                            indicator = new ColumnIndicatorHigh(child, paint, vol_index, 0);
                        }
                        // An option other than 0 or 1 leaves indicator null, which addIndicator skips.
                        addIndicator(indicator);
                        continue;
                    } else if (indicatorId == 9020) {
                        // Same counting as 9010, so each 9010, 9020 or 9030 child takes the next
                        // position after those already built.
                        int vol_index = 0;
                        for(int c = 0;c < indicators.size();c++){
                            if (indicators.get(c).getTypeId() > 9000) {
                                vol_index++;
                            }
                        }

                        int indicator_option = 0;
                        if (child.getValue("indicator_option") != null) {
                            indicator_option = ((Number) child.getValue("indicator_option")).intValue();
                        }
                        // Option 0 builds the raw series and option 1 builds the low column; any
                        // other option leaves indicator null.
                        if (indicator_option == 0) {
                            indicator = new RawSeriesIndicator(child, paint, vol_index, 0);
                        } else if (indicator_option == 1) {
                            indicator = new ColumnIndicatorLow(child, paint, vol_index, 0);
                        }
                        addIndicator(indicator);
                        continue;
                    } else if (indicatorId == 9030) {
                        // Same positional count as the other 9000-range ids.
                        int vol_index = 0;
                        for(int c = 0;c < indicators.size();c++){
                            if (indicators.get(c).getTypeId() > 9000) {
                                vol_index++;
                            }
                        }
                        int indicator_option = 0;
                        if (child.getValue("indicator_option") != null) {
                            indicator_option = ((Number) child.getValue("indicator_option")).intValue();
                        }
                        // Option 0 builds the price level series and option 1 builds the mid
                        // column; any other option leaves indicator null.
                        if (indicator_option == 0) {
                            indicator = new PriceLevelIndicator(child, paint, vol_index, 0);
                        } else if (indicator_option == 1) {
                            indicator = new ColumnIndicatorMid(child, paint, vol_index, 0);
                        }
                        addIndicator(indicator);
                        continue;
                    } else if (indicatorId == 6300) {
                        // Option 0 builds a simple value series and option 1 a bar chart. Any
                        // other value leaves indicator null, so addIndicator adds nothing.
                        int option = 0;
                        if (child.getValue("indicator_option") != null) {
                            option = ((Number) child.getValue("indicator_option")).intValue();
                        }

                        if (option == 0) {
                            indicator = new SimpleValueIndicator(child, paint, 0, 0);
                        } else if (option == 1) {
                            indicator = new BarChartIndicator(child, paint, 0, 0);
                        }
                        addIndicator(indicator);
                        continue;
                    } else if (indicatorId == 3100) {
                        // The main band series at sub-index 0, then two limits built on it: 1 with
                        // true and 2 with false.
                        BollingerBands bd = new BollingerBands(child, paint, 0, 0);
                        BollingerLimit bd_top = new BollingerLimit(child, paint, 0, 1, bd, true);
                        BollingerLimit bd_bottom = new BollingerLimit(child, paint, 0, 2, bd, false);
                        addIndicator(bd);
                        addIndicator(bd_top);
                        addIndicator(bd_bottom);
                        continue;
                    } else if (indicatorId == 3000) {
                        // Same layout as 3100: the envelope at 0 and its two limits at 1 and 2.
                        Envelope bd = new Envelope(child, paint, 0, 0);
                        EnvelopeLimit bd_top = new EnvelopeLimit(child, paint, 0, 1, bd, true);
                        EnvelopeLimit bd_bottom = new EnvelopeLimit(child, paint, 0, 2, bd, false);
                        addIndicator(bd);
                        addIndicator(bd_top);
                        addIndicator(bd_bottom);
                        continue;
                    } else if (indicatorId == 3200) {
                        // Five series from one child. They are added with sub-indexes in the order
                        // 0, 1, 3, 2, 4, so list order does not follow sub-index order.
                        PivotPoints pp = new PivotPoints(child, paint, 0, 0);
                        PivotPoints r1 = new PivotPoints(child, paint, 0, 1);
                        PivotPoints r2 = new PivotPoints(child, paint, 0, 3);
                        PivotPoints s1 = new PivotPoints(child, paint, 0, 2);
                        PivotPoints s2 = new PivotPoints(child, paint, 0, 4);
                        addIndicator(pp);
                        addIndicator(r1);
                        addIndicator(r2);
                        addIndicator(s1);
                        addIndicator(s2);
                        continue;
                    } else if (indicatorId / 100 * 100 == 900) {
                        int indicator_data_index = ((Number) child.getValue("indicator_data_index")).intValue();
                        // The child count of the whole tree is passed along.
                        indicator = new ChangeRateIndicator(child, paint, indicator_data_index, 0, treeNode.getChildCount());
                    }else{
                        // An unrecognised id builds no series.
                        continue;
                    }
                }else{
                    continue;
                }
            }else{
                continue;
            }
            // Only single-series branches reach this point; every multi-series branch has already
            // continued.
            addIndicator(indicator);
        }
    }
    /**
     * Stores the index and forwards it to each series as its offset.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        for(int i = 0;i < indicators.size();i++) {
            indicators.get(i).setOffset(selectedIndex);
        }
    }

    /**
     * Applies a new index list for one indicator type to the live series and to the tree.
     * target_id comes from the registry lookup of the type name.
     */
    public void setIndicatorIndex(String type, ArrayList<Number> index) {
        int target_id = IndicatorRegistry.getInstance().idOf(type);

        for(int c = 0;c < indicators.size();c++){
            // Type ids are rounded down to tens, so 4023 matches 4020. Ids 6010 to 6019 are folded
            // into 6000, so a 6000 target also updates the 6010 label series.
            int id = indicators.get(c).getTypeId() / 10 * 10;
            if(id == 6010){
                id = 6000;
            }
            if(id == target_id){
                indicators.get(c).setIndexes(index);
            }
        }

        // The tree match rounds each child's id to tens without the 6010 fold. Every child must
        // carry indicator_id, and dataSet must already be loaded.
        for(int c = 0;c < dataSet.getChildCount();c++){
            TreeNode treeNode = dataSet.getChild(c);
            int id = ((Number)treeNode.getValue("indicator_id")).intValue();
            if(target_id == id / 10 * 10){
                treeNode.putData("indicator_index", index);
            }
        }
    }

    /**
     * Restyles the matching series, then writes the same style into the tree. A child with a
     * non-empty "indicator_array" has each entry updated, and the node the width, as its lines draw
     * with its width; the node itself takes all of its own line's (the one with its id), with entries or not.
     */
    public void updateIndicatorStyle(String type, LineStyle lineStyle) {
        int target_id = IndicatorRegistry.getInstance().idOf(type);

        for(int c = 0;c < indicators.size();c++){
            // Unlike setIndicatorIndex, the live series match on the exact type id, with no
            // rounding to tens.
            if(indicators.get(c).getTypeId() == target_id){
                indicators.get(c).onConfigChanged(lineStyle);
            }
        }
        for(int c = 0;c < dataSet.getChildCount();c++){
            TreeNode treeNode = dataSet.getChild(c);
            ArrayList arrayList = (ArrayList) treeNode.getValue("indicator_array");
            if(arrayList != null && arrayList.size() != 0){
                for(int i = 0;i < arrayList.size();i++){
                    // Each entry is a map that must contain indicator_id; an entry whose id is
                    // absent or not a Number fails on this read.
                    HashMap node = (HashMap) arrayList.get(i);
                    int id = ((Number)node.get("indicator_id")).intValue();
                    if(target_id == id){
                        node.put("indicator_label", lineStyle.label);
                        node.put("indicator_visible", lineStyle.visible);
                        node.put("indicator_line_width", lineStyle.width);
                        node.put("indicator_option", lineStyle.option);
                        node.put("indicator_custom_color", lineStyle.colors);
                        node.put("indicator_line_dash_option", lineStyle.dashes);
                        treeNode.putData("indicator_line_width", lineStyle.width);
                    }
                }
            }
            // The node's own id is compared whether or not it has entries, so a node may be
            // written both here and through its entries.
            int id = ((Number)treeNode.getValue("indicator_id")).intValue();
            if(target_id == id){
                treeNode.putData("indicator_label", lineStyle.label);
                treeNode.putData("indicator_visible", lineStyle.visible);
                treeNode.putData("indicator_line_width", lineStyle.width);
                treeNode.putData("indicator_option", lineStyle.option);
                treeNode.putData("indicator_custom_color", lineStyle.colors);
                treeNode.putData("indicator_line_dash_option", lineStyle.dashes);
            }
        }
    }

    /**
     * Overrides the shared top and pushes it to every series; the next calculateRange replaces it.
     */
    public void setMaxValue(double maxValue){
        this.maxValue = maxValue;
        for(ChartSeries indicator : indicators){
            indicator.setMax(this.maxValue);
        }
    }

    /**
     * Overrides the shared bottom and pushes it to every series; the next calculateRange replaces
     * it.
     */
    public void setMinValue(double minValue){
        this.minValue = minValue;
        for(ChartSeries indicator : indicators){
            indicator.setMin(this.minValue);
        }
    }
    public void setListener(app.chart.indicator.IndicatorManager.Listener listener) {
        this.listener = listener;
    }

    /**
     * Kept here for legend layout, then forwarded to each series as its main range.
     */
    public void setRange(ChartRect mRange){
        this.range = mRange;
        for(int i = 0;i < indicators.size();i++){
            indicators.get(i).setMainRange(mRange);
        }
    }

    /**
     * Not stored here; it is only forwarded as each series' secondary range.
     */
    public void applyRange(ChartRect mRange){
        for(int i = 0;i < indicators.size();i++){
            indicators.get(i).setSecondaryRange(mRange);
        }
    }

    /**
     * Stored as leftMargin and forwarded through each series' setSelectedIndex.
     */
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        for(int i = 0;i < indicators.size();i++){
            indicators.get(i).setSelectedIndex(this.leftMargin);
        }
    }

    public int getCount() {
        return indicators.size();
    }

    /**
     * Pairs list position c with child c of the new tree, so item needs at least as many children
     * as there are series. Only children that ChartUtil.hasFlaggedNode accepts are attached to
     * their series.
     */
    public void updateIndicatorData(TreeNode item) {
        item.setSelected(false);
        this.dataSet = item;
        for(int c = 0;c < indicators.size();c++){
            TreeNode indicator = item.getChild(c);
            if(ChartUtil.hasFlaggedNode(indicator)){
                indicators.get(c).attachView(indicator);
            }
        }
    }

    @Override
    public void onValueChanged(int latest_index, int visible_count, int scroll_offset){
        listener.onValueChanged(latest_index, visible_count, scroll_offset);
    }

    @Override
    public void onRemoved(ChartSeries tool) {
        indicators.remove(tool);
        if(indicators.size() == 0){
            listener.onEmpty();
        }else{
            int type1_count = 0;
            for(int c = 0;c < indicators.size();c++){
                if(indicators.get(c).primary){
                    type1_count++;
                }
            }

            if(type1_count == 0){
                listener.onEmpty();
            }
        }
    }

    @Override
    public void onValueChanged(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClear(){
    }

    /**
     * Calls onReset on each series but keeps them all in the list.
     */
    public void release() {
        for (ChartSeries indicator : indicators) {
            indicator.onReset();
        }
    }

    /**
     * Starts from sentinels of -1E20 and 1E20 so any real value replaces them. Each series
     * recomputes its range, then the totals and the smallest padding and spacing factors are
     * merged. Example: min 10, max 50, spacing 0.1 and padding 0.2 give an offset of 4, so min
     * becomes 6; the new span is 44, so max becomes 58.8.
     */
    public void calculateRange() {
        maxValue = -1E20;
        minValue = 1E20;

        SeriesState.setEnabled(false);

        // Both factors start at 1 and can only decrease, to the smallest value any contributing
        // series reports.
        double better_padding_factor = 1;
        double better_spacing_factor = 1;

        for(int i = 0;i < indicators.size();i++) {
            indicators.get(i).updateRange();

            maxValue = Math.max(maxValue, indicators.get(i).getMax());
            minValue = Math.min(minValue, indicators.get(i).getMin());
            // The test uses the running totals, so once any earlier series has contributed, the
            // factors of later series count even if those series report only sentinels.
            if(maxValue != -1E20 && minValue != 1E20){
                better_padding_factor = Math.min(better_padding_factor, indicators.get(i).getPadding());
                better_spacing_factor = Math.min(better_spacing_factor, indicators.get(i).getSpacing());
            }
        }

        // Widen the range only when some indicator supplied values
        if(minValue != 1E20 && maxValue != -1E20){
            double mRangeOffset = (maxValue - minValue) * better_spacing_factor;

            minValue = minValue - mRangeOffset;
            double range_distance = maxValue - minValue;
            maxValue = maxValue + range_distance * better_padding_factor;
        }

        // Every series gets the merged range. If nothing contributed, the sentinel values
        // themselves are pushed.
        for (ChartSeries indicator : indicators) {
            indicator.setMax(maxValue);
            indicator.setMin(minValue);
        }
    }

    /**
     * Only the first series is reset; nothing happens when the list is empty.
     */
    public void dispatchFirst() {
        if(indicators.size() != 0){
            indicators.get(0).reset();
        }
    }

    /**
     * Apart from the 1010 series, series are drawn in list order, so later entries paint over
     * earlier ones.
     */
    public void drawIndicators(Canvas canvas) {
        // The 1010 series is drawn first so the others appear over it
        for(ChartSeries indicator : indicators){
            if(indicator.getTypeId() == 1010){
                indicator.draw(canvas);
                break;
            }
        }

        for(ChartSeries indicator : indicators){
            if(indicator.getTypeId() != 1010){
                indicator.draw(canvas);
            }
        }
    }
    /**
     * Draws one coloured label per series at the top of the main range. A series is skipped when
     * its legend colour is 0, its label is empty, or its legend is hidden. Nothing is drawn when
     * there are no series or the first series has no bar array.
     */
    public void drawLegend(android.graphics.Canvas canvas){
        if(indicators.size() == 0){
            return;
        }
        if(indicators.get(0).getData().getBars().getBarArray() == null){
            return;
        }
        int orig_color = paint.getColor();
        Typeface orig_tf = paint.getTypeface();
        float orig_stroke_w = paint.getStrokeWidth();
        Paint.Style orig_paint_style = paint.getStyle();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The font size is a value from the view settings scaled by screen density; for example 12
        // at density 2.0 gives 24 pixels.
        int font_size = (int) (((Number) dataSet.getParent().getParent().getValue("view_manager_legend_font_size")).floatValue()  * (metrics.density));
        paint.setTextSize(font_size);
        // For example, an ascent of -22.3 and a descent of 5.6 round up to -22 and 6, giving a
        // line height of 28.
        int height = Math.abs((int) Math.ceil(paint.ascent())  - (int) Math.ceil(paint.descent())); // descent() is +ve value, ascent() is -ve

        int left = (int)(range.left + 5);
        int top = (int)(range.top + (height / 2));

        Rect mRect = new Rect(left, top, left + 10, top + 10);
        float mOffset = mRect.top;
        // When the first series' id is in the 900s, labels are stacked vertically. Otherwise they
        // flow left to right starting 15 scaled units below the range top.
        int type_price = indicators.get(0).getTypeId() / 100 * 100 == 900 ? 1 : 0;
        if(type_price == 0){
            mOffset = (int) (range.top + ScreenScale.toDesignScaled(15.0f, false));
        }
        int dx = left;
        for(int c = 0;c < indicators.size();c++){
            ChartSeries indicator = indicators.get(c);
            int legend_color = indicator.getLegendColor();
            if(legend_color == 0){
                continue;
            }
            if(indicator.getLabel() == null || indicator.getLabel().length() == 0){
                continue;
            }
            if(!indicator.isLegendShown()){
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend_color);
            String text = indicator.getLabel();
            // The last digit of the type id selects a display value, for example 4023 selects
            // position 2. If that value is larger than the bar count, the legend entry is skipped;
            // a last digit of 0 gives -1 and disables the check.
            int index = indicator.getTypeId() % 10 - 1;
            ArrayList<Number> indexes = indicator.getDisplayValues();
            if(indexes != null){
                if(index != -1){
                    if(indexes.size() > index){
                        if(indicators.get(0).getData().getBars().getBarArray().length < indexes.get(index).intValue()){
                            continue;
                        }
                    }
                }
            }
            if(type_price != 0){
                mRect.offsetTo((int)(range.left + 10), (int)mOffset);
                // Stacked mode: each label is drawn with a square prefix, and each row sits 1.3
                // line heights below the last, for example 36.4 pixels when the height is 28.
                canvas.drawText("■" + text, mRect.left, mRect.bottom, paint);
                mOffset = (float) (mOffset + height * 1.3);
            }else{
                int line_width = (int) Math.ceil(paint.measureText(text));
                canvas.save();
                TextPaint textPaint = new TextPaint();
                textPaint.set(paint);
                // The layout wraps text to range width minus 5, so a label wider than the chart
                // spans several lines instead of running off.
                StaticLayout mLayout = new StaticLayout(text, 0 , text.length(), textPaint, (int)range.width - 5, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
                // A label that would reach range.right moves to a new row, unless it is already
                // first on its row; then it stays and StaticLayout wraps it.
                if(dx + line_width + 10 >= range.right){
                    if(dx == left){

                    }else {
                        mOffset = (float) (mOffset + height * 1.3);
                        dx = left;
                        mRect.offsetTo((int) (range.left + ScreenScale.toDesignScaled(15.0f, true)), (int) mOffset);
                    }
                }else {
                    mRect.offsetTo((int) dx, (int) mOffset);
                }
                // The drawn position comes from dx and mOffset, not from mRect.
                canvas.translate(dx, mOffset);
                mLayout.draw(canvas);
                canvas.restore();
                // Each extra wrapped line pushes later rows down by another 1.3 line heights.
                if(mLayout.getLineCount() > 1) {
                    mOffset = (float) (mOffset + height * 1.3 * (mLayout.getLineCount() - 1));
                }
                // The next label starts 10 pixels after this label's measured width.
                dx = dx + (line_width + 10);
            }
        }
        paint.setStyle(orig_paint_style);
        paint.setStrokeWidth(orig_stroke_w);
        paint.setTypeface(orig_tf);
        paint.setColor(orig_color);
    }

    /**
     * When the first series' id is in the 900s, every series draws its ticks at side 0, then every
     * series draws its labels. Otherwise a single chosen series draws them on the sides enabled in
     * the view settings.
     */
    public void drawPriceTicks(android.graphics.Canvas canvas){
        if(indicators.size() == 0){
            return;
        }
        int type_price = indicators.get(0).getTypeId() / 100 * 100 == 900 ? 1 : 0;
        if(type_price != 0){
            for(int i = 0;i < indicators.size();i++){
                indicators.get(i).drawTick(canvas, 0, true);
            }
            for(int i = 0;i < indicators.size();i++){
                indicators.get(i).drawPriceLabels(canvas, 0);
            }
        }else {
            if(indicators.size() == 0){
                return;
            }

            // Both flags are read as booleans from the grandparent of the tree, so both keys must
            // be present there.
            boolean left_side = (boolean) dataSet.getParent().getParent().getValue("view_manager_left_price_tick_width");
            boolean right_side = (boolean) dataSet.getParent().getParent().getValue("view_manager_right_price_tick_width");

            // First indicator whose type id lies outside 1000..3999
            int i = 0;
            // If every series falls in the range 1000..3999, the first series draws them.
            for(i = 0;i < indicators.size();i++){
                int type = indicators.get(i).getTypeId();
                if(type < 1000 || type >= 4000){
                    break;
                }
            }
            if(i == indicators.size()){
                i = 0;
            }

            // Right only, or both sides, draws on side 0. Left only draws on side 1, and neither
            // draws nothing; for example right false and left true gives side 1.
            if(right_side){
                indicators.get(i).drawTick(canvas, 0, true);
                indicators.get(i).drawPriceLabels(canvas, 0);
            }

            if(!(right_side && left_side)){
                if(!right_side && left_side){
                    indicators.get(i).drawTick(canvas, 1, true);
                    indicators.get(i).drawPriceLabels(canvas, 1);
                }
            }
        }
    }

    /**
     * Returns a series by list position, which follows build order.
     */
    public ChartSeries getIndicator(int i) {
        return indicators.get(i);
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * Returns -1 when the series is not in the list, as ArrayList.indexOf does.
     */
    public int indexOfIndicator(ChartSeries tool) {
        return indicators.indexOf(tool);
    }

    public double getMaxValue() {
        return maxValue;
    }
    /**
     * Returns the first series' ticks, or null when there are no series.
     */
    public ChartRect[] getRanges() {
        if(indicators.size() == 0){
            return null;
        }
        return indicators.get(0).getTicks();
    }

    public double getMinValue() {
        return minValue;
    }

    public ChartRect getRange() {
        return range;
    }
    public int getLeftMargin() {
        return leftMargin;
    }

    /**
     * Gives each series the data for its slot, chosen by its current index and visibility. A
     * series that has no data yet counts as visible.
     */
    public void applyValues(SeriesManager values) {
        for(ChartSeries indicator : indicators){
            Series series = indicator.getData();
            // an indicator left without data (built before any came) looks for its own slot
            int index = series == null ? indicator.dataIndex : series.getIndex();
            boolean visible = series == null || series.isVisible();
            indicator.setSeries(values.getSeries(visible, index));
        }
    }

    /**
     * Removes the series without notifying the listener, unlike onRemoved.
     */
    public void removeIndicator(ChartSeries indicator) {
        indicators.remove(indicator);
    }
    /**
     * Removal by position with no listener notification.
     */
    public void removeIndicatorAt(int index) {
        indicators.remove(index);
    }

    /**
     * Stored and forwarded to each series as its visible count.
     */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        for(int i = 0;i < indicators.size();i++){
            indicators.get(i).setVisibleCount(this.bottomMargin);
        }
    }

    /**
     * Stored and forwarded to each series as its first index.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        for(int i = 0;i < indicators.size();i++){
            indicators.get(i).setFirstIndex(this.topMargin);
        }
    }
}
