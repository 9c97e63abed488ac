package axis.custom.define;

import android.os.Message;

public interface piAxisFormListener {
	abstract public void onRecv(int state, Message msg);

	/**
	 * These state codes are sequential, not bit flags like AxisFormInterface's fi_*_ON values, so
	 * they must never be OR-ed together.
	 */
	final static public int fi_STREAM   = 1;//The stream is recieved.
	final static public int fi_PUSH     = 2;//The push is recieved.
	final static public int fi_FMEVENT  = 3;//The onFieldEvent is called.
	final static public int fi_RUNMETHOD = 4;//The method is called.
	final static public int fi_FREE  = 5;//The onFree is called.
	final static public int fi_TIMEOUT  = 6;//The timeout is called
	final static public int fi_NOTICE   = 7;//The onNotice is called
	final static public int fi_FORMEVENT   = 8;//The messeage is came.
}
