/*
 * An abstract base for a custom component that supplies an Android View and receives host events:
 * triggers, stream data, pushes, timeouts, notices and alerts. The host side is reached through
 * the public m_custom field. Its nested interface covers attaching to a form, handling messages,
 * waiting, and creating or closing views.
 */
package axis.custom.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.AxisStream;

import java.util.ArrayList;

abstract public class AxisCustom {
	
	/**
	 * Never assigned in this class, so it stays null until a subclass or caller sets it.
	 */
	public piAxisCustom m_custom;
	
	abstract public void free();

	/*****************************
	Event handler
	******************************/
	abstract public void trigger(String eventname,String data);

	abstract public void onTrigger(String eventname,String data,int tag);

	abstract public void onStream(AxisStream stream,byte[] data,int len);

	abstract public void onPush(String pushname,ArrayList<AxisPush> push_list,AxisPush currentpush);

	abstract public void timeout(int event);

	abstract public void onNotice(String data);

	abstract public void onAlert(String alert);

	/*****************************
	AxisCustom control
	******************************/

	abstract public View getView();

	/**
	 * The body is empty, so context and area are not stored here; a subclass has to keep them
	 * itself if it needs them.
	 */
	public AxisCustom(Context context,Rect area){

	}

	public abstract interface piAxisCustom{
		abstract public boolean attachForm(int _InstanceID,String command);	
		abstract public Message OnMessage(Message m); 
		abstract public boolean getWait(); 
		
		abstract public void closeView(int _InstanceID,ViewGroup parent);
		abstract public int createView(Rect area,ViewGroup parent); 

	}
	
}
