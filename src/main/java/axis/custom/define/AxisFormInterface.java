/*
 * Records which listener kinds a form has turned on, in two parallel forms: a bitmask and a map
 * from command name to 1 or 0. setListener and removeListener update both together. A name that
 * matches no known constant still gets a map entry but changes no bit. free empties and drops the
 * map, then tells m_Listener with fi_FREE. The nested interface declares the operations a form
 * host offers.
 */
package axis.custom.define;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class AxisFormInterface {
	
	public final static String STREAM_LISTENER = "STREAM_LISTENER";		
	public final static String PUSH_LISTENER = "PUSH_LISTENER";
	public final static String FMEVENT_LISTENER = "FMEVENT_LISTENER";
	public final static String RUNMETHOD_LISTENER = "RUNMETHOD_LISTENER";
	public final static String NOTICE_LISTENER = "NOTICE_LISTENER";
	public final static String FORMEVENT_LISTENER = "FORMEVENT_LISTENER";
	
	/*****************************
	Listener/Interface
	******************************/
	public final static int fi_STREAM_ON =  1;
	/**
	 * Each flag is a distinct power of two, so any mix fits in one int; for example, stream plus
	 * notice gives 1|16 = 17.
	 */
	public final static int fi_PUSH_ON = 2;
	public final static int fi_FMEVENT_ON = 4;
	public final static int fi_RUNMETHOD_ON = 8;
	public final static int fi_NOTICE_ON = 16;
	public final static int fi_FORMEVENT_ON = 32;

	/**
	 * Zero means no listener kind is on; bits are added only by setListener.
	 */
	public int LISTENER_FLAG=0;
	
	public piAxisFormInterface m_FormInterface=null;
	public piAxisFormListener m_Listener=null; 
	/**
	 * Values are 1 after setListener and 0 after removeListener. Removed names keep their key
	 * instead of being deleted.
	 */
	public HashMap<String, Integer> m_ListenerList=null;	

	/******************************
	Constructor/Destructor
	*******************************/
	public AxisFormInterface(){

		m_ListenerList= new HashMap<String, Integer>();
	}

	/**
	 * m_Listener must be set before this runs. After it, the map is null, so any later setListener
	 * or removeListener would throw.
	 */
	public void free(){
		m_ListenerList.clear();
		m_ListenerList=null;
		m_Listener.onRecv(piAxisFormListener.fi_FREE, null);
	}

	/******************************
	Method
	*******************************/

	public void removeListener(String command){

		// An empty name is ignored, while a null name throws at length().
		if(command.length() <= 0){
			return;
		}

		if(STREAM_LISTENER.equals(command)){			
			// AND with the complement clears only this bit; for example, 17 & ~1 = 16, so notice
			// stays on.
			LISTENER_FLAG &= ~fi_STREAM_ON;			
		}else if(PUSH_LISTENER.equals(command)){
			LISTENER_FLAG &= ~fi_PUSH_ON;
		}else if(FMEVENT_LISTENER.equals(command)){
			LISTENER_FLAG &= ~fi_FMEVENT_ON;
		}else if(RUNMETHOD_LISTENER.equals(command)){
			LISTENER_FLAG &= ~fi_RUNMETHOD_ON;
		}else if(NOTICE_LISTENER.equals(command)){
			LISTENER_FLAG &= ~fi_NOTICE_ON;
		}else if(FORMEVENT_LISTENER.equals(command)){
			LISTENER_FLAG &= ~fi_FORMEVENT_ON;
		}		

		// Recorded even for unknown names, which leave LISTENER_FLAG unchanged.
		m_ListenerList.put(command, 0);	
	}

	public void setListener(String command){

		if(command.length() <= 0){
			return;
		}

		if(STREAM_LISTENER.equals(command)){			
			LISTENER_FLAG |= fi_STREAM_ON;			
		}else if(PUSH_LISTENER.equals(command)){
			LISTENER_FLAG |= fi_PUSH_ON;
		}else if(FMEVENT_LISTENER.equals(command)){
			LISTENER_FLAG |= fi_FMEVENT_ON;
		}else if(RUNMETHOD_LISTENER.equals(command)){
			LISTENER_FLAG |= fi_RUNMETHOD_ON;
		}else if(NOTICE_LISTENER.equals(command)){
			LISTENER_FLAG |= fi_NOTICE_ON;
		}else if(FORMEVENT_LISTENER.equals(command)){
			LISTENER_FLAG |= fi_FORMEVENT_ON;
		}		

		// Overwrites any earlier 0 for the same name.
		m_ListenerList.put(command, 1);	
	}	

	/**
	 * Implemented by the form host, which scripts and custom components call back into.
	 */
	public abstract interface piAxisFormInterface{

		abstract public void runScript(String script,String param); 
		
		/*The above are executed form field's script*/ 
		abstract public void push(String name,String value);
		abstract public String pop(String name);
		abstract public void pushObj(String name,Object obj);
		abstract public Object popObj(String name);
		abstract public Object getObject(String name);

		abstract public void setFormEvent(String name,int value);  
		abstract public void changeSubView(String name,String view);

		abstract public Activity getActivity();
		abstract public String getFormName();		
		abstract public String getSubViewName(String comp_name);
		
		abstract public View getFormView();			 			
		abstract public boolean attachForm(int _InstanceID,String command);	
		abstract public void closeView(int _InstanceID,ViewGroup Parent);
		abstract public int createView(Rect area,ViewGroup Parent);  

		abstract public Message OnMessage(Message m); 
	}
}
