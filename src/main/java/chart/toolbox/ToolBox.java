/*
 * Builds a collapsible tool palette: a toggle button sits on one edge, and when the palette is
 * open a strip beside it holds two fixed buttons above a scrolling column of 32 selectable tool
 * buttons. A caller positions it with showAt, which sizes the whole box from the toggle image and
 * the requested rect. layoutToggle then splits that box into rectToggle and rectToolbar, and
 * layoutToolbar places the children from rectToolbar. Clicks flow back through ToolBoxListener,
 * and the chosen tool's key lives in chosenKey. The listener must be set before any click, because
 * every handler calls it directly.
 */
package chart.toolbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.draw.ChartRect;

import java.io.IOException;

public class ToolBox extends FrameLayout {
	
	/**
	 * Callbacks for the panel: onToggle gets the new open state, onEstimateSelected gets 1 when a
	 * tool button becomes chosen or 0 when it is cleared, together with that button's key, and
	 * onToolSelected gets type -2 with param 0 or 1 from the two fixed buttons.
	 */
	public interface ToolBoxListener {
		public void onToggle(boolean isToggled);		
		public void onEstimateSelected(int selectionState, int estimateKey);		
		public void onToolSelected(int type, int param);
	}

	/**
	 * Values for direction; showAt and layoutToggle treat odd ones as a toggle beside the strip (1
	 * at the right edge, other odd values at the left) and even ones, including TYPE_NONE, as
	 * stacked (2 at the bottom, others at the top).
	 */
	public static final int 	TYPE_NONE = 0;
	public static final int 	TYPE_ONE = 1;
	public static final int 	TYPE_TWO = 2;
	public static final int 	TYPE_THREE = 3;
	public static final int 	TYPE_FOUR = 4;
	
	public static final int 	TYPE_DEFAULT = TYPE_ONE;
	
	private Context			context;
	private FrameLayout		toggleLayout, toolbarContainer;
	private ScrollView		scrollView;
	private LinearLayout	buttonLayout;
	private ToolButton		firstButton, secondButton;
	private ToolButton[]	toolButtons;
	
	private OnClickListener 	buttonClickListener;
	/**
	 * Estimate key of the currently chosen tool button, or -1 when none has been chosen.
	 */
	private int 				chosenKey = -1;
	private boolean 			toggled = false;
	private int					direction = TYPE_NONE;
	/**
	 * Thickness of the toggle along the layout axis; 45 is only a starting value, replaced by the
	 * toggle image's width or height in showAt and layoutToggle.
	 */
	private int					toolSize = 45;
	private int 				spacing = 9;
	
	/**
	 * rectTotal is the whole box, set by showAt in parent coordinates and overwritten by onLayout
	 * with local bounds; rectToggle and rectToolbar are the two parts layoutToggle carves out of
	 * it.
	 */
	private ChartRect		rectTotal, rectToggle, rectToolbar;
	
	public ToolBoxListener	toolBoxListener;
	
	private Typeface 		typeface = null;
	
	/**
	 * When toggleButtonName is set, the toggle image is looked up as a drawable resource in
	 * packageName; when it is null, bundled asset images are used instead.
	 */
	private String			packageName;
	private String			toggleButtonName;
	
