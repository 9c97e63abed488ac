/*
 * Hosts business screens ("works") inside an Android FrameLayout and runs the packet session that
 * feeds them. Work views are kept in worksMap under IDs 32–127 when added to this view and 128–191
 * when added to formLayer, and a work opened as a dialog also has an OutsideTouchDialog under the
 * same ID. Outgoing packets get a 24-byte AxisStream header, may be certified and encrypted, and
 * go through the SessionCallback socket. Socket events come back through handleEvent. There they
 * are split into packets and routed by message kind to works, to the sign-on and key-exchange
 * handlers, or to the AxisWizard owner as Message codes. Shared state is the session state, the
 * per-connection slots table, and the header tables filled at sign-on. The three-argument
 * constructor builds the maps, socket and handler that almost every other method reads.
 */
package axis.core.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import axis.common.AxisEnvironments;
import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.common.fmProperties;
import axis.common.util.axMisc;
import axis.common.util.axRepository;
import axis.common.util.typeChange;
import axis.core.define.AxisWizard;
import axis.core.define.PacketHeader;
import axis.core.define.SignParser;
import axis.core.view.axParser;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;
import axis.services.auth.AxisCertify;
import axis.services.auth.AxisEncrypt;
import axis.services.define.AxisLogin;
import axis.services.define.piAxisCertify;
import axis.services.define.piAxisEncrypt;
import axis.services.login.axLogin;
import axis.session.define.SessionCallback;
import axis.session.socket.SocketSessionThread;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for dialog dismissal so that a work hosted in a dialog is closed with it. Listens for
 * certifier events and turns them into AXISENCA packets or owner messages.
 */
public class axWizard extends FrameLayout implements DialogInterface.OnDismissListener, piAxisCertify.OnCertifyEventListener
{
	/**
	 * Any nonzero value selects the form range, 128–191, and formLayer as the default parent in
	 * createView and openWork; clearHighRangeViews sets it back to 0.
	 */
	public int wizardLayout = 0;																	// 윈도우(0), 폼(1)
	/**
	 * Caches constructors for findControllerConstructor, getCustomConstructor and
	 * findFormConstructor, keyed only by the bare class name. A name cached by one finder is
	 * therefore returned by the others whatever constructor signature they look for.
	 */
	private HashMap<String, Constructor<Object>> ctorCacheA;
    /**
     * Holds only the four-argument (listener) form constructors found by findFormConstructorEx.
     */
    private HashMap<String, Constructor<Object>> ctorCacheB;
    /**
     * Describes the whole session. It is kept apart from the per-connection states in slots, and
     * handleCryptPacket and handleSignPacket branch on it.
     */
    public SessionState state = SessionState.esNO;
    public String sessionId = null;
    /**
     * Maps a work ID (32–191) to its view; dialogMap uses the same keys.
     */
    private SparseArray<axWorks> worksMap;
    /**
     * A work ID has an entry here only while its work is shown in a dialog; setView ignores such
     * works and closeView dismisses the dialog first.
     */
    private SparseArray<OutsideTouchDialog> dialogMap;
    public FrameLayout formLayer = null;
    public SessionCallback socket = null;
    private BroadcastReceiver receiver;
    public piAxisEncrypt encrypter = null;
    public piAxisCertify certifier = null;
    public axEvent axEventHolder;
    private AxisWizard wizardOwner;
    /**
     * Maps the flags value of a type-73 header to its list of column IDs. The list survives
     * between calls so that later type-68 blocks with the same flags can be split into columns.
     */
    private SparseArray<Object> listMap;
    private PacketHeader headerReader;
    private AxisStream streamHolder;
    public Handler handler;
    private String anonId;
    private String userName;
    private IntentFilter connFilter = null;
    /**
     * 0 means no usable network, 1 mobile, 2 Wi-Fi, 3 Bluetooth, matching the NETWORK_ constants;
     * sendRequest refuses to connect while it is 0.
     */
    private int networkType = 0;
    /**
     * Read by getWindowSize; openWork receives its own bounds and can replace them with the screen
     * size.
     */
    public Rect bounds;
    
    
    public String homePath;																		// 업무 디렉토리
    public String dexSubPath;
    private AxisForm secureForm;
    /**
     * Set to the wall-clock time in milliseconds at the start of every handleStream call.
     */
    public long lastReceiveTime;

    /**
     * tagText, tagMap and valueMap are filled by parseTags from the tag area of a successful sign
     * packet and emptied by clearTables.
     */
    private String tagText;
    private HashMap<String, String> tagMap;
    private HashMap<String, String> valueMap;
    /**
     * Keyed by connection number (winK); an entry is created by setConnState, and getConnState
     * reports cNONE for a missing one.
     */
    private SparseArray<WizardSlot> slots;																// 세션 슬롯 테이블
    
    /**
     * Together with secureForm, holds the one form waiting for secure keyboard input until
     * setSecureKeyboardText delivers or drops the text.
     */
    private boolean formPending;
    public Object pendingObject = null;

    private static final int NETWORK_MOBILE = 1;
    private static final int NETWORK_WIFI = 2;
    private static final int NETWORK_BLUETOOTH = 3;
    /**
     * Work IDs run from WORK_ID_FIRST up to, but not including, WORK_ID_FORM for this view, and
     * from WORK_ID_FORM up to WORK_ID_END for formLayer.
     */
    private static final int WORK_ID_FIRST = 32;
    private static final int WORK_ID_FORM = 128;
    private static final int WORK_ID_END = 192;

    public static final String traceTag = "axTrace";
    /**
     * traceFlags is a bit set: traceOne enables SND and RCV dumps in logPacket, traceTwo enables
     * RTM dumps, and traceThree enables both.
     */
    public static final int traceNone = 0;
    public static final int traceOne = 1;
    public static final int traceTwo = 2;
    public static final int traceThree = 3;
    public int traceFlags = 0;
    /**
     * In milliseconds; the constructor sets 30000, and a successful sign packet replaces it with
     * its seconds value times 1000.
     */
    public int timeout;
    public axSystem systemHelper;
    public AxisLogin loginHelper;

    public int spareX = 0;
    public int spareY = 0;
    public Method sendMethod = null;
    public Method recvMethod = null;
    public int spareB = 0;
    public Method spareMethod = null;
    
	public static int getNetworkType(axWizard wizard)
	{
		return wizard.networkType;
	}

    /**
     * Per-connection record in slots. flags holds the sign packet's flag byte after
     * handleSignPacket adjusts it, and getStateFlag tests it: bit 0x01 makes startSession run the
     * key exchange, 0x10 makes sendFull skip encryption, and 0x20 makes it skip certifyBlock.
     */
    public static class WizardSlot
    {
    	/**
    	 * setConnState turns a request for cCONN on a slot in cXEC into cXECC and starts the key
    	 * exchange. handleCryptPacket then moves a cXECC slot to cXECR, or any other slot to cRUN,
    	 * once the exchange completes.
    	 */
    	public enum SlotState
        {
            cNONE,
            cXEC,
            cXECC,
            cCONN,
            cXECR,
            cRUN
        };
        
    	public int slotId;
        public SlotState state;
        public byte flags;

        /********
         * constructor
         *******/
        public WizardSlot()
        {
            slotId = 0;
            state = SlotState.cNONE;
            flags = 0;  
         }
    }
    
	public enum WorkMode
    {
        emWS,
        emRM,
        emXEC
    }

	/**
	 * handleEvent sets esCON on connect and esNO on close. handleSignPacket acts only in esSIGN
	 * and may move to esCA during certification. startSession moves to esXEC during key exchange
	 * or straight to esRUN.
	 */
	public enum SessionState
	{
	    esNO,
	    esCON,
	    esSIGN,
	    esCA,
	    esXEC,
	    esRUN
	};
    
    /**
     * Leaves the socket, the handler and all maps null. Methods that read worksMap, dialogMap,
     * slots or the socket need the three-argument constructor instead.
     */
    public axWizard(Context context)
    {
    	super(context);
    	
    	state = SessionState.esNO;
    	socket = null;
    	encrypter = null;
    	certifier = null;
    	connFilter = null;
    	networkType = 0;
    	lastReceiveTime = 0;
    	traceFlags = 0;
    	spareX = 0;
    	spareY = 0;
    	sendMethod = null;
    	recvMethod = null;
    	spareB = 0;
    	spareMethod = null;
    }
    
    @Override
    public void OnCertify(int msgFlag, Object info, int dlen, int winK)
    {
    	switch (msgFlag)
        {
	        case 1:
	       		if (info != null) sendFull(-127, 0, 0, "AXISENCA", (byte[])info, dlen, 0, null, winK);
	            break;
	       	case 2:
	       		if (info != null) postMessage(5, info, 0, 0);
	            break;
	       	case 3:
	       		if (info != null) postMessage(5, info, 1, 0);
	            break;
	       	case 4:
	          	postMessage(7, null, 0, 0);
	            break;
	        default:
	            break;
        }
    }
    
    /**
     * wParam becomes Message.what, lParam arg1, time arg2 and lParamObj obj. Without an owner the
     * call does nothing.
     */
    public void postMessage(int wParam, Object lParamObj, int lParam, int time)
    {
        if (wizardOwner == null) return;
        Message message = new Message();
        
        message.obj = lParamObj;
        message.arg1 = lParam;
        message.arg2 = time;
        message.what = wParam;
        
        wizardOwner.sendMessage(message);
    }

    @SuppressWarnings("unused")
	@Override
    public void onDismiss(DialogInterface dialog)
    {
	    if (dialog == null) return;
	
	    OutsideTouchDialog getDialog = (OutsideTouchDialog)dialog;
	    int winId = getDialog.extraId;
	    if (winId != 0 && dialogMap.get(winId) != null)
	    {
	    	closeView(winId, (ViewGroup)null);
	    }
    }

