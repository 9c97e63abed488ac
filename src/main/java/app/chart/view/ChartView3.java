/*
 * Hosts a vertical stack of ChartPanel regions inside a FrameLayout and draws what they share: the
 * price and time axes, the compare-mode cursor with its draggable handle, the resize and move
 * guides, and the long-press information board. A TreeNode config holds the layout, one child per
 * region; rebuildRegions turns it into panels, refreshRegionHeights into pixel tops and heights,
 * and saveSettings writes it to storage. Bar data lives in a SeriesManager holding two series
 * lists chosen by a boolean. createChartData, updateChartData and setChartDataList fill it and
 * hand it to each panel through onDataUpdate. The visible window is the half-open bar range
 * startIndex to endIndex plus the config's viewing count and PanIndex; panning, pinch zoom and new
 * data move it, and clampViewingRange pushes it to every panel. Panels call back through
 * ChartListener to resize, reorder, remove or tap regions, and touched drawings are selected,
 * moved and persisted.
 */
package app.chart.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.draw.LineStyle;
import app.chart.draw.TextStyle;
import app.chart.draw.ViewManagerLayout;
import app.chart.indicator.ChartSeries;
import app.chart.indicator.IndicatorManager;
import app.chart.indicator2.ChangeRateIndicator;
import app.chart.mark.EstimateRenderer;
import app.chart.model.Annotation;
import app.chart.model.AnnotationEntry;
import app.chart.model.AssistanceStyle;
import app.chart.model.DataTable;
import app.chart.model.Parameter;
import app.chart.model.RenderOptions;
import app.chart.model.SeriesManager;
import app.chart.model.Series;
import app.chart.model.SeriesAligner;
import app.chart.model.UnitData;
import app.chart.constants.AssistanceTypes;
import app.chart.constants.IndicatorRegistry;
import app.chart.indicator.popup.IndicatorPopup;
import app.chart.storage.StoragePaths;
import app.cache.ChartConfig;
import app.cache.ChartStore;
import app.cache.TreeNode;
import app.settings.StorageManager;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.ShapeDrawer;
import app.chart.TechnicalIndicators;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each index into regions is assumed to match the child at the same index in config, so code that
 * edits one list (onRelease, onDragTouch, addIndicator) either edits both or rebuilds the panels
 * from the config.
 */
public class ChartView3 extends FrameLayout implements ChartPanel.ChartListener {