	public ToolBox(Context context, final View parentView)
	{
		super(context);	
		
		this.context = context;
		
		// Falls back to the default typeface if the font asset cannot be loaded.
		if( typeface==null ) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), "font/NanumBarunGothic.ttf");
			} catch( Exception e ) {
				typeface = Typeface.DEFAULT;
			}
		}
		
		toggleLayout = new FrameLayout(context);
		toggleLayout.setVisibility(View.VISIBLE);
		
		addView(toggleLayout);
		
		toggleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggled = !toggled;
				toolBoxListener.onToggle(toggled);
				
				// Opening or closing the panel drops any chosen tool: all buttons are unchosen,
				// the listener hears state 0 for the old key, and chosenKey goes back to -1.
				if (chosenKey != -1) {
					clearChosen();
					toolBoxListener.onEstimateSelected(0, chosenKey);
					
					chosenKey = -1;
				}
			}			
		});
		
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
		    	// Returning false leaves touch events unconsumed, so they still reach the normal
		    	// click handling.
		    	return false;
			}			
		});
		
		initViews();
	}
	
	/**
	 * Splits rectTotal into the toggle rect and the toolbar rect, positions toggleLayout, and
	 * stores rectToolbar for layoutToolbar; showAt must set rectTotal first. Both branches use the
	 * same geometry and differ only in where the toggle size comes from.
	 */
	private void layoutToggle() {
		if( toggleButtonName!=null ) {
			toggleButtonName = toggleButtonName.replace(".png", "");
			
			Resources res = context.getResources();
			int resId = res.getIdentifier(toggleButtonName, "drawable", packageName);
			
			toggleLayout.setBackgroundResource(resId);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.decodeResource(res, resId, options);
			
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			
			// Scales the decoded bitmap size by screen density relative to 160 dpi and then by the
			// ScreenScale ratios; for example, outWidth 30 at 480 dpi gives pptx 3, so 90 pixels
			// times widthRatio.
			float pptx = metrics.densityDpi / 160f;
			
			int width = (int) ((options.outWidth * pptx) * ScreenScale.getInstance().widthRatio);
			int height = (int) ((options.outHeight * pptx) * ScreenScale.getInstance().heightRatio);
			
			double x = rectTotal.left;
			double y = rectTotal.top;
			double w = rectTotal.width;
			double h = rectTotal.height;
			
			// position of the toggle button; x, y, w, h describe the toolbar
			double toggleX;
			double toggleY;
			
			// Odd direction: toggle and strip sit side by side. With rectTotal left 100 and width
			// 300 (right 400) and a toggle 45 wide, direction 1 gives toggleX 400-45-100 = 255 and
			// a strip from x 0 with width 255; otherwise the toggle is at x 0 and the strip starts
			// at x 45.
			if (direction % 2 == 1) {
				toolSize = width;
				if (direction == 1) {
					toggleX = rectTotal.right - width - x;
					x = 0;
				} else {
					x = width;					
					toggleX = 0;
				}
				w = w - width;
				// Centres the toggle on the midpoint of rectTotal's top and bottom; height / 2 is
				// integer division.
				toggleY = (rectTotal.bottom + rectTotal.top) / 2F - height / 2;				
			} else {
				toolSize = height;
				if (direction == 2) {
					toggleY = rectTotal.bottom - height - y;
					y = 0;
				} else {
					y = height;					
					toggleY = 0;
				}
				h = h - height;
				toggleX = (rectTotal.right + x) / 2F - width / 2;	
			}
			
			rectToggle = new ChartRect(toggleX, toggleY, width, height);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP);
			params.setMargins((int) rectToggle.left, (int) rectToggle.top, 0, 0);
			
			// Measures and lays out the toggle right away at rectToggle, and records the same
			// position as top-left margins so later layout passes keep it there.
			toggleLayout.measure(width, height);
			toggleLayout.layout((int) rectToggle.left, (int) rectToggle.top,
					(int) rectToggle.right, (int) rectToggle.bottom);

			toggleLayout.setLayoutParams(params);
			
			rectToolbar = new ChartRect(x, y, w, h);
		} else {
			// If the asset cannot be opened, the current toolSize is kept for both sides.
			int width = toolSize;
			int height = toolSize;
			try {
				Bitmap bitmap = null;
				// Picks the image for the current open state: btn_toolbar01 when open, btn_toolbar
				// when closed.
				if (toggled)
					bitmap = BitmapFactory.decodeStream(context.getAssets().open("chart_toolbox_image/btn_toolbar01.png"));
				else
					bitmap = BitmapFactory.decodeStream(context.getAssets().open("chart_toolbox_image/btn_toolbar.png"));
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			} catch (IOException e) {
				e.printStackTrace();
			}		
			
			double x = rectTotal.left;
			double y = rectTotal.top;
			double w = rectTotal.width;
			double h = rectTotal.height;
			
			// position of the toggle button; x, y, w, h describe the toolbar
			double toggleX;
			double toggleY;
			
			if (direction % 2 == 1) {
				toolSize = width;
				if (direction == 1) {
					toggleX = rectTotal.right - width - x;
					x = 0;
				} else {
					x = width;					
					toggleX = 0;
				}
				w = w - width;
				toggleY = (rectTotal.bottom + rectTotal.top) / 2F - height / 2;				
			} else {
				toolSize = height;
				if (direction == 2) {
					toggleY = rectTotal.bottom - height - y;
					y = 0;
				} else {
					y = height;					
					toggleY = 0;
				}
				h = h - height;
				toggleX = (rectTotal.right + x) / 2F - width / 2;	
			}
			
			rectToggle = new ChartRect(toggleX, toggleY, width, height);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP);
			params.setMargins((int) rectToggle.left, (int) rectToggle.top, 0, 0);
			
			toggleLayout.measure(width, height);
			toggleLayout.layout((int) rectToggle.left, (int) rectToggle.top,
					(int) rectToggle.right, (int) rectToggle.bottom);

			toggleLayout.setLayoutParams(params);
			
			rectToolbar = new ChartRect(x, y, w, h);
		}
	}
	
	/**
	 * Divides the strip height into twelfths: the first fixed button fills row 0, the second row
	 * 1, and the scroll view the remaining ten rows from row 2. A strip 600 high, for example,
	 * gives rows of 50 pixels and a scroll view 500 high at y 100. The container is offset
	 * horizontally by rectToolbar.left.
	 */
	private void layoutToolbar() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) rectToolbar.width, (int) rectToolbar.height, Gravity.TOP);
		params.setMargins((int) (rectToolbar.left), 0, 0, 0);
		toolbarContainer.setLayoutParams(params);
		
		params = new FrameLayout.LayoutParams((int) rectToolbar.width, (int) (rectToolbar.height * 10F / 12F), Gravity.TOP);
		params.setMargins(0, (int) (rectToolbar.height * 2F / 12F), 0, 0);
		scrollView.setLayoutParams(params);

		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.setLayoutParams(params);

		params = new FrameLayout.LayoutParams((int) rectToolbar.width, (int) rectToolbar.height / 12, Gravity.TOP);
		firstButton.setLayoutParams (params);

		params = new FrameLayout.LayoutParams((int) rectToolbar.width, (int) rectToolbar.height / 12, Gravity.TOP);
		params.setMargins(0, (int)(rectToolbar.height / 12F), 0, 0);
		secondButton.setLayoutParams(params);
		
		// Every tool button gets one row's height and the full strip width; all of them share this
		// one params object.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams((int) rectToolbar.width,
				(int)(rectToolbar.height / 12F), 48F);
		llParams.setMargins(0, 0, 0, 0);
		
		for (int i = 0; i < toolButtons.length; i++) {
			toolButtons[i].setLayoutParams(llParams);
		}
		
		// The strip is shown only while the panel is open.
		if (toggled)
			toolbarContainer.setVisibility(View.VISIBLE);
		else
			toolbarContainer.setVisibility(View.GONE);		
	}

	/**
	 * Keeps the toggle hidden until showAt has computed rectToolbar.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if( rectToolbar==null ) {
			toggleLayout.setVisibility(GONE);
			
			return;
		}
		
		toggleLayout.setVisibility(VISIBLE);
	}	

	/**
	 * Builds the child view tree, called from the constructor: the strip container holds the two
	 * fixed buttons and a scroll view that wraps a vertical column of tool buttons.
	 */
	public void initViews()
	{
		toolbarContainer = new FrameLayout(getContext());
		addView(toolbarContainer);
		
		try {			
			Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("chart_toolbox_image/toolbar_bg.png"));		
			
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
	        
	        toolbarContainer.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			// Any failure loading the background image falls back to a solid grey.
			toolbarContainer.setBackgroundColor(0xFF545454);
		}
		
		scrollView = new ScrollView(getContext());
		scrollView.setFillViewport(true);
		scrollView.setVerticalScrollBarEnabled(false);
		
		buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.VERTICAL);

		// Shared handler that keeps at most one tool button chosen. Clicking the chosen button
		// unchooses it and reports 0. Clicking another button clears all, chooses it, records its
		// key in chosenKey and reports 1.
		buttonClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolButton button = (ToolButton) v;

				if (button.getChosen()) {
					button.setChosen(false);
					toolBoxListener.onEstimateSelected(0, button.getEstimateKey());
				} else {
					clearChosen();

					button.setChosen(true);

					chosenKey = button.getEstimateKey();

					toolBoxListener.onEstimateSelected(1, button.getEstimateKey());
				}
			}						
		};	
		
		firstButton = new ToolButton(getContext());
		firstButton.setImgName("toolbar_01");
		// Both fixed buttons clear the tool selection, report state 0 for chosenKey if one is set,
		// then report type -2 with their own param.
		firstButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clearChosen();
				
				if (chosenKey != -1) {
					toolBoxListener.onEstimateSelected(0, chosenKey);
				}
				
				toolBoxListener.onToolSelected(-2, 0);
			}
		});
	
		secondButton = new ToolButton(getContext());
		secondButton.setImgName("toolbar_02");
		secondButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clearChosen();
				
				if (chosenKey != -1) {
					toolBoxListener.onEstimateSelected(0, chosenKey);
				}
				
				toolBoxListener.onToolSelected(-2, 1);
			}
		});	
				
		// imgNames and estimateKeys are paired by index, so button i shows imgNames[i] and reports
		// estimateKeys[i]. Both arrays must hold at least as many entries as toolButtons (32), or
		// the loop below throws.
		String[]	imgNames = {
				"toolbar_03", "toolbar_04", "toolbar_05", "toolbar_06", "toolbar_08"
			,   "toolbar_11", "toolbar_10", "toolbar_09", "toolbar_12", "toolbar_13"
			,   "toolbar_14", "toolbar_15", "toolbar_16", "toolbar_17", "toolbar_18"
			,   "toolbar_19", "toolbar_20", "toolbar_21", "toolbar_22", "toolbar_23"
			,   "toolbar_24", "toolbar_25", "toolbar_26", "toolbar_27", "toolbar_28"
			,   "toolbar_29", "toolbar_30", "toolbar_31", "toolbar_33", "toolbar_34"
			,   "toolbar_35", "toolbar_36"
		};
		
		int[]	estimateKeys = {
				10, 11, 20, 21, 22
			,   32, 31, 30, 40, 41
			,   43, 42, 50, 51, 60
			,   61, 62, 63, 64, 70
			,   71, 72, 80, 81, 82
			,   83, 84, 90, 100, 110
			,   111, 73
		};
		
		toolButtons = new ToolButton[32];
		
		for (int i = 0; i < toolButtons.length; i++) {
			toolButtons[i] = new ToolButton(getContext());
			toolButtons[i].setImgName(imgNames[i]);
			toolButtons[i].setEstimateKey(estimateKeys[i]);
			toolButtons[i].setOnClickListener(buttonClickListener);
			
			buttonLayout.addView(toolButtons[i]);
		}	
		
		scrollView.addView(buttonLayout);
		
		toolbarContainer.addView(firstButton);
		toolbarContainer.addView(secondButton);
		
		toolbarContainer.addView(scrollView);
	}
	
	public ChartRect getRectTotal() {
		return rectTotal;
	}
	
	public boolean isToggled() {
		return toggled;
	}

	/**
	 * Unchooses every tool button without notifying the listener and without changing chosenKey.
	 */
	public void clearChosen() {
		for (int i = 0; i < toolButtons.length; i++) {			
			toolButtons[i].setChosen(false);
		}
	}
	
	/**
	 * Positions and sizes the whole box against rect. It first sets toolSize from the toggle image
	 * and keeps rect's extent across the layout axis. Along the axis it uses rect's extent plus
	 * toolSize when open, or only toolSize when closed, then hands rectTotal to layoutToggle and
	 * layoutToolbar.
	 */
	public void showAt(int direction, ChartRect rect) {
		this.direction = direction;
		
		int width = (int) rect.width;
		int height = (int) rect.height;
		
		double x = rect.left;
		double y = rect.top;
		
		if( toggleButtonName!=null ) {
			toggleButtonName = toggleButtonName.replace(".png", "");
			
			Resources res = context.getResources();
			int resId = res.getIdentifier(toggleButtonName, "drawable", packageName);
			toggleLayout.setBackgroundResource(resId);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.decodeResource(res, resId, options);
			
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			
			float pptx = metrics.densityDpi / 160f;
			// Scaled the same way as in layoutToggle, so both compute the same toolSize.
			int toolboxWidth = (int) ((options.outWidth * pptx) * ScreenScale.getInstance().widthRatio);
			int toolboxHeight = (int) ((options.outHeight * pptx) * ScreenScale.getInstance().heightRatio);
			
			if (this.direction % 2 == 1) 
				toolSize = toolboxWidth;
			else 
				toolSize = toolboxHeight;
			
			
		} else {
			try {				
				Bitmap bitmap = null;
				if (toggled)
					bitmap = BitmapFactory.decodeStream(context.getAssets().open("chart_toolbox_image/btn_toolbar01.png"));
				else
					bitmap = BitmapFactory.decodeStream(context.getAssets().open("chart_toolbox_image/btn_toolbar.png"));
				// Unlike layoutToggle, this branch also installs the asset image as the toggle
				// background.
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				
				toggleLayout.setBackgroundDrawable(drawable);
				
				int toolboxWidth = bitmap.getWidth();
				int toolboxHeight = bitmap.getHeight();
				
				if (this.direction % 2 == 1)
					toolSize = toolboxWidth;
				else
					toolSize = toolboxHeight;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// When closed, the box along the layout axis shrinks to just the toggle.
		if (!toggled)
		{
			if (direction % 2 == 1)
				width = 0;
			else
				height = 0;
		}
		
		// Direction 1 anchors the box at rect's left edge and other odd values at its right;
		// direction 2 anchors it at the top and other even values at the bottom. For example, rect
		// from x 0 to 500, closed, direction 3, toolSize 45 gives width 0 + 45 = 45 and x = 500 -
		// 45 = 455.
		if (direction % 2 == 1) {
			width += toolSize;
			if (direction == 1)
				x = rect.left;
			else
				x = rect.right - width;
		} else {
			height += toolSize;
			if (direction == 2)
				y = rect.top;
			else
				y = rect.bottom - height;
		}				
		
		rectTotal = new ChartRect(x, y, width, height);	
		
		ChartUtil.placeViewInRect(this, rectTotal);
		
		layoutToggle();
		layoutToolbar();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		// Replaces rectTotal with local bounds from 0,0 on every layout pass, so getRectTotal
		// afterwards returns the view's own size rather than the rect from showAt.
		rectTotal = new ChartRect(new Rect(0, 0, right - left, bottom - top));		
		
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * For EXACTLY and AT_MOST the measured size is taken straight from the spec size, so the view
	 * fills the offered space rather than wrapping its children.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = 0;
		int heightSize = 0;

		int w;
		int h;

		// -- Work out the width --
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Parent has told us the maximum size we may be.
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			// Parent has no requirement for the selectedView width.
			widthSize = widthMeasureSpec;
		}
		w = widthSize;

		// -- Work out the height --
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			heightSize = MeasureSpec.getSize(heightMeasureSpec);

		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Parent has told us the maximum size we may be.
			heightSize = MeasureSpec.getSize(heightMeasureSpec);

		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			// Parent has no requirement for the selectedView height.
			heightSize = heightMeasureSpec;
		}
		h = heightSize;

		// super.onMeasure still measures the children; the next call then overrides this view's
		// own dimensions.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.setMeasuredDimension(w, h);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Sets the listener used by every click handler; it must be set before the first click.
	 */
	public void setOnToolBoxToggleListener(ToolBoxListener toggleListener) {
		this.toolBoxListener = toggleListener;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * The name may end in .png, which is stripped before the drawable lookup.
	 */
	public void setToggleButtonName(String toggleButtonName) {
		this.toggleButtonName = toggleButtonName;
	}
}