    /**
     * Accepts only types 0x31–0x34 and ignores all others. 0x33 posts message 5 with arg1 1; 0x31,
     * 0x32 and 0x34 post it with arg1 0; arg2 always carries the type. 0x34 first drops the
     * message's first character, so "Xhello" is posted as "hello", and an empty message throws
     * StringIndexOutOfBoundsException.
     */
    public void setGuide(int type, String message)
    {
    	boolean force = true;
        switch (type)
        {
	        case 0x34:
	        	message = message.substring(1);
	        	// falls through: handled like 0x31 and 0x32
	        case 0x31:
	        case 0x32:
	        	force = false;
	            break;
	        case 0x33:
	            break;
	        default:
	            return;
        }
        postMessage(5, message, force ? 1 : 0, type);
    }

    public void setLoginWait(boolean wait)
    {
    	// Message 65 with arg1 1 while a logon reply is awaited; handleSignPacket sends arg1 0
    	// when the reply arrives.
    	postMessage(65, null, wait ? 1 : 0, 0);
    }

    /**
     * The first form registered wins; later calls are ignored until setSecureKeyboardText clears
     * formPending.
     */
    public void setObjectSecKeyboard(Object wParam)
    {
        if (formPending) return;
        formPending = true;
        secureForm = (AxisForm)wParam;
    }

    public void setRepository(boolean isUser, String objName, String propName, String groupName, String value)
    {
        axRepository rep;

        if (isUser)
        {
    		switch (AxisEnvironments.saveKeyType)
    		{
	    		case 2:
		            if (anonId.length() <= 0) anonId = "AnonymousId";
		            rep = axRepository.getInstance(homePath, anonId);
	    			break;
	    		default:
		            if (userName.length() <= 0) userName = "Anonymous";
		            rep = axRepository.getInstance(homePath, userName);
	    			break;
    		}
        }
        else rep = axRepository.getInstance(homePath);

        rep.setValue(objName, propName, groupName, value);
    }

    /**
     * A null or empty savedFilePath selects the shared repository; otherwise the named file under
     * homePath.
     */
    public void setRepositoryForUser(String savedFilePath, String objName, String propName, String groupName, String value)
    {
        axRepository rep;

        if (savedFilePath == null || savedFilePath.length() <= 0) rep = axRepository.getInstance(homePath);
        else rep = axRepository.getInstance(homePath, savedFilePath);

        rep.setValue(objName, propName, groupName, value);
    }

    /**
     * Sends a header-only packet with msgK 95 to every slot that is not cNONE. The time goes in
     * the one-byte winK field, so only its low 8 bits survive: 300 ms is sent as 44.
     */
    public void setRtsOn(int timeInMS)
    {
        AxisStream stream = new AxisStream();
        byte[] buff = new byte[24];

        axMisc.fillMemory(buff, 0,24, (byte)0);
        stream.msgK = 95;
        stream.winK = (byte)timeInMS;
        stream.datL = 0;
        stream.makeAxisH(buff);

		for (int i = 0; i < slots.size(); i++)
		{
			if (slots.valueAt(i).state == WizardSlot.SlotState.cNONE) continue;
			logPacket(0, buff, 24, slots.keyAt(i));
			sendBytes(buff, 24, slots.keyAt(i), false);
		}
    }

    public void setSecureKeyboardText(String str)
    {
    	if (formPending && str != null)
        {
            secureForm.setData(str, true);
        }
        formPending = false;
    }

    /**
     * The high nibble of visibleWork picks the action and bit 0x01 its argument. 0x11 shows the
     * work and 0x10 hides it; 0x21 applies rectView as a Rect and 0x20 does nothing. A work at
     * winK must exist for either action.
     */
    public void setView(int winK, int visibleWork, Object rectView)
    {
        OutsideTouchDialog getDialog = dialogMap.get(winK);
        if (getDialog != null) return;

        axWorks getView = (axWorks)worksMap.get(winK);

        switch (visibleWork & 0xf0)
        {
	        case 0x10:
	            if ((visibleWork & 0x01) == 0x01) getView.setVisibility(View.VISIBLE);
	            else getView.setVisibility(View.INVISIBLE);
	            break;
	        case 0x20:
	       	 	if ((visibleWork & 0x01) == 0x01) getView.setRect((Rect)rectView);
	            break;
        }
    }

    public void setWizardLayout(int rootFlag)
    {
        this.wizardLayout = rootFlag;
    }

    public static void setNetworkType(axWizard wizard, int value)
    {
    	wizard.networkType = value;
    
    }

    /**
     * With slot flag 0x01 set and the slot not already in cXECR, starts the key exchange with an
     * empty buffer and falls back to esCON if encryptAndSend reports -1. Otherwise the session is
     * ready at once: esRUN, then message 4 to the owner.
     */
    private void startSession(int winK)
    {
        if (getStateFlag(winK, (byte)1) && getConnState(winK) != WizardSlot.SlotState.cXECR)
        {
            state = SessionState.esXEC;
            if (encryptAndSend(null, 0, winK) == -1) state = SessionState.esCON;
        }
        else
        {
            state = SessionState.esRUN;
            postMessage(4, null, 0, 0);
        }
    }

    /**
     * Reads records of one tag byte and one count byte. Tag 1 reads count NUL-terminated
     * "name\tvalue" lines into tagMap, skipping empty values, and tag 2 does the same into
     * valueMap but keeps empty values. Tag 8 takes the next count bytes as tagText; tag 9 takes
     * them as the returned string. Any other tag byte ends parsing. Names are trimmed and values
     * are not. Example: 09 03 'a' 'b' 'c' returns "abc" and uses 5 of dl.
     */
    private String parseTags(byte[] txBuf, int offset, int dlen)
    {
        int pos = offset;
        int dl = dlen;
        String state = "";

        String line;
        String name, value;
        int count, pid, i, temp;

        while (dl > 0)
        {
            switch (txBuf[pos++])
            {
	            case 1:
	                count = txBuf[pos++] & 0xff;
	                dl -= 2;
	                for (i = 0; i < count; i++)
	                {
	                    // Search is limited to the dl bytes left. A line without a terminator ends
	                    // this record early, and the next byte is then read as a tag.
	                    temp = getIndexOfChar(txBuf, pos, dl, (char)0);
	                    if (temp < 0) break;
	                    line = axMisc.getString(txBuf, pos, temp);
	                    pos += temp + 1;
	                    dl -= temp + 1;

	                    pid = line.indexOf('\t');
	                    if (pid == -1) continue;

	                    name = line.substring(0, pid).trim();
	                    if (name.length() > 0)
	                    {
	                        value = line.substring(pid + 1);
	                        if (value.length() > 0) tagMap.put(name, value);
	                    }
	                }
	                break;
	            case 2:
	                count = txBuf[pos++] & 0xff;
	                dl -= 2;
	                for (i = 0; i < count; i++)
	                {
	                    temp = getIndexOfChar(txBuf, pos, dl, (char)0);
	                    if (temp < 0) break;
	                    line = axMisc.getString(txBuf, pos, temp);
	                    pos += temp + 1;
	                    dl -= temp + 1;

	                    pid = line.indexOf('\t');
	                    if (pid == -1) continue;

	                    name = line.substring(0, pid).trim();
	                    if (name.length() > 0)
	                    {
	                        value = line.substring(pid + 1);
	                        valueMap.put(name, value);
	                    }
	                }
	                break;
	            case 8:
	                count = txBuf[pos++] & 0xff;
	                dl -= 2;

	                tagText = axMisc.getString(txBuf, pos, count);
	                pos += count;
	                dl -= count;
	                break;
	            case 9:
	                count = txBuf[pos++] & 0xff;
	                dl -= 2;

	                state = axMisc.getString(txBuf, pos, count);
	                pos += count;
	                dl -= count;
	                break;
	            default:
	                return state;
            }
        }

        return state;
    }

    public String getHeader(String tag){return tagMap.get(tag);}

    /**
     * A connection with no slot entry counts as cNONE. This needs slots to be non-null, which
     * releaseAll undoes until setConnState runs again.
     */
    public WizardSlot.SlotState getConnState(int winK)
    {
        WizardSlot slot = slots.get(winK);
        if (slot != null) return slot.state;
        return WizardSlot.SlotState.cNONE;
    }

    /**
     * 1 gives the stored bounds' width, 2 their height, anything else 0.
     */
    public int getWindowSize(int nStyle)
    {
        switch (nStyle)
        {
	        case 1:
	            return bounds.width();
	        case 2:
	            return bounds.height();
	        default:
	            return 0;
        }
    }

    /**
     * Offers the text to the owner as message 19 and uses the owner's reply when it is non-empty
     * and differs from the input, ignoring case. Otherwise, including when there is no owner, it
     * returns characters 2 to 5 of the input, clamped to its length: "ABCDEFGH" gives "CDEF", and
     * "AB" gives "".
     */
    public String onWizardString(String xml)
    {
        if (xml == null) return null;

        String contents = new String(xml);

        if (wizardOwner != null)
        {
            Message message = new Message();
            
            message.obj = contents;
            message.arg1 = 0;
            message.arg2 = 0;
            message.what = 19;
            
            contents = (String)wizardOwner.onWizard(message);
        }

        if (contents != null && contents.length() > 0 && !contents.equalsIgnoreCase(xml)) return contents;

        return xml.substring(Math.min(2, xml.length()), Math.min(6, xml.length()));
    }

