/*
 * Hosts a named form inside a transparent FrameLayout placed at a given offset, with every form
 * operation delegated to an owner axBaseObject. The constructor sizes and positions the view, then
 * has the owner create a sub-view and attach the form to it. The integer key the owner returns
 * identifies that sub-view in every later call: attach, change, look up objects, close. changeForm
 * and getObject send a Message to the owner's OnObjectEvent with the key in one of its arguments.
 */
package axis.form.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

import axis.form.objects.base.axBaseObject;

public class MapLoadView extends FrameLayout {

	/**
	 * Set only by the constructor, so attachForm and changeForm do not change what getFormName
	 * returns.
	 */
	private String strFormName = "";
	/**
	 * Stays 0 until createMap stores the key that the owner's createView returns.
	 */
	private int nSubViewKey;
	private  axBaseObject m_piAxisFormInterface = null;
	private Rect m_Rect = null;
	
	public MapLoadView(Context context, Rect rect, String strFormName ,axBaseObject piAxisFormInterface) {
		super(context);
		this.m_piAxisFormInterface = piAxisFormInterface;
		this.strFormName = strFormName;
		setBackgroundColor(Color.TRANSPARENT);
		initialize(rect);
		// The sub-view gets a rect at the origin with the same size, because the position is
		// already applied through the layout margins; for example (100,50,400,250) becomes
		// (0,0,300,200).
		m_Rect = new Rect(0,0,rect.width(),rect.height());
		createMap(m_Rect, strFormName);
	}

	private void initialize(Rect rect) {
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// The size comes from the rect's width and height, and the position from the top and left
		// margins under TOP|LEFT gravity.
		LayoutParams params = new LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
		params.topMargin = rect.top;
		params.leftMargin = rect.left;
		this.setLayoutParams(params);
	}	

	public void attachForm(String strFormName) {
		m_piAxisFormInterface.attachForm(nSubViewKey, strFormName);
	}
	
	public void changeForm(String strFormName, int nDelayTime) {
		Message msg = new Message();
		// change-form request
		msg.what = 137;
		msg.obj = strFormName;
		msg.arg1 = nDelayTime;
		// The key goes in arg2 here, while getObject puts it in arg1.
		msg.arg2 = nSubViewKey;
			
		m_piAxisFormInterface.OnObjectEvent(msg, m_piAxisFormInterface);
		
	}
		
	public void closeView() {
		m_piAxisFormInterface.closeView(nSubViewKey, this);
	}

	public void createMap(Rect rect, String strFormName){
		// Each call takes a fresh key from createView and overwrites nSubViewKey, so later calls
		// target the newest sub-view.
		nSubViewKey = m_piAxisFormInterface.createView(rect, this);
		m_piAxisFormInterface.attachForm(nSubViewKey, strFormName);  
	}
	
	public void free() {
		m_piAxisFormInterface.closeView(nSubViewKey, this);
	}

	public String getFormName() {
		return strFormName;
	}

	public axBaseObject getOwner() {
		return m_piAxisFormInterface;
	}
	
	/**
	 * The owner handles the message synchronously, and the caller gets whatever object is left in
	 * msg.obj afterwards.
	 */
	public Object getObject(String objectName) {
		
		Message msg = new Message();
		// get-object request; the result is returned in msg.obj
		msg.what = 133;
		msg.obj = objectName;
		msg.arg1 = nSubViewKey;
		
		m_piAxisFormInterface.OnObjectEvent(msg, m_piAxisFormInterface);
		Object obj = msg.obj;
		if (obj != null) {
			return obj;
		} else {
			return null;
		}
	}
		
	public Rect getRect(){
		return this.m_Rect;
	}
	
	public int getSubViewKey() {
		return this.nSubViewKey;
	}
	
	public MapLoadView getView() {
		return this;
	}
}