    /**
     * Callbacks to the host: onSendTR... is raised when panning or zooming runs past the first
     * bar, and onViewManagerTouch... on each touch down while several charts share the parent.
     */
    public interface ViewManagerEventListener
    {
        /**
         * Reports an indicator edit for a region, keyed by this view's index, region id and
         * indicator id.
         */
        void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int viewIndex, String regionID,String indicatorID,app.chart.model.LineStyle settingData);
        /**
         * Receives the current series settings so the host can request older bars for them.
         */
        void onSendTRwithChartDataProperty(int viewIndex,ArrayList<RenderOptions> dataSerries);
        /**
         * Receives the current series settings when this chart is touched in a multi-chart layout.
         */
        void onViewManagerTouchwithChartDataProperty(int viewIndex,ArrayList<RenderOptions> dataSerries);
    }

    /**
     * Returns the lowest three-digit, zero-padded id that no config child uses yet: with ids "000"
     * and "001" taken, n goes 0, 1, 2 and "002" is returned. With no children the inner loop never
     * runs and "000" is returned.
     */
    private String getNewRegionId() {
        String id = "000";
        int n = 0;
        while (true) {
            boolean duplicated = false;
            // Every pass rescans all children for the current n; a match bumps n and restarts the
            // scan, so the loop ends at the first n no child carries.
            for (int i = 0, count = this.config.getChildCount(); i < count; i++) {
                String regionID = (String) this.config.getChild(i).getValue("chart_region_id");
                id = String.format("%03d", n);
                if (id.equals(regionID)) {
                    duplicated = true;
                    n++;
                    break;
                }
            }
            if (!duplicated) {
                return id;
            }
        }
    }
    /**
     * May be null; panByPixels and zoomByDelta check it, while the touch-down path in multi-chart
     * mode calls it without a check.
     */
    public ViewManagerEventListener eventListener;
    /**
     * Last touch position in view pixels; -1 means no touch is in progress, which hides the
     * information board and guides.
     */
    private float touchX = -1, touchY = -1;
    /**
     * Finger distance seen on the previous pinch move, or -1 when no pinch distance has been taken
     * yet in this gesture.
     */
    private double ScalePinch = -1;
    private Paint paint;
    /**
     * First visible bar index; together with endIndex it forms the half-open window [startIndex,
     * endIndex).
     */
    private int startIndex = 0;
    /**
     * One past the last visible bar; with a positive PanIndex it may run past the bar count by
     * that many slots.
     */
    private int endIndex = 0;
    /**
     * Offset taken from the main region's series count on every rebuild; negative values trim the
     * window start, positive ones shift both ends.
     */
    private int PanIndex=0;
    /**
     * 0 is idle, 1 is a one-finger pan and 2 is a pinch; once 2 is set it stays until ACTION_UP,
     * so a gesture that started pinching does not turn into a pan.
     */
    private int touchMode = 0;
    /**
     * When true, touches go to the region drag handler instead of panning, zooming or hitting
     * drawings.
     */
    private boolean rotateEnabled;
    /**
     * Set when the rotation gravity is 90; then moves are not forwarded and the release sends only
     * the end point.
     */
    private boolean rotate90 = false;
    /**
     * Smallest share of the chart height the main region keeps outside compare mode.
     */
    private double minRegionRatio = 0.34;
    /**
     * The view-manager node: its children are region configs, and its parent holds chart-view wide
     * flags such as the information board mode.
     */
    private TreeNode config;
    /**
     * Layout copy taken before the main indicator is swapped for one that builds its own single
     * region, so addIndicator can restore it later.
     */
    private TreeNode compareConfig;
    /**
     * Rebuilt by rebuildRegions; clearAll empties it before each full rebuild.
     */
    private ArrayList<ChartPanel> regions = new ArrayList<>();
    /**
     * Region ids in the order drawings were finished; removeEstimate pops from the end to undo the
     * last one.
     */
    private ArrayList<String> estimateItems = new ArrayList<>();
    private DataHandler dataHandler;
    /**
     * The view index the host marks as selected; when it equals viewIndex and there are several
     * charts, the selected border is drawn.
     */
    private int selectIndex = 0;
    /**
     * Square handle under the compare cursor; it is laid out by hand in layoutAxes and
     * drawController rather than by the FrameLayout.
     */
    private ViewManagerLayout handleView;

    private int viewIndex;
    private StorageManager settingsFactory;
    private Context context;
    private GestureDetector gestureDetector;
    private ArrayList<String> colorList;
    private int chartId;
    private SeriesManager chartDataList;

    private Typeface typeface = null;
    private View parentView;
    private Rect globalRect;

    /**
     * All these rects are rebuilt in layoutAxes on each layout pass, so they are null until the
     * first onLayout.
     */
    private ChartRect chartRect, fullRect;
    private ChartRect leftAxisRect, rightAxisRect;
    private ChartRect bottomAxisRect;
    private AxChartTrListener trParser;

    /**
     * Set by a long press when the settings popup is off and cleared on ACTION_UP, so the board
     * shows only while the finger stays down.
     */
    private boolean drawsInformationBoard = false;
    /**
     * When true a long press opens the settings popup instead of the information board; mirrored
     * in the parent config.
     */
    private boolean longPressOption = false;
    /**
     * Index of the region being dragged to a new slot, or -1; while set, drawMoveGuide replaces
     * the information board.
     */
    private int moveRegionIndex = -1;
    /**
     * Index of the region whose lower border is being dragged, or -1; it takes priority over the
     * move guide when drawing.
     */
    private int resizeRegionIndex = -1;

    private int cursorIndex = 0; // 컨트롤러 핸들 위치의 인덱스
    /**
     * False while createChartData parses a new series, so updateChartDataProperty drops quotes
     * until the bars are in place.
     */
    private boolean dataReady = false;
    /**
     * Cleared after every dispatchDraw; setDrawingLocked lets the host set it between draws.
     */
    private boolean drawingLocked = false;
    private IndicatorPopup popup = null;
    private final int minViewingCount;
    private boolean isImportChart;
    /**
     * Passed to each new series through setSplitBars when createChartData builds it.
     */
    private boolean isEmptyBong;
    private MessageDispatcher touchRegion;
    /**
     * 1 counts as a multi chart and 2 as compare mode in isMultiChart and isCompareMode.
     */
    private int chartType;
    /**
     * Set by getEstimateIntersection: body means the drawing's own hit test matched, edge means
     * only its outline path crossed the touch circle.
     */
    private boolean isShapeBodyHit, isShapeEdgeHit;
    /**
     * The drawing last hit on touch down; it is drawn dashed while selected and un-dashed on the
     * next touch down.
     */
    private EstimateRenderer selectedShape;
    /**
     * Board-level labels; the information board reads its "Date" and "Time" keys from it.
     */
    private HashMap<String,Object> defaultSettings;

    // ── Constructor ─────────────────────────────────────────────────────────

    public ChartView3(Context context, View parentView, TreeNode config, int viewIndex) {
        // Setup order matters: the paint and typeface come before rebuildRegions, which hands the
        // shared paint to each panel, and chartDataList must exist before loadChartDataList
        // inserts series into it.
        super(context);
        minViewingCount = 20;
        isEmptyBong = true;
        // Read once here; later changes to the board map in ChartConfig are seen only if the same
        // map object is returned.
        defaultSettings = ChartConfig.getInstance().getBoard();
        this.parentView = parentView;
        this.context = context;
        this.viewIndex = viewIndex;
        this.gestureDetector = new GestureDetector(context, new ChartGestureListener());
        colorList = new ArrayList<>();
        globalRect = new Rect();

        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        // Starts at 30 by 30 px; layoutAxes resizes it to the bottom axis height once the view is
        // laid out.
        handleView = new ViewManagerLayout(context);
        handleView.setLayoutParams(new FrameLayout.LayoutParams(30, 30, Gravity.TOP));

        addView(handleView);

        // Dragging the handle moves the compare cursor: the raw screen x is turned into a bar
        // index by the first region and clamped into the visible window.
        handleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A negative result means no bar lies under the finger, and the previous cursor
				// index is kept.
				int i = regions.get(0).getIndexAt((int) event.getRawX());

    			if (i >= 0)
    				cursorIndex = i;

                // The end check runs first, so in an empty window (endIndex equal to startIndex)
                // the cursor lands on startIndex.
                if (cursorIndex >= endIndex)
                	cursorIndex = endIndex - 1;
                if (cursorIndex <= startIndex)
                	cursorIndex = startIndex;
                // Every indicator of every region is cast to ChangeRateIndicator, given the new
                // tick index and reset, so that compare panels show rates relative to the cursor
                // bar.
                for (int i1 =0; i1 < regions.size();i1++)
                {
                	for (int  j = 0; j < regions.get(i1).getSeriesManager().getCount() ;j++)
                	{
                		ChangeRateIndicator series =(ChangeRateIndicator) regions.get(i1).getSeriesManager().getIndicator(j);
                		series.setTickIndex(cursorIndex);
                		series.onReset();
                	}
                }
      			invalidate();
                return true;
            }
        });

        // Falls back to the platform default typeface when the bundled font asset cannot be
        // loaded.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "font/NanumBarunGothic.ttf");
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
        }
        paint.setTypeface(typeface);
        this.settingsFactory = StorageManager.getInstance();
        chartDataList = new SeriesManager();
        regions = new ArrayList<>();
        this.config = config;
        // Marking the whole tree active makes rebuildRegions create a new panel for each marked
        // child; the root is then deactivated so later rebuilds can tell it apart.
        config.setActiveRecursive(config, true);
        rebuildRegions(false);
        this.config.setActive(false);
        // Seeds the series lists with the codes, names and periods stored in the config, before
        // any bar data arrives.
        loadChartDataList();
        touchRegion = new MessageDispatcher();
        dataHandler = new DataHandler();
        // The parent config may lack the flag; then the default false stays.
        if (this.config.getParent().getValue("chartview_indicator_setting_window_mode") != null)
            longPressOption = (Boolean) this.config.getParent().getValue("chartview_indicator_setting_window_mode");
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    private int regionIndexAt(double y) {
        // Returns the first region whose main rect bottom lies below y, so a y inside region 1
        // (say 250 with bottoms 200 and 300) gives 1.
        for (int i = 0; i < regions.size(); i++) {
            if (y < regions.get(i).getMainRect().bottom) return i;
        }
        // A y below every region, or an empty list, falls back to region 0.
        return 0;
    }

    /**
     * Splits the view into price axes, a bottom time axis and the chart area from the configured
     * fonts, then lays out regions and the handle inside them.
     */
    private void layoutAxes() {
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());

        TextStyle tickPriceFont = ChartStore.getInstance().mapToTextStyle((HashMap) config.getValue("view_manager_price_tick_font"));
        TextStyle bottomTickFont = ChartStore.getInstance().mapToTextStyle((HashMap) config.getValue("view_manager_bottom_tick_font"));

        // These keys hold on/off flags, not widths: each decides whether that axis gets any space.
        boolean showRight = (Boolean) config.getValue("view_manager_right_price_tick_width");
        boolean showLeft = (Boolean) config.getValue("view_manager_left_price_tick_width");
        boolean showBottom = (Boolean) config.getValue("view_manager_bottom_tick_height");

        float savedTextSize = paint.getTextSize();
        if (tickPriceFont != null) paint.setTextSize((float) tickPriceFont.textSize);
        // Both price axes take the width of a seven-digit sample price with padding in the price
        // tick font, so the chart area is the same with either axis shown.
        int priceWidth = (int) Math.ceil(paint.measureText("9,999,999   "));
        float rightWidth = showRight ? priceWidth : 0;
        float leftWidth = showLeft ? priceWidth : 0;

        if (bottomTickFont != null) paint.setTextSize((float) bottomTickFont.textSize);
        int ascent = (int) Math.ceil(paint.ascent());
        // Text height is descent plus the magnitude of ascent; with ascent -12 and descent 4 it is
        // 16, and the bottom axis becomes 24 px tall.
        int tickHeight = Math.abs((int) Math.ceil(paint.descent())) + Math.abs(ascent);
        float bottomHeight = showBottom ? tickHeight * 1.5f : 0.0f;

        // The left axis spans x 0 to leftWidth and the right axis ends at the view's right edge;
        // the chart area is what is left between them above the bottom axis.
        fullRect = new ChartRect(bounds);
        leftAxisRect = new ChartRect(0.0, 0.0, leftWidth, getHeight() - bottomHeight);
        rightAxisRect = new ChartRect(getWidth() - rightWidth, 0.0, rightWidth, getHeight() - bottomHeight);
        bottomAxisRect = new ChartRect(0.0, getHeight() - bottomHeight, getWidth(), bottomHeight);
        chartRect = new ChartRect(leftWidth, 0.0, getWidth() - leftWidth - rightWidth, getHeight() - bottomHeight);

        paint.setTextSize(savedTextSize);
        // Region heights are scaled to the new chartRect, so this must follow the rect updates.
        relayout();

        // The handle is a square as tall as the bottom axis, placed at the left of the chart area
        // just under it; drawController moves it to the cursor later.
        handleView.setLayoutParams(new FrameLayout.LayoutParams((int) bottomAxisRect.height, (int) bottomAxisRect.height, Gravity.TOP));
        handleView.measure((int) bottomAxisRect.height, (int) bottomAxisRect.height);
        handleView.layout((int) chartRect.left, (int) chartRect.bottom, (int) (chartRect.left + bottomAxisRect.height), (int) (chartRect.bottom + bottomAxisRect.height));
    }

    // ── Drawing ──────────────────────────────────────────────────────────────

    private void drawChart(Canvas canvas) {
        // The background and axis lines go first so regions paint over them, and the guides and
        // board go last so they cover the regions.
        drawBoundaries(canvas);
        if (regions.size() == 0) return;
        // Every region is reset and its value range refreshed before the ticks are drawn, because
        // drawTicks reads each series' first index, last index and bar rects.
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).reset();
            regions.get(i).refresh();
        }
        drawTicks(canvas);
        for (int i = 0; i < regions.size(); i++) regions.get(i).draw(canvas);
        drawController(canvas);
        // Only one overlay is drawn per frame: a resize guide hides the move guide, and either
        // hides the information board.
        if (!drawResizeGuide(canvas)) {
            if (!drawMoveGuide(canvas)) {
                drawInformationBoard(canvas);
            }
        }
    }

    /**
     * Paints the background, the price axis lines, the right axis fill, the bottom axis line and
     * the outer border, restoring the paint's colour, style and stroke afterwards.
     */
    private void drawBoundaries(Canvas canvas) {
        // Save paint state
        int savedColor = paint.getColor();
        Paint.Style savedStyle = paint.getStyle();
        float savedStroke = paint.getStrokeWidth();

        TreeNode viewManager = config;
        // An empty string is passed as the second argument of every colour lookup in this view.
        int backgroundColor = ChartTheme.getInstance().getColorValue((String) config.getValue("view_manager_boundary_fill_color"), "");

        // Full background
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // With the FILL style set just above, this outline call paints the whole view with the
        // background colour.
        ShapeDrawer.drawRectOutline(canvas, fullRect, paint);

        // Price tick axes
        LineStyle priceTickLine = ChartStore.getInstance().mapToLineStyle((HashMap) viewManager.getValue("view_manager_price_tick_line"));
        int strokeColor;
        {
            strokeColor = priceTickLine.color;
            int fillColor = ChartTheme.getInstance().getColorValue((String) config.getValue("view_manager_price_tick_fill_color"), "");
            priceTickLine.apply(paint);

            // The lines sit on the inner edges of both axes, where they meet the chart area, even
            // when an axis has zero width.
            canvas.drawLine((float) leftAxisRect.right, (float) leftAxisRect.top, (float) leftAxisRect.right, (float) leftAxisRect.bottom, paint);
            canvas.drawLine((float) rightAxisRect.left, (float) rightAxisRect.top, (float) rightAxisRect.left, (float) rightAxisRect.bottom, paint);

            // Only the right axis rect gets the fill colour.
            paint.setColor(fillColor);
            ShapeDrawer.drawRectOutline(canvas, rightAxisRect, paint);

            priceTickLine.restore(paint);
        }

        // Bottom tick axes
        {
            LineStyle bottomTickLine = ChartStore.getInstance().mapToLineStyle((HashMap) viewManager.getValue("view_manager_bottom_tick_stroke_line"));
            strokeColor = bottomTickLine.color;
            int bottomFillColor = ChartTheme.getInstance().getColorValue((String) config.getValue("view_manager_bottom_tick_fill_color"), "");
            bottomTickLine.apply(paint);
            canvas.drawLine((float) chartRect.left, (float) chartRect.bottom, (float) chartRect.right, (float) chartRect.bottom, paint);
            bottomTickLine.restore(paint);
        }

        // Boundary border
        {
            LineStyle boundaryLine = ChartStore.getInstance().mapToLineStyle((HashMap) viewManager.getValue("view_manager_boundary_stroke_line"));
            // A single chart in the parent never shows the selected border.
            if (this.config.getParent().getChildCount() != 1 && viewIndex == this.selectIndex) {
                boundaryLine = ChartStore.getInstance().mapToLineStyle((HashMap) viewManager.getValue("view_manager_select_boundary_stroke_line"));
            }
            boundaryLine.apply(paint);
            ShapeDrawer.drawRectOutline(canvas, fullRect, paint);
            boundaryLine.restore(paint);
        }

        // Restore
        paint.setStyle(savedStyle);
        paint.setColor(savedColor);
        paint.setStrokeWidth(savedStroke);
    }

    /**
     * Layout is the first point where the view size is known, so the axes, region heights and
     * handle are all computed from here.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept for later use with screen-relative positions.
        getGlobalVisibleRect(globalRect);
        layoutAxes();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes width and height straight from the specs so the view fills whatever it is offered;
        // super.onMeasure still runs to measure the children before the size is overwritten.
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height;
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            // UNSPECIFIED is mode 0, so the raw spec equals its size.
            height = heightMeasureSpec;
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = 0;
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == View.MeasureSpec.AT_MOST) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            width = widthMeasureSpec;
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.setMeasuredDimension(width, height);
    }

    /**
     * Labels each crossing of a half-hour boundary, reading column names as HHmmss numbers.
     */
    private void drawMinuteTicks(Canvas canvas) {
        int maxCount = 0;
        // The bar count of the first series of the true list bounds the loop, along with the main
        // indicator's visible count.
        if (chartDataList.getSeries(true, 0).getBars().getBarArray() != null) {
            maxCount = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        }
        ChartSeries series = regions.get(getMainIndex()).getSeriesManager().getIndicator(0);
        String[] labels = series.getDataTable().getColumnNames();
        // Starts one past the first index because each step compares bar i with bar i-1.
        int start = Math.max(series.getFirstIndex(), 0) + 1;
        int end = Math.min(series.getVisibleCount(), maxCount);
        double x = chartRect.left;
        for (int i = start; i < end; i++) {
            // Stops early when the label table is shorter than the bar range.
            if (i >= labels.length) break;
            String prev = labels[i - 1];
            String curr = labels[i];
            if (prev.length() == 0) continue;
            int prevValue = Integer.parseInt(prev);
            int currValue = Integer.parseInt(curr);
            // For 093000 the hour is 9 and the minute 30; stepping from 092900 (minute 29) to it
            // crosses the mark and " 09:30" is drawn, and stepping from 095900 (59) to 100000 (0)
            // draws " 10:00".
            int currHour = currValue / 10000;
            int prevMinute = (prevValue % 10000) / 100;
            int currMinute = (currValue % 10000) / 100;
            // label each crossing of the half-hour mark
            if ((prevMinute > 30 && currMinute < 30) || (prevMinute < 30 && currMinute >= 30)) {
                String text = String.format(" %02d:%02d", currHour, currMinute);
                // drawTickLabel returns the right edge of the last label drawn, which keeps the
                // next one from overlapping it.
                x = drawTickLabel(canvas, text, i, x, Paint.Align.LEFT);
            }
        }
    }

    /**
     * Labels each bar where the hour of the HHmmss column name changes, as " HH".
     */
    private void drawHourTicks(Canvas canvas) {
        int maxCount = 0;
        if (chartDataList.getSeries(true, 0).getBars().getBarArray() != null) {
            maxCount = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        }
        ChartSeries series = regions.get(getMainIndex()).getSeriesManager().getIndicator(0);
        String[] labels = series.getDataTable().getColumnNames();
        int start = Math.max(series.getFirstIndex(), 0) + 1;
        int end = Math.min(series.getVisibleCount(), maxCount);
        double x = chartRect.left;
        for (int i = start; i < end; i++) {
            if (i >= labels.length) break;
            String prev = labels[i - 1];
            String curr = labels[i];
            if (prev.length() == 0) continue;
            int prevValue = Integer.parseInt(prev);
            int currValue = Integer.parseInt(curr);
            int prevHour = prevValue / 10000;
            int currHour = currValue / 10000;
            // From 095900 to 100000 the hour goes 9 to 10 and " 10" is drawn.
            if (prevHour != currHour) {
                String text = String.format(" %02d", currHour);
                x = drawTickLabel(canvas, text, i, x, Paint.Align.LEFT);
            }
        }
    }

    /**
     * Labels each change of year in the yyyyMMdd row names.
     */
    private void drawYearTicks(Canvas canvas) {
        int maxCount = 0;
        if (chartDataList.getSeries(true, 0).getBars().getBarArray() != null) {
            maxCount = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        }
        ChartSeries series = regions.get(getMainIndex()).getSeriesManager().getIndicator(0);
        String[] labels = series.getDataTable().getRowNames();
        int start = Math.max(series.getFirstIndex(), 0) + 1;
        int end = Math.min(series.getVisibleCount(), maxCount);
        double x = chartRect.left;
        for (int i = start; i < end; i++) {
            // The previous row name is not length-checked, so every visible row name before the
            // last one needs at least four characters.
            String prevYear = labels[i - 1].substring(0, 4);
            String currY = labels[i];
            // Rows shorter than six characters are skipped, and no label is drawn for them.
            if (currY.length() < 6) continue;
            String currYear = currY.substring(0, 4);
            if (!prevYear.equals(currYear)) {
                String text = " " + currYear;
                x = drawTickLabel(canvas, text, i, x, Paint.Align.LEFT);
            }
        }
    }

    /**
     * Chooses the axis labelling from the series period, after making sure either list holds a
     * first series with bars.
     */
    private void drawTicks(Canvas canvas) {
        if (!hasMainData()) return;
        // Starts from the true list and falls back to the false list when the true list is empty
        // or its first series has no bars.
        boolean useUp = true;
        if (chartDataList.countSeries(true) == 0) {
            if (chartDataList.countSeries(false) == 0) return;
            useUp = false;
        }
        // Returns without labels only when neither list's first series has any bars.
        if (chartDataList.getSeries(true, 0) == null || chartDataList.getSeries(true, 0).getBars().getBarArray() == null || chartDataList.getSeries(true, 0).getBars().getBarArray().length == 0) {
            if (chartDataList.getSeries(false, 0) == null || chartDataList.getSeries(false, 0).getBars().getBarArray() == null || chartDataList.getSeries(false, 0).getBars().getBarArray().length == 0)
                return;
            useUp = false;
        }

        Paint.Align align = paint.getTextAlign();

        // A period of 0 on the chosen list borrows the other list's period.
        int period = chartDataList.getSeries(useUp, 0).getPeriod();
        if (period == 0 && chartDataList.getSeries(!useUp, 0) != null) {
            period = chartDataList.getSeries(!useUp, 0).getPeriod();
        }
        // A missing period (below 1) is treated as 361, the same case as drawDateTicks.
        if (period < 1) {
            period = 361;
        }
        // Periods from 366 upward all use time-of-day labels every 20 bars.
        if (period >= 366) {
            drawTimeTicks(canvas);
            return;
        }
        // 361, 362 and 363 pick date, month and year labels; every other period below 366 uses the
        // intraday labels.
        switch (period) {
            case 361:
                drawDateTicks(canvas);
                break;
            case 362:
                drawMonthTicks(canvas);
                break;
            case 363:
                drawYearTicks(canvas);
                break;
            default:
                drawIntradayTicks(canvas);
                break;
        }

        paint.setTextAlign(align);
    }

    /**
     * Labels each month change in the yyyyMMdd row names, adding the year when the year changes
     * too.
     */
    private void drawDateTicks(Canvas canvas) {
        if (chartDataList.getSeries(true, 0) == null) return;
        int maxCount = 0;
        if (chartDataList.getSeries(true, 0).getBars().getBarArray() != null) {
            maxCount = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        }
        ChartSeries series = regions.get(getMainIndex()).getSeriesManager().getIndicator(0);
        String[] labels = series.getDataTable().getRowNames();
        int start = Math.max(series.getFirstIndex(), 0) + 1;
        int end = Math.min(series.getVisibleCount(), maxCount);
        double x = chartRect.left;
        for (int i = start; i < end; i++) {
            String prev = labels[i - 1];
            if (prev.length() < 6) continue;
            String prevMonth = prev.substring(4, 6);
            String currY = labels[i];
            if (currY.length() < 6) continue;
            String currMonth = currY.substring(4, 6);
            // From 20231229 to 20240102 both month and year change, so "2024" is drawn ending at
            // the tick and " 01" starts at it.
            if (!prevMonth.equals(currMonth)) {
                if (!currY.substring(0, 4).equals(prev.substring(0, 4))) {
                    String year = currY.substring(0, 4);
                    x = drawTickLabel(canvas, year, i, x, Paint.Align.RIGHT);
                }
                String text = " " + currMonth;
                x = drawTickLabel(canvas, text, i, x, Paint.Align.LEFT);
            }
        }
    }

    /**
     * Labels January with the year and every third month with its number, skipping the other
     * months.
     */
    private void drawMonthTicks(Canvas canvas) {
        int maxCount = 0;
        if (chartDataList.getSeries(true, 0).getBars().getBarArray() != null) {
            maxCount = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        }
        ChartSeries series = regions.get(getMainIndex()).getSeriesManager().getIndicator(0);
        String[] labels = series.getDataTable().getRowNames();
        int start = Math.max(series.getFirstIndex(), 0) + 1;
        int end = Math.min(series.getVisibleCount(), maxCount);
        double x = chartRect.left;
        for (int i = start; i < end; i++) {
            String prevMonth = labels[i - 1].substring(4, 6);
            String currY = labels[i];
            if (currY.length() < 6) continue;
            String currMonth = currY.substring(4, 6);
            // Parsed before the change test, so every visible row name of six characters or more
            // needs digits at positions 4 and 5.
            int monthNum = Integer.parseInt(currMonth);
            // Stepping from "02" to "03" draws " 03"; stepping to "04" draws nothing, and to "01"
            // draws the year instead.
            if (!prevMonth.equals(currMonth)) {
                if (currMonth.equals("01")) {
                    String year = currY.substring(0, 4);
                    x = drawTickLabel(canvas, year, i, x, Paint.Align.LEFT);
                } else if (monthNum % 3 == 0) {
                    String text = " " + currMonth;
                    x = drawTickLabel(canvas, text, i, x, Paint.Align.LEFT);
                }
            }
        }
    }

    /**
     * Draws a time label every 20 bars, reading column names as HHmmss strings.
     */
    private void drawTimeTicks(Canvas canvas) {
        int maxCount = 0;
        // Uses the false list's first series when the true list has none with bars.
        if (chartDataList.getSeries(true, 0) != null && (chartDataList.getSeries(true, 0).getBars() != null) && chartDataList.getSeries(true, 0).getBars().getBarArray() != null) {
            maxCount = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        } else {
            maxCount = chartDataList.getSeries(false, 0).getBars().getBarArray().length;
        }
        ChartSeries series = regions.get(getMainIndex()).getSeriesManager().getIndicator(0);
        String[] labels = series.getDataTable().getColumnNames();
        int start = Math.max(series.getFirstIndex(), 0) + 1;
        int end = Math.min(series.getVisibleCount(), maxCount);
        double x = chartRect.left;
        // The first label falls 20 bars past the window start.
        for (int i = start + 20; i < end; i += 20) {
            if (labels.length <= i) break;
            String curr = labels[i];
            if (curr.length() < 6) continue;
            // A column name of "143005" gives " 14:30:05".
            String h = curr.substring(0, 2);
            String m = curr.substring(2, 4);
            String s = curr.substring(4, 6);
            String text = String.format(" %s:%s:%s", h, m, s);
            x = drawTickLabel(canvas, text, i, x, Paint.Align.LEFT);
        }
    }

    /**
     * A period of 10 minutes or more switches the labels from half-hour marks to hour marks.
     */
    private void drawIntradayTicks(Canvas canvas) {
        Series mainSeries = chartDataList.getSeries(true, 0);
        boolean hourAligned = mainSeries.getPeriod() >= 10;
        if (hourAligned) {
            drawHourTicks(canvas);
        } else {
            drawMinuteTicks(canvas);
        }
    }

    /**
     * Draws the compare cursor: a horizontal line per region at the cursor bar's value and one
     * vertical line across the chart, and moves the handle under it.
     */
    private void drawController(Canvas canvas) {
        if (!isCompareMode()) {
            handleView.setVisibility(View.GONE);
            return;
        }
        // Region 0's first indicator must have a value table before a cursor can be placed.
        if (regions.get(0).getSeriesManager().getIndicator(0).getDataTable().getValues() == null) {
            handleView.setVisibility(View.GONE);
            return;
        }
        // Options 0, 1 and 6 show the cursor; any other positive option hides the handle and draws
        // nothing.
        int option = ((Number) regions.get(0).getSeriesManager().getIndicator(0).getView().getValue("indicator_option")).intValue();
        boolean showHorizontal = true;
        if (option != 6 && option > 1) {
            handleView.setVisibility(View.GONE);
            return;
        }
        handleView.setVisibility(View.VISIBLE);
        // The cursor x is the centre of the cursor bar in region 0's first indicator.
        float cursorX = (float) regions.get(0).getSeriesManager().getIndicator(0).getBarCenter(this.cursorIndex);
        int savedColor = paint.getColor();
        paint.setColor(ChartTheme.getInstance().getColorValue("view_manager_controller_line_color", ""));
        if (config.getValue("view_manager_controller_horizontal_line") != null) {
            showHorizontal = (Boolean) config.getValue("view_manager_controller_horizontal_line");
        }
        // Regions whose first indicator has no values are skipped, and no horizontal line is drawn
        // for them.
        for (int i = 0; i < regions.size(); i++) {
            ChartSeries series = regions.get(i).getSeriesManager().getIndicator(0);
            if (series.getDataTable().getValues() != null) {
                // The first column of the cursor row gives the value that is mapped to the line's
                // y.
                double[] row = series.getDataTable().getValues()[this.cursorIndex];
                double y = series.valueToPixel(row[0]);
                canvas.save();
                canvas.clipRect(regions.get(i).getSubRect());
                if (showHorizontal) {
                    canvas.drawLine((float) chartRect.left, (float) y, (float) chartRect.right, (float) y, paint);
                }
                canvas.restore();
            }
        }
        paint.setColor(savedColor);
        // The vertical line and handle are only shown while the cursor lies inside the visible
        // window; otherwise the handle is hidden.
        if (cursorIndex >= startIndex && cursorIndex < endIndex) {
            paint.setColor(Color.BLACK);
            canvas.drawLine(cursorX, (float) chartRect.top, cursorX, (float) chartRect.bottom, paint);
            handleView.layout((int) cursorX, (int) chartRect.bottom, (int) (cursorX + bottomAxisRect.height), (int) (chartRect.bottom + bottomAxisRect.height));
            handleView.invalidate();
            return;
        }
        handleView.setVisibility(View.GONE);
    }

    /**
     * Tells each region its position in the stack and how many regions there are.
     */
    private void updateRegionLayouts() {
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).setMode(i);
            regions.get(i).setLastMode(regions.size());
        }
    }

    /**
     * Turns the stored region heights into pixel tops and heights that fill chartRect, giving zero
     * heights a default share and keeping the main region large enough.
     */
    private void refreshRegionHeights() {
        if (chartRect == null) return;
        int mainIndex = getMainIndex();
        if (config.getChildCount() <= mainIndex) return;
        // Read before the zero-height fill, so the minimum-share check below uses the main
        // region's stored height.
        double mainHeight = ((Number) config.getChild(mainIndex).getValue("chart_region_height")).doubleValue();
        double totalHeight = 0.0;
        for (int i = 0; i < config.getChildCount(); i++) {
            double height = ((Number) config.getChild(i).getValue("chart_region_height")).doubleValue();
            // A zero height gets an even share in compare mode; otherwise it gets chartRect height
            // over count plus two, so with 3 regions and 500 px it gets 100.
            if (height == 0.0) {
                if (isCompareMode()) {
                    height = chartRect.height / config.getChildCount();
                } else {
                    height = chartRect.height / (config.getChildCount() + 2);
                }
                config.getChild(i).putData("chart_region_height", height);
            }
            totalHeight += height;
        }
        // Scales all heights to fill the chart height; stored heights 100, 100 and 200 in 300 px
        // give a scale of 0.75.
        double scale = chartRect.height / totalHeight;
        // keep the main region at least minRegionRatio of the chart height
        if (!isCompareMode()) {
            if (mainHeight * scale < chartRect.height * minRegionRatio) {
                // Raises the main height so it becomes exactly minRegionRatio of the new total:
                // heights 100, 100, 100 and ratio 0.34 give a main height of about 103.03 of
                // 303.03, which scales to 102 of 300 px.
                config.getChild(mainIndex).putData("chart_region_height", mainHeight + (totalHeight * minRegionRatio - mainHeight) / (1.0 - minRegionRatio));
                double newTotal = 0.0;
                for (int i = 0; i < config.getChildCount(); i++) {
                    newTotal += ((Number) config.getChild(i).getValue("chart_region_height")).doubleValue();
                }
                scale = chartRect.height / newTotal;
            }
        }
        // Regions are stacked top to bottom in child order, and the stored heights become pixels,
        // so the next call starts from pixel values.
        double layoutTop = 0.0;
        for (int i = 0; i < config.getChildCount(); i++) {
            double height = ((Number) config.getChild(i).getValue("chart_region_height")).doubleValue() * scale;
            config.getChild(i).putData("chart_region_top", layoutTop);
            config.getChild(i).putData("chart_region_height", height);
            layoutTop += height;
        }
        // Each region recomputes its own rects from the full and chart rects and its stored top
        // and height.
        for (ChartPanel region : regions) {
            region.setRegions(fullRect, chartRect);
        }
        invalidate();
    }

    /**
     * Replaces every child of node with one region holding only the given indicator and a matching
     * assistance entry, built from engine object types 20, 31, 30, 41 and 40.
     */
    private void addIndicatorNodes(TreeNode node, String simpleName) {
        node.clearChildren();
        TreeNode topLayer = settingsFactory.buildEngineObject(-1, 20, null);
        TreeNode indicator = settingsFactory.buildEngineObject(-1, 30, simpleName);
        TreeNode indicators = settingsFactory.buildEngineObject(-1, 31, null);
        indicators.addChild(indicator);
        topLayer.addChild(indicators);

        TreeNode layer2 = settingsFactory.buildEngineObject(-1, 41, simpleName);
        layer2.addChild(settingsFactory.buildEngineObject(-1, 40, simpleName));
        topLayer.addChild(layer2);

        node.addChild(topLayer);
    }

    /**
     * Routes a rotated-mode touch to the region under p1, passing p2, the point count and whether
     * this is the release.
     */
    private void dragInRegion(ChartPoint p1,ChartPoint p2, int numPoints, boolean scroll) {
        int i = regionIndexAt(p1.pointY);
        // The ticks are shared by the charts: this one lays out its own before the touch is read.
        regions.get(0).getSeriesManager().dispatchFirst();
        regions.get(i).handleGesture(p2, numPoints, scroll, rotate90);
    }

    /**
     * Trims the window to the configured viewing count from its right end and pushes the window,
     * count and PanIndex to every region.
     */
    private void clampViewingRange() {
        if (!hasMainRegionData()) return;
        int viewing = ((Number) config.getValue("view_manager_viewing_count")).intValue();
        // A window 0 to 150 with a viewing count of 100 becomes 50 to 150; a narrower window is
        // left as it is.
        if (endIndex - startIndex > viewing) {
            startIndex = Math.max(endIndex - viewing, 0);
        }
        // Regions get the offsets even when the window was not trimmed, so this also serves to
        // resync them after any index change.
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).setTopOffset(endIndex);
            regions.get(i).setSubOffset(startIndex);
            regions.get(i).setScrollPosition(viewing);
            regions.get(i).setTimeScale(PanIndex);
        }
    }

    /**
     * Opens the indicator settings popup as a dimmed application panel window centred on screen,
     * only when the long-press option is on.
     */
    private void showStatusWindow() {
        if (longPressOption && config != null) {
            popup = new IndicatorPopup(context, config);
            // Looks up the platform status bar height so the panel's y offset clears it.
            int titleBarHeight = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int titleBarHeightValue = getContext().getResources().getDimensionPixelSize(titleBarHeight);

            // The panel size is 460 by 552 in design units, scaled to the screen on each axis.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) ScreenScale.toDesignScaled(460.0f, true), (int) ScreenScale.toDesignScaled(552.0f, false),
                    0, titleBarHeightValue, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    0, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //윈도우뒤 어두워짐
            params.dimAmount = 0.5f; //Dim정도
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            // The context must be an Activity, since the popup is added to its window manager.
            WindowManager wm = ((Activity) context).getWindow().getWindowManager();
            wm.addView(popup, params);
        }
    }

    /**
     * Draws the cross-hair and a board listing the date, time and every indicator value at the
     * touched bar; returns false when nothing was drawn so callers know the board is absent.
     */
    private boolean drawInformationBoard(Canvas canvas) {
        // The board shows either in hover mode from the parent config or after a long press.
        boolean hovering = (Boolean) config.getParent().getValue("chartview_information_board_mode");
        if (!drawsInformationBoard && !hovering) return false;
        // With no touch in progress there is nothing to point at.
        if (touchX == -1 || touchY == -1) return false;

        // Save paint state
        float savedTextSize = paint.getTextSize();
        float savedStroke = paint.getStrokeWidth();
        int savedColor = paint.getColor();

        // The region under the finger supplies the bar index below.
        int tr = regionIndexAt(touchY);
        if (tr<0 || tr >= regions.size()) return false;

        // Draw cross-hair lines
        LineStyle crossLine = ChartStore.getInstance().mapToLineStyle((HashMap) config.getValue("view_manager_information_board_cross_line"));
        crossLine.apply(paint);
        canvas.drawLine(touchX, (float) chartRect.top, touchX, (float) chartRect.bottom, paint);
        canvas.drawLine((float) chartRect.left, touchY, (float) chartRect.right, touchY, paint);
        crossLine.restore(paint);
        // The cross-hair is drawn even when the main data check fails; only the board is skipped.
        if (!hasMainData()) return false;
        int dataIndex = regions.get(tr).getIndexAt(touchX);

        // Build annotation content
        Annotation sentence = new Annotation();
        sentence.x = touchX;
        sentence.y = touchY;
        sentence.index = dataIndex;
        String longestLabel;

        // Date and time rows appear only when the bar lies in region 0's range from its page index
        // up to its chart index.
        if (dataIndex < regions.get(0).getChartIndex() && dataIndex >= regions.get(0).getPageIndex()) {
            DataTable labels = regions.get(getMainIndex()).getSeriesManager().getIndicator(0).getDataTable();
            AnnotationEntry dateItem = new AnnotationEntry();
            // The entry key comes from the board map and the value is the row name reformatted, so
            // "20240102" becomes "2024.01.02".
            dateItem.key = String.valueOf(ChartConfig.getInstance().getNestedValue(defaultSettings, new String[]{"Date"}));
            if (dataIndex < labels.getRowNames().length) {
                dateItem.value = ChartUtil.reformatDate(labels.getRowNames()[dataIndex], "yyyyMMdd", "yyyy.MM.dd");
            }
            // Seeds the widest-label search with the date row so the board is at least as wide as
            // it.
            longestLabel = String.format("%s\t\t%s", dateItem.value, dateItem.key);
            if(longestLabel.length()<=0)longestLabel="";
            sentence.entries.add(dateItem);
            if (labels.getColumnNames().length > dataIndex && labels.getColumnNames()[dataIndex]!=null && labels.getColumnNames()[dataIndex].length() != 0) {
                AnnotationEntry timeItem = new AnnotationEntry();
                timeItem.key = String.valueOf(ChartConfig.getInstance().getNestedValue(defaultSettings, new String[]{"Time"}));
                timeItem.value = ChartUtil.reformatDate(labels.getColumnNames()[dataIndex], "HHmmss", "HH:mm:ss");
                String timeLabel = String.format("%s\t\t%s", timeItem.value, timeItem.key);
                if (timeLabel.length() > longestLabel.length()) longestLabel = timeLabel;
                sentence.entries.add(timeItem);
            }
        } else {
            longestLabel = "";
        }

        // Draw indicator values
        {
            TextStyle infoFont = ChartStore.getInstance().mapToTextStyle((HashMap) config.getValue("view_manager_information_board_font"));
            LineStyle infoLine = ChartStore.getInstance().mapToLineStyle((HashMap) config.getValue("view_manager_information_board_line"));
            int infoFillColor = ChartTheme.getInstance().getColorValue((String) config.getValue("view_manager_information_board_fill_color"), "");
            infoLine.apply(paint);
            paint.setTextSize((float) infoFont.textSize);

            // Walks every indicator in every region and adds one row per value that has a tag,
            // formatted with the indicator's own format.
            for (int ri = 0; ri < regions.size(); ri++) {
                IndicatorManager sm = regions.get(ri).getSeriesManager();
                for (int si = 0; si < sm.getCount(); si++) {
                    ChartSeries s = sm.getIndicator(si);
                    if (!s.hasValues()) continue;
                    double[] values = s.getValuesAt(dataIndex);
                    if (values == null) continue;
                    String[] rowHeaders = s.getTags();
                    String fmt = s.getFormat();
                    // Values beyond the tag count are dropped, so an indicator with three values
                    // and two tags shows two rows.
                    for (int vi = 0; vi < Math.min(values.length, rowHeaders.length); vi++) {
                        AnnotationEntry entry = new AnnotationEntry();
                        // -1E20 marks an empty value
                        if (values[vi] == -1E20) continue;
                        entry.value = String.format(fmt, values[vi]);
                        entry.key = rowHeaders[vi];
                        String label = String.format("%s\t\t%s", entry.value, entry.key);
                        // Compares rendered widths, not character counts, so the board fits the
                        // widest row in the current font.
                        if (paint.measureText(label) >= paint.measureText(longestLabel)) longestLabel = label;
                        sentence.entries.add(entry);
                    }
                }
            }

            // No rows means no board, though the cross-hair stays.
            if (sentence.entries.size() == 0) return false;

            // Compute board layout
            paint.setTypeface(ScreenScale.boldTypeface);
            // Each row is the bold text height plus 10 px; with ascent -12 and descent 4, rows are
            // 26 px tall.
            int ascent = (int) Math.ceil(paint.ascent());
            int textHeight = (int) Math.ceil(paint.descent()) - ascent;
            float rowHeight = textHeight + 10;

            double textWidth = Math.ceil(paint.measureText(longestLabel));
            // The board is 10 px of padding on each side of the widest label.
            double boardWidth = (int)(textWidth + 20.0F);
            double boardHeight = sentence.entries.size() * rowHeight;
            ChartRect boardRect = new ChartRect(10.0, 10.0, boardWidth, boardHeight);
            // A touch in the left half of the chart moves the board to the top right, so it does
            // not sit under the finger.
            if (chartRect.left + chartRect.width / 2.0 >= touchX) {
                boardRect = new ChartRect(chartRect.right - 10.0 - boardWidth, 10.0, boardWidth, boardHeight);
            }

            // Draw board background
            paint.setColor(infoFillColor);
            ShapeDrawer.drawBoxWithBorderRect(canvas, boardRect, paint, infoFillColor, infoLine.color);
            infoLine.restore(paint);

            // Draw labels and values
            paint.setColor(infoFont.color);
            // Rows start one text height below the board top, so the first baseline clears it.
            double textY = boardRect.top + textHeight;
            for (int ei = 0; ei < sentence.entries.size(); ei++) {
                if (sentence.entries.get(ei).key != null) {
                    if (ei == 0) {
                        paint.setTypeface(ScreenScale.boldTypeface);
                    } else {
                        paint.setTypeface(ScreenScale.regularTypeface);
                    }
                    ShapeDrawer.drawAlignedText(canvas, sentence.entries.get(ei).key, (float) boardRect.left + 10.0f, (float) textY, paint, Paint.Align.LEFT);

                    // A key without a value moves to the next row itself; a row with a value
                    // advances once after the value.
                    if (sentence.entries.get(ei).value == null) {
                        textY += rowHeight;
                    }
                }
                if (sentence.entries.get(ei).value != null) {
                    paint.setTypeface(ScreenScale.boldTypeface);
                    ShapeDrawer.drawAlignedText(canvas, sentence.entries.get(ei).value, (float) boardRect.right - 10.0f, (float) textY, paint, Paint.Align.RIGHT);
                    textY += rowHeight;
                }
            }
        }

        // Restore paint state
        paint.setTextSize(savedTextSize);
        paint.setStrokeWidth(savedStroke);
        paint.setColor(savedColor);
        return true;
    }

    /**
     * Outlines the dragged region in its place and again at the finger's y, to preview where it
     * will move.
     */
    private boolean drawMoveGuide(Canvas canvas) {
        if (moveRegionIndex < 0) return false;
        // Save paint state
        int savedColor = paint.getColor();
        float savedStroke = paint.getStrokeWidth();

        paint.setColor(ChartTheme.getInstance().getColorValue("chart_region_move_color", ""));
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);

        Rect srcRect = regions.get(moveRegionIndex).getSubRect();
        ChartRect chartRect = new ChartRect(srcRect);
        ShapeDrawer.drawRectOutline(canvas, chartRect, paint);

        // The preview keeps the region's size and follows touchY, which onDragTouch sets from the
        // drag.
        ChartRect shiftedRect = new ChartRect(fullRect.left, touchY, srcRect.width(), srcRect.height());
        paint.setColor(ChartTheme.getInstance().getColorValue((String) config.getChild(moveRegionIndex).getValue("chart_region_resize_color"), ""));
        ShapeDrawer.drawRectOutline(canvas, shiftedRect, paint);

        // Restore paint state
        paint.setColor(savedColor);
        paint.setStrokeWidth(savedStroke);
        return true;
    }

    /**
     * Draws a horizontal line across the full view at the finger's y while a region border is
     * being dragged.
     */
    private boolean drawResizeGuide(Canvas canvas) {
        if (resizeRegionIndex < 0) return false;
        // Save paint state
        int savedColor = paint.getColor();
        float savedStroke = paint.getStrokeWidth();

        paint.setColor(ChartTheme.getInstance().getColorValue((String) this.config.getChild(resizeRegionIndex).getValue("chart_region_resize_color"), ""));
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) fullRect.left, touchY, (float) fullRect.right, touchY, paint);

        // Restore paint state
        paint.setColor(savedColor);
        paint.setStrokeWidth(savedStroke);
        return true;
    }

    /**
     * Finds the first drawing within 15 px of the touch and selects it; body hits are checked
     * before outline hits inside each region, and regions are scanned top to bottom.
     */
    private boolean getEstimateIntersection() {
        Region clipRegion = new Region(fullRect.toRect());
        Region touchRegion = new Region();
        Path circlePath = new Path();
        circlePath.setFillType(Path.FillType.WINDING);
        // The touch area is a 15 px circle clipped to the view bounds.
        circlePath.addCircle(touchX, touchY, 15f, Path.Direction.CW);
        touchRegion.setPath(circlePath, clipRegion);
        Region shapeRegion = new Region();
        // A drawing in an earlier region wins over any in a later one, whether its hit is on the
        // body or the outline.
        for (int i = 0; i < regions.size(); i++) {
            for (int j = 0; j < regions.get(i).getDrawManager().getElementCount(); j++) {
                EstimateRenderer shape = regions.get(i).getDrawManager().getElement(j);
                // A fresh copy is passed in, so the drawing's hit test cannot change the circle
                // kept for later tests.
                if (shape.hitTest(new Region(touchRegion))) {
                    shape.setDashed(true);
                    selectedShape = shape;
                    isShapeBodyHit = true;
                    isShapeEdgeHit = false;
                    invalidate();
                    return true;
                }
            }
            // The second pass only runs when no body in this region was hit; quickReject skips
            // drawings whose bounds do not meet the circle before the exact intersection.
            for (int j = 0; j < regions.get(i).getDrawManager().getElementCount(); j++) {
                EstimateRenderer shape = regions.get(i).getDrawManager().getElement(j);
                shapeRegion.setPath(shape.getPath(), clipRegion);
                if (!touchRegion.quickReject(shapeRegion)) {
                    // op runs on a copy, so touchRegion keeps the full circle for later shapes.
                    if (new Region(touchRegion).op(shapeRegion, Region.Op.INTERSECT)) {
                        shape.setDashed(true);
                        selectedShape = shape;
                        isShapeEdgeHit = true;
                        isShapeBodyHit = false;
                        invalidate();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes the drawing order into the config and has each region recycle its drawings, so a
     * later save stores both.
     */
    private void getEstimateSaveChartNode() {
        config.putData("view_manager_estimate_list_item", estimateItems);
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).recycle();
        }
    }

    /**
     * Draws a grid line at bar index's tick and, unless it would overlap the previous label, the
     * label itself; returns the x that the next label must not cross.
     */
    private double drawTickLabel(Canvas canvas, String label, int index, double floor, Paint.Align align) {
        ChartRect[] rects = regions.get(0).getSeriesManager().getIndicator(0).getTicksArray();
        if (regions.size() == 0) return -1;
        TreeNode viewManager = config;
        // The tick rects come from region 0's first indicator, so index must be within its tick
        // array.
        float left = (float) rects[index].left;
        // small grid
        {
            // The grid line is drawn before the overlap check, so even a skipped label keeps its
            // line.
            LineStyle timeGridLine = ChartStore.getInstance().mapToLineStyle((HashMap) viewManager.getValue("view_manager_time_grid_line"));
            timeGridLine.apply(paint);
            canvas.drawLine(left, (float) fullRect.top, left, (float) fullRect.bottom, paint);
            timeGridLine.restore(paint);
        }

        paint.setTextAlign(align);

        TextStyle tickFont = ChartStore.getInstance().mapToTextStyle((HashMap) viewManager.getValue("view_manager_bottom_tick_font"));
        float savedTextSize = paint.getTextSize();
        tickFont.applyTo(paint);
        paint.setTypeface(ScreenScale.regularTypeface);
        int ascent = (int) Math.ceil(paint.ascent());
        int textWidth = (int) Math.ceil(paint.measureText(label));

        // skip the label when it would overlap the previous one
        if (align == Paint.Align.LEFT) {
            // With floor 150 and a tick at 140, a left-aligned label is skipped and 150 is passed
            // on; at a tick of 160 it is drawn.
            if (floor > left) {
                paint.setTextSize(savedTextSize);
                return floor;
            }
        } else if (align == Paint.Align.CENTER) {
            if (floor >= left - textWidth / 2) {
                paint.setTextSize(savedTextSize);
                return floor;
            }
        } else if (align == Paint.Align.RIGHT) {
            if (floor > left - textWidth) {
                paint.setTextSize(savedTextSize);
                return floor;
            }
        }

        // Centres the text vertically in the bottom axis, using half the ascent as the baseline
        // offset.
        double textY = (bottomAxisRect.top + bottomAxisRect.bottom) / 2.0 - ascent / 2;
        canvas.drawText(label, left, (float) textY, paint);

        paint.setTextSize(savedTextSize);
        // A left-aligned label of width 30 at x 120 returns 150; a right-aligned one ends at its
        // tick and returns the tick x.
        if (align == Paint.Align.LEFT) {
            return left + textWidth;
        } else if (align == Paint.Align.CENTER) {
            return left + textWidth / 2;
        } else {
            return left;
        }
    }

    // ── Data helpers ─────────────────────────────────────────────────────────

    private int findRegionIndexById(String centerIndex) {
        // Matches a stored region id; an id no region has falls back to 0, not -1, so callers then
        // act on the first region.
        for (int i = 0; i < config.getChildCount(); i++) {
            String regionID = (String) config.getChild(i).getValue("chart_region_id");
            if (regionID.equals(centerIndex)) {
                return i;
            }
        }
        // Returns 0 for no match or an empty config.
        return 0;
    }

    private int findRegionIndexByCode(String centerCode) {
        // Asks each panel whether it holds a series with this code; -1 when none does.
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).hasSeries(centerCode)) return i;
        }
        return -1;
    }

    private boolean hasMainRegionData() {
        // False when the main region has not been built yet.
        if (regions.size() <= getMainIndex()) return false;
        return regions.get(getMainIndex()).isInRange();
    }

    private boolean isMultiChart() {
        // Several charts in the parent, or chart type 1, count as a multi chart.
        return config.getParent().getChildCount() > 1 || chartType == 1;
    }

    private boolean isCompareMode() {
        // Compare mode also needs at least one region, so it reads false before the first rebuild.
        if (regions.size() == 0)
            return false;
        else {
            return chartType == 2;
        }
    }

    private boolean hasMainData() {
        // With no main region built yet this returns true; otherwise it reports the main region's
        // isOutOfRange.
        if(getMainIndex()>=regions.size())
            return true;
        else {
            return regions.get(getMainIndex()).isOutOfRange();
        }
    }

    /**
     * Rebuilds series settings from the three parallel config lists saved by saveChartCodes: code
     * as title, name as subtitle, period as width.
     */
    public void loadChartDataList() {
        ArrayList codeList = (ArrayList) config.getValue("view_manager_code");
        ArrayList nameList = (ArrayList) config.getValue("view_manager_code_name");
        ArrayList periodList = (ArrayList) config.getValue("view_manager_realtime_key");
        // The name list is read without a check, so it must be present and at least as long as the
        // code list.
        if (codeList == null || periodList == null) {
            return;
        }
        // setChartDataProperty updates a series already holding the code or inserts a new one.
        for (int i = 0; i < codeList.size(); i++) {
            RenderOptions obj = new RenderOptions();
            obj.title = (String) codeList.get(i);
            obj.subtitle = (String) nameList.get(i);
            obj.width = (Integer) periodList.get(i);
            setChartDataProperty(obj);
        }
    }

    private void relayout() {
        // Modes go first so each region knows its place before heights are laid out.
        updateRegionLayouts();
        refreshRegionHeights();
    }

    // ── ChartListener implementation ─────────────────────────────────────────

    @Override
    public void onRegionChanged(int left, int right, int width) {
        // A region reports a new window; compare mode adopts it as the view's own window and
        // count, and every region is then given it.
        if (isCompareMode()) {
            this.config.putData("view_manager_viewing_count", width);
            this.startIndex = left;
            this.endIndex = right;
        }
        // Outside compare mode only the regions are updated, so the view's indices and config
        // count keep their values.
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).setTopOffset(right);
            regions.get(i).setSubOffset(left);
            regions.get(i).setScrollPosition(width);
        }
    }

    /**
     * Records which region a drawing was finished in, so removeEstimate can undo drawings in
     * order, then saves.
     */
    @Override
    public void onTap(int index) {
        String regionID = (String) config.getChild(index).getValue("chart_region_id");
        estimateItems.add(regionID);
        saveSettings();
    }

    /**
     * Syncs the panels with the config: undoes the previous PanIndex shift, refreshes or creates
     * panels for marked children, reads the new PanIndex, reapplies its shift and feeds data to
     * every panel.
     */
    public void rebuildRegions(boolean relayout) {
        // Undoes the shift the last rebuild applied below, so repeated rebuilds do not add it
        // twice.
        if(this.PanIndex<0)
            this.startIndex += this.PanIndex;
        else {
            this.endIndex -= this.PanIndex;
            this.startIndex -= this.PanIndex;
        }
        // Taken before panels are created, so it reflects the config and not the panel list.
        int mainIndex = getMainIndex();
        estimateItems = new ArrayList<>();
        // The stored drawing order replaces the in-memory one; without a stored list it starts
        // empty.
        Object item = config.getValue("view_manager_estimate_list_item");
        if (item != null)
            estimateItems = (ArrayList<String>) item;

        // Panels are matched to children by index, so this assumes the panel list already lines up
        // with the config order.
        for (int i = 0; i < config.getChildCount(); i++) {
            TreeNode childConfig = config.getChild(i);
            // Children without a marked node are skipped entirely.
            if (!ChartUtil.hasMarkedNode(childConfig)) continue;
            // An inactive child with a panel at its index only gets its data set refreshed; an
            // inactive child without one is skipped.
            if (!childConfig.isActive() && regions.size() > i) {
                regions.get(i).setDataSet(childConfig);
            } else {
                if (!childConfig.isActive())
                    continue;
                // Every new panel shares this view's paint and reports back to it as
                // ChartListener.
                ChartPanel region = new ChartPanel(this.context, this, this.paint, false);
                String centerIndex = (String) childConfig.getValue("chart_region_id");
                // A child without an id gets the next free one before its panel is used.
                if (centerIndex == null) {
                    childConfig.putData("chart_region_id", this.getNewRegionId());
                }
                region.setListener(this);
                region.setDataSet(childConfig);
                this.regions.add(region);
            }
        }

        // PanIndex is the main region's series count. A negative value trims the start, and a
        // positive value shifts both ends of the window. The bars shown are then the viewing count
        // + PanIndex: a count zoomed in below 10 - PanIndex is raised to it and 10 stay shown, as a
        // zoom in keeps.
        PanIndex = regions.get(mainIndex).getSeriesCount();

        if (PanIndex < 0) {
            if (((Number) config.getValue("view_manager_viewing_count")).intValue() < 10 - PanIndex)
                config.putData("view_manager_viewing_count", 10 - PanIndex);
            // With PanIndex -26, start 200 and end 300, start becomes min(226, 290) = 226, and a
            // viewing count below 36 is raised to 36.
            startIndex = Math.min(startIndex - PanIndex, endIndex - 10);
        } else {
            // With PanIndex 26 a window 200 to 300 becomes 226 to 326.
            endIndex += PanIndex;
            startIndex += PanIndex;
        }
        // Keeps the window from starting before the first bar.
        startIndex = Math.max(0, startIndex);

        // Panels built or refreshed above get the current series before the window is pushed to
        // them.
        for (ChartPanel region : this.regions) {
            region.onDataUpdate(chartDataList);
        }
        // The trimmed window is sent to every region after the data update.
        clampViewingRange();
        if (relayout) {
            relayout();
        }
    }

    /**
     * Removes the region at index and its config child, unless it is the main region or out of
     * range, then drops its drawings from the order and relays out.
     */
    @Override
    public void onRelease(int index) {
        int mainIndex=getMainIndex();
        // The main region cannot be removed this way.
        if(index==mainIndex)
            return;
        if(index>=this.regions.size())
            return;
        String regionID = (String) config.getChild(index).getValue("chart_region_id");

        // Walks backwards so removing an entry does not skip the next one; every entry with this
        // region's id goes.
        for (int i = estimateItems.size() - 1; i >= 0; i--) {
            String compareItem = estimateItems.get(i);

            if (regionID.equals(compareItem)) {
                estimateItems.remove(i);
            }
        }

        // The panel's views go before it leaves the list and the config, keeping panels and
        // children lined up.
        this.regions.get(index).removeViews();
        this.regions.remove(index);
        config.getChildList().remove(index);
        saveSettings();
        relayout();
        parentView.invalidate();
    }

    /**
     * Handles a region's move grip: while dragging it tracks the finger for the guide, and on
     * release moves the region's config to the slot under the finger and rebuilds.
     */
    @Override
    public void onDragTouch(int index, View v, MotionEvent event) {
        // The grip's y is relative to itself, so its top is added to get a y in this view.
        float targetY = v.getTop() + event.getY();
        int selectionIndex = regionIndexAt(targetY);
        String name;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Moving region 2 up onto slot 0 in A, B, C inserts a copy of C at 0, giving C, A, B,
            // C, and removes the old C now at index 3.
            if (index > selectionIndex) {
                TreeNode childConfig = new TreeNode(this.config.getChild(index));
                this.config.addChildAt(childConfig, selectionIndex);
                this.config.removeChildAt(index + 1);
            } else if (index < selectionIndex) {
                TreeNode childConfig = new TreeNode(this.config.getChild(index));
                this.config.removeChildAt(index);
                this.config.addChildAt(childConfig, selectionIndex);
            }
            // All panels are rebuilt from the reordered config because panels are matched to
            // children by index.
            clearAll();
            this.config.setActiveRecursive(this.config, true);
            rebuildRegions(true);
            saveSettings();
            this.moveRegionIndex = -1;
            this.touchY = -1;
            name = "chart_engine_image/btn_chart_sort.png";
        } else {
            // Drives drawMoveGuide until release.
            this.touchY = targetY;
            this.moveRegionIndex = index;
            name = "chart_engine_image/btn_chart_sort_dn.png";
        }

        // Swaps the grip image between its pressed and released assets; a failed asset load leaves
        // the old background.
        try {
            AssetManager assetMgr = this.context.getAssets();
            InputStream istr = assetMgr.open(name);
            Drawable bm = Drawable.createFromStream(istr, null);
            istr.close();

            v.setBackgroundDrawable(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * Draws the chart under the child views, so the handle and region widgets stay on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        float savedTextSize = paint.getTextSize();
        drawChart(canvas);
        paint.setTextSize(savedTextSize);
        // Children are drawn after the chart so they sit above it.
        super.dispatchDraw(canvas);
        // Marks the end of a draw for the host's locking.
        drawingLocked = false;
    }

    /**
     * Handles a drag on the border below region i: while dragging it shows the guide, and on
     * release moves height from the region below to region i.
     */
    @Override
    public void onTouchSignal(int i, View v, MotionEvent event) {
    	// The last region has no region below to trade height with.
    	if(i == this.regions.size() -1) return;
        this.resizeRegionIndex = i;
        // The border grip's y is relative to itself, so its top is added.
        this.touchY = v.getTop() + event.getY();

        int[] locations = new int[2];
        getLocationOnScreen(locations);

        // The resize is applied only on release; moves just update the guide line.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.resizeRegionIndex = -1;
        	this.touchY = -1;

            double currentTop = ((Number) this.config.getChild(i).getValue("chart_region_top")).doubleValue();
            double currentHeight = ((Number) this.config.getChild(i).getValue("chart_region_height")).doubleValue();
            double upHeight = ((Number) this.config.getChild(i + 1).getValue("chart_region_height")).doubleValue();
            double upTop = ((Number) this.config.getChild(i + 1).getValue("chart_region_top")).doubleValue();

            // Region 0 at top 0 with 200 px and region 1 at 200 with 100 px: a release at 260
            // gives heights 260 and 40, with region 1 now at 260.
            double touchOffset = event.getRawY() - locations[1];
            double newHeight = Math.max(touchOffset - currentTop, 30.0);
            // Region i grows at most until the region below keeps 20 px, and shrinks to no less
            // than 30 px.
            double limit = upTop + upHeight - 20.0;
            if (currentTop + newHeight > limit) {
                newHeight = limit - currentTop;
            }
            // The region below takes the difference, so the pair's total height stays the same.
            double newUpHeight = upHeight + (currentHeight - newHeight);
            double newUpTop = currentTop + newHeight;

            this.config.getChild(i).putData("chart_region_height", newHeight);
            this.config.getChild(i + 1).putData("chart_region_height", newUpHeight);
            this.config.getChild(i + 1).putData("chart_region_top", newUpTop);
            // Heights are stored in pixels and passed straight to the regions without running
            // refreshRegionHeights.
            for (ChartPanel region : this.regions) {
                region.setRegions(this.fullRect, this.chartRect);
            }
            saveSettings();
        }
        parentView.invalidate();
    }

    /** Recomputes each region's value range, hands it to its drawings and overlays, and redraws. */
    public void refresh() {
        for (int i = 0; i < regions.size(); i++) regions.get(i).refresh();
        invalidate();
    }

    /**
     * Removes every panel's views and empties the list; callers rebuild from the config
     * afterwards.
     */
    public void clearAll() {
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).removeViews();
        }
        regions.clear();
    }

    /**
     * Must be set before createChartData or updateChartData, which parse bars through it.
     */
    public void setAxChartTrParserListsner(AxChartTrListener listener) {
        this.trParser = listener;
    }

    /**
     * Replaces the config and pushes changed children to their panels, matched by index.
     */
    public void setConfigAndReload(TreeNode config) {
        config.setSelected(false);
        this.config = config;
        for (int i = 0; i < regions.size(); i++) {
            // Only children carrying a flagged node are sent; the config needs at least as many
            // children as there are panels.
            if (ChartUtil.hasFlaggedNode(config.getChild(i))) {
                regions.get(i).updateData(config.getChild(i));
            }
        }
    }

    public void setOnViewManagerEventLister(ViewManagerEventListener listener) {
        this.eventListener = listener;
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    /**
     * Looks up the render settings of the series with this code.
     */
    public RenderOptions getDataProperty(String code) {
        return this.chartDataList.findSettings(code);
    }

    /**
     * A non-empty region id picks the region by id, falling back to region 0 when unknown;
     * otherwise the region holding the code is used.
     */
    public app.chart.model.LineStyle getRegionIndicator(String centerIndex, String indicatorCode) {
        int mIndex;
        if(centerIndex != null && centerIndex.length() != 0)
            mIndex = this.findRegionIndexById(centerIndex);
        else mIndex = this.findRegionIndexByCode(indicatorCode);
        if(mIndex == -1)
            return null;
        return this.regions.get(mIndex).getSeriesData(indicatorCode);
    }

    /**
     * Reads a field from the config child at the index of the region holding the code.
     */
    public Object getRegionProperty(String centerCode, String field) {
        int i = this.findRegionIndexByCode(centerCode);
        // No region holds the code.
        if (i == -1) return null;
        return this.config.getChild(i).getValue(field);
    }

    public ChartPanel getRegion(int index) {
        return regions.get(index);
    }

    /**
     * Sets a marker style on the main region, then saves, reclamps and redraws.
     */
    public boolean setMainIndicatorValue(String indicatorName,String indicatorCode, AssistanceStyle lineData) {
        int regionIndex = this.getMainIndex();
        if (regionIndex == -1) {
            return false;
        }
        this.regions.get(regionIndex).setMarker(indicatorCode,lineData);
        saveSettings();
        clampViewingRange();
        invalidate();
        return true;
    }

    /**
     * Looks up the marker in the main region.
     */
    public AssistanceStyle getIndicatorValue(String centerIndex, String indicatorCode) {
        int mIndex = this.getMainIndex();
        if(mIndex==-1)
            return null;
        return this.regions.get(mIndex).findMarker(indicatorCode);
    }

    /**
     * Region lookup follows getRegionIndicator: by id when given, else by code.
     */
    public ArrayList<Number> getRegionValues(String indicatorName,String indicatorCode) {
        int index;
        if(indicatorName != null && indicatorName.length() != 0)
            index = this.findRegionIndexById(indicatorName);
        else index = this.findRegionIndexByCode(indicatorCode);
        if(index == -1)
            return null;
        return this.regions.get(index).getSeriesValues(indicatorCode);
    }

    /**
     * Changes the values of one indicator, then saves, reclamps the window and redraws.
     */
    public boolean setRegionValues(String centerIndex, String indicatorCode,ArrayList<Number> valueList) {
        int mIndex;
        if(centerIndex != null && centerIndex.length() != 0)
            mIndex = this.findRegionIndexById(centerIndex);
        else mIndex = this.findRegionIndexByCode(indicatorCode);
        if(mIndex == -1)
            return false;
        this.regions.get(mIndex).setIndicatorValues(indicatorCode,valueList);

        saveSettings();
        clampViewingRange();
        invalidate();
        return true;
    }

    /**
     * Replaces one indicator's style settings in the chosen region, then saves and redraws.
     */
    public boolean updateIndicatorData(String centerIndex, String indicatorCode, app.chart.model.LineStyle settingData) {
        int mIndex;
        if(centerIndex != null && centerIndex.length() != 0)
            mIndex = this.findRegionIndexById(centerIndex);
        else mIndex = this.findRegionIndexByCode(indicatorCode);
        if(mIndex == -1)
            return false;
        this.regions.get(mIndex).setSeriesData(indicatorCode,settingData);
        saveSettings();
        clampViewingRange();
        invalidate();
        return true;
    }

    /**
     * Maps the type id of region 0's first indicator back to its registry name.
     */
    public String getMainIndicator() {
        ChartSeries series = this.regions.get(0).getSeriesManager().getIndicator(0);
        int indicatorID=series.getTypeId();
        return IndicatorRegistry.getInstance().nameOf(indicatorID);
    }

    /**
     * Writes the series codes and the drawing order into the config without saving to storage.
     */
    public void saveAndSync()
    {
        saveChartCodes();
        getEstimateSaveChartNode();
    }

    /**
     * An unknown id falls back to region 0, as findRegionIndexById does.
     */
    public void setRegionCode(String indicatorName, String settingData) {
        int v=this.findRegionIndexById(indicatorName);
        this.regions.get(v).resetSeries(settingData);
    }

    /**
     * A single chart also saves its first series' period and code per chart id. The layout file
     * name is then chosen by mode: multi, compare or single. A single chart also writes the backup
     * layout when one exists. The drawings go into the config first, with the order of drawings
     * the config keeps, so the layout holds both.
     */
    public void saveSettings() {
        getEstimateSaveChartNode();
        if (!isMultiChart() && !isCompareMode() && getChartDataPropertyList().size() != 0)
        {
            RenderOptions option = getChartDataPropertyList().get(0);
            settingsFactory.saveObject(this.config.getParent(), option.height, option.width, this.chartId);
        }

        if (isMultiChart()) {
            settingsFactory.saveObjectNamed(this.config.getParent(), String.format("%s%d.%s", StoragePaths.DEFAULT_MULTI_CHART_NODE_KEY, this.chartId, StoragePaths.TAB_KEY));
        }
        else if (isCompareMode()){
            settingsFactory.saveObjectNamed(this.config.getParent(), String.format("%s%d.%s", StoragePaths.DEFAULT_COMPARE_CHART_NODE_KEY, this.chartId, StoragePaths.TAB_KEY));
        }
        else {
            settingsFactory.saveObjectNamed(this.config.getParent(), String.format("%s%d.%s", StoragePaths.DEFAULT_TOTAL_CHART_NODE_KEY, this.chartId, StoragePaths.TAB_KEY));
            if(compareConfig!=null)
                settingsFactory.saveObjectNamed(compareConfig, String.format("%s%d.%s", StoragePaths.DEFAULT_TOTAL_CHART_NODE_BACKUP_KEY, this.chartId, StoragePaths.TAB_KEY));
        }
    }

    /**
     * Merges every region's series index map; a key found in several regions keeps the value of
     * the last one.
     */
    public HashMap<String, Integer> getCurrentChartList() {
        HashMap<String, Integer> tempMap =new HashMap<String, Integer>();
        for(int i=0;i<this.regions.size();i++) {
            tempMap.putAll(this.regions.get(i).getSeriesIndexMap());
        }
        return tempMap;
    }

    /**
     * Settings of every series, as the listener callbacks receive them.
     */
    public ArrayList<RenderOptions> getChartDataPropertyList() {
        return this.chartDataList.getAllSettings();
    }

    /**
     * Applies a live quote to the series with the same name, and follows the newest bar when the
     * window was at the end.
     */
    public void updateChartDataProperty(app.chart.model.TreeNode dataProperty) {
        if (!dataReady)
        {
            return;
        }
        if (dataProperty == null)
            return;
        boolean isUpList;

        // The true list is searched first; a name in neither list is ignored.
        if (this.chartDataList.findIndexByName(true, dataProperty.name) == -1) {
            if (this.chartDataList.findIndexByName(false, dataProperty.name) == -1)
                return;
            isUpList = false;
        } else {
            isUpList = true;
        }
        Series series = this.chartDataList.getSeries(isUpList, this.chartDataList.findIndexByName(isUpList, dataProperty.name));
        // Quotes reach only series that already have bars.
        if (series.getBars().getBarArray() != null && series != null && series.getBars().getBarArray().length != 0) {
            // In compare mode quotes are ignored here.
            if (isCompareMode())
                return;

            if (chartDataList.getSeries(isUpList, 0) == null)
                return;

            int dMaxCount = 0;
            if (chartDataList.getSeries(isUpList, 0).getBars().getBarArray() != null)
                dMaxCount = chartDataList.getSeries(isUpList, 0).getBars().getBarArray().length;

            // follow the newest bar only when the view is scrolled to the end
            boolean isLast = this.endIndex == dMaxCount;
            // The end check is taken before the quote is applied, because the quote may add a bar.
            chartDataList.dispatchQuote(dataProperty);

            // With 500 bars, end at 500 and a viewing count of 100, a quote that adds a bar moves
            // the window to 401 through 501.
            if (isLast) {
                this.endIndex = 0;
                if (chartDataList.getSeries(isUpList, 0).getBars().getBarArray() != null)
                    this.endIndex = chartDataList.getSeries(isUpList, 0).getBars().getBarArray().length;

                int viewingCount = ((Number) config.getValue("view_manager_viewing_count")).intValue();
                this.startIndex = this.endIndex - viewingCount;
                // A negative PanIndex trims the start by its size, as rebuildRegions does.
                if (PanIndex < 0) {
                    this.startIndex -= PanIndex;
                }
                this.startIndex = Math.max(this.startIndex, 0);
                clampViewingRange();
            }
            // Hands the redraw callback to DataHandler, which runs it at once on the calling
            // thread.
            dataHandler.post(new ViewManagerCallback(this));
        }
    }

    /**
     * Loads bars for a code: an existing series with bars is updated in place, otherwise a new
     * series is built, parsed, stored and shown from its newest bars; returns the parser's text,
     * or an empty string for an update.
     */
    public String createChartData(int indicatorNumber, byte[] data, String code,boolean isUpList) {
        // Holds off live quotes until the new bars are in place.
        dataReady=false;
        Series series = this.chartDataList.getSeries(isUpList, this.chartDataList.findIndexByName(isUpList, code));
        // An existing series with bars goes to updateChartData, which keeps the window logic for
        // added bars.
        if (series != null && series.getBars().getBarArray() != null && series.getBars().getBarArray().length != 0) {
            updateChartData(indicatorNumber, data, code);
            dataReady = true;
            return "";
        }

        // A new series takes the split-bar flag, a visibility equal to its list, the manager as
        // listener and the code as name.
        series = new Series();
        series.setSplitBars(this.isEmptyBong);
        series.setVisible(isUpList);
        series.setListener(chartDataList);
        series.setName(code);

        // The marker list is cleared and refilled with five named parameters in a fixed order, the
        // fifth with kind 0.
        ArrayList<Parameter> uds = series.getBars().getMarkers();
        uds.clear();

        Parameter ud1 = new Parameter();
        ud1.name = "시가";
        uds.add(ud1);
        ud1 = new Parameter();
        ud1.name = "고가";
        uds.add(ud1);
        ud1 = new Parameter();
        ud1.name = "저가";
        uds.add(ud1);
        ud1 = new Parameter();
        ud1.name = "종가";
        uds.add(ud1);
        ud1 = new Parameter();
        ud1.name = "거래량";
        ud1.kind = 0;
        uds.add(ud1);

        series.getBars().setMarkers(uds);
        // The parser fills the series' bars from the raw data and returns text that is passed back
        // to the caller.
        String utfData = this.trParser.parseChartData(indicatorNumber,data,series);

        // A series in the false list takes its index from the last two digits of the number, so
        // 203 gives 2.
        if (!isUpList) {
            series.setIndex(indicatorNumber % 100 - 1);
        }
        this.chartDataList.putSeries(series);

        // As soon as the false list has a series, labels are turned off for every series in both
        // lists.
        if (chartDataList.getSeries(false, 0) != null) {
            for (int i = 0; i < chartDataList.countSeries(true); i++) {
                chartDataList.getSeries(true, i).setShowLabel(false);
            }

            for (int i = 0; i < chartDataList.countSeries(false); i++) {
                chartDataList.getSeries(false, i).setShowLabel(false);
            }
        }
        // Compare mode lines up the bars of all series before the panels read them.
        if (isCompareMode()) {
            chartDataList.alignBars();
        }

        // Every panel gets the new series before the window is set.
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).onDataUpdate(chartDataList);
        }
        // Codes are written into the config before saving so the stored layout lists the new
        // series.
        saveChartCodes();
        saveSettings();
        isImportChart=false;

        int viewingCount = ((Number) config.getValue("view_manager_viewing_count")).intValue();
        // The end is taken from the true list's first series, also when the new series went to the
        // false list and the true list has one.
        endIndex=0;
        if(chartDataList.getSeries(isUpList, 0).getBars().getBarArray() != null) {
            endIndex=chartDataList.getSeries(isUpList, 0).getBars().getBarArray().length;
            if(!isUpList && chartDataList.getSeries(!isUpList, 0) != null)
            {
                endIndex=chartDataList.getSeries(!isUpList, 0).getBars().getBarArray().length;
            }
        }
        // With 300 bars and a viewing count of 100 the window is 200 to 300; PanIndex -26 makes it
        // 226 to 300, and 26 makes it 226 to 326.
        int lastIndex = endIndex;
        int destIndex = lastIndex - viewingCount;
        startIndex = destIndex;
        if(PanIndex<0){
            startIndex = destIndex - PanIndex;
        } else if (PanIndex > 0) {
            startIndex = destIndex + PanIndex;
            endIndex = lastIndex + PanIndex;
        }
        startIndex=Math.max(startIndex, 0);

        // The compare cursor restarts at the first bar.
        cursorIndex=0;
        clampViewingRange();
        // Live quotes are accepted again once the window is set.
        dataReady=true;
        invalidate();
        return utfData;
    }

    /**
     * Adds newly parsed bars to an existing series and, for a visible series, re-anchors the
     * window to the newest bars.
     */
    public void updateChartData(int indicatorNumber, byte[] data, String code) {

        boolean isUpList = true;

        // The true list is searched first; an unknown code is ignored.
        int index =this.chartDataList.findIndexByName(true, code);
        if (index == -1) {
            index = chartDataList.findIndexByName(false, code);
            if (index == -1)
                return;
            isUpList = false;
        }
        Series series = this.chartDataList.getSeries(isUpList, index);
        // The series is given its position in its list before parsing.
        series.setIndex(index);
        // The count before parsing gives how many bars the parse added.
        int bongCount = 0;
        if (series.getBars().getBarArray() != null)
            bongCount = series.getBars().getBarArray().length;

        this.trParser.parseChartData(indicatorNumber, data, series);
        this.chartDataList.putSeries(series);

        // Compare mode lines up bars across series after every parse.
        if (this.isCompareMode()) {
            this.chartDataList.alignBars();
        }

        // Points are aligned only for visible series.
        boolean visible = series.isVisible();
        if (visible) {
            SeriesAligner.alignPoints(this.chartDataList, index, visible);
        }

        // Added bars are counted from the bar array after parsing, which must not be null.
        int addedCount = series.getBars().getBarArray().length - bongCount;
        int viewingCount = ((Number) config.getValue("view_manager_viewing_count")).intValue();

        if (visible) {
            // With end 326 under PanIndex 26, 50 added bars and a viewing count of 100, end
            // becomes 350 and start 250, then both shift to 276 through 376.
            this.endIndex += addedCount - Math.max(PanIndex, 0);
            this.startIndex = this.endIndex - viewingCount;

            if(PanIndex<0){
                this.startIndex -=PanIndex;
            }
            else if(PanIndex>0) {
                this.startIndex += PanIndex;
                this.endIndex += PanIndex;
            }
            this.startIndex = Math.max(this.startIndex, 0);
        }
        // The window is trimmed and pushed even when the series is not visible.
        clampViewingRange();
        for (int i = 0; i < regions.size(); i++){
            this.regions.get(i).onDataUpdate(this.chartDataList);
        }

        // The parent is invalidated, not this view, so sibling charts redraw as well.
        parentView.invalidate();
    }

    public SeriesManager getChartDataList() {
        return this.chartDataList;
    }

    /**
     * True from setDrawingLocked until the next dispatchDraw finishes.
     */
    public boolean isDrawingLocked() {
        return drawingLocked;
    }

    /**
     * dispatchDraw clears it after each draw.
     */
    public void setDrawingLocked(boolean locked) {
        drawingLocked = locked;
    }

    public ArrayList<ChartPanel> getRegions() {
        return regions;
    }

    public MessageDispatcher getTouchRegion() {
        return touchRegion;
    }

    /** Hands a redraw callback its event; the callback queues the redraw on the dispatcher. */
    private static class DataHandler {
        /**
         * Runs the callback synchronously with a null event.
         */
        void post(EventSource.Listener<app.chart.model.TreeNode> listener) {
            listener.onEvent(null);
        }
    }

    public int getChartRegionSize()
    {
    	return regions.size();
    }

    /**
     * Swaps in a new series manager and shows its newest bars in the first true-list series, then
     * saves.
     */
    public void setChartDataList(SeriesManager chartDataList) {
        this.chartDataList = chartDataList;
        int viewingCount = ((Number) config.getValue("view_manager_viewing_count")).intValue();
        // The manager is kept even when its true list is empty; only the window and panels are
        // left untouched then.
        if (this.chartDataList.countSeries(true) == 0)
            return;
        this.endIndex = 0;
        if (this.chartDataList.getSeries(true, 0).getBars().getBarArray() != null)
            this.endIndex = this.chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        int lastIndex = this.endIndex;
        int destIndex = lastIndex - viewingCount;
        this.startIndex = destIndex;

        // PanIndex shifts the window as in createChartData: with 300 bars, count 100 and PanIndex
        // 26, the window is 226 to 326.
        if(PanIndex<0) {
            this.startIndex = destIndex - PanIndex;
        } else if (PanIndex > 0) {
            this.startIndex = destIndex + PanIndex;
            this.endIndex = lastIndex + PanIndex;
        }
        this.startIndex = Math.max(this.startIndex,0);

        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).onDataUpdate(this.chartDataList);
        }
        // Panels get the data before the window is trimmed and pushed to them.
        this.clampViewingRange();
        saveSettings();
    }

    public void setChartID(int id) {
        this.chartId = id;
    }

    public int getChartType() {
        return this.chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    /**
     * Removes every assistance entry of this type from the main region's list at child slot 2, and
     * rebuilds only when something was removed.
     */
    public boolean removeAssistance(String code) {
        int id = AssistanceTypes.getInstance().getType(code);
        int mainIndex = getMainIndex();
        // Slot 2 of the main region's config holds the assistance list.
        TreeNode series = this.config.getChild(mainIndex).getChild(2); // ASSIST_LIST
        if (series == null) return false;
        boolean changed = false;
        // Walks backwards so removals do not shift entries still to be checked.
        for (int i = series.getChildCount() - 1; i >= 0; i--) {
            int subtitleType = ((Number) series.getChild(i).getValue("assistance_id")).intValue();
            if (subtitleType == id) {
                series.removeChildAt(i);
                changed = true;
            }
        }

        // A full rebuild follows because panels are matched to config children by index.
        if (changed) {
            clearAll();
            this.config.setActiveRecursive(this.config, true);
            rebuildRegions(true);
            saveSettings();
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Adds an assistance entry of this type to the main region unless one of the same type is
     * already there, creating the list at slot 2 if needed.
     */
    public boolean addAssistance(String code) {
        int subtitleType = AssistanceTypes.getInstance().getType(code);
        int mainIndex = getMainIndex();
        TreeNode subtitleConfig = this.config.getChild(mainIndex).getChild(2);
        // The new list is inserted at index 2, so the region must already have at least two
        // children.
        if (subtitleConfig == null) {
            subtitleConfig = settingsFactory.buildEngineObject(-1, 51, null);
            this.config.getChild(mainIndex).addChildAt(subtitleConfig, 2);
        }
        boolean crossChartFocus = true;
        // Any entry with the same assistance id blocks the add, and false is returned.
        for (int i = subtitleConfig.getChildCount() - 1; i >= 0; i--) {
            int existingType = ((Number) subtitleConfig.getChild(i).getValue("assistance_id")).intValue();
            if (existingType == subtitleType) {
                crossChartFocus = false;
                break;
            }
        }

        // A rebuild and save follow only when an entry was added.
        if (crossChartFocus) {
            subtitleConfig.addChild(settingsFactory.buildEngineObject(-1, 50, code));

            clearAll();
            this.config.setActiveRecursive(this.config, true);
            rebuildRegions(true);

            saveSettings();
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Mode 0 removes only the most recently added estimate, through the region id it was recorded
     * under. Any other mode clears all estimates in every region; with an empty order (a drawing
     * left unfinished is the only one) mode 0 goes to every region, which drops its one in progress.
     */
    public void removeEstimate(int mode) {
        int size = estimateItems.size();
        if (mode != 0 || size == 0) {
            estimateItems.clear();
            for (int i = 0; i < regions.size(); i++) {
                regions.get(i).setZoom(mode);
            }
        } else {
            // Only the last recorded drawing is undone; with ids "000", "001" only region "001" is
            // asked to drop one.
            size--;
            String regionID = estimateItems.get(size);
            int index = findRegionIndexById(regionID);
            // A drawing left unfinished (two taps of the three-point tool) goes alone; the last
            // finished one keeps its place in the order.
            if (regions.get(index).setZoom(mode))
                estimateItems.remove(size);
        }
        saveSettings();
        invalidate();
    }

    /**
     * Sets the label of the first indicator in the first region's first list; each level must have
     * a first child.
     */
    public void setChartLabel(String code) {
        TreeNode node = this.config.getChild(0);
        node = node.getChild(0);
        node = node.getChild(0);
        node.putData("indicator_label", code);
    }

    /**
     * Stores the choice in the parent config as well, so the constructor and onLongPress read it
     * back, then saves.
     */
    public void setChartSettingLongClickOption(boolean isLongClick)
    {
        this.longPressOption = isLongClick;
        config.getParent().putData("chartview_indicator_setting_window_mode", this.longPressOption);
        saveSettings();
    }

    public boolean getChartSettingLongClickOption()
    {
        return this.longPressOption;
    }

    /**
     * A code no region holds is ignored.
     */
    public void setRegionProperty(String centerCode, String field, Object value) {
        int i = this.findRegionIndexByCode(centerCode);
        if (i == -1) return;
        this.config.getChild(i).putData(field, value);
    }

    // ── Touch and gesture events ─────────────────────────────────────────────

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On release: a rotated drag sends its final point, a pinch is finished and saved, a moved
        // drawing is saved, and all touch state is reset.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release sends the drag from the down point, or only the end point when rotated
            // 90 degrees.
            if (rotateEnabled) {
                ChartPoint p1 = new ChartPoint(touchX, touchY);
                ChartPoint p2 = new ChartPoint(event.getX(), event.getY());
                if (!rotate90) {
                    dragInRegion(p1, p2, 1, true);
                } else {
                    dragInRegion(p2, p2, 0, true);
                }
            }

            // Ends the pinch through zoomByDelta with saving on; touchMode must still be 2 here
            // for it to act.
            if (touchMode == 2) {
                zoomByDelta(0.0, true);
            }
            if (isShapeBodyHit || isShapeEdgeHit) {
                // A drawing moved by its grip or body is kept in the layout, as a finished one is.
                saveSettings();
            }
            // Clearing these hides the board and stops the next move from reusing an old anchor.
            this.drawsInformationBoard = false;
            touchMode = 0;
            touchX = -1;
            touchY = -1;
            ScalePinch = -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Rotated mode forwards moves as drags unless rotated 90 degrees, in which case moves
            // are ignored.
            if (rotateEnabled) {
                ChartPoint p1 = new ChartPoint(touchX, touchY);
                ChartPoint p2 = new ChartPoint(event.getX(), event.getY());
                if (!rotate90) {
                    dragInRegion(p1, p2, 1, false);
                }
            } else {
                if (isShapeBodyHit && event.getPointerCount() == 1) {
                    // Shapes move only after more than 4 px of travel in either axis, by one
                    // finger (two zoom, as off a shape). The anchor is reset after each step, so
                    // moves add up as deltas.
                    if (Math.abs(touchX - event.getX()) > 4 || Math.abs(touchY - event.getY()) > 4) {
                        ChartPoint point = new ChartPoint(event.getX() - touchX, event.getY() - touchY);
                        selectedShape.movePoint(point);
                        touchX = event.getX();
                        touchY = event.getY();
                    }
                } else if (isShapeEdgeHit && event.getPointerCount() == 1) {
                    // An edge hit shifts the drawing's points with the same 4 px threshold and
                    // resetting anchor as a body move.
                    if (Math.abs(touchX - event.getX()) > 4 || Math.abs(touchY - event.getY()) > 4) {
                        ChartPoint point = new ChartPoint(event.getX() - touchX, event.getY() - touchY);
                        selectedShape.shiftPoints(point);
                        touchX = event.getX();
                        touchY = event.getY();
                    }
                } else {
                    // While the information board is on, moves only move the cross-hair; no pan or
                    // zoom happens.
                    if ((Boolean) config.getParent().getValue("chartview_information_board_mode") || this.drawsInformationBoard) {
                        touchX = event.getX();
                        touchY = event.getY();
                        ScalePinch = -1;
                    } else {
                        // With no main data there is nothing to pan or zoom, so the gesture state
                        // is dropped.
                        if (!hasMainRegionData()) {
                            touchMode = 0;
                            touchX = -1;
                            touchY = -1;
                            ScalePinch = -1;
                        } else if (event.getPointerCount() > 1) {
                            touchMode = 2;
                            // The first pinch move only records the distance; zooming starts on
                            // the next move.
                            if (ScalePinch == -1) {
                                float x = event.getX(0) - event.getX(1);
                                float y = event.getY(0) - event.getY(1);
                                ScalePinch = (float) Math.sqrt(x * x + y * y);
                            } else {
                                float x = event.getX(0) - event.getX(1);
                                float y = event.getY(0) - event.getY(1);
                                double fS = (float) Math.sqrt(x * x + y * y);

                                // Fingers moving apart give a negative difference, which zooms in;
                                // moving together zooms out. Changes under 1 px are ignored, but
                                // the distance is still updated.
                                if (Math.abs(ScalePinch - fS) >= 1) {
                                    zoomByDelta(ScalePinch - fS, false);
                                }
                                ScalePinch = fS;
                            }
                        } else if (touchMode != 2) {
                            // One finger pans unless this gesture already pinched.
                            touchMode = 1;
                            // The anchor moves only when at least one bar was scrolled, so slow
                            // drags add up until they cover a full bar.
                            if (panByPixels(touchX - event.getX())) {
                                touchX = event.getX();
                                touchY = event.getY();
                            }

                            ScalePinch = -1;
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps parent views from taking the gesture away from the chart.
            requestDisallowInterceptTouchEvent(true);
            // Rotated mode starts a drag at the touch point with a point count of 0.
            if (rotateEnabled) {
                ChartPoint p = new ChartPoint(event.getX(), event.getY());
                dragInRegion(p, p, 0, false);
                touchX = event.getX();
                touchY = event.getY();
            } else {
                // The previous selection is un-dashed before the new hit test, which may pick it
                // again.
                if (selectedShape != null)
                    selectedShape.setDashed(false);
                touchX = event.getX();
                touchY = event.getY();
                // Hit testing sets the selection and both hit flags; a miss clears the flags and
                // the selection.
                boolean hit = getEstimateIntersection();
                if (!hit) {
                    isShapeBodyHit = false;
                    isShapeEdgeHit = false;
                }
                if (!(isShapeEdgeHit || isShapeBodyHit)) {
                    if (selectedShape != null) {
                        selectedShape.setDashed(false);
                        selectedShape = null;
                    }
                }
            }

            // Tells the host this chart was touched, along with its series settings.
            if (isMultiChart()) {
                this.eventListener.onViewManagerTouchwithChartDataProperty(this.viewIndex, this.getChartDataPropertyList());
            }
        }

        // Every event also goes to the gesture detector, which supplies the long press.
        boolean handled = gestureDetector.onTouchEvent(event);
        parentView.invalidate();
        return handled;
    }

    /**
     * Scrolls the window by whole bars for a pixel delta; returns false when not panning, there is
     * no data or the delta is under one bar.
     */
    public boolean panByPixels(float deltaX) {
        if (touchMode != 1)
            return false;
        // Needs a first series in at least one list.
        if (chartDataList.getSeries(true,0) == null && chartDataList.getSeries(false,0)==null) {
            return false;
        }

        int viewingCount = ((Number) config.getValue("view_manager_viewing_count")).intValue();
        // The delta is divided by the per-bar width and truncated: a 20 px drag with 8 px bars
        // scrolls 2 bars, and a negative delta scrolls towards older bars.
        int offset = (int) (deltaX / TechnicalIndicators.intervalCountOf(chartRect, viewingCount));
        if (offset == 0) return false;
        this.startIndex += offset;
        this.endIndex += offset;
        // The upper bound is the longer of the two lists' first series, extended by a positive
        // PanIndex.
        int max;
        if (chartDataList.getSeries(true, 0) != null && chartDataList.getSeries(true, 0).getBars().getBarArray() != null) {
            max = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
            if (chartDataList.getSeries(false, 0) != null && chartDataList.getSeries(false, 0).getBars().getBarArray() != null) {
                max = Math.max(max, chartDataList.getSeries(false, 0).getBars().getBarArray().length);
            }
        } else if (chartDataList.getSeries(false, 0) != null && chartDataList.getSeries(false, 0).getBars().getBarArray() != null) {
            max = chartDataList.getSeries(false, 0).getBars().getBarArray().length;
        } else {
            max = 0;
        }
        // A positive PanIndex lets the window run that many slots past the last bar.
        if(PanIndex>0)
            max += PanIndex;

        int left = startIndex;
        if(left<0) {
            // scrolled past the first bar: request older data
            if (eventListener != null && !isCompareMode()) {
                if (chartDataList.getSeries(true, 0) != null && chartDataList.getSeries(true, 0).isShowing()) {
                    eventListener.onSendTRwithChartDataProperty(this.viewIndex, this.getChartDataPropertyList());
                    chartDataList.getSeries(true, 0).setShowLabel(false);
                }
                if (chartDataList.getSeries(false, 0) != null && chartDataList.getSeries(false, 0).isShowing()) {
                    eventListener.onSendTRwithChartDataProperty(this.viewIndex, this.getChartDataPropertyList());
                    chartDataList.getSeries(false, 0).setShowLabel(false);
                }
            }
            // The window keeps its width and starts at 0: start -3 and end 97 become 0 and 100.
            endIndex = endIndex - startIndex;
            startIndex = 0;
        } else {
            int right = endIndex;
            // Past the end the window is pulled back by the overshoot: with 500 bars, 405 to 505
            // becomes 400 to 500.
            if (right >= max) {
                endIndex = max;
                startIndex = left - (right - max);
            }
        }

        // Trimming and pushing to the regions follow every successful pan.
        startIndex=Math.max(0, startIndex);
        clampViewingRange();
        parentView.invalidate();
        return true;
    }

    /**
     * Changes the viewing count by a step derived from the pinch delta, moving the window start,
     * then stores the count and optionally saves.
     */
    public void zoomByDelta(double deltaX, boolean useIncrement) {
        if (touchMode != 2)
            return;
        if (chartDataList.getSeries(true, 0) == null)
            return;
        int viewingCount = ((Number) config.getValue("view_manager_viewing_count")).intValue();
        int intervalWidth = TechnicalIndicators.intervalCountOf(chartRect, viewingCount);
        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getBars().getBarArray() != null)
            dataLength = chartDataList.getSeries(true, 0).getBars().getBarArray().length;
        if(PanIndex>0)
            dataLength +=PanIndex;
        // The step is one bar per side plus one for each two bar widths of delta: a -40 px delta
        // with 8 px bars gives 40 / 16 = 2, plus 1, so 3 bars.
        int deltaIndex = (int) Math.abs(deltaX / (intervalWidth * 2)) + 1;
        if (deltaX < 0) {
            // zoom in
            // With a negative pan offset (Ichimoku's) the bars shown are viewingCount + PanIndex: a
            // zoom in keeps 10 of them and hides as many bars as it takes from the count.
            if (viewingCount - deltaIndex * 2 >= 10 - Math.min(PanIndex, 0)) {
                // Zoom in narrows towards the window's right end: the start moves in and the count
                // shrinks by both side steps.
                int checkStartIndex=this.startIndex;
                int checkEndIndex = this.endIndex;
                int newEnd=checkEndIndex - deltaIndex;
                int newStart=checkStartIndex + deltaIndex;
                if(newEnd<0) newEnd=0;
                if(newStart<0) newStart=0;
                // When the ends cross, both collapse to the smaller end index.
                if (newEnd <= newStart) {
                    newEnd = Math.min(newEnd, newStart);
                    newStart = newEnd;
                }
                // These are how far each end moved inward, one step each unless clamped at 0.
                int startDeltaLeft = newStart - this.startIndex;
                int endDeltaRight = this.endIndex - newEnd;
                if(PanIndex<0) {
                    if (viewingCount >= dataLength - PanIndex) {
                        int countScale = viewingCount - (startDeltaLeft + endDeltaRight);
                        if (countScale <= this.endIndex - this.startIndex - PanIndex) {
                            this.startIndex = Math.max(this.endIndex - PanIndex - countScale, 0);
                        }
                    } else {
                        this.startIndex = newStart + endDeltaRight;
                    }
                } else if (viewingCount - (startDeltaLeft + endDeltaRight) < dataLength && this.endIndex - this.startIndex < dataLength) {
                    // With start 400, end 500, count 100 and a step of 3, start becomes 403 and
                    // the count 94; clampViewingRange then moves start to 406, so the right end
                    // stays at 500.
                    startDeltaLeft = Math.max(newStart, 0) - this.startIndex;
                    endDeltaRight = this.endIndex - Math.min(newEnd, dataLength);
                    this.startIndex = Math.max(newStart, 0);
                }
                // The count shrinks by both inward moves, even though only the start index moved.
                viewingCount -= startDeltaLeft + endDeltaRight;
            }
        } else {
            // zoom out
            int checkEndIndex = this.endIndex;
            // Zoom out widens towards older bars: the start moves out by one step, and only that
            // side adds to the count.
            int newStart = this.startIndex - deltaIndex;
            // Widening past the first bar requests older data, as panning does, and the start is
            // held at 0.
            if (newStart < 0) {
                if (eventListener != null && !isCompareMode()) {
                    SeriesManager dataList = chartDataList;
                    if (dataList != null) {
                        if (dataList.getSeries(true, 0) != null && chartDataList.getSeries(true, 0).isShowing()) {
                            eventListener.onSendTRwithChartDataProperty(this.viewIndex, this.getChartDataPropertyList());
                            chartDataList.getSeries(true, 0).setShowLabel(false);
                        }
                        if (chartDataList.getSeries(false, 0) != null && chartDataList.getSeries(false, 0).isShowing()) {
                            eventListener.onSendTRwithChartDataProperty(this.viewIndex, this.getChartDataPropertyList());
                            chartDataList.getSeries(false, 0).setShowLabel(false);
                        }
                    }
                }
                newStart = 0;
            }
            // endDeltaRight is 0 here because the end index has not been touched.
            int startDeltaLeft = this.startIndex - newStart;
            int endDeltaRight = checkEndIndex - this.endIndex;
            if(PanIndex<0)
            {
                if (viewingCount >= dataLength - PanIndex) {
                    if (viewingCount >= checkEndIndex - newStart - PanIndex) {
                        this.startIndex = newStart;
                    }
                } else {
                    endDeltaRight = Math.min(checkEndIndex, dataLength) - this.endIndex;
                    this.startIndex = newStart;
                }
            } else if (this.endIndex - this.startIndex >= dataLength) {
                // When the window already covers all bars, only the start side grows the count.
                startDeltaLeft = this.startIndex - Math.max(newStart, 0);
                this.startIndex = Math.max(newStart, 0);
            } else {
                startDeltaLeft = this.startIndex - Math.max(newStart, 0);
                endDeltaRight = Math.min(checkEndIndex, dataLength) - this.endIndex;
                this.startIndex = Math.max(newStart, 0);
            }
            // With start 406, count 94 and a step of 3, start becomes 403 and the count 97.
            viewingCount += startDeltaLeft + endDeltaRight;
        }
        // The count is stored even when no branch changed it.
        config.putData("view_manager_viewing_count", viewingCount);
        this.clampViewingRange();
        // The final release call passes true, so the zoomed count is saved once per gesture.
        if (useIncrement) {
            saveSettings();
        }
        parentView.invalidate();
    }

    /**
     * Shrinks (closing) or grows the viewing count by 20 bars from the start side, refusing a
     * count of 0 or less, or one reaching the bar count.
     */
    public void scrollViewing(boolean closing) {
        int viewingCount = ((Number) config.getValue("view_manager_viewing_count")).intValue();
        if (closing) {
            // A count of 100 with start 400 becomes 80 with start 420; a count of 20 or less is
            // left as it is.
            viewingCount = viewingCount - 20;

            if (viewingCount <= 0)
                return;
            startIndex += 20;
            config.putData("view_manager_viewing_count", viewingCount);
        } else {
            viewingCount = viewingCount + 20;
            // Growing stops when the new count would reach the first true-list series' bar count.
            if (viewingCount >= chartDataList.getSeries(true, 0).getBars().getBarArray().length)
                return;
            startIndex -= 20;
            config.putData("view_manager_viewing_count", viewingCount);
        }
        clampViewingRange();
        parentView.invalidate();
    }

    /**
     * Returns the fourth value (index 3) of each visible bar of the first true-list series as
     * "%f," fields, each followed by a comma.
     */
    public String getPriceCsv(boolean countMode) {
        Series series = chartDataList.getSeries(true, 0);
        if (series == null) return null;
        UnitData[] data = series.getBars().getBarArray();
        int maxCount = data.length;
        StringBuffer sb = new StringBuffer();
        // Oldest first, from startIndex up to endIndex or the bar count, whichever comes first.
        if (!countMode) {
            for (int i = startIndex; i < maxCount; i++) {
                if (i >= endIndex) break;
                String priceValue = String.format("%f,", data[i].data[3]);
                sb.append(priceValue);
            }
        } else {
            // Newest first, from the last visible bar down to but not including startIndex, and
            // never reaching bar 0.
            int max = Math.min(endIndex, maxCount);
            for (int i = max - 1; i > 0; i--) {
                if (i <= startIndex) break;
                String priceValue = String.format("%f,", data[i].data[3]);
                sb.append(priceValue);
            }
        }
        return sb.toString();
    }

    /**
     * A rotation of 0 turns the rotated drag mode off; any other angle turns it on, with the
     * 90-degree variant set when gravity is 90.
     */
    public void setRotateMode(int rotationAngle, int gravityAngle) {
        if (rotationAngle == 0) {
            rotateEnabled = false;
            rotate90 = false;
        } else {
            rotateEnabled = true;
            rotate90 = false;
            if (gravityAngle == 90) rotate90 = true;
        }
        for (int i = 0; i < regions.size(); i++) {
            regions.get(i).setRange(rotationAngle, gravityAngle);
        }
    }

    /**
     * Only stores the count; the window is not trimmed until the next clampViewingRange.
     */
    public void setViewingCount(int count) {
        config.putData("view_manager_viewing_count", count);
    }

    /**
     * Adds a long press to the raw touch handling in onTouchEvent; the other callbacks keep the
     * framework defaults or consume the event.
     */
    public class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {

        private ChartGestureListener() {}

        /**
         * Returning true on down lets the detector follow the rest of the gesture, which the long
         * press needs.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            super.onShowPress(event);
        }

        /**
         * Double taps are consumed with no action.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent arg0) {
            return super.onSingleTapConfirmed(arg0);
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float vX, float vY) {
            return super.onFling(event1, event2, vX, vY);
        }

        /**
         * A long press outside rotated mode and off any drawing shows the information board, or
         * the settings popup when the long-press option is on.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Drawings being dragged and rotated mode keep the long press from opening either one.
            if (!rotateEnabled && !isShapeBodyHit && !isShapeEdgeHit) {
                if (config.getParent().getValue("chartview_indicator_setting_window_mode") != null) {
                    longPressOption = (Boolean) config.getParent().getValue("chartview_indicator_setting_window_mode");
                }
                // The option is reread from the parent config first, so a change made elsewhere
                // takes effect.
                if (!longPressOption) {
                    drawsInformationBoard = true;
                } else {
                    showStatusWindow();
                }
            }
        }
    }

    /**
     * Writes the true-list series into three parallel config lists that loadChartDataList reads
     * back; false-list series are not written.
     */
    public void saveChartCodes() {
        ArrayList<String> codeList = new ArrayList<String>();
        ArrayList<String> nameList = new ArrayList<String>();
        ArrayList<Integer> periodList = new ArrayList<Integer>();
        for (int i = 0; i < chartDataList.countSeries(true); i++) {

            // The series name goes into the code list and getCode into the name list, matching how
            // loadChartDataList sets title and subtitle; a null name is stored as "".
            String code = chartDataList.getSeries(true, i).getName();
            String name = "";
            if (code != null)
                code = chartDataList.getSeries(true, i).getName();
            else code = "";
            if (chartDataList.getSeries(true, i).getCode() != null)
                name = chartDataList.getSeries(true, i).getCode();
            codeList.add(code);
            nameList.add(name);
            periodList.add(chartDataList.getSeries(true, i).getPeriod());
        }
        // The lists are replaced whole, so their order follows the true list's order.
        config.putData("view_manager_code", codeList);
        config.putData("view_manager_code_name", nameList);
        config.putData("view_manager_realtime_key", periodList);
    }

    /**
     * Applies settings to the series whose name equals the title, or adds a new series; in compare
     * mode it then rebuilds the whole layout for the new series count.
     */
    public void setChartDataProperty(RenderOptions serries) {

        // The true list is searched before the false list; the first name match takes the
        // settings.
        for (int i = 0; i < chartDataList.countSeries(true); i++) {
            String name = chartDataList.getSeries(true, i).getName();
            if (serries.title.equals(name)) {
                chartDataList.getSeries(true, i).setSettings(serries);
                return;
            }
        }

        for (int i = 0; i < chartDataList.countSeries(false); i++) {
            String name = chartDataList.getSeries(false, i).getName();
            if (serries.title.equals(name)) {
                chartDataList.getSeries(false, i).setSettings(serries);
                return;
            }
        }

        // No match: a new series goes to the end of the list picked by the settings' enabled flag.
        Series series = new Series();
        series.setListener(this.chartDataList);
        series.setSettings(serries);
        int nInsertionIdx = this.chartDataList.countSeries(serries.enabled);
        this.chartDataList.insertSeries(series, nInsertionIdx);

        // Compare mode lays out all true-list series again after every add.
        if (isCompareMode())
        {
        	int seriesCount= chartDataList.countSeries(true);
        	// The flag comes from a freshly built compare indicator node, so it reflects that
        	// node's default option, not the current layout.
        	TreeNode controller = settingsFactory.buildEngineObject(-1, 30, "MAIN_COMPARE_CHART");
        	int nScaleFlag = controller.getValue("indicator_option")==null?0:((Number) controller.getValue("indicator_option")).intValue();
        	// The current first indicator's option and the first region's current-price flag are
        	// read before the config is cleared, so they carry over.
        	int optionValue = ((Number) this.config.getChild(0).getChild(0).getChild(0).getValue("indicator_option")).intValue();
        	boolean drawCurrentPriceMarker= (Boolean) this.config.getChild(0).getValue("chart_region_current_price");
        	String title = IndicatorRegistry.getInstance().nameOf(900);
        	// All regions are dropped from the config and rebuilt below.
        	this.config.clearChildren();
        	// An odd flag gives each series its own region; an even flag puts them all into one
        	// region.
        	if(nScaleFlag%2 != 0) //겹침일경우
        	{
                // Each region gets one indicator bound to series i through its data index; series
                // after the first get a colour named by their position, such as "LINE2".
                for (int i = 0; i < seriesCount; i++) {
                    ArrayList<String> color;
        	    	TreeNode config1 = settingsFactory.buildEngineObject(-1, 20, null);
        	    	TreeNode layer2 = settingsFactory.buildEngineObject(-1, 31, null);
                    TreeNode mainIndicator = new TreeNode(settingsFactory.buildEngineObject(-1, 30, title));
                    mainIndicator.putData("indicator_data_index",i);
                    TreeNode layer3 = settingsFactory.buildEngineObject(-1, 41, title);
                    TreeNode assistance = settingsFactory.buildEngineObject(-1, 40, title);
                    if(i!=0) {
                        color = new ArrayList<String>();
                        color.add("LINE"+(i+1));
                        mainIndicator.putData("indicator_color", color);
                    }
                    layer2.addChild(mainIndicator);
                    config1.addChild(layer2);
                    layer3.addChild(assistance);
                    config1.addChild(layer3);
                    this.config.addChild(config1);
                }
            }
        	else
        	{
                // The single region keeps the current-price flag and holds every series as an
                // indicator; the first one keeps the previous option.
                TreeNode config1 = settingsFactory.buildEngineObject(-1, 20, null);
                config1.putData("chart_region_current_price", drawCurrentPriceMarker);
                TreeNode layer2 = settingsFactory.buildEngineObject(-1, 31, null);
                for (int i = 0; i < seriesCount; i++) {
                    ArrayList<String> color;

                    TreeNode mainIndicator = new TreeNode(settingsFactory.buildEngineObject(-1, 30, title));
                    mainIndicator.putData("indicator_data_index",i);
                    if(i!=0) {
                        color = new ArrayList<String>();
                        color.add("LINE" + (i + 1));
                        mainIndicator.putData("indicator_color", color);
                    }
                    else{
                        mainIndicator.putData("indicator_option", optionValue);
                    }
                    // A non-empty colorList overrides the colours for every series, so it needs at
                    // least one entry per series.
                    if(colorList.size()!=0){
                        color = new ArrayList<String>();
                        color.add(colorList.get(i));
                        mainIndicator.putData("indicator_color", color);
                        mainIndicator.putData("indicator_label_color", color.get(0));
                    }
                    layer2.addChild(mainIndicator);
                }
                config1.addChild(layer2);
                //그리고 비교차트는 assist하나만!

                TreeNode assistBase = settingsFactory.buildEngineObject(-1, 41, title);
                assistBase.addChild(settingsFactory.buildEngineObject(-1, 40, title));
                config1.addChild(assistBase);
                this.config.addChild(config1);
            }
        	// Panels are rebuilt from the new config, which also relays out the regions.
        	clearAll();
        	this.config.setActiveRecursive(this.config, true);
        	rebuildRegions(true);
        }
    }

    public int getChartID() {
        return this.chartId;
    }

    public void setEmptyBong(boolean value) {
        this.isEmptyBong = value;
    }

    public void setImportChart(boolean value) {
        this.isImportChart = value;
    }

    /**
     * Returns the first region whose first child holds an indicator with an id below 1000; if none
     * does, region 0.
     */
    public int getMainIndex() {
        for (int i = 0; i < config.getChildCount(); i++) {
            TreeNode indicatorNode = config.getChild(i).getChild(0);
            for (int j = 0; j < indicatorNode.getChildCount(); j++) {
                if (indicatorNode.getChild(j).getValue("indicator_id") != null
                        && ((Number) indicatorNode.getChild(j).getValue("indicator_id")).intValue() < 1000) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Adds an indicator by category: category 0 replaces the main indicator, possibly swapping the
     * whole layout; 1 adds it to the main region's list; any other value gets a new region; then
     * everything is rebuilt and saved.
     */
    public boolean addIndicator(String code) {
        TreeNode addedNode = settingsFactory.buildEngineObject(-1, 30, code);
        int flag = IndicatorRegistry.getInstance().categoryOf(code);
        int currIndicator = getMainIndex();
        int nIndicatorId = IndicatorRegistry.getInstance().idOf(code);
        // Category 0 covers main indicators; ids below 100 and from 100 up are handled as two
        // kinds, and switching between them swaps layouts.
        if (flag == 0) {
            TreeNode indicatorList = config.getChild(currIndicator).getChild(0); // ITEM LIST
            int currMainId = 0;
            int currMainChild = 0;
            // Finds the first item of category 0 in the main region's list and its position.
            for (int j = 0, c = indicatorList.getChildCount(); j < c; j++) {
                int indicatorID = ((Number) indicatorList.getChild(j).getValue("indicator_id")).intValue();
                String currentCode = IndicatorRegistry.getInstance().nameOf(indicatorID);
                if (IndicatorRegistry.getInstance().categoryOf(currentCode) == 0) {
                    currMainId = indicatorID;
                    currMainChild = j;
                    break;
                }
            }
            // Adding the indicator already in place changes nothing.
            if (nIndicatorId == currMainId) return false;
            // The current id is below 100 and the new one is too: the item is swapped in place at
            // the same position.
            if (currMainId < 100) {
                // The new node takes the old one's position in the list, so the list order is
                // kept.
                if (nIndicatorId < 100) {
                    indicatorList.removeChildAt(currMainChild);
                    indicatorList.addChildAt(addedNode, currMainChild);
                } else {
                    // keep the current layout so it can be restored later
                    compareConfig = null;
                    // The backup copies the data map and child list into new containers, while the
                    // child nodes themselves are the same objects the config holds.
                    compareConfig = new TreeNode();
                    compareConfig.setDataMap(new HashMap<>(config.getDataMap()));
                    compareConfig.setChildren(new ArrayList<>(config.getChildList()));
                    // The new indicator then replaces the whole layout with one region.
                    addIndicatorNodes(config, code);
                }
            } else if (nIndicatorId < 100) {
                // Going back to an id below 100 restores a layout: the in-memory backup first,
                // else the stored layout for compare or multi charts, else the stored backup
                // layout.
                TreeNode regionData = new TreeNode();
                if (compareConfig != null)
                    regionData = new TreeNode(compareConfig);
                else if (isCompareMode() || isMultiChart()) {
                    // For compare and multi charts only the first child of the stored node is used
                    // as the layout.
                    regionData = settingsFactory.loadObjectByName(String.format("%s%d.%s", StoragePaths.DEFAULT_CHART_NODE_KEY, this.chartId, StoragePaths.TAB_KEY));
                    regionData = new TreeNode(regionData.getChild(0));
                } else {
                    regionData = settingsFactory.loadObjectByName(String.format("%s%d.%s", StoragePaths.DEFAULT_TOTAL_CHART_NODE_BACKUP_KEY, this.chartId, StoragePaths.TAB_KEY));
                    regionData = new TreeNode(regionData);
                }

                // The restored layout's children replace the config's children.
                config.setChildren(regionData.getChildList());

                // The main region is looked up again, since the restored layout may differ.
                int currIndex = getMainIndex();
                indicatorList = config.getChild(currIndex).getChild(0); // ITEM LIST
                for (int j = 0, c = indicatorList.getChildCount(); j < c; j++) {
                    int indicatorID = ((Number) indicatorList.getChild(j).getValue("indicator_id")).intValue();
                    String currentCode = IndicatorRegistry.getInstance().nameOf(indicatorID);
                    if (IndicatorRegistry.getInstance().categoryOf(currentCode) == 0) {
                        currMainChild = j;
                        break;
                    }
                }
                // The backup is used up once restored, and the main indicator in the restored
                // layout is swapped for the new one.
                compareConfig = null;
                TreeNode indicatorObj = config.getChild(currIndex).getChild(0);
                indicatorObj.removeChildAt(currMainChild);
                indicatorObj.addChildAt(addedNode, currMainChild);
            } else {
                if (flag != 0) return false;
                // Both ids from 100 up: the single-region layout is built again for the new
                // indicator.
                addIndicatorNodes(config, code);
            }

        } else if (flag == 1) {
            // Category 1 needs main region data, and the main list may hold at most MAX_TAB_COUNT
            // + 1 items before adding.
            if (!hasMainRegionData()) return false;
            if (config.getChild(currIndicator).getChild(0).getChildCount() >= StoragePaths.MAX_TAB_COUNT + 1) return false;

            config.getChild(currIndicator).getChild(0).addChild(addedNode);

        } else {
            // Other categories also need main region data, and the config may hold at most
            // MAX_CHART_COUNT + 1 regions before adding.
            if (!hasMainRegionData()) return false;
            if (config.getChildCount() >= StoragePaths.MAX_CHART_COUNT + 1) return false;

            // The new region has the same shape addIndicatorNodes builds, with its indicator under
            // the first child and a fresh region id.
            TreeNode layer1 = settingsFactory.buildEngineObject(-1, 20, null);
            TreeNode itemlist = settingsFactory.buildEngineObject(-1, 31, null);
            TreeNode layer2 = settingsFactory.buildEngineObject(-1, 41, code);
            TreeNode assistance = settingsFactory.buildEngineObject(-1, 40, code);

            layer1.addChild(itemlist);
            layer2.addChild(assistance);
            layer1.addChild(layer2);
            layer1.getChild(0).addChild(addedNode);
            layer1.putData("chart_region_id", getNewRegionId());
            config.addChild(layer1);
        }

        // Every successful add ends with a full rebuild, since the config structure changed.
        clearAll();
        this.config.setActiveRecursive(this.config, true);
        rebuildRegions(true);
        saveSettings();
        invalidate();

        return true;
    }

    /**
     * Removes an indicator by category: main indicators are refused, category 1 items leave the
     * main list, and others have their data cleared in every region.
     */
    public boolean removeIndicator(String code) {
        int flag = IndicatorRegistry.getInstance().categoryOf(code);
        int baseIndex= IndicatorRegistry.getInstance().baseIdOf(code);
        // Category 0 cannot be removed; addIndicator replaces it instead.
        if(flag==0) {
            return false;
        }
        else if (flag == 1) {
            int currIndex = getMainIndex();
            TreeNode indicatorList = config.getChild(currIndex).getChild(0); // ITEM LIST

            // Walks backwards so removals do not skip items.
            for (int j = indicatorList.getChildCount() - 1; j >= 0; j--) {
                int currMainId = ((Number) indicatorList.getChild(j).getValue("indicator_id")).intValue();
                // Ids are compared rounded down to tens, so with base 120 the ids 120 through 129
                // are all removed.
                if(currMainId / 10 * 10==baseIndex) {
                    indicatorList.removeChildAt(j);
                }
            }
            clearAll();
            this.config.setActiveRecursive(this.config, true);
            rebuildRegions(true);
            saveSettings();
            invalidate();
            return true;
        } else{
            // Every region and indicator is scanned from the end, and matching indicators have
            // their data cleared rather than being removed.
            for (int j1 = getChartRegionSize()-1; j1>=0 ; j1--) {
                IndicatorManager seriesList = getRegion(j1).getSeriesManager();
                for (int i = seriesList.getCount()-1; i >= 0; i--) {
                    if(seriesList.getCount()==0)continue;
                    if (seriesList.getIndicator(i).getTypeId() / 10 * 10 == baseIndex) {
                        seriesList.getIndicator(i).clearData();
                    }
                }
            }
            // The window is reclamped and the config pushed back to the panels before saving.
            clampViewingRange();
            setConfigAndReload(this.config);
            saveSettings();
            invalidate();
            return true;
        }
    }

    /**
     * Replaces the colour at index, or inserts it when the list is not that long yet; the index
     * may then be at most the current size.
     */
    public void setColorAt(int index,String color){
        if(colorList.size()>index) {
            colorList.remove(index);
            colorList.add(index,color);
        }
        else
        {
            colorList.add(index,color);
        }
    }
}