    /**
     * Dismisses the dialogs in the form range first, then removes the form-range works from
     * formLayer and detaches them. Each dialog entry is deleted right after dismiss, so a later
     * onDismiss finds no entry and does not call closeView. Always returns true.
     */
    public boolean clearHighRangeViews()
    {
        int i;

        for (i = WORK_ID_FORM; i < WORK_ID_END; i++)
        {
            OutsideTouchDialog getDialog = dialogMap.get(i);
            if (getDialog != null)
            {
            	getDialog.dismiss();
            	dialogMap.delete(i);
            }
        }

        axWorks getView;
        for (i = WORK_ID_FORM; i < WORK_ID_END; i++)
        {
            getView = (axWorks)worksMap.get(i);
            if (getView != null)
            {
                formLayer.removeView(getView);
                getView.detach(true);
                worksMap.delete(i);
            }
        }
        
        wizardLayout = 0;
        return true;
    }

    public String getWorkText(int winK)
    {
    	axWorks work = worksMap.get(winK);
        if (work != null) return work.getFormName();
        return null;
    }

    /**
     * -1 when no network type is known, 1 once the session has left esNO, 0 otherwise.
     */
    public int getLinkStatus()
    {
        if (networkType == 0) return -1;
        if (state != SessionState.esNO) return 1;
        return 0;
    }

    /**
     * Must run before any form-range work is added without an explicit parent, because those works
     * go into formLayer. The layer is sized to bounds and placed at their top-left corner through
     * margins. Always returns true.
     */
    public boolean addFormLayer(ViewGroup parent, final Rect bounds)
    {
    	formLayer = new FrameLayout(parent.getContext());
    	LayoutParams lp = new LayoutParams(bounds.width(), bounds.height());

    	lp.gravity = Gravity.TOP;
    	lp.setMargins(bounds.left, bounds.top, 0, 0);
    	formLayer.setLayoutParams(lp);

    	parent.addView(formLayer);

    	return true;
    }
    
    public void resetNames()
    {
        anonId = "";
        userName = "Anonymous";
    }

    /**
     * Closes the socket stream of every slot that is not cNONE and, when state is true, marks it
     * cNONE first. slots is emptied at the end in both cases.
     */
    private void closeAllSessions(boolean state)
    {
        for (int i = 0; i < slots.size(); i++)
        {
            WizardSlot slot = slots.valueAt(i);
            if (slot.state != WizardSlot.SlotState.cNONE)
            {
            	socket.closeStream(slot.slotId);

                if (state)
                {
                	setConnState(slot.slotId, WizardSlot.SlotState.cNONE);
                }
            }
        }
        slots.clear();
    }

    /**
     * The active network is compared by type name with the mobile, Wi-Fi and Bluetooth entries. A
     * later match overwrites an earlier one, and an active network matching none keeps the
     * previous networkType. The filter and receiver are built once and registered again on every
     * call. Returns -1 only when no ConnectivityManager is available.
     */
    public int registerNetworkReceiver()
    {
        NetworkInfo mMobile=null, mWifi=null, mBluetooth=null, mNetActive = null;
        Context context = getContext();
        // On a restricted context any earlier receiver is unregistered before the checks below.
        if (context != null && context.isRestricted())
        {
            if (receiver != null) context.unregisterReceiver(receiver);
        }

        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null)
        {
        	networkType = 0;
            return -1;
        }

        mNetActive = connManager.getActiveNetworkInfo();

        mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mBluetooth = connManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

        if (mNetActive != null)
        {
            if (mWifi != null && mWifi.getTypeName().equalsIgnoreCase(mNetActive.getTypeName())) networkType = 2;               // wifi
            if (mMobile != null && mMobile.getTypeName().equalsIgnoreCase(mNetActive.getTypeName())) networkType = 1;           // mobile network
            if (mBluetooth != null && mBluetooth.getTypeName().equalsIgnoreCase(mNetActive.getTypeName())) networkType = 3;     // bluetooth
        }
        else
        {
        	networkType = 0;
        }

        if (connFilter == null)
        {
        	connFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        	connFilter.addAction(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
        	connFilter.addAction(ConnectivityManager.EXTRA_EXTRA_INFO);
            receiver = new ConnectivityReceiver(this);
        }

        context.registerReceiver(receiver, connFilter);
        return 0;
    }


    /**
     * Clears the hidden state of every work in the full ID range, 32–191.
     */
    private void notifyViews(boolean allClose)
    {
        for (int i = WORK_ID_FIRST; i < WORK_ID_END; i++)
        {
            axWorks getView = (axWorks)worksMap.get(i);
            if (getView != null) getView.setHidden(false);
        }
    }

