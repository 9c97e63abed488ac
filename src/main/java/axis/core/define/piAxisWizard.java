/*
 * Declares the contract AxisWizard implements: creating and removing the wizard and its views,
 * popups and landscape form layer, attaching forms, sending packets, and a listener for wizard
 * events. Its constants are the integer codes that callers pass to navigateAxis and that event
 * messages carry. Several code names share one number, so a code means something only together
 * with the gate it is sent with.
 */
package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

public interface piAxisWizard {

	public static final int fdcFALSE = 0;
	public static final int fdcTRUE = 1;
	public static final int fdcVISIBLE = 16;
	public static final int fdcRECT = 32;

	public static final int getFDC = 1;
	public static final int setFDC = 2;

	public static final int evValue = 32;

	// Codes for navigate...

	public static final int loginAXIS = 1;
	public static final int loginUSER = 2;
	public static final int loginPASS = 3;
	/**
	 * loginDONE shares 8 with getDESC, and AxisWizard's gate 1 has no case for 8, so sending it
	 * there returns null.
	 */
	public static final int loginDONE = 8;
	public static final int closeAXIS = 4;
	public static final int loginAXISx = 5;

	/**
	 * getCA and loginASSET are both 6, pushData and loginTR are both 9, and checkSession and
	 * setRTS are both 11. In AxisWizard, gate 1 reads 11 as checkSession and gate 2 reads it as
	 * setRTS.
	 */
	public static final int loginASSET = 6;
	public static final int closeASSET = 7;
	public static final int getCA = 6;
	public static final int getDESC = 8;
	public static final int pushData = 9;
	public static final int loginTR = 9;
	public static final int popData = 10;
	public static final int checkSession = 11;
	public static final int hasPOPUP = 12;
	public static final int fmtBuild = 1;
	public static final int fmtCustom = 2;
	public static final int setRTS = 11;
	public static final int rtsON = 2;
	public static final int setFONT = 5;
	public static final int trON = 1;
	public static final int setSKEY = 7;
	public static final int setROOT = 16;
	public static final int setTRACE = 153;
	public static final int setCode = 17;
	public static final int setDevID = 18;
	public static final int setCloud = 19;
	public static final int setMain = 20;
	public static final int getRcvTime = 21;
	public static final int ssMASTER = 0;
	public static final int setPAL = 3;

	public static final int portraitWizard = 0;
	public static final int landscapeWizard = 1;

	public static final int eventDEV = 4;

	public static final int wi_RUN = 1;
	public static final int wi_WIZARD = 2;

	/**
	 * AxisWizard calls OnWizard synchronously from onWizard and also from handleMessage on its
	 * Handler's thread.
	 */
	public interface OnWizardEventListener {
		public static final int whatOPEN = 1;
		public static final int whatAXIS = 4;
		public static final int whatRUN = 3;
		public static final int whatCLOSE = 2;
		public static final int whatSTAT  = 6;
		public static final int whatEXIT = 7;

		public static final int whatWAIT = 64;
		public static final int whatNEW = 32;
		public static final int whatTRX = 16;
		public static final int whatREN = 33;
		public static final int whatPREV = 34;
		public static final int whatORNT = 35;
		public static final int whatNICK = 19;

		public static final int whatPUSH = 17;
		public static final int whatNOTICE = 18;
		public static final int whatARM = 20;
		public static final int whatSKEY = 80;
		public static final int whatDLG = 21;
		public static final int whatERROR = 5;
		public static final int whatTIMEOUT = 22;
		public static final int whatNETDOWN = 23;
		public static final int whatNETUP = 24;
		public static final int whatLOGINWAIT = 65;

		public static final int ERR_TOAST = 0;
		public static final int ERR_MSGBOX = 1;

		public static final int WT_HIDE = 0;
		public static final int WT_SHOW = 1;

		public void OnWizard(Message msg);
	}
	
	// Control Wizard...
	public boolean createWizard(ViewGroup wrapper, Rect workRect);
	public int createView(Rect workRect);
    public int createView(Rect workRect, ViewGroup frame);
	
	public int  createView(int id, int type, String title, Rect workRect);
	public void closeView(int viewId);
	
	/**
	 * AxisWizard passes these arguments by position to openWork, where the second and third are
	 * used as group and value despite the names given here.
	 */
	public int  createPopup(int popid, int id, int group, String tag, Rect workRect);
	public void closePopup(int popId);
	
	public void setOnWizardEventListener(OnWizardEventListener listener);
	public void setWizardLayout(int layoutId);

	/**
	 * AxisWizard reads viewId as the gate (1 or 2) and protoId as the command; param2 and param3
	 * reach it as p1 and p2.
	 */
	public Object navigateAxis(int viewId, int protoId, Object param1, int param2, int param3);
	
	public boolean deleteWizard();
	
	// Control landscape mode...
	public boolean createLandscapeWizard(ViewGroup parent, Rect workRect);
	public boolean deleteLandscapeWizard();

	public boolean attachForm(int act, String name, int dLen);
	public void trigger(int cid, String name, String text);

	/**
	 * AxisWizard sends with a fixed first argument of 30 and returns false when no wizard exists.
	 */
	public boolean sendPacket(String name, int pctype, byte[] contents,
                              int tor, int n0, int ver);

}
