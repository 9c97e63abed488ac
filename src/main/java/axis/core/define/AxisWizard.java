/*
 * Adapts the piAxisWizard calls onto one axWizard instance that createWizard builds, and serves as
 * that instance's socket stream listener and as an Android Handler. Most methods return -1, 0,
 * false or null while no instance exists, so createWizard is meant to run before them. Wizard
 * events reach a single listener held in a static field, either synchronously through onWizard or
 * as queued messages through handleMessage. navigateAxis maps integer gate and command pairs onto
 * login, session, data and configuration operations on the wizard.
 */
package axis.core.define;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.util.axImageManager;
import axis.core.wizard.axWizard;
import axis.form.define.piAxisCode;
import axis.session.define.SessionCallback;

public class AxisWizard extends Handler
	implements piAxisWizard, SessionCallback.StreamListener {

	/**
	 * Null until the first createWizard; each later createWizard replaces it with a new instance.
	 */
	private axWizard m_wizard = null;
	/**
	 * Static, so every AxisWizard shares one listener, and setting it through any instance
	 * redirects events for all of them.
	 */
	private static OnWizardEventListener wizardListener = null;
	
	@Override
    public void setOnWizardEventListener(OnWizardEventListener listener) {
		this.wizardListener = listener;
    }
	
	/**
	 * Calls the listener on the caller's thread and then returns msg.obj, so the listener can put
	 * a reply in obj; returns null when no listener is set.
	 */
	public Object onWizard(Message msg) {
		if (wizardListener!=null) {
			wizardListener.OnWizard(msg);
			return msg.obj;
		}
		return null;
	}

	@Override
	public void setWizardLayout(int layoutRsc) {
		m_wizard.setWizardLayout(layoutRsc);
	}

	@Override
	public boolean createWizard(ViewGroup container, Rect workRect) {
		// The previous instance's child views are removed before the reference is dropped, so
		// calling createWizard twice does not leave its views attached.
		if (m_wizard!=null) {
			m_wizard.removeAllViews();
			m_wizard.removeAllViewsInLayout();
			m_wizard = null;
		}
		m_wizard = new axWizard(this, container, workRect);
		// This registration makes incoming stream data arrive through OnStream below.
		m_wizard.socket.setListener(this);
		return true;
	}
			
	@Override
	public boolean deleteWizard() {
		m_wizard.releaseAll();
		return true;
	}

	@Override
	public int createView(Rect workRect) {
		// -1 tells the caller that no view was created because no wizard exists.
		if (m_wizard==null) return -1;
		return m_wizard.createView(workRect, null);
	}
	
	@Override
	public void closeView(int id) {
		if (m_wizard!=null)
			m_wizard.closeView(id, null);
	}
	
	@Override
	public void closePopup(int id) {
		if (m_wizard==null) return;
		m_wizard.closeDialog(id);
	}
	
	@Override
	public int createPopup(int popid, int group, int val, String id, Rect workRect) {
		// A popid of 0 is refused with 0, the same result as having no wizard, while
		// createView(int, int, String, Rect) passes 0 as the popid on purpose.
		if (m_wizard==null) return 0;
		if (popid==0) return 0;
		return m_wizard.openWork(popid, group, val, id, workRect);
	}

	@Override
	public boolean attachForm(int viewId, String param, int w) {
		if (m_wizard==null) return false;
		return m_wizard.attachForm(viewId, param, w);
	}
	
	@Override
	public boolean createLandscapeWizard(ViewGroup parent, Rect workRect) {
		if (m_wizard==null) return false;
		// An existing form layer is cleared and dropped before addFormLayer, so repeated calls
		// replace the layer rather than stacking layers.
		if (m_wizard.formLayer!=null) {
			m_wizard.clearHighRangeViews();
			m_wizard.formLayer = null;
		}

		m_wizard.addFormLayer(parent, workRect);
		return true;
	}

	@Override
	public boolean deleteLandscapeWizard() {
		m_wizard.clearHighRangeViews();
		return true;
	}
	
	@Override
	public Object navigateAxis(int gate, int command, Object param, int p1, int p2) {
		if (m_wizard==null) return null;
		switch (gate) {
		case 1:
			switch (command) {
			case 1: //loginAXIS
				// Commands 1 and 6 differ only in the boolean passed to sendRequest: false here
				// and true for loginASSET.
				return m_wizard.sendRequest((String)param, p1, false, p2);
			case 2: // loginUSER
	 			// The user is signed in, and TRUE returned, only when the slot p2 is active and
	 			// sendLogon sends param; otherwise FALSE.
	 			if (m_wizard.isActiveState(p2)) {
	 				m_wizard.resetNames();
	 				m_wizard.certifyId((byte[])param, p2);
	 				if (m_wizard.sendLogon(param, p1, p2)) {
	 					m_wizard.state = axWizard.SessionState.esSIGN;
	 					return Boolean.TRUE;
 					}
 				}
				return Boolean.FALSE;
			case 3: // loginPASS
				m_wizard.postMessage(4, null, 0, 0);
				break;
			case 4: // closeAXIS
				m_wizard.resetNames();
				// Unlike closeASSET, which only calls setUserKey(true, p2), this command also
				// clears the names and drops the encrypter.
				m_wizard.encrypter = null;
				m_wizard.setUserKey(false, p2);
				break;
			case 5: //loginAXISx
				if (!m_wizard.sendRequest((String)param, p1, false, p2))
					return Boolean.FALSE;
				// The slot is marked cXEC only after sendRequest succeeds; on failure it is left
				// as it was and FALSE is returned.
				m_wizard.setConnState(p2, axWizard.WizardSlot.SlotState.cXEC);
				return Boolean.TRUE;
			case 6: //loginASSET
				return m_wizard.sendRequest((String)param, p1, true, p2);
	 		case 7: //closeASSET
	 			m_wizard.setUserKey(true, p2);
	 			break;
	 		case 9: //pushData
	 			m_wizard.sessionId = (String) param;
	 			break;
	 		case 11: //checkSession
				return m_wizard.getLinkStatus();
			}
			break;
		case 2:
			switch (command) {
			case 2:
				m_wizard.setView(p1, p2, param);
				break;
 			case 7: //setSKEY
 				m_wizard.setSecureKeyboardText((String)param);
				break;
			case 8: //getDESC
				return m_wizard.getWorkText(p2);
			case 9: //pushData
				// param carries a key and a value separated by a tab (char 9): "name\tvalue"
				// pushes ("name", "value"). A string with no tab is ignored.
				String key = (String)param;
				int pos = key.indexOf(9);
				if (pos!=-1) 
					m_wizard.systemHelper.lu_push(key.substring(0, pos), key.substring(pos+1));
				break;
			case 10:
				// p2 == 0 with a non-null param pops that key, and p2 == 1 calls lu_pop(null); any
				// other combination, including a null param with p2 == 0, returns null.
				if (param!=null && p2==0)
					return m_wizard.systemHelper.lu_pop((String)param);
				else if (p2==1) 
					return m_wizard.systemHelper.lu_pop(null);
				break;
	 		case 11: //setRTS
	 			m_wizard.setRtsOn(p2);
	 			break;
	 		case 12: //hasPOPUP
	 			return m_wizard.hasDialogs();
	 		case 16: //setROOT
	 			m_wizard.homePath = (String)param;
	 			axImageManager.setHomePath(m_wizard.homePath);
	 			break;
	 		case 17: //setCode
	 			m_wizard.systemHelper.m_piCode = (piAxisCode)param;
	 			break;
	 		case 18: // setDevID
	 			m_wizard.dexSubPath = (String)param;
	 			break;
	 		case 19: // setCloud
	 			m_wizard.systemHelper.m_piCloud = (piAxisCloud)param;
	 			break;
	 		case 20: // setMain
	 			m_wizard.pendingObject = param;
	 			break;
	 		case 21: //getRcvTime
				return m_wizard.lastReceiveTime;
			case 32: //evValue
				m_wizard.axEventHolder.onEvent((Message)param);
				break;
			case 153: //setTRACE
				m_wizard.traceFlags = p2;
				break;
			}
			break;
		}
		return null;
	}

	@Override
	public void handleMessage(Message msg) {
		if (wizardListener!=null)
			wizardListener.OnWizard(msg);
		msg.obj = null;
	}

	@Override
	public void OnStream(final int vid, final Object buf, final int bytes, final int context) {
		// Socket events arrive on the queue's thread; the wizard and its views take them on this
		// Handler's (UI) thread. This relies on createWizard having run; there is no null check.
		post(() -> m_wizard.handleEvent(vid, buf, bytes, context));
	}

	@Override
	public void trigger(int cid, String name, String text) {
		m_wizard.setWorkPair(cid, name, text);
	}

    @Override
    public int createView(Rect workRect, ViewGroup frame) {
        if (m_wizard==null) return -1;
        return m_wizard.createView(workRect, frame);
    }

    @Override
	public boolean sendPacket(String tName, int tId, byte[] contents,
							  int the_length, int resv1, int resv2) {
		if (m_wizard==null) return false;
		// The first argument is fixed at 30, and tId comes before tName here, the reverse of this
		// method's parameter order.
		return m_wizard.sendSimple(30, tId, tName, contents, the_length, resv1, resv2);
	}

    @Override
	public int createView(int id, int type, String name, Rect workRect) {
		if (m_wizard==null) return 0;
		// Opens the view as a work with popid 0, which createPopup refuses, so this is the only
		// shown way to call openWork with 0; id and type take the group and value positions.
		return m_wizard.openWork(0, id,  type,  name, workRect);
	}

}