    /**
     * Tears down in order: dialogs, then works, then socket streams, then the network receiver,
     * then the encrypter. Afterwards slots is null, and only setConnState creates it again;
     * getConnState, getStateFlag and setFlag read it directly. Always returns true.
     */
    public boolean releaseAll()
    {
        int i;

        for (i = WORK_ID_FIRST; i < WORK_ID_END; i++)
        {
            OutsideTouchDialog getDlg = dialogMap.get(i);
            if (getDlg != null)
            {
            	getDlg.dismiss();
            	dialogMap.delete(i);
            }
        }

        axWorks getView;
        for (i = WORK_ID_FIRST; i < WORK_ID_END; i++)
        {
            getView = (axWorks)worksMap.get(i);
            if (getView != null)
            {
                removeView(getView);
                getView.detach(true);
                worksMap.delete(i);
            }
        }

        closeAllSessions(true);
        slots = null;

        Context context = getContext();
        if (context != null && receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        if (encrypter != null)
        {
            encrypter.free();
            encrypter = null;
        }

        if (certifier != null) certifier = null;
        
        return true;
    }

    public boolean isActiveState(int winK)
    {
        switch (getConnState(winK))
        {
	        case cXECC:
	        case cCONN:
	        case cXECR:
	        case cRUN:
	            return true;
	        default:
	            return false;
        }
    }

    public void closeDialog(int winK)
    {
        if (winK == -1)
        {
            for (int i = WORK_ID_FIRST; i < WORK_ID_END; i++)
            {
                OutsideTouchDialog getDialog = (OutsideTouchDialog)dialogMap.get(i);
                if (getDialog != null) closeView(i,(ViewGroup)null);
            }
        }
        else closeView(winK, (ViewGroup)null);
    }

    public boolean hasDialogs()
    {
    	return dialogMap.size() > 0;
    }
    
    /**
     * The full setup: creates the caches, maps, socket, helpers and header tables, then sizes this
     * view to bounds and adds it to parent. The slots table and names are set before
     * registerNetworkReceiver runs last; that call also sets the initial networkType. homePath
     * comes from AxisEnvironments.sdHomePath and is used by the repository and dex paths below.
     */
    public axWizard(AxisWizard wizardOwner, ViewGroup parent, final Rect bounds)
    {
        super(parent.getContext());

        state = SessionState.esNO;
        socket = null;
        encrypter = null;
        certifier = null;
        connFilter = null;
        networkType = 0;
        lastReceiveTime = 0;
        traceFlags = 0;
        spareX = 0;
        spareY = 0;
        sendMethod = null;
        recvMethod = null;
        spareB = 0;
        spareMethod = null;
        
        this.wizardOwner = wizardOwner;
        handler = new Handler();

        ctorCacheA = new HashMap<String, Constructor<Object>>();
        ctorCacheB = new HashMap<String, Constructor<Object>>();

        worksMap = new SparseArray<axWorks>();
        dialogMap = new SparseArray<OutsideTouchDialog>();

        socket = new SocketSessionThread();

        axEventHolder = new axEvent(this);
        listMap = new SparseArray<Object>();

        headerReader = new PacketHeader();
        streamHolder = new AxisStream();

        systemHelper = new axSystem(this);
        loginHelper = new axLogin();
        
        tagMap = new HashMap<String, String>();
        valueMap = new HashMap<String, String>();
        tagMap.clear();
        valueMap.clear();
        
        
        // Default until a sign packet sets its own value.
        timeout = 30000;

        state = SessionState.esNO;

        this.bounds = bounds;

        homePath = AxisEnvironments.sdHomePath;
        dexSubPath = null;

        formPending = false;
        secureForm = null;

        resetNames();

        slots = new SparseArray<WizardSlot>();

        LayoutParams lp = new LayoutParams(bounds.width(), bounds.height());
        lp.gravity = Gravity.TOP;
       	lp.setMargins(bounds.left, bounds.top, 0, 0);
        setLayoutParams(lp);

       	parent.addView(this);

        wizardLayout = 0;

        axParser.formListFree();

        registerNetworkReceiver();
    }

    @SuppressWarnings("unchecked")
    public Constructor<Object> findControllerConstructor(String name)
    {
        Constructor<Object> fpf = ctorCacheA.get(name);
        if (fpf != null) return fpf;

        if (AxisEnvironments.dexLoad)
        {
            String str = getContext().getFilesDir().getAbsolutePath() + "/" + homePath + "/dev/" + name + ".dex";

            File f = getContext().getDir("AxisDex", Context.MODE_PRIVATE);
            String dexOutputDir = f.getAbsolutePath();
            // A new class loader is built on every cache miss; the app loader as parent lets the
            // loaded class see AxisFormInterface.
            DexClassLoader classloader = new DexClassLoader(str, dexOutputDir, null, getContext().getClassLoader());
            try
            {
                fpf = (Constructor<Object>) classloader.loadClass("axis.custom." + name)
                        .getConstructor(Context.class, AxisFormInterface.class);
            }
            catch (Exception e)
            {
                try
                {
                    fpf = (Constructor<Object>) Class.forName("axis.custom." + name)
                            .getConstructor(Context.class, AxisFormInterface.class);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        else
        {
            try
            {
                fpf = (Constructor<Object>) Class.forName("axis.custom." + name)
                        .getConstructor(Context.class, AxisFormInterface.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        ctorCacheA.put(name, fpf);
        return fpf;
    }

    @SuppressWarnings("unchecked")
    public Constructor<Object> getCustomConstructor(String name)
    {
        Constructor<Object> fpf = ctorCacheA.get(name);
        if (fpf != null) return fpf;

        if (AxisEnvironments.dexLoad)
        {
            String str = getContext().getFilesDir().getAbsolutePath() + "/" + homePath + "/dev/" + name + ".dex";

            File f = getContext().getDir("AxisDex", Context.MODE_PRIVATE);
            String dexOutputDir = f.getAbsolutePath();
            DexClassLoader classloader = new DexClassLoader(str, dexOutputDir, null, getContext().getClassLoader());
            try
            {
                fpf = (Constructor<Object>) classloader.loadClass("axis.custom." + name)
                        .getConstructor(Context.class, Rect.class);
            }
            catch (Exception e)
            {
                try
                {
                    fpf = (Constructor<Object>) Class.forName("axis.custom." + name)
                            .getConstructor(Context.class, Rect.class);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        else
        {
            try
            {
                fpf = (Constructor<Object>) Class.forName("axis.custom." + name)
                        .getConstructor(Context.class, Rect.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        ctorCacheA.put(name, fpf);
        return fpf;
    }

    @SuppressWarnings("unchecked")
    public Constructor<Object> findFormConstructor(String name, boolean custom)
    {
        Constructor<Object> fpf = ctorCacheA.get(name);
        if (fpf != null) return fpf;

        String pathName = "axis.form.";
        if (custom) pathName += "customs.";
        else pathName += "objects.";
        pathName += name;

        if (AxisEnvironments.dexLoad)
        {
            String str = getContext().getFilesDir().getAbsolutePath() + "/" + homePath + "/dev/" + name + ".dex";

            File f = getContext().getDir("AxisDex", Context.MODE_PRIVATE);
            String dexOutputDir = f.getAbsolutePath();
            DexClassLoader classloader = new DexClassLoader(str, dexOutputDir, null, getContext().getClassLoader());
            try
            {
                fpf = (Constructor<Object>) classloader.loadClass(pathName)
                        .getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class);
            }
            catch (Exception e)
            {
                try
                {
                    fpf = (Constructor<Object>) Class.forName(pathName)
                            .getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        else
        {
            try
            {
                fpf = (Constructor<Object>) Class.forName(pathName)
                        .getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        ctorCacheA.put(name, fpf);
        return fpf;
    }

    @SuppressWarnings("unchecked")
    public Constructor<Object> findFormConstructorEx(String name, boolean custom)
    {
        Constructor<Object> fpf = null;

        fpf = ctorCacheB.get(name);
        if (fpf != null) return fpf;

        fpf = ctorCacheA.get(name);
        if (fpf != null) return null;

        String pathName = "axis.form.";
        if (custom) pathName += "customs.";
        else pathName += "objects.";
        pathName += name;

        if (AxisEnvironments.dexLoad)
        {
            String currDirPath =  getContext().getFilesDir().getAbsolutePath();
            String externalDirPath = currDirPath + "/" + homePath + "/dev/" + name + ".dex";

            File f = getContext().getDir("AxisDex", Context.MODE_PRIVATE);
            String dexOutputDir = f.getAbsolutePath();
            DexClassLoader dexLoader = new DexClassLoader(externalDirPath, dexOutputDir, null, getContext().getClassLoader());
            try
            {
                fpf = (Constructor<Object>) dexLoader.loadClass(pathName)
                        .getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class,
                        AxisForm.OnObjectEventListener.class);
            }
            catch (Exception e)
            {
                try
                {
                    fpf = (Constructor<Object>) Class.forName(pathName)
                            .getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class,
                            AxisForm.OnObjectEventListener.class);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        else
        {
            try
            {
                fpf = (Constructor<Object>) Class.forName(pathName)
                        .getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class,
                        AxisForm.OnObjectEventListener.class);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        ctorCacheB.put(name, fpf);
        return fpf;
    }

    public void sleepMillis(int time)
    {
        try
        {
            Thread.sleep(time);
        }
        catch (InterruptedException e)
        {
        }
    }

    public boolean sendRequest(String address, int port, boolean securedService, int nUnitId)
    {
        if (connFilter == null && registerNetworkReceiver() < 0)
        {
            postMessage(23, null, 0, 0);
            return false;
        }

        // Resets the connection before reopening. For unit 0 every work is also un-hidden.
        setUserKey(securedService, nUnitId);
        if (nUnitId == 0) notifyViews(false);

        if (networkType == 0)
        {
            postMessage(23, null, 0, 0);
            return false;
        }

        // A secured service registers the owner as listener and opens with dexSubPath. A plain one
        // registers it as stream listener and opens on nUnitId, clearing the header tables for
        // unit 0.
        if (securedService)
        {
        	socket.addListener(wizardOwner);
        	socket.openSecure(address, port, homePath, dexSubPath);
        }
        else
        {
        	socket.setStreamListener(wizardOwner);
        	socket.open(address, port, homePath, nUnitId);
            if (nUnitId == 0) clearTables();
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    private void handleSignData(byte[] data, int dlen, int winK)
    {
        if (dlen < 6) return;

        HashMap<String, AxisPush> pushedTables = new HashMap<String, AxisPush>();
        HashMap<String, ArrayList<AxisPush>> baseTables = new HashMap<String, ArrayList<AxisPush>>();

        // Column values are never copied; setData records offsets into this string, so nOffset
        // must track the block's position in data.
        String key = axMisc.getString(data, 0, dlen);
        int pos = 0, i;
        int nOffset = 0;
        int value, count, totals;

        // each block: 6-byte header followed by headerReader.length bytes of tab separated text
        while (dlen > 6)
        {
            // headerReader is a shared field, so the type checked after the loop belongs to the
            // last header parsed.
            headerReader.parse(data, pos);

            if (headerReader.length <= 0) break;

            if (dlen - 6 >= headerReader.length)
            {
                // A complete block is dumped with mode 2, the RTM trace enabled by traceTwo.
                handleRaw(2, data, pos, headerReader.length + 6, winK);
            }

            dlen -= 6;
            pos += 6;
            nOffset += 6;

            if (dlen < headerReader.length) break;

            String profile = axMisc.getString(data, pos, headerReader.length);

            if (headerReader.type == 73)
            {
                // A list with an empty field ("\t\t") is ignored entirely, leaving any earlier
                // list for these flags in place.
                if (profile.indexOf("\t\t") == -1)
                {
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    String pidValue;
                    while (profile.length() != 0)
                    {
                        value = profile.indexOf('\t');
                        if (value != -1)
                        {
                            pidValue = profile.substring(0, value);
                            profile = profile.substring(value + 1);
                        }
                        else
                        {
                            pidValue = profile;
                            profile = "";
                        }

                        list.add(typeChange.getInt(pidValue));
                    }

                    if (!list.isEmpty())
                    {
                        listMap.put(headerReader.flags, list);
                    }
                }
                nOffset += headerReader.length;
            }
            else if (headerReader.type == 68)
            {
                ArrayList<Integer> list = (ArrayList<Integer>)listMap.get(headerReader.flags);
                if (list != null)
                {
                    value = profile.indexOf('\t');
                    if (value != -1)
                    {
                        int len = profile.length();

                        String partName = profile.substring(0, value);
                        // Example: list [10, 20], profile "A\tx\tyy" in the first block (nOffset
                        // 6). partName is "A" and count is 8. Column 10 gets offsets 8–9 ("x"),
                        // and column 20 gets 10–12 ("yy").
                        value++;
                        count = nOffset + value;
                        String othersValue = profile.substring(value);
                        // Values end at the first NUL, so trailing padding in the block is not
                        // stored.
                        value = othersValue.indexOf((char)(0));
                        if (value != -1) othersValue = othersValue.substring(0, value);
                        int nAux;
                        AxisPush push = (AxisPush)pushedTables.get(partName);
                        if (push == null) push = new AxisPush(key);

                        // Without subtype bit 0x10, every block for a partName updates one
                        // AxisPush. With it, each block also becomes its own row in baseTables,
                        // newest first.
                        if ((headerReader.subtype & 0x10) == 0)
                        {
                            totals = 0;
                            for (nAux = 0; nAux < list.size(); nAux++)
                            {
                                value = othersValue.indexOf('\t', totals);
                                if (value == -1)
                                {
                                    push.setData(list.get(nAux), count + totals, count + (othersValue.length()));
                                    break;
                                }
                                push.setData(list.get(nAux), count + totals, count + value);
                                totals = value + 1;
                            }
                            pushedTables.put(partName, push);
                        }
                        else
                        {
                            ArrayList<AxisPush> basePush = (ArrayList<AxisPush>)baseTables.get(partName);
                            if (basePush == null) basePush = new ArrayList<AxisPush>();

                            AxisPush baseRow = new AxisPush(key);
                            totals = 0;

                            for (nAux = 0; nAux < list.size(); nAux++)
                            {
                                value = othersValue.indexOf('\t', totals);
                                if (value == -1)
                                {
                                    push.setData(list.get(nAux), count + totals, count + (othersValue.length()));
                                    baseRow.setData(list.get(nAux), count + totals, count + (othersValue.length()));
                                    break;
                                }

                                push.setData(list.get(nAux), count + totals, count + value);
                                baseRow.setData(list.get(nAux), count + totals, count + value);

                                totals = value + 1;
                            }

                            if (basePush.isEmpty()) basePush.add(baseRow);
                            else basePush.add(0, baseRow);

                            pushedTables.put(partName, push);
                            baseTables.put(partName, basePush);
                        }

                        nOffset += len;
                    }
                }
            }

            dlen -= headerReader.length;
            pos += headerReader.length;
        }

        // Row tables are sent first, with the matching merged AxisPush. The merged entry is then
        // removed so the second loop does not send it again. Works with flag 0x10 receive no push
        // events. All AxisPush objects are cleared after dispatch, so works must not keep them.
        if (headerReader.type != 68) return;

        axWorks getView;
        for (Map.Entry<String, ArrayList<AxisPush>> me : baseTables.entrySet())
        {
            String baseKey = me.getKey();
            ArrayList<AxisPush> baseTable = me.getValue();

            if (baseTable.size() <= 0) continue;

            AxisPush oldPush = pushedTables.get(baseKey);

            for (i = 0; i < worksMap.size(); ++i)
            {
                getView = (axWorks)worksMap.valueAt(i);
                if ((getView.flags & 0x10) == 0) getView.pushEvent(baseKey, baseTable, oldPush);
            }

            if (oldPush != null)
            {
                pushedTables.remove(baseKey);
                oldPush.clear();
            }

            for (i = 0; i < baseTable.size(); i++) baseTable.get(i).clear();
            baseTable.clear();
        }
        baseTables.clear();

        for (Map.Entry<String, AxisPush> me : pushedTables.entrySet())
        {
            String baseKey = me.getKey();
            AxisPush oldPush = me.getValue();

            for (i = 0; i < worksMap.size(); ++i)
            {
                getView = (axWorks)worksMap.valueAt(i);
                if ((getView.flags & 0x10) == 0) getView.pushEvent(baseKey, null, oldPush);
            }
            oldPush.clear();
        }
        pushedTables.clear();
    }

    public void setUserKey(boolean secure, int nUnitId)
    {
        if (secure) socket.cancelAll();
        else
        {
        	setConnState(nUnitId, WizardSlot.SlotState.cNONE);
        	socket.closeStream(nUnitId);
            if (nUnitId == 0) socket.setListener(null);
        }
    }

    /**
     * Takes the lowest free ID in the range chosen by wizardLayout (32–127 or 128–191), adds the
     * new work to parent or, without one, to this view or formLayer, and returns its ID. Returns 0
     * when the range is full. No form is attached.
     */
    public int createView(final Rect bounds, ViewGroup parent)
    {
        int i;
        int max;

        if (wizardLayout == 0)
        {
            max = WORK_ID_FIRST;
            i = WORK_ID_FORM;
        }
        else
        {
            max = WORK_ID_FORM;
            i = WORK_ID_END;
        }

        for (; max < i; max++)
        {
            if (worksMap.indexOfKey(max) >= 0) continue;

            axWorks getView = new axWorks(this, bounds, max);
            worksMap.put(max, getView);

            if (parent == null)
            {
                if (wizardLayout == 0) addView(getView);
                else formLayer.addView(getView);
            }
            else parent.addView(getView);

            return max;
        }

        return 0;
    }

    public int registerFormListener(int winK, piAxisFormListener listener)
    {
    	axWorks getView = worksMap.get(winK);
        if (getView != null && listener != null)
        {
        	getView.formListener = listener;
        }
        return winK;
    }

    /**
     * extraId is zeroed before dismiss so that onDismiss does not call back into this method.
     * Without a parent, IDs below 128 are removed from this view and the rest from formLayer. A
     * work added to an explicit parent must be closed with that same parent.
     */
    public void closeView(int winK, ViewGroup parent)
    {
        OutsideTouchDialog getDlg = dialogMap.get(winK);
        if (getDlg != null)
        {
        	getDlg.extraId = 0;
        	getDlg.dismiss();
        	dialogMap.delete(winK);
        }

        axWorks getView = worksMap.get(winK);
        if (getView != null)
        {
            if (parent == null)
            {
                if (winK < WORK_ID_FORM) removeView(getView);
                else formLayer.removeView(getView);
            }
            else parent.removeView(getView);

            getView.detach(true);
            worksMap.delete(winK);
        }
    }

    public boolean attachForm(int winK, String formName, int winTag)
    {
    	axWorks getView = worksMap.get(winK);
        if (getView != null && winTag != 0) return getView.attach(formName, winTag);
        return false;
    }

    public void sendControl(int winK, int control, String txBuf, int wFlag, boolean extData)
    {
        AxisStream stream = new AxisStream();
        byte buff[] = new byte[280];

        axMisc.fillMemory(buff, 0, 24, (byte)0);

        stream.msgK = extData ? (byte)80 : (byte)81;
        stream.winK = (byte)winK;
        stream.unit = (control < 0) ? (byte)0xff : (byte)control;

        if (txBuf != null && txBuf.length() > 0)
        {
            byte[] outString = txBuf.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);	// one byte a command slot (up to 0xfe)
            axMisc.copyMemory(buff, 24, outString, 0, outString.length);
            stream.datL = outString.length;
        }
        else stream.datL = 0;

        stream.makeAxisH(buff);

        logPacket(0, buff, stream.datL + 24, wFlag);
        sendBytes(buff, stream.datL + 24, wFlag, false);
    }

    private void dispatchText(byte[] data, int dlen, int offset)
    {
        String str = axMisc.getString(data, offset, dlen);

        for (int i = 0; i < worksMap.size(); i++) worksMap.valueAt(i).dispatchEvent(str);
        postMessage(18, str, 0, 0);
    }

    private void handleRaw(int flag, byte[] data, int offset, int length, int wFlag)
    {
        ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
        byte[] copyBuffer = new byte[length];

        bb.get(copyBuffer, 0, length);
        logPacket(flag, copyBuffer, length, wFlag);
    }

    public boolean sendLogon(Object bytes, int dlen, int winK)
    {
        AxisStream stream = new AxisStream();
        int len = dlen + 24;
        byte[] buff = new byte[len + 1024];
        String logon = new String("MTSLOGON");

        axMisc.fillMemory(buff, 0, 24, (byte)0);
        stream.msgK = -126;
        if (sessionId == null) axMisc.copyMemory(stream.trxC, 0, logon.getBytes(), 0, logon.length());
        else axMisc.copyMemory(stream.trxC, 0, sessionId.getBytes(), 0, Math.min(sessionId.getBytes().length, 8));
        axMisc.copyMemory(buff, 24, (byte[])bytes, 0, dlen);

        stream.makeAxisH(buff);
        logPacket(0, buff, len, winK);

        boolean fromSocket = (getConnState(winK) == WizardSlot.SlotState.cXECR);
        if (fromSocket)
        {
            if (!socket.isOpen(winK))
            {
                dlen = decryptOrEncrypt(winK, true, buff, 24, dlen);
                // An encryption result of 0 means no encrypter or a failed encryption; nothing is
                // sent.
                if (dlen == 0) return false;
            }
            stream.stat |= 2;
        }
        stream.datL = dlen;
        stream.makeAxisH(buff);

        boolean sendStatus = sendBytes(buff, dlen + 24, winK, false);
        if (sendStatus) setLoginWait(true);
        return sendStatus;
    }

    public void setSecureForm(Object url, int width, int height)
    {
        formPending = true;
        secureForm = (AxisForm)url;
        postMessage(80, null, width, height);
    }

    public void handleEvent(int eventType, Object data, int dlen, int winK)
    {
        switch (eventType)
        {
            case 0:
                // connected
                if (winK != -1 && dlen > 0)
                {
                    state = SessionState.esCON;
                    // setConnState returns true when a key exchange was started or failed on
                    // connect. The owner's connect message then waits for handleCryptPacket.
                    if (setConnState(winK, WizardSlot.SlotState.cCONN)) return;
                }
                postMessage(1, null, winK, dlen);
                break;
	        case 1:
                // closed (the resource channel, -1, leaves the session's state as its open does)
                if (winK != -1) state = SessionState.esNO;
                if (winK != -1) setConnState(winK, WizardSlot.SlotState.cNONE);
                postMessage(2, null, winK, 0);
                break;
            case 2:
                axParser.formListReset();	// the update may have brought new forms
                postMessage(3, null, 0, 0);
                break;
            case 4:
            	postMessage(6, data, 0, 0);
                break;
            case 99:
            	postMessage(5, data, 0, 0);
            	break;
	        case 10:
	        	handleStream((byte[])data, dlen, winK);
	            return;
            case 11:
            	handleSignData((byte[])data, dlen, winK);
                break;
            case 12:
            	checkHeaderLength((byte[])data, dlen);
                break;
            default:
                break;
        }
    }
    
    private void handleStream(byte[] data, int dlen, int wFlag)
    {
    	int dl = dlen;
        int offset = 0;

        lastReceiveTime = System.currentTimeMillis();

        while (dl >= 24)
        {
            streamHolder.constructAxisH(data, offset);
            int pos = offset + 24;
            int left = dl - 24;
            int dataLength = streamHolder.datL;

            if (dataLength > left) break;

            // Status bit 2 marks an encrypted body. It is decrypted in place only when
            // socket.isOpen reports false for the connection; the decrypted length then replaces
            // dataLength.
            if (!socket.isOpen(wFlag) && (streamHolder.stat & 2) != 0)
            {
                int decLength = decryptOrEncrypt(wFlag, false, data, pos, dataLength);
                // A packet that fails to decrypt is reported and skipped, and parsing continues
                // with the next one.
                if (decLength == 0)
                {
                    postMessage(5, "Fail to decrypt received data", 0, 0);
                    offset = pos + dataLength;
                    dl = left - dataLength;
                    continue;
                }
                dataLength = decLength;
            }

            handleRaw(1, data, pos - 24, dataLength + 24, wFlag);

            boolean toWork = false;
            switch (streamHolder.msgK)
            {
            	case -112:
    	            dispatchText(data, dataLength, pos);
    	            break;
            	case -111:
    	            postMessage(20, axMisc.getString(data, pos, dataLength), 0, 0);
    	            break;
            	case -108:
    	            postMessage(21, axMisc.getString(data, pos, dataLength), 0, streamHolder.winK);
    	            break;
            	case -128:
            	case -127:
            		handleCryptPacket(streamHolder.unit, data, dataLength, pos, wFlag);
            		break;
            	case -126:
            		handleSignPacket(data, dataLength, pos, wFlag);
            		break;
    	        case 32:
    	        case 34:
    	        	// winK 30 on kinds 32 and 34 carries image bytes for the owner (message 16,
    	        	// length in arg1, unit in arg2). Any status bit above 0x7f means a 10-byte aux
    	        	// header plus its datL bytes come first and are skipped.
    	        	if (streamHolder.winK == 30)
    	        	{
    	        		// image data, optionally preceded by an aux block
        	    		if ((streamHolder.stat & ~0x7f) != 0)
        	    		{
        	                AxisStream.axAux aux = new AxisStream.axAux(data, pos);
        	                left -= 10;
        	                int auxLen = aux.datL & 0xff;
        	                // A body too short for the aux block ends the whole call, not just
        	                // this packet.
        	                if (left <= 0) return;
        	                left -= auxLen;
        	                if (left <= 0) return;

        	                auxLen += 10;
        	                pos += auxLen;
        	                dataLength -= auxLen;
        	    		}

    	                ByteBuffer bb = ByteBuffer.wrap(data, pos, dataLength);
    	                byte[] copyBuffer = new byte[dataLength];
    	                
    	                bb.get(copyBuffer, 0, dataLength);
    	                postMessage(16, copyBuffer, dataLength, streamHolder.unit);
    	                break;
    	        	}
    	        	toWork = true;
    	            break;
    	        case 36:
    	        case -103:
    	        case 38:
    	        case 39:
    	        case 40:
    	        	toWork = true;
    	            break;
    	        default:
    	        	break;
            }

            if (toWork)
            {
    		    // The header's winK byte, read unsigned, picks the work. When no work has that ID
    		    // and an aux block is present, its text goes to setGuide unless its type is 49.
    		    axWorks work = (axWorks)worksMap.get(streamHolder.winK & 0xff);
    			if (work != null) work.onStreamData(streamHolder, data, dataLength, pos, wFlag);
    			else if ((streamHolder.stat & ~0x7f) != 0)
    			{
    	            AxisStream.axAux aux = new AxisStream.axAux(data, pos);
    	            left -= 10;
    	            int auxLen = aux.datL & 0xff;
    	            if (left <= 0) return;
    	            left -= auxLen;
    	            if (left < 0) return;

    	            String guide = axMisc.getString(data, pos + 10, auxLen);
    	            auxLen += 10;
    	            pos += auxLen;

    	            if (aux.type != 49) setGuide(aux.type, guide);
    			}
            }

            // The next packet starts after the datL bytes given in the header, whatever length
            // decryption produced.
            offset = pos + streamHolder.datL;
            dl = left - streamHolder.datL;
        }
    }

	public boolean sendFull(int att, int key, int winK, String cmd, byte data[], int dlen, int extra, String objName, int wFlag)
	{
        if (cmd == null) return false;

        AxisStream stream = new AxisStream();
        byte[] buff = new byte[132096];

        axMisc.fillMemory(buff, 0, 24, (byte)0);
        stream.msgK = (byte)att;
        stream.winK = (byte)key;
        stream.unit = (byte)winK;

        axMisc.copyMemory(stream.trxC, 0, axMisc.getBytes(cmd), 0, Math.min(cmd.length(), 8));

        if (objName != null && objName.length() > 0) axMisc.copyMemory(stream.svcN, 0, axMisc.getBytes(objName), 0, Math.min(axMisc.getBytes(objName).length, 4));

        axMisc.copyMemory(buff, 24, data, 0, dlen);

        stream.makeAxisH(buff);
        logPacket(0, buff, dlen + 24, wFlag);

        // Extra bits 0x02 and 0x10 ask for certifyBlock unless the slot has flag 0x20. 0x02 gives
        // certify flag 1 and auxs bit 8, 0x10 gives flag 2 and auxs bit 2, and 0x20 adds flag 4.
        // Example: extra 0x13 certifies with flag 3, sets auxs to 10, then encrypts because of bit
        // 0x01.
        if (!getStateFlag(wFlag, (byte)32) && (extra & 0x12) != 0)
        {
            int flag = ((extra & 0x02) != 0) ? 1 : 0;
            if ((extra & 0x10) != 0) flag |= 2;

            dlen = certifyBlock(buff, 24, dlen, ((extra & 0x20) != 0) ? flag | 4 : flag);
            if (dlen < 0) return false;

            if ((extra & 0x02) != 0) stream.auxs |= 8;
            if ((extra & 0x10) != 0) stream.auxs |= 2;
        }

        // Extra bit 0x01 encrypts unless the slot has flag 0x10. A result of 0 aborts, but status
        // bit 2 is set even when socket.isOpen skips the encryption.
        if (!getStateFlag(wFlag, (byte)16) && (extra & 0x01) != 0)
        {
            if (!socket.isOpen(wFlag))
            {
                dlen = decryptOrEncrypt(wFlag, true, buff, 24, dlen);
                if (dlen == 0) return false;
            }
            stream.stat |= 2;
        }

        if ((extra & 0x04) != 0) stream.auxs |= 0x30;
        if ((extra & 0x08) != 0) stream.auxs |= 4;
        // Sets every auxs bit above 0x7f.
        if ((extra & 0x40) != 0) stream.auxs |= 0xffffff80;

        stream.datL = dlen;
        stream.makeAxisH(buff);
        return sendBytes(buff, dlen + 24, wFlag, false);
    }

    public boolean sendSimple(int type, int marker, String command, byte[] data, int dlen, int setting, int wFlag)
    {
        return sendFull(32, type, marker, command, data, dlen, setting, null, wFlag);
    }

    public boolean sendBytes(byte[] txBuf, int length, int wFlag, boolean flush)
    {
        return socket.send(txBuf, length, wFlag, false);
    }

    public int openWork(final int nStyle, int nLayOut, final int winK, final String formName, Rect bounds)
    {
        int max;
        int i;
        // The platform's status_bar_height resource; if it is missing the height stays 0.
        int statusHeight = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;

        if (statusHeight > 0) statusBarHeight = getContext().getResources().getDimensionPixelSize(statusHeight);

        if (nLayOut == -1)
        {
            WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= 13)
            {
                Point size = new Point();
                display.getSize(size);
                if (isLargeScreen(getContext())) bounds = new Rect(0, 0, size.x, size.y);
                else bounds = new Rect(0, 0, size.x, size.y - statusBarHeight);
            }
            else bounds = new Rect(0, 0, display.getWidth(), display.getHeight() - statusBarHeight);

            nLayOut = -2;
        }

        if (wizardLayout == 0)
        {
            max = WORK_ID_FIRST;
            i = WORK_ID_FORM;
        }
        else
        {
            max = WORK_ID_FORM;
            i = WORK_ID_END;
        }

        axWorks getView = null;
        for (; max < i; max++)
        {
            if (worksMap.indexOfKey(max) >= 0) continue;

            getView = new axWorks(this, bounds, max);
            worksMap.put(max, getView);
            break;
        }

        // The range is full; no view was created.
        if (getView == null) return 0;

        if (nStyle == 0)
        {
            if (wizardLayout == 0) addView(getView);
            else formLayer.addView(getView);
        }
        else
        {
            OutsideTouchDialog getDialog = new OutsideTouchDialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar, max);
            getDialog.setOnDismissListener(this);

            switch (nStyle)
            {
	            case 2:
	                getDialog.disableOutsideTouch();
	                break;
	            case 3:
	                getDialog.setCancelable(false);
	                getDialog.disableOutsideTouch();
	            // Style 3 falls through to default after its two settings.
	            default:
	                break;
            }

            int nGravity = 0;
            if (nLayOut == -2) nGravity = Gravity.TOP | Gravity.LEFT;
            else if (nLayOut == 0) nGravity = Gravity.CENTER;
            else
            {
                // Bits of nLayOut combine: 1 left, 2 right, 4 top, 8 bottom, and higher bits are
                // ignored. For example, 5 gives LEFT|TOP.
                for (i = 0; i < 8; i++)
                {
                    switch (nLayOut & (1 << i))
                    {
	                    case 1:
	                        nGravity |= Gravity.LEFT;
	                        break;
	                    case 2:
	                        nGravity |= Gravity.RIGHT;
	                        break;
	                    case 4:
	                        nGravity |= Gravity.TOP;
	                        break;
	                    case 8:
	                        nGravity |= Gravity.BOTTOM;
	                        break;
	                    default:
	                        break;
                    }
                }
            }

            LayoutParams lp = new LayoutParams(bounds.width(), bounds.height());
            // On screens that are not extra large the dialog content is pushed down by the status
            // bar height.
            if (isLargeScreen(getContext())) lp.setMargins(bounds.left, bounds.top, 0, 0);
            else lp.setMargins(bounds.left, bounds.top + statusBarHeight, 0, 0);

            getDialog.setDialogContent(getView, lp, nGravity);
            dialogMap.put(max, getDialog);
            getDialog.show();
        }

        if (!attachForm(max, formName, winK))
        {
            closeView(max, (ViewGroup)null);
            return 0;
        }

        return max;
    }

    public static boolean isLargeScreen(Context context)
    {
        // Below API level 9 no screen counts as extra large.
        if (Build.VERSION.SDK_INT < 9) return false;
        // screen size bit 4 (extra large)
        return (context.getResources().getConfiguration().screenLayout & 4) == 4;
    }

    public void deleteRepository(boolean keyType, int callType, String objName, String propName, String groupName)
    {
        axRepository rep;

        if (keyType)
        {
    		switch (AxisEnvironments.saveKeyType)
    		{
	    		case 2:
		            if (anonId.length() <= 0) anonId = "AnonymousId";
		            rep = axRepository.getInstance(homePath, anonId);
	    			break;
	    		default:
		            if (userName.length() <= 0) userName = "Anonymous";
		            rep = axRepository.getInstance(homePath, userName);
	    			break;
    		}
        }
        else rep = axRepository.getInstance(homePath);

        switch (callType)
        {
	        case 3:
	            rep.deleteValue(objName, propName, groupName);
	            break;
	        case 2:
	            rep.deleteGroup(objName, propName);
	            break;
	        case 1:
	            rep.deleteFile(objName);
	            break;
        }
    }

    public void setRepositoryItems(boolean isUser, int callType, final Object[] params)
    {
    	axRepository rep;

	    if (isUser)
	    {
			switch (AxisEnvironments.saveKeyType)
			{
	    		case 2:
		            if (anonId.length() <= 0) anonId = "AnonymousId";
		            rep = axRepository.getInstance(homePath, anonId);
		            break;
	    		default:
		            if (userName.length() <= 0) userName = "Anonymous";
		            rep = axRepository.getInstance(homePath, userName);
		            break;
			}
	    }
	    else rep = axRepository.getInstance(homePath);

	    switch (callType)
	    {
	    	case 3:
	    		if (params.length < 5) return;
	    		rep.deleteValue((String)params[2], (String)params[3], (String)params[4]);
	    		break;
	    	case 2:
	    		if (params.length < 4) return;
	    		rep.deleteGroup((String)params[2], (String)params[3]);
	    		break;
	    	case 1:
	    		if (params.length < 3) return;
	    		rep.deleteFile((String)params[2]);
	    		break;
	    }
    }


    public String readRepositoryUser(String savedFilePath, String objName, String propName, String groupName)
    {
        axRepository rep;

        if (savedFilePath == null || savedFilePath.length() <= 0) rep = axRepository.getInstance(homePath);
        else rep = axRepository.getInstance(homePath, savedFilePath);

        return rep.getValue(objName, propName, groupName);
    }

    public void deleteRepositoryUser(String savedFilePath, int callType, String objName, String propName, String groupName)
    {
        axRepository rep;

        if (savedFilePath == null || savedFilePath.length() <= 0) rep = axRepository.getInstance(homePath);
        else rep = axRepository.getInstance(homePath, savedFilePath);

        switch (callType)
        {
	        case 3:
	            rep.deleteValue(objName, propName, groupName);
	            break;
	        case 2:
	            rep.deleteGroup(objName, propName);
	            break;
	        case 1:
	            rep.deleteFile(objName);
	            break;
        }
    }

    public void handlePush(String savedFilePath, int callType, final Object[] params)
    {
        axRepository rep;

        if (savedFilePath == null || savedFilePath.length() <= 0) rep = axRepository.getInstance(homePath);
        else rep = axRepository.getInstance(homePath, savedFilePath);

        switch (callType)
        {
	    	case 3:
	    		if (params.length < 5) return;
	    		rep.deleteValue((String)params[2], (String)params[3], (String)params[4]);
	    		break;
	    	case 2:
	    		if (params.length < 4) return;
	    		rep.deleteGroup((String)params[2], (String)params[3]);
	    		break;
	    	case 1:
	    		if (params.length < 3) return;
	    		rep.deleteFile((String)params[2]);
	    		break;
        }
    }

    public Object getNodeContext(int winK, String propName)
    {
    	axWorks getView = worksMap.get(winK);
        return (getView != null && propName.length() > 0) ? getView.getProperty(propName) : null;
    }

    public void setWorkPair(int winK, String propName, String value)
    {
    	axWorks getView = (axWorks)worksMap.get(winK);
        if (getView != null) getView.setValue(propName, value);
    }

    public void deleteAll(String objName, String propName, String value)
    {
        SparseArray<Object> targetMap = new SparseArray<Object>();
        int i, key;
        for (i = 0; i < worksMap.size(); ++i)
        {
        	axWorks vector = worksMap.valueAt(i);
            if (vector==null || vector.formName == null) continue;

            if (vector.formName.compareTo(objName) == 0)
            {
                key = vector.id;
                targetMap.put(key, key);
            }
        }

        for (i = 0; i < targetMap.size(); i++)
        {
            key = ((Integer)targetMap.valueAt(i)).intValue();
            setWorkPair(key, propName, value);
        }

        targetMap.clear();
    }

    public void sendFieldUpdate(int winK, int winTag, String tag1, String value1, String tag2, String value2)
    {
        if ((winTag & 0x02) == 0) return;

        String tagValue = tag1 + "\t" + value1;
        String extraValue;
        if (tag2 != null && tag2.length() > 0) extraValue = tag2 + "\t" + value2;
        else extraValue = "";

        for (int i = 0; i < worksMap.size(); i++)
        {
        	axWorks getView = worksMap.valueAt(i);
            if (getView != null && getView.id != winK)
            {
                if ((getView.flags & 0x02) == 0) getView.pushData(tagValue, extraValue);
            }
        }
    }

    public void sendSystemStream(int winK, int winTag, String str)
    {
    	axWorks getView = (axWorks)worksMap.get(winK);
        if (getView == null) return;

        getView.invoke(winTag, str);
    }

    private int getIndexOfChar(byte[] data, int offset, int length, char delim)
    {
        if (data == null || length <= 0) return -1;

        for (int i = 0; i < length; i++)
        {
            if (data[offset + i] == delim) return i;
        }

        return -1;
    }

    public axWorks getWorks(int winK, boolean sticky)
    {
    	axWorks getView = worksMap.get(winK);
        if (getView != null)
        {
            if (sticky) getView.flags |= 0x02;
            return getView;
        }
        return null;
    }

    public boolean containsWork(axWorks workView)
    {
        return worksMap.indexOfValue(workView) >=0;
    }

    public String readRepository(boolean isUser, String objName, String propName, String groupName)
    {
        axRepository rep;

        if (isUser)
        {
    		switch (AxisEnvironments.saveKeyType)
    		{
	    		case 2:
		            if (anonId.length() <= 0) anonId = "AnonymousId";
		            rep = axRepository.getInstance(homePath, anonId);
		            break;
	    		default:
		            if (userName.length() <= 0) userName = "Anonymous";
		            rep = axRepository.getInstance(homePath, userName);
		            break;
    		}
        }
        else rep = axRepository.getInstance(homePath);

        return rep.getValue(objName, propName, groupName);
    }

    public String getUserKey(boolean anon)
    {
        String nameString;

        if (anon) nameString = anonId;
        else
        {
            if (userName.length() <= 0) userName = "Anonymous";
            nameString = userName;
        }

        return nameString;
    }

    public Boolean getStateFlag(int winK, byte freFlag)
    {
    	WizardSlot slot = slots.get(winK);
        if (slot != null) return ((slot.flags & freFlag) != 0) ? true : false;
        return false;
    }

    private void setFlag(int winK, byte flags)
    {
    	WizardSlot slot = slots.get(winK);
        if (slot != null) slot.flags = flags;
    }

    public boolean setConnState(int winK, WizardSlot.SlotState state)
    {
    	WizardSlot slot;

    	if (slots == null) slots = new SparseArray<WizardSlot>();

    	slot = (WizardSlot)slots.get(winK);
    	if (slot == null) slot = new WizardSlot();
    	slot.slotId = winK;

    	if (state == WizardSlot.SlotState.cCONN && slot.state == WizardSlot.SlotState.cXEC)
    	{
    		slot.state = WizardSlot.SlotState.cXECC;
    		slots.put(winK, slot);
    		if (encryptAndSend(null, 0, winK) != 0) return true;
    	}
    	else
    	{
    		slot.state = state;
    		slots.put(winK, slot);
        }

    	return false;
    }

    /**
     * Gives static access to closeAllSessions.
     */
    public static void closeAllSessionsFor(axWizard winSocket, boolean flag){winSocket.closeAllSessions(flag);}
    
    public void logPacket(int mode, byte[] data, int dlen, int wFlag)
    {
    	final int rowMax = 20;
    	
    	StringBuilder sb = new StringBuilder();
    	
        switch (mode)
        {
    	    case 0:
    	        if ((traceFlags & traceOne) == 0) return;
    	        sb.append(String.format("SND [%d]server [%d]bytes", wFlag, dlen));
    	    	break;
    	    case 1:
    	        if ((traceFlags & traceOne) == 0) return;
    	        sb.append(String.format("RCV [%d]server [%d]bytes", wFlag, dlen));
    	    	break;
    	    case 2:
    	        if ((traceFlags & traceTwo) == 0) return;
    	        sb.append(String.format("RTM [%d]server [%d]bytes", wFlag, dlen));
    	    	break;
    	    default:
    	        sb.append(String.format("TEST [%d]server [%d]bytes", wFlag, dlen));
    	    	break;
        }
        
        if (dlen == 0)
        {
        	logTrace(mode, sb.toString());
        	return;
        }
        
        sb.append('\n');
        
    	StringBuilder sbLine = null;
    	StringBuilder sbAsc = null;
    	char c;
    	int i, pos, lineEnd, dotFlag;
    	
    	pos = 0;
    	dotFlag = 0;
    	for (i = 0; i < (dlen / rowMax) + 1; i++)
    	{
    		sbLine = new StringBuilder();
    		sbAsc = new StringBuilder();

    		sbLine.append(String.format("%06d : ", i * rowMax));

    		lineEnd = (i * rowMax) + rowMax;
        	for (pos = i * rowMax; pos < lineEnd; pos += 1)
        	{
        		// %02x on a negative byte prints two digits, for example ff for -1, because
        		// Formatter treats Byte as 8-bit unsigned.
        		if (pos < dlen) sbLine.append(String.format("%02x ", data[pos]));
        		else sbLine.append("   ");
        		
        		if (pos == (i * rowMax) + 9) sbLine.append(" ");
        		
    			if (pos < dlen)
    			{
    				c = (char)data[pos];
    				// NUL is shown as the DEL character, and newline, carriage return, backspace
    				// and tab as spaces, so the character column stays one line.
    				if (c == 0x00)
    				{
    					sbAsc.append('\u007f');
    					continue;
    				}

    				switch (c)
    				{
    					case '\n':
    					case '\r':
    					case '\b':
    					case '\t':
    						c = ' ';
    						break;
	    				default:
	    					break;
    				}
    	        	
    	        	if (dotFlag != 0 && pos == i * rowMax && c < 0)
    	        	{
    	        		sbAsc.append(" ");
    	        	}
    	        	else
    	        	{
    	        		sbAsc.append(c);
    	        	}
    	        	
    	        	if (c < 0) dotFlag ^= 1;

    	        	if (pos == lineEnd - 1 && dotFlag != 0)
    	        	{
    	        		if (pos + 1 < dlen)
    	        		{
    	        			sbAsc.append((char)data[pos + 1]);
    	        			dotFlag = 1;
    	        		}
    	        	}
    			}
    			else sbAsc.append(" ");
       		}
    		
        	sb.append(sbLine.append(sbAsc.append('\n')));
    	}
    	
    	logTrace(mode, sb.toString());
    }
    
    /**
     * Every mode goes to Log.d under the axTrace tag.
     */
    private void logTrace(int mode, String contents){Log.d(traceTag, contents);}

    private void handleCryptPacket(int flag, byte[] buff, int length, int offset, int wFlag)
    {
        byte[] toSend;
        byte[] right;

        switch (flag)
        {
    		case 2:
	    		if (state != SessionState.esCA || length <= 0 || !certifyErr(axMisc.getString(buff, offset, length)))
	    		{
	    			postMessage(5, axMisc.getString(buff, offset, length), 0, 0);
	    		}
    			break;
    		case 1:
    			if (state != SessionState.esCA && state != SessionState.esRUN)
    			{
    		        toSend = new byte[length];
    		        ByteBuffer bb = ByteBuffer.wrap(buff, offset, length);

    		        bb.get(toSend, 0, length);

    		        // A result of 0 means the exchange is complete. A slot that was connecting
    		        // (cXECC) becomes cXECR and the owner gets the delayed connect message with
    		        // arg2 1; any other slot runs. A positive result means another packet was
    		        // sent, and the state waits for the reply.
    		        if (encryptAndSend(toSend, length, wFlag) == 0)
    		        {
	    				if (getConnState(wFlag) == WizardSlot.SlotState.cXECC)
	    				{
	    					state = SessionState.esCON;
	    					setConnState(wFlag, WizardSlot.SlotState.cXECR);
	    					postMessage(1, null, wFlag, 1);
	    					return;
	    				}
    					setConnState(wFlag, WizardSlot.SlotState.cRUN);
    					state = SessionState.esRUN;
    					postMessage(4, null, 0, 0);
    		        }
    			}
    			else
    			{
    		        right = new byte[length];
    		        axMisc.copyMemory(right, 0, buff, offset, length);

    		    	// Certification data goes to certifyData; any result other than -1 continues
    		    	// to startSession, which may still run the key exchange.
    		    	if (certifyData(right, length, wFlag) == -1) return;
        	        startSession(wFlag);
    			}
    			break;
    		case 3:
    			if (getConnState(wFlag) == WizardSlot.SlotState.cXECC)
				{
					state = SessionState.esCON;
					postMessage(1, null, wFlag, 1);
				}
    			break;
    		default:
    	    	break;
        }
    }
    
    private void handleSignPacket(byte[] data, int dlen, int offset, int wFlag)
    {
    	if (dlen < 418) return;
    	
        AxisStream.axSign sign = new AxisStream.axSign(data, offset);

        setLoginWait(false);

        String displayMessage = axMisc.getString(sign.guide, 0, 70);
        String pids = "";

        switch (sign.signK)
        {
            case 3:
                state = SessionState.esNO;
                postMessage(5, displayMessage, 1, 0);
                return;
            case 1:
            	pids = parseTags(data, offset + 418, dlen - 418);

                loginHelper.setLogin(sign);
                
                // The first 3 characters of the trx field give seconds: a value of 30 there yields
                // 30000 ms.
                timeout = typeChange.getInt(axMisc.getString(sign.trx, 0, 3).trim().trim());
                timeout *= 1000;
                
                anonId = axMisc.getString(sign.sign, 0, 12).trim();

                userName = axMisc.getString(sign.name, 0, 20).trim();
                if (userName.length() <= 0) userName = "Anonymous";
            	break;
            case 2:
            	clearTables();
            	loginHelper.setLogin(null);
            	break;
            default:
            	break;
        }

        // Outside esSIGN the packet only updates login data and shows its message.
        if (state != SessionState.esSIGN)
        {
            postMessage(5, displayMessage, 0, 0);
            return;
        }

        if (!ensureCertify(wFlag, false, (sign.flag & 0x08) != 0, (sign.flag & 0x20) != 0))
        {
            state = SessionState.esCON;
        }

        // 0x20 cancels certification (0x08) and 0x10 cancels key exchange (0x01) before the byte
        // becomes the slot's flags. Example: 0x19 is stored as 0x18, so certification runs,
        // startSession skips the exchange, and sendFull skips encryption.
        if ((sign.flag & 0x20) != 0) sign.flag &= (byte)~0x08;
        if ((sign.flag & 0x10) != 0) sign.flag &= (byte)~0x01;
        setFlag(wFlag, sign.flag);

        // Certification needs the string from a type-9 tag. The certifier is first called with no
        // data, then the string is sent; the reply comes back through handleCryptPacket.
        if ((sign.flag & 0x08) != 0)
        {
            if (pids.length() <= 0)
            {
                state = SessionState.esNO;
                postMessage(5, "received dns information error", 0, 0);
                return;
            }

            state = SessionState.esCA;

            certifyData(null, 0, wFlag);

            byte[] toSend = axMisc.getBytes(pids);
            if (certifyData(toSend, toSend.length, wFlag) == -1) state = SessionState.esCON;

            return;
        }

        postMessage(5, displayMessage, 0, 0);
        startSession(wFlag);
    }

    private void checkHeaderLength(byte[] data, int dlen)
    {
    	if (dlen < 3) return;
    	
    	SignParser parser = new SignParser(data);
    	
    	if (parser.dataLength > dlen - 3)
    	{
    	}
    }
    
    public void certifyId(byte[] buf, int mode)
    {
        ensureCertify(mode, true, true, false);

        if (certifier != null) certifier.certifyId(buf);
    }

    public int decryptOrEncrypt(int winK, boolean isEncrypt, byte[] data, int offset, int dlen)
    {
        byte[] toCrypt;

        if (encrypter != null)
        {
            byte[] right = new byte[dlen];
        	ByteBuffer bb = ByteBuffer.wrap(data, offset, dlen);

        	bb.get(right, 0, dlen);
            if (isEncrypt) toCrypt = encrypter.encrypt(right, winK);
            else toCrypt = encrypter.decrypt(right, winK);

            if (toCrypt != null)
            {
                axMisc.copyMemory(data, offset, toCrypt, 0, toCrypt.length);
                return toCrypt.length;
            }
        }

        return 0;
    }

    private boolean certifyErr(String msg)
    {
        if (certifier == null) return false;
        return certifier.certifyErr(msg);
    }

    private int certifyData(byte[] data, int dlen, int winK)
    {
        if (certifier == null) return -1;

        byte[] certified = certifier.onCertify(data, dlen, userName, winK);
        if (certified != null && certified.length == 0) return 0;

        if (certified != null && sendFull(-127, 0, 0, "AXISENCA", certified, certified.length, 0, null, winK)) return certified.length;
        return -1;
    }

    private boolean ensureCertify(int winK, boolean resetCA, boolean clear, boolean isReciever)
    {
        if (clear)
        {
            if (certifier == null)
            {
                certifier = new AxisCertify(getContext());
                certifier.setOnCertifyEventListener(this);
            }

            if (clear)
            {
            	if (isReciever)
            	{
                	certifier.certifyEx();
            	}
            }
        }

        return true;
    }

    public int certifyBlock(byte[] data, int offset, int bytes, int flag)
    {
        if (certifier != null)
        {
        	ByteBuffer bb = ByteBuffer.wrap(data, offset, bytes);
            byte[] right = new byte[bytes];

            bb.get(right, 0, bytes);

            // The output buffer holds 131072 bytes, which bounds what certify may return.
            byte[] toSend = new byte[131072];
            int iLen = certifier.certify(right, toSend, flag);

            if (iLen > 0)
            {
                if ((flag & 0x02) != 0)
                {
                	axMisc.copyMemory(data, offset, toSend, 0, iLen);
                    return iLen;
                }

                axMisc.copyMemory(data, offset + bytes, toSend, 0, iLen);
                return bytes + iLen;
            }

            return iLen;
        }

        return bytes;
    }
    
    private void clearTables()
    {
    	tagMap.clear();
        valueMap.clear();
        tagText = "";
    }
    
    private int encryptAndSend(byte[] buff, int size, int winK)
    {
    	if (buff == null && size == 0 && encrypter != null && getConnState(winK) == WizardSlot.SlotState.cXECR)
        {
            postMessage(4, null, 0, 0);
            return 0;
        }

        int iLen;

        if (encrypter == null) encrypter = new AxisEncrypt();

        byte[] cipher = new byte[1024];

        iLen = encrypter.onEncrypt(buff, cipher, winK);
        if (iLen == -1) return -1;
        if (iLen == 0) return 0;

        boolean selectCase = sendFull(-128, 0, 0, "AXISENCX", cipher, iLen, 0, null, winK);

        return selectCase ? iLen : -1;
    }
}
