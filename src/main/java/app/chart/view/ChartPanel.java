/*
 * Manages one chart region placed on a shared FrameLayout. It owns an IndicatorManager, an
 * EstimateList and an AssistanceManager, passes every data, range, offset and scale change to all
 * three, and draws them in a fixed order onto a canvas. It also adds five views to the parent
 * layout: a drag strip along the region's bottom edge, and a close button and a sort button, each
 * paired with a larger transparent hit area that forwards touches to it. Touches and indicator
 * events go to a ChartListener. setDataSet must run before setRegions, because setRegions and
 * layoutButtons read the stored TreeNode, and draw does nothing until setRegions has run.
 */
package app.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ScreenScale;
import chart.assistance.render.AssistanceManager;
import app.chart.constants.AssistanceTypes;
import app.chart.constants.IndicatorRegistry;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.indicator.IndicatorManager;
import app.chart.mark.EstimateList;
import app.chart.model.AssistanceStyle;
import app.chart.model.DataTable;
import app.chart.model.LineStyle;
import app.chart.model.SeriesManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartPanel implements IndicatorManager.Listener {
	/**
	 * Callbacks to the owning code; every call passes the panel's mode field as its first int,
	 * except onRegionChanged, which relays the indicator manager's three values unchanged.
	 */
	public interface ChartListener {
		void onRegionChanged(int lastIndex, int currIndex, int index);
		void onTap(int index);
		void onRelease(int index);
		void onDragTouch(int index, View v, MotionEvent event);
		void onTouchSignal(int index, View v, MotionEvent ev);
	}
	private Context context;
	private Paint paint;

	private ChartRect mainRegion;
	private ChartRect subRegion;
	private IndicatorManager seriesManager;
	private AssistanceManager overlayManager;
	/**
	 * Last value given to setScrollPosition, which also pushes it to all three managers.
	 */
	private int scrollPosition;

	private EstimateList drawManager;

	private Button dragHandle;
	private Button closeButton;
	private Button sortButton;
	private Button closeHitArea;
	private Button sortHitArea;
	/**
	 * Height in pixels of the drag strip. It starts at 20 and is reread from the data's
	 * chart_region_resize_height only in layoutButtons' close-button branch; setRegions centres
	 * the strip with the value current before its own layoutButtons call.
	 */
	private int resizeHeight = 20;

	private int chartIndex;
	private int pageIndex;
	private ChartListener listener = null;
	/**
	 * draw compares mode with lastMode to decide on the separator line, and mode 0 makes setScale
	 * and refresh call dispatchFirst.
	 */
	private int mode;
	private int lastMode;
	private FrameLayout container;

	private TreeNode data;

	/**
	 * Creates the managers and adds the views to parent in this order: drag strip, close hit area,
	 * close button, sort hit area, sort button. FrameLayout draws later children on top, so each
	 * button sits above its hit area. Images and final sizes come later, when setDataSet calls
	 * setupCloseButton.
	 */
	public ChartPanel(Context context, FrameLayout parent, Paint paint, boolean sortModeAllow) {
		this.paint = paint;
		seriesManager = new IndicatorManager(paint, context);
		// Registering this panel lets the indicator manager call onValueChanged and onEmpty.
		seriesManager.setListener(this);
		drawManager = new EstimateList(context, paint);
		overlayManager = new AssistanceManager(context, paint);

		this.container = parent;
		this.context = context;
		
		dragHandle = new Button(context);
		dragHandle.setBackgroundColor(Color.TRANSPARENT);
		@SuppressWarnings("deprecation")
		FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(800, resizeHeight, Gravity.TOP);
		dragHandle.setLayoutParams(dlp);
		parent.addView(dragHandle);
		dragHandle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listener != null)
				listener.onTouchSignal(mode, v, event);
				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// still runs after the listener is told.
				return false;
			}
		});
		
		// larger transparent area forwarding to the close button
		closeHitArea = new Button(context);
		// A click on the larger area runs the close button's click handler, so both report
		// onRelease.
		closeHitArea.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  closeButton.performClick();
			  }
		});
		
		closeButton = new Button(context);
		closeButton.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  if (listener != null) {
					  listener.onRelease(mode);
				  }
			  }
		});
		// Reloads the close image from assets on every event: any action other than ACTION_UP
		// shows the pressed image and ACTION_UP shows the normal one. It always sets the image on
		// closeButton, whatever view it is given, and returns false so the click still fires.
		closeTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				Drawable d = null;
				String imgName = "chart_engine_image/btn_chart_close_dn.png";
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					imgName = "chart_engine_image/btn_chart_close.png";
				}
				try {
					InputStream i = getContext(ChartPanel.this).getAssets().open(imgName);
					d = Drawable.createFromStream(i, null);
					i.close();
					getCloseButton(ChartPanel.this).setBackgroundDrawable(d);
				} catch (IOException e1) {
					e1 .printStackTrace();
				}
				return false;
			}
		};
		closeHitArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// Passes closeButton as the view, so pressing the larger area changes the visible
				// button's image.
				return closeTouchListener.onTouch(getCloseButton(ChartPanel.this), ev);
			}
		});
		closeButton.setOnTouchListener(closeTouchListener);
		
		parent.addView(closeHitArea);
		parent.addView(closeButton);
		
		sortHitArea = new Button(context);
		sortButton = new Button(context);
		// Hands every sort touch to onDragTouch with sortButton as the view and returns true,
		// consuming the event so neither sort view's own click handling runs.
		sortTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				if (listener != null)
				listener.onDragTouch(mode, getSortButton(ChartPanel.this), ev);
				return true;
			}
		};
		sortHitArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				return sortTouchListener.onTouch(getSortButton(ChartPanel.this), ev);
			}
		});
		sortButton.setOnTouchListener(sortTouchListener);
		
		parent.addView(sortHitArea);
		parent.addView(sortButton);
	}

	/**
	 * Scans the children of the data's first child, the node setDataSet hands to the indicator
	 * manager, and returns true at the first numeric indicator_id below 1000. Children without
	 * that key are skipped. A non-Number value throws ClassCastException at the cast.
	 */
	private boolean hasLowIdIndicator() {
		for (int i = 0; i < data.getChild(0).getChildCount(); ++i) {
			if (data.getChild(0).getChild(i).getValue("indicator_id") != null) {
				if (((Number)data.getChild(0).getChild(i).getValue("indicator_id")).intValue() < 1000)
					return true;
			}
		}
		return false;
	}

	/**
	 * Loads the close image, then sizes the close button to a square of
	 * ScreenScale.toDesignScaled(20, true) truncated to int, and its hit area to twice that. For
	 * example, a scaled value of 30 gives a 30x30 button inside a 60x60 target. If the asset fails
	 * to open, the error is printed and the sizes are still set.
	 */
	private void setupCloseButton() {
		Drawable d = null;
		try {
			InputStream is = context.getAssets().open("chart_engine_image/btn_chart_close.png");
			d = Drawable.createFromStream(is, null);
			is.close();
			closeButton.setBackgroundDrawable(d);
			d.getIntrinsicHeight();
			d.getIntrinsicWidth();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		@SuppressWarnings("deprecation") int width = display.getWidth(); 
		@SuppressWarnings("deprecation") int height = display.getHeight();

		int scaledValue = (int) ScreenScale.toDesignScaled(20, true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scaledValue, scaledValue, Gravity.TOP);
		FrameLayout.LayoutParams lphit = new FrameLayout.LayoutParams(scaledValue * 2, scaledValue * 2, Gravity.TOP);

		closeHitArea.setBackgroundColor(Color.TRANSPARENT);
		closeHitArea.setLayoutParams(lphit);
		closeButton.setLayoutParams(lp);
		
		// Runs on every setDataSet and updateData, so the sort pair is resized together with the
		// close pair.
		setupSortButton();
	}

	/**
	 * Same steps as setupCloseButton for the sort pair, using btn_chart_sort.png.
	 */
	private void setupSortButton() {
		Drawable d = null;
		try {
			InputStream is = context.getAssets().open("chart_engine_image/btn_chart_sort.png");
			d = Drawable.createFromStream(is, null);
			is.close();
			sortButton.setBackgroundDrawable(d);
			d.getIntrinsicHeight();
			d.getIntrinsicWidth();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		@SuppressWarnings("deprecation") int width = display.getWidth(); 
		@SuppressWarnings("deprecation") int height = display.getHeight();

		int scaledValue = (int) ScreenScale.toDesignScaled(20, true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scaledValue, scaledValue, Gravity.TOP);
		FrameLayout.LayoutParams lphit = new FrameLayout.LayoutParams(scaledValue * 2, scaledValue * 2, Gravity.TOP);

		sortHitArea.setBackgroundColor(Color.TRANSPARENT);
		sortHitArea.setLayoutParams(lphit);
		sortButton.setLayoutParams(lp);
	}

	/**
	 * Assigned in the constructor and shared by each button and its hit area.
	 */
	public View.OnTouchListener closeTouchListener;
	public View.OnTouchListener sortTouchListener;

	/**
	 * Places the buttons from the current regions, using the sizes that setupCloseButton and
	 * setupSortButton stored in the layout params. Each view gets an immediate layout() call and
	 * matching margins for later layout passes.
	 */
	private void layoutButtons() {
		int sortWidth = sortButton.getLayoutParams().width; 
		int sortHeight = sortButton.getLayoutParams().height;
		int sortHitWidth = sortHitArea.getLayoutParams().width; 
		int sortHitHeight = sortHitArea.getLayoutParams().height;
		FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(sortWidth, sortHeight, Gravity.TOP);
		// The sort views' top-left corner is at mainRegion.right horizontally and subRegion.top
		// vertically.
		slp.setMargins((int)mainRegion.right,(int)subRegion.top, 0, 0);
		FrameLayout.LayoutParams slphit = new FrameLayout.LayoutParams(sortHitWidth, sortHitHeight, Gravity.TOP);
		slphit.setMargins((int)mainRegion.right,(int)subRegion.top, 0, 0);
		// Sort views are placed only when the first indicator_id in the data is below 100 or at
		// least 900; otherwise they are set GONE. This class never sets them VISIBLE again.
		if (isInRange()) {
			sortButton.measure(sortWidth, sortHeight);
			sortButton.layout((int)(mainRegion.right), (int)(subRegion.top), (int)(mainRegion.right) + sortWidth, (int)(subRegion.top) + sortHeight);
			sortButton.setLayoutParams(slp);

			sortHitArea.measure(sortHitWidth, sortHitHeight);
			sortHitArea.layout((int)(mainRegion.right), (int)(subRegion.top), (int)(mainRegion.right) + sortHitWidth, (int)(subRegion.top) + sortHitHeight);
			sortHitArea.setLayoutParams(slphit);
		} else {
			sortButton.setVisibility(View.GONE);
			sortHitArea.setVisibility(View.GONE);
		}

		// Ids 900 to 999 hide the sort views after the check above let them through, so they stay
		// placed only for ids below 100 or from 1000 up.
		if (isSubPanel()) {
			sortButton.setVisibility(View.GONE);
			sortHitArea.setVisibility(View.GONE);
		}
		
		// The close views are hidden whenever any indicator in the data has an id below 1000.
		if (hasLowIdIndicator()) {
			closeButton.setVisibility(View.GONE);
			closeHitArea.setVisibility(View.GONE);
		} else {
			int closeWidth = closeButton.getLayoutParams().width; 
			int closeHeight = closeButton.getLayoutParams().height;
			int closeHitWidth = closeHitArea.getLayoutParams().width; 
			int closeHitHeight = closeHitArea.getLayoutParams().height;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(closeWidth, closeHeight, Gravity.TOP);
			// A left margin of subRegion.right minus the width puts the button's right edge on
			// subRegion.right.
			lp.setMargins((int)subRegion.right - closeWidth, (int)subRegion.top, 0, 0);
			FrameLayout.LayoutParams lphit = new FrameLayout.LayoutParams(closeHitWidth, closeHitHeight, Gravity.TOP);
			lphit.setMargins((int)subRegion.right - closeHitWidth, (int)subRegion.top, 0, 0);
			closeButton.measure(closeWidth, closeHeight);
			closeButton.layout((int)(subRegion.right) - closeWidth, (int)(subRegion.top), (int)(subRegion.width), (int)(subRegion.top) + closeHeight);
			closeButton.setLayoutParams(lp);

			closeHitArea.measure(closeHitWidth, closeHitHeight);
			closeHitArea.layout((int)(subRegion.right) - closeHitWidth, (int)(subRegion.top), (int)(subRegion.width), (int)(subRegion.top) + closeHitHeight);
			closeHitArea.setLayoutParams(lphit);

			// Updated only in this branch, so a panel with a low-id indicator keeps the previous
			// strip height.
			resizeHeight = ((Number)data.getValue("chart_region_resize_height")).intValue();
			@SuppressWarnings("deprecation")
			FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(800, resizeHeight, Gravity.TOP);
			dragHandle.setLayoutParams(dlp);
		}
	}
	
	public Rect getMainRect() {
		return mainRegion.toRect();
	}
	
	public Rect getSubRect() {
		return subRegion.toRect();
	}

	public int getScrollPosition() {
		return scrollPosition;
	}
	
	/**
	 * Drops the last two digits of the first indicator_id by integer division, so only 900 to 999
	 * match: 957 / 100 = 9, and 9 * 100 = 900.
	 */
	public boolean isSubPanel() {
		return ((((Number)data.findInChildren("indicator_id")).intValue()/100)*100) == 900;
	}

	/**
	 * False only for ids 700 to 899.
	 */
	public boolean isOutOfRange() {
		int id = ((Number)data.findInChildren("indicator_id")).intValue();
		return ((id < 700) || (id >= 900));
	}

	/**
	 * True for ids below 100 or from 900 up; layoutButtons uses this to decide whether the sort
	 * views are placed.
	 */
	public boolean isInRange() {
		int id = ((Number)data.findInChildren("indicator_id")).intValue();
		return ((id < 100) || (id >= 900));
	}
	
	/**
	 * Sends the new series to all three managers. Then, if at least one indicator exists, it
	 * passes the first indicator's DataTable to the other two; with no indicators that step is
	 * skipped.
	 */
	public void onDataUpdate(SeriesManager list) {
		seriesManager.applyValues(list);
		drawManager.setChartData(list);
		overlayManager.setDataSet(list);

		if (seriesManager.getCount() == 0) return;

		DataTable dataTable = seriesManager.getIndicator(0).getDataTable();
		drawManager.setDrawingParams(dataTable);
		overlayManager.updateRenderers(dataTable);
	}

	public boolean setZoom(int value) {
		return drawManager.undo(value);
	}
	
	/**
	 * Matches type ids exactly against the registry id, unlike hasSeries, which compares in groups
	 * of ten.
	 */
	public void resetSeries(String value) {
		int  id = IndicatorRegistry.getInstance().idOf(value);
		for (int i = 0; i < seriesManager.getCount(); ++i) {
			if (seriesManager.getIndicator(i).getTypeId() == id)
				seriesManager.getIndicator(i).readParams();
		}
	}
	
	/**
	 * Both regions take their top and height from the data's chart_region_top and
	 * chart_region_height, and their left and width from rect and padding respectively. Each
	 * manager receives mainRegion first and subRegion second. The drag strip is then centred on
	 * subRegion.bottom: with resizeHeight 20 it spans bottom - 10 to bottom + 10.
	 */
	public void setRegions(ChartRect padding, ChartRect rect) {
		double chart_region_top = ((Number)data.getValue("chart_region_top")).doubleValue();
		double chart_region_height = ((Number)data.getValue("chart_region_height")).doubleValue();

		mainRegion = new ChartRect(rect.left, chart_region_top, rect.width, chart_region_height);
		subRegion = new ChartRect(padding.left, chart_region_top, padding.width, chart_region_height);

		seriesManager.setRange(mainRegion);
		seriesManager.applyRange(subRegion);
		drawManager.setViewport(mainRegion);
		drawManager.setFormat(subRegion);
		overlayManager.setViewport(mainRegion);
		overlayManager.setPlotArea(subRegion);
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)dragHandle.getLayoutParams();
		lp.setMargins(0, (int)chart_region_top, 0, 0);
		dragHandle.setLayoutParams(lp);
		dragHandle.layout((int)mainRegion.left, (int)subRegion.bottom - resizeHeight / 2, (int)mainRegion.right, (int)subRegion.bottom + resizeHeight / 2);
		double sw = subRegion.width;
		double mw = mainRegion.width;
		double mh = mainRegion.height;
		FrameLayout.LayoutParams sortHitAreaParams = (FrameLayout.LayoutParams)sortHitArea.getLayoutParams();
		FrameLayout.LayoutParams closeHitAreaParams = (FrameLayout.LayoutParams)closeHitArea.getLayoutParams();
		// Runs last because the button positions read the regions just built.
		layoutButtons();
	}
  
	/**
	 * Stores the value as chartIndex and passes the same value to all three managers through their
	 * own setters.
	 */
	public void setTopOffset(int value) {
		chartIndex = value;
		seriesManager.setBottomMargin(value);
		drawManager.setDataIndex(chartIndex);
		overlayManager.setOffset(chartIndex);
	}

	/**
	 * Stores the value as pageIndex and passes it to all three managers in the same way.
	 */
	public void setSubOffset(int value) {
		pageIndex = value;
		seriesManager.setTopMargin(value);
		drawManager.setStyleIndex(pageIndex);
		overlayManager.setScale(pageIndex);
	}

	/**
	 * The TreeNode's children are fixed by position: child 0 goes to the indicator manager, child
	 * 1 to drawManager and child 2 to overlayManager. data is stored first because
	 * setupCloseButton and later layout and draw calls read it.
	 */
	public void setDataSet(TreeNode dataSet) {
		this.data = dataSet;
		setupCloseButton();
		seriesManager.loadIndicators(dataSet.getChild(0));
		drawManager.loadElements(dataSet.getChild(1));
		overlayManager.loadRenderers(dataSet.getChild(2));
	}

	public void setRange(int value, int r) {
		drawManager.setDefaultType(value, r);
	}
	
	/**
	 * getSeriesCount reads this same selected index back.
	 */
	public void setTimeScale(int index) {
		seriesManager.setSelectedIndex(index);
	}
	
	public void setMarker(String name, AssistanceStyle marker) {
		overlayManager.updateStyle(name, marker);
	}

	public void setIndicatorValues(String name, ArrayList<Number> values) {
		seriesManager.setIndicatorIndex(name, values);
	}

	public void setSeriesData(String name, LineStyle data) {
		seriesManager.updateIndicatorStyle(name, data);
	}

	/**
	 * In mode 0, dispatchFirst is called after the bounds are set, as refresh also does.
	 */
	public void setScale(double max, double min) {
		seriesManager.setMaxValue(max);
		seriesManager.setMinValue(min);

		if (mode == 0) seriesManager.dispatchFirst();
	}

	public void setListener(ChartListener value) {
		this.listener = value;
	}

	public void setMode(int value) {
		this.mode = value;
	}

	/**
	 * draw skips the separator line when this value minus one equals mode.
	 */
	public void setLastMode(int value) {
		this.lastMode = value;
	}

	/**
	 * The same value reaches each manager under a different setter: left margin, offset and
	 * margin.
	 */
	public void setScrollPosition(int value) {
		this.scrollPosition = value;
		seriesManager.setLeftMargin(value);
		drawManager.setOffset(scrollPosition);
		overlayManager.setMargin(scrollPosition);
	}

	/**
	 * Static accessors that take the panel as an argument; the constructor's listeners reach
	 * context, closeButton and sortButton through the ones below.
	 */
	public static ChartListener getListener(ChartPanel chartPanel) {
		return chartPanel.listener;
	}

	public static int getMode(ChartPanel chartPanel) {
		return chartPanel.mode;
	}

	/**
	 * A ChartListener must be set before this, onEmpty or a tapping handleGesture runs, since
	 * these three call it without the null check that the button handlers use.
	 */
	@Override
	public void onValueChanged(int oldValue, int value, int index) {
		listener.onRegionChanged(oldValue, value, index);
	}

	public static Button getCloseButton(ChartPanel chartPanel) {
		return chartPanel.closeButton;
	}

	public static Context getContext(ChartPanel chartPanel) {
		return chartPanel.context;
	}

	public static Button getSortButton(ChartPanel chartPanel) {
		return chartPanel.sortButton;
	}
	
	public void updateData(TreeNode dataSet) {
		this.data = dataSet;
		setupCloseButton();
		seriesManager.updateIndicatorData(dataSet.getChild(0));
		drawManager.applyData(dataSet.getChild(1));
		overlayManager.onNodeUpdate(dataSet.getChild(2));
	}

	@Override
	public void onEmpty() {
		listener.onRelease(mode);
	}

	/**
	 * Reports onTap only when drawManager.appendPoint returns true for the point.
	 */
	public void handleGesture(ChartPoint pointAt, int index, boolean inMainRegion, boolean signaled) {
		if (drawManager.appendPoint(pointAt, index, inMainRegion, signaled)) {
			listener.onTap(mode);
		}
	}

	public void reset() {
		seriesManager.release();
	}

	/**
	 * Recomputes the value range and copies it to the other managers. The argument order differs:
	 * drawManager takes min then max, overlayManager takes max then min.
	 */
	public void refresh() {
		seriesManager.calculateRange();
		drawManager.setRange(seriesManager.getMinValue(), seriesManager.getMaxValue());
		overlayManager.setRange(seriesManager.getMaxValue(), seriesManager.getMinValue());

		if (mode == 0) seriesManager.dispatchFirst();
	}

	/**
	 * Drops the last digit of both ids, so a registry id of 123 matches indicator types 120 to
	 * 129; returns true at the first match.
	 */
	public boolean hasSeries(String value) {
		int id = (IndicatorRegistry.getInstance().idOf(value) / 10) * 10;
		for (int i = 0; i < seriesManager.getCount(); ++i) {
			if ((seriesManager.getIndicator(i).getTypeId() / 10) * 10 == id)
				return true;
		}
		return false;
	}

	/**
	 * Uses only the first indicator to map an x coordinate to an index.
	 */
	public int getIndexAt(float x) {
		return seriesManager.getIndicator(0).indexAt(x);
	}

	/**
	 * Detaches the five views this panel added to the container; the managers are left as they
	 * are.
	 */
	public void removeViews() {
		container.removeView(closeButton);
		container.removeView(dragHandle);
		container.removeView(sortButton);
		container.removeView(closeHitArea);
		container.removeView(sortHitArea);
	}

	/**
	 * Draws layers back to front: the separator line, price ticks, indicators, drawManager,
	 * overlays, and the legend last so it sits on top. The separator is skipped when lastMode - 1
	 * equals mode, for example mode 2 with lastMode 3.
	 */
	public void draw(Canvas canvas) {
		if (subRegion == null) return;
		int saveColor = paint.getColor();
		float s = paint.getStrokeWidth();
		if (lastMode - 1 != mode) {
			// The style is rebuilt from the chart_region_line map on every frame. Colour and
			// stroke width are restored afterwards because the same Paint is shared with all three
			// managers.
			app.chart.draw.LineStyle style = ChartStore.getInstance().mapToLineStyle((HashMap)data.getValue("chart_region_line"));
			style.apply(paint);
			canvas.drawLine((float)subRegion.left, (float)subRegion.bottom, (float)(subRegion.right), (float)subRegion.bottom, paint);
			style.restore(paint);
			paint.setColor(saveColor);
			paint.setStrokeWidth(s);
		}
		seriesManager.drawPriceTicks(canvas);
		seriesManager.drawIndicators(canvas);
		drawManager.draw(canvas);
		overlayManager.draw(canvas);
		seriesManager.drawLegend(canvas);
	}

	public AssistanceManager getOverlayManager() {
		return overlayManager;
	}

	public int getChartIndex() {
		return chartIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Keys come from IndicatorRegistry.nameOf on each indicator's type id.
	 */
	public HashMap<String, Integer> getSeriesIndexMap() {
		HashMap<String, Integer> seriesMap = new HashMap<String, Integer>();
		IndicatorRegistry r = IndicatorRegistry.getInstance();
		for (int i = 0; i < seriesManager.getCount(); ++i) {
			int t = seriesManager.getIndicator(i).getTypeId();
			String key = IndicatorRegistry.getInstance().nameOf(t);
			if (seriesMap.get(key) == null) {
				seriesMap.put(r.nameOf(t), 1);
			} else {
				int val = seriesMap.get(key);
				seriesMap.put(r.nameOf(t), val);
			}
		}
		return seriesMap;
	}

	public EstimateList getDrawManager() {
		return drawManager;
	}

	public void recycle() {
		drawManager.saveElements();
	}

	/**
	 * Returns the selected index that setTimeScale sets.
	 */
	public int getSeriesCount() {
		return seriesManager.getSelectedIndex();
	}

	public IndicatorManager getSeriesManager() {
		return seriesManager;
	}

	/**
	 * Returns the style of the first overlay renderer whose id matches the type looked up for
	 * name, or null when none matches.
	 */
	public AssistanceStyle findMarker(String name) {
		int id = AssistanceTypes.getInstance().getType(name);
		for (int i = 0; i < overlayManager.getRendererCount(); ++i) {
			if (overlayManager.getRenderer(i).getAssistanceId() == id) {
				return overlayManager.getRenderer(i).getStyle();
			}
		}
		return null;
	}

	/**
	 * Rounds each type id down to a multiple of ten and compares it with the registry id as is, so
	 * a registry id of 120 matches types 120 to 129. Returns that indicator's params field itself,
	 * or null.
	 */
	public ArrayList<Number> getSeriesValues(String name) {
		int id = IndicatorRegistry.getInstance().idOf(name);
		for (int i = 0; i < seriesManager.getCount(); ++i) {
			if ((seriesManager.getIndicator(i).getTypeId() / 10) * 10 == id) {
				return seriesManager.getIndicator(i).params;
			}
		}
		return null;
	}

	/**
	 * Exact type-id match; returns the first matching indicator's settings, or null.
	 */
	public LineStyle getSeriesData(String name) {
		int id = IndicatorRegistry.getInstance().idOf(name);
		for (int i = 0; i < seriesManager.getCount(); ++i) {
			if (seriesManager.getIndicator(i).getTypeId() == id) {
				return seriesManager.getIndicator(i).getSettings();
			}
		}
		return null;
	}
}
