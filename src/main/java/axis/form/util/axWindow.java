/*
 * Shows a form as a floating overlay window that can be dragged, closed, or used to bring the app
 * to the front. The setters record the form name, window rect, the names of the move, close and
 * foreground buttons, and the background mode. openWindow then builds a MapLoadView, attaches
 * touch listeners to whichever named buttons it finds, and adds the view to the WindowManager. The
 * popup view, layout params and window manager are created only in openWindow, so closeWindow and
 * the listeners require it to have run with a non-empty form name and a rect set.
 */
package axis.form.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;

import axis.form.objects.axButton;
import axis.form.objects.base.axBaseObject;

import java.util.List;

@SuppressLint("NewApi")
public class axWindow {
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	
	private MapLoadView mPopupView;
	
	/**
	 * A value of -1 means not yet computed; the bounds are filled on the first touch-down, once
	 * the popup has a laid-out size.
	 */
	private int MAX_X = -1, MAX_Y = -1;
	
	private float START_X, START_Y;
	
	private int PREV_X, PREV_Y;
	
	private String m_strFormName = "";
	private String m_strMoveObject = "";
	private String m_strCloseObject = "";
	private String m_strForegroundObject = "";
	private Context m_pContext = null;
	private axBaseObject m_axBaseObject = null;
	private Rect m_windowRect = null; 
	
	/**
	 * May be null; openWindow treats null the same as false.
	 */
	private Boolean m_isBackgroundMode;
	
	public axWindow(Context pContext, axBaseObject axBaseObject) {
		m_pContext = pContext;
		m_axBaseObject = axBaseObject;
		initialize();
	}
	
	
	@SuppressLint("NewApi")
	private void initialize (){
	}
	
