/*
 * Hosts a DoubleDatePickerView in a full-screen translucent dialog without a title bar and relays
 * its result. The view calls back onClickClose: only a close with OK forwards the six start and
 * end values to the OnDateChangeListener, and every close dismisses the dialog. Touching outside
 * also closes it, with no callback.
 */
package axis.form.objects.date;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import axis.form.objects.axDoubleDate;

public class AxDoubleDateDialog extends Dialog implements DoubleDatePickerView.OnClickCloseListener{

	private Context m_context = null;
	private DoubleDatePickerView m_pView = null;
	
	private OnDateChangeListener m_dateChangeListener = null;
	
	private axDoubleDate.TYPE m_type = null;
	private int[] m_arrStartDate = new int[3];
	private int[] m_arrEndDate = new int[3];
	
	public AxDoubleDateDialog(Context context, axDoubleDate.TYPE dateType, OnDateChangeListener dateChangeListener, int colorCode, String strFontName) {
	    super(context, android.R.style.Theme_Translucent_NoTitleBar);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    setCanceledOnTouchOutside(true);
	    
	    m_context = context;
	    m_type = dateType;
	    m_dateChangeListener = dateChangeListener;
	    
	    m_pView = new DoubleDatePickerView(m_context, m_type, this, colorCode, strFontName);
	    setContentView(m_pView);
	}
	
	/**
	 * Cancel arrives with isOk false and all zeros, so those values are dropped; the listener is
	 * called without a null check, so it must be set whenever OK can be pressed.
	 */
	@Override
	public void onClickClose(boolean isOk,
							int startYear, int startMonth, int startDate, 
							int endYear, int endMonth, int endDate) {
		if (isOk){
			m_dateChangeListener.OnDateChanged(startYear, startMonth, startDate, endYear, endMonth, endDate);
		}
		dismiss();
	}
	
	/**
	 * Forwards preset dates to the view, which exists from the constructor on.
	 */
	public void setDate(int startYear, int startMonth, int startDate, int endYear, int endMonth, int endDate){
		m_pView.setDefaultDate(startYear, startMonth, startDate, endYear, endMonth, endDate);
	}
	
	public interface OnDateChangeListener{
		void OnDateChanged(int startYear, int startMonth, int startDate, int endYear, int endMonth, int endDate);
	}
}
