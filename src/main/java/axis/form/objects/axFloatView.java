/*
 * Opens other forms in popup windows over the screen and tracks them in two static lists shared by
 * every float view. The lists run in parallel: index i of mPopupView holds the view used as lookup
 * key and show anchor, and index i of m_aryPopupWindow holds the popup, whose content is a second
 * view for the same form. lu_setFloatView scales the requested box on the UI thread, adds both
 * entries and messages the handler, which shows the popup later. lu_floatViewClose and free remove
 * entries in pairs.
 */
package axis.form.objects;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.PopupWindow;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.util.MapLoadView;

import java.util.ArrayList;

public class axFloatView extends axBaseObject {
	/**
	 * Static, so a popup opened by one float view can be closed by name from another; both lists
	 * are created together on first use.
	 */
	public static ArrayList<PopupWindow> m_aryPopupWindow = null;
	public static ArrayList<MapLoadView> mPopupView = null;

	private int m_nPopupX = 0;
	private int m_nPopupY = 0;
	private int m_nPopupWidth = 0;
	private int m_nPopupHeight = 0;

	/**
	 * Kept so the inner Runnables can pass this object as each view's owner.
	 */
	private axFloatView m_this;

	private Context m_pContext = null;

	private Thread readyThread = null;

	public axFloatView(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		m_pContext = context;
		m_this = this;
	}

	/**
	 * Has no background color of its own, and the setter ignores any value.
	 */
	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public void setBackColor(long backColor) {
	}

	@Override
	public void free() {
		// The popups this float view opened go with its form, as nothing else can shut them.
		for (int i = mPopupView == null ? -1 : mPopupView.size() - 1; i >= 0; i--)
			if (mPopupView.get(i).getOwner() == this) {
				m_aryPopupWindow.remove(i).dismiss();
				mPopupView.remove(i);
			}
		super.free();
	}

	public void lu_floatViewClose(String childFormname) {
		// Closes only the first popup whose form name matches, whichever float view opened it;
		// returning at once means the removal cannot disturb the loop.
		for (int i = 0; mPopupView != null && i < mPopupView.size(); i++) {
			if (mPopupView.get(i).getFormName().equals(childFormname)) {
				m_aryPopupWindow.get(i).dismiss();
				m_aryPopupWindow.remove(i);
				mPopupView.remove(i);
				return;
			}
		}
	}

	public boolean lu_getvisible() {
		return isVisible();
	}

	public void lu_setFloatView(final String strFormName, final int nX,
			final int nY, final int nWidth, final int nHeight) {
		// These raw values are replaced by scaled ones when the UI-thread code runs.
		m_nPopupX = nX;
		m_nPopupY = nY;
		m_nPopupWidth = nWidth;
		m_nPopupHeight = nHeight;

		readyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				((Activity) m_pContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Scales layout units to screen pixels; e.g. x 100 with a width ratio of
						// 1.5 becomes 150.
						m_nPopupX = (int) (nX * AxisLayout.sharedLayout()
								.getWidthRatio());
						m_nPopupY = (int) (nY * AxisLayout.sharedLayout()
								.getHeightRatio());
						m_nPopupWidth = (int) (nWidth * AxisLayout.sharedLayout()
								.getWidthRatio());
						m_nPopupHeight = (int) (nHeight * AxisLayout
								.sharedLayout().getHeightRatio());

						// The rect is taken before the navigation bar offset, so only the show
						// position moves down.
						Rect rect = new Rect(m_nPopupX, m_nPopupY, m_nPopupX
								+ m_nPopupWidth, m_nPopupY
								+ m_nPopupHeight);

						Resources resources = m_pContext.getResources();
						// Looks up the platform navigation bar height by resource name; if it is
						// absent the y position stays as scaled.
						int resourceId = resources.getIdentifier(
								"navigation_bar_height", "dimen", "android");
						if (resourceId > 0) {
							m_nPopupY += resources
									.getDimensionPixelSize(resourceId);
						}

						if (mPopupView == null) {
							m_aryPopupWindow = new ArrayList<PopupWindow>();
							mPopupView = new ArrayList<MapLoadView>();
						}

						mPopupView.add(new MapLoadView(m_pContext, rect,
								strFormName, m_this));

						// The popup gets its own second view for the form, while the one in
						// mPopupView serves as anchor and lookup key.
						m_aryPopupWindow.add(new PopupWindow(new MapLoadView(
								m_pContext, rect, strFormName, m_this),
								m_nPopupWidth, m_nPopupHeight));

						m_aryPopupWindow.get(
								m_aryPopupWindow.size() - 1)
								.setAnimationStyle(0);
						// Showing is deferred to the handler; obj carries the anchor so the pair
						// is found by identity even if other entries were removed meanwhile.
						Message msg = new Message();
						msg.arg1 = m_nPopupX;
						msg.arg2 = m_nPopupY;
						msg.what = 0;
						msg.obj = mPopupView.get(mPopupView.size() - 1);
						m_handler.sendMessage(msg);
					}
				});
			}

		});

		readyThread.start();
	}

	public void lu_setvisible(boolean visible) {
		setVisible(visible);
	}

	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The popup paired with the anchor carried in obj is shown at the scaled position
				// carried in arg1 and arg2.
				int i = mPopupView.indexOf(msg.obj);
				if (i < 0) break;	// closed before it was shown
				m_aryPopupWindow.get(i)
						.showAtLocation(mPopupView.get(i),
								Gravity.NO_GRAVITY, msg.arg1, msg.arg2);
				readyThread.interrupt();
				break;
			}
		}
	};
}