	/**
	 * The window moves by the raw pointer delta from the touch-down. For example, a press at
	 * (500,300) with the window at (40,60), moved to (530,280), gives (70,40) before clamping. Raw
	 * screen coordinates are used because the button's local coordinates move along with the
	 * window.
	 */
	private OnTouchListener mViewMoveListener = new OnTouchListener() {
		@Override		
		public boolean onTouch(View v, MotionEvent event) {
			int nGap_X, nGap_Y;		
			
			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if (MAX_X == -1){
						setMaxPosition();
					}
					
					START_X = event.getRawX();
					START_Y = event.getRawY();
					
					PREV_X = mParams.x;
					PREV_Y = mParams.y;
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					nGap_X = (int) (event.getRawX() - START_X);
					nGap_Y = (int) (event.getRawY() - START_Y);
					
					mParams.x = PREV_X + nGap_X;
					mParams.y = PREV_Y + nGap_Y;
					
					optimizePosition();
					
					mWindowManager.updateViewLayout(mPopupView, mParams);				
					break;
			}
			
			// Consuming the down event keeps the following move events of the gesture coming to
			// this button.
			return true;
		}
	};

	private OnTouchListener mViewCloseListener = new OnTouchListener() {		
		@Override		
		public boolean onTouch(View v, MotionEvent event) {
			int nAction = event.getAction();
			switch(nAction){
				case MotionEvent.ACTION_UP:
					// Acting only on ACTION_UP makes each tap fire once, on release.
					closeWindow();
					break;
			}
			return true;
		}
	};
	
	private OnTouchListener mViewForegroundListener = new OnTouchListener() {	
		@Override		
		public boolean onTouch(View v, MotionEvent event) {
			int nAction = event.getAction();
			switch(nAction){
				case MotionEvent.ACTION_UP:
					setForeground();
					break;
			}
			return true;
		}
	};
	
	
	/**
	 * Clamps the position to 0..MAX. When the popup is larger than the screen, MAX is negative and
	 * the later checks for values below 0 leave the position at 0.
	 */
	private void optimizePosition() {
		if (mParams.x > MAX_X){
			mParams.x = MAX_X;
		}
		if (mParams.y > MAX_Y){
			mParams.y = MAX_Y;
		}
		if (mParams.x < 0){
			mParams.x = 0;
		}
		if (mParams.y < 0){
			mParams.y = 0;
		}
	}

	private void setMaxPosition() {
		DisplayMetrics matrix = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(matrix);
		
		// For example, a screen 1080 wide with a popup 300 wide allows x from 0 to 780.
		MAX_X = matrix.widthPixels - mPopupView.getWidth();
		MAX_Y = matrix.heightPixels - mPopupView.getHeight();
	}
	
	public void closeWindow() {
		mWindowManager.removeView(mPopupView);
		// The view is detached from the window manager before the owner closes its sub-view.
		mPopupView.free();
	}
	
	public void openWindow() {
		
		// Returns without creating anything, which leaves the view and params unset.
		if(m_strFormName == null || m_strFormName.equals(""))	{
			return;
		}
		
		if(Boolean.TRUE.equals(m_isBackgroundMode))  {
			// send the home screen to the front before showing the floating window
			Intent homeIntent = new Intent();
			homeIntent.setAction("android.intent.action.MAIN");
			homeIntent.addCategory("android.intent.category.HOME");
			homeIntent.addFlags(329252864);
			m_pContext.getApplicationContext().startActivity(homeIntent);
		}
	
		// The form gets a rect at the origin of the window's size, and the screen position comes
		// from mParams x and y instead.
		Rect rect = new Rect(0,0, m_windowRect.width(), m_windowRect.height());
		mPopupView = new MapLoadView(m_pContext, rect, m_strFormName, m_axBaseObject);
	
		// A lookup that finds no object yields null and that button gets no listener; a result
		// that is not an axButton would fail the cast.
		axButton axbtnMove = (axButton)mPopupView.getObject(m_strMoveObject);
		axButton axbtnClose = (axButton)mPopupView.getObject(m_strCloseObject);
		axButton axbtnForeground = (axButton)mPopupView.getObject(m_strForegroundObject);
		
		if(axbtnMove != null)
			axbtnMove.getView().setOnTouchListener(mViewMoveListener);
		
		if(axbtnClose != null)
			axbtnClose.getView().setOnTouchListener(mViewCloseListener);
		
		if(axbtnForeground != null)
			axbtnForeground.getView().setOnTouchListener(mViewForegroundListener);
		
		
		// The overlay type depends on the API level: TYPE_APPLICATION_OVERLAY from 26 on,
		// TYPE_PHONE before that. FLAG_NOT_FOCUSABLE keeps key input going to the windows behind.
		mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, 
												 WindowManager.LayoutParams.WRAP_CONTENT,
												 Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
												 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
												 PixelFormat.TRANSLUCENT);
		
		mParams.x = m_windowRect.left;
		mParams.y = m_windowRect.top;
		// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner, matching
		// the 0..MAX clamp.
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		mWindowManager = (WindowManager)m_pContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mPopupView, mParams);
	}

	public void setForeground() {
		
		if (Build.VERSION.SDK_INT >= 11){
			
			ActivityManager acm = (ActivityManager) m_pContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Takes the first recent task whose base component belongs to this app's package. An
			// id of -1 marks a task that is not running, so only a live task is moved to the front
			// along with home.
			List<RecentTaskInfo> taskList = acm.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
			
			RecentTaskInfo recentInfo = null;		
			for(int i = 0; i < taskList.size(); i++) {
				if (taskList.get(i).baseIntent.getComponent().getPackageName().equals(m_pContext.getPackageName()) == true){
					recentInfo = taskList.get(i);				
					break;
				}
			}
			
			if(recentInfo != null && recentInfo.id > -1) {
				acm.moveTaskToFront(recentInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
			}
		}
	}
	
	public void setFormName(String strFormName) {
		m_strFormName = strFormName; 
	}
	
	/**
	 * Stored by reference; openWindow takes the size from its width and height and the start
	 * position from its left and top.
	 */
	public void setRect(Rect rect) {
		m_windowRect = rect;
	}
	
	public void setMoveObject(String strMoveObjectName) {
		m_strMoveObject = strMoveObjectName;
	}
	
	public void setCloseObject(String strCloseObjectName) {
		m_strCloseObject = strCloseObjectName;
	}
	
	public void setForegroundObject(String strForegroundObjectName) {
		m_strForegroundObject = strForegroundObjectName;
	}
	
	public void setBackgroundMode(Boolean bBackGroundMode) {
		m_isBackgroundMode = bBackGroundMode;
	}
}
