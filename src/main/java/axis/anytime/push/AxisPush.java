/*
 * Implements a push client that registers a device's FCM token and user identity with a socket
 * server, sends query, confirm and list requests, and hands each server reply back to the hosting
 * code. Public entry points such as setUserID, onReceivePush, onConfirmPush, onPushList,
 * onRegistrationId and the overridden onReceiveTR only append a Message to a locked queue. A
 * background MessageThread takes the queued Messages one at a time, builds a JSON body for each
 * request kind and sends it through the inherited sendTR. Results return through a Handler as HM_*
 * messages, either to the Activity's PushEventListener or to the piAxisAnyTime listener. Identity
 * fields, the shared instance and the wake lock are static, so all instances share them.
 */
package axis.anytime.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.socket.AxisAnyTimeMgr;
import axis.anytime.socket.DataHeader;
import axis.anytime.util.AxisAnyTimeLog;

import com.google.firebase.iid.FirebaseInstanceId;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.InstanceIdResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on AxisAnyTimeMgr for sendTR, setServerIp and the m_pSocket field, which is closed after
 * the last queued reply.
 */
public class AxisPush extends AxisAnyTimeMgr {
	// PUSH 키
	public static final String PUSH_KEY = "AXISANYTIME_PUSH_KEY";

	public static final String PUSH_VERSION = "AXISANYTIME_PUSH_VERSION";

	public static final String PUSH_CHECKHOME = "ISHOME";
	// 매세지 GUBN
	public static final String MSG_Gubn = "\t";
	// 메세지 END
	public static final String MSG_End = "\n";
	// 등록및 구분 타임
	public static final int TM_ReqRegistration = 1001;
	// 조회 요청 타임
	public static final int TM_ReqQuery = 1002;
	// 확인 요청 타임
	public static final int TM_ReqConfirm = 1003;
	// 수신 타임
	public static final int TM_Receive = 1004;
	// 토큰값 전달
	public static final int TM_RegistrationId = 1005;
	// 푸시 리스트 전달
	public static final int TM_PushList = 1006;

	// Push 완료
	public static final int HM_CompletePush = 1001;
	// Push 시작 - Query 조회
	public static final int HM_StartQueryPush = 1002;
	// AnyTime 완료
	public static final int HM_AnyTime = 1003;

	// PUSH MSG
	public static final String PUSHMSG_QUERY = "query";
	/**
	 * These are keys of the HashMap payloads passed to onReceivePush, onConfirmPush and
	 * RequestInitPush; the JSON field names sent to the server are separate literals.
	 */
	public static final String PUSHMSG_MISSINGSKEY = "missingSkey";
	public static final String PUSHMSG_MSGTYPE = "msgType";
	public static final String PUSHMSG_MSGSKEY = "msgSkey";
	public static final String PUSHMSG_TITLE = "title";
	public static final String PUSHMSG_MSG = "msg";
	public static final String PUSHMSG_QKEY = "qKey";
	public static final String PUSHMSG_QTIME = "qTime";

	/**
	 * This is null when the host Context is not an Activity; then initPush fetches no token,
	 * onReceivePush takes no wake lock and no PushEventListener gets HM_CompletePush.
	 */
	private Activity m_pActivity = null;
	private boolean m_bVisible = true;
	private Context m_pContext = null;
	/**
	 * Receives every HM_AnyTime result: the reply text on success, or a null obj on missing data,
	 * a failed send or an error reply.
	 */
	private piAxisAnyTime m_pAxisAnyTime = null;

	private static AxisPush m_pAxisPush = null;

	// 사용자 고유키 값
	private static String m_strUserID = "";

	// 핸드폰 고유번호
	private static String m_strDeviceID = "";

	// 인증 ID
	private static String m_strRegID = "";

	// Sender ID
	private static String m_strSenderID = "";

	// 등록요청 여부
	private boolean m_bReqRegID = true;

	// 사용자 Unique Key 값
	private static String m_strUniqueUserID = "";

	// 매체구분
	private static String m_strMediaKind = "";

	// 푸시수신 여부
	private static String m_strPushRecv = "";

	/**
	 * These hold the msg, qKey and qTime extras of the launching Intent until RequestInitPush
	 * posts them as a query; they are cleared only after a successful post, so a later
	 * RequestRegistration can retry them.
	 */
	private String m_strInitMsg = "";
	private String m_strInitQKey = "";
	private String m_strInitQTime = "";

	/* 수신처리 Thread */
	private Handler m_pPushHandler = null;
	/**
	 * Started in the constructor and stopped by release(); all socket sends happen on this thread.
	 */
	private MessageThread m_pMsgThread = null;
	/**
	 * Holds pending requests, identified by Message.arg1 (a TM_ code), not by what. addMessage and
	 * the thread both lock on the list itself.
	 */
	private ArrayList<Message> m_arrMsgList = null;
	/**
	 * Holds requests already taken off the queue; each TM_Receive drops the newest entry. Only
	 * MessageThread touches it.
	 */
	private ArrayList<Message> m_arrSendMsgList = null;

	// wake lock
	private static PowerManager.WakeLock sCpuWakeLock;

	/**
	 * The host is an Activity or, for a receiver or service, its Context. An instance with an
	 * Activity is stored in a static field and returned by sharedAxisPush() until release() is
	 * called; one without only when none is stored.
	 */
	@SuppressLint("HandlerLeak")
	public AxisPush(Context pContext, piAxisAnyTime pAxisAnyTime,
			String strMediaKind, String strSenderID) {
		super(1, "YOUR_AES_KEY");
		// anytime service 처리 handler
		m_pPushHandler = new Handler() {
			// Created without a Looper argument, so it binds to the constructing thread's Looper;
			// listener callbacks run there rather than on MessageThread.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == HM_CompletePush) {// push 수신
					AxisAnyTimeLog.d("anytime", "HM_CompletePush");
					// The listener gets the Message, whose obj is the text given to onPush, and
					// this Handler as its second argument.
					if (m_pActivity != null
							&& m_pActivity instanceof PushEventListener) {
						((PushEventListener) m_pActivity).OnPushEvent(msg, this);
					}
				} else if (msg.what == HM_StartQueryPush) {// push 시작 - Query 조회
					AxisAnyTimeLog.d("anytime", "HM_StartQueryPush");
					@SuppressWarnings("unchecked")
					HashMap<String, String> objHashMap = (HashMap<String, String>) msg.obj;
					// An empty gubn makes onReceivePush queue a TM_ReqQuery, turning the launch
					// push into a server query.
					onReceivePush("", objHashMap);
				} else if (msg.what == HM_AnyTime) {// anytime 처리 완료
					AxisAnyTimeLog.d("anytime", "HM_AnyTime");
					if (m_pAxisAnyTime != null
							&& m_pAxisAnyTime instanceof AnyTimeEventListener) {
						m_pAxisAnyTime.OnAnyTimeEvent(msg,
								this);
					}
				}
			}
		};
		// The queue lists exist before the thread starts, because its loop reads them at once;
		// with nothing queued it just sleeps.
		m_arrMsgList = new ArrayList<Message>();
		m_arrSendMsgList = new ArrayList<Message>();
		m_pMsgThread = new MessageThread();
		m_pMsgThread.start();
		m_pContext = pContext;
		m_pActivity = pContext instanceof Activity ? (Activity) pContext : null;
		m_pAxisAnyTime = pAxisAnyTime;
		m_strSenderID = strSenderID;
		m_strMediaKind = strMediaKind;
		// Device ID is read after m_pContext is assigned; getDeviceID returns "" while it is null.
		m_strDeviceID = getDeviceID();
		// The receive flag starts as "N" until setUserID sets it; it is sent as "receive" in the
		// registration JSON.
		m_strPushRecv = "N";

		// An Activity instance always takes over as the shared instance; a Context-only instance
		// does so only when none is stored.
		if (m_pActivity != null || m_pAxisPush == null)
			m_pAxisPush = this;

		/* 초기 메세지 RequestInitPush */
		String strMsg = "";
		String strQKey = "";
		String strQTime = "";
		/* 푸시 메시지 여부를 intent로 확인한다 */
		if (m_pActivity != null) {
			Intent intent = m_pActivity.getIntent();
			// Without an Intent the constructor returns here, so no launch push is queried.
			if (intent == null)
				return;
			// request intent
			strMsg = intent.getStringExtra("msg");
			strQKey = intent.getStringExtra("qKey");
			strQTime = intent.getStringExtra("qTime");
		}

		// The query step runs when msg or qKey is non-empty. For example, with msg null and qKey
		// "Q1" it still runs, but RequestInitPush then stops because msg is empty.
		if ((strMsg == null || strMsg.isEmpty()) == false
				|| (strQKey == null || strQKey.isEmpty()) == false) {
			m_strInitMsg = strMsg;
			m_strInitQKey = strQKey;
			m_strInitQTime = strQTime;

			// At this point the user IDs and token come only from static values set earlier in the
			// process; if any is empty, the listener gets a null HM_AnyTime and the values stay
			// stored.
			RequestInitPush();
		}
	}

	/**
	 * Loads the saved token first so SetRegistrationID can tell whether FCM issued a new one. The
	 * fetch needs an Activity because the success listener is scoped to it.
	 */
	public void initPush() {
		// 토큰값이 변경되었는지 체크하기 위해 백업한다.
		m_strRegID = GetStringLoadData(PUSH_KEY, "");
		// 토큰값 받기(재등록)
		if (m_pActivity != null) {
			FirebaseApp.initializeApp(m_pActivity);
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnSuccessListener(m_pActivity, new OnSuccessListener<InstanceIdResult>() {
						@Override
						public void onSuccess(InstanceIdResult instanceIdResult) {
							String strToken = instanceIdResult.getToken();
							AxisAnyTimeLog.d("anytime", "GET FCM TOKEN : "
									+ strToken);
							// Passing "SUCCESS" makes SetRegistrationID store and register the
							// token, but only when it differs from the loaded one.
							SetRegistrationID(
									"SUCCESS",
									strToken);
						}
					});
		}
	}

	public static AxisPush sharedAxisPush() {
		return m_pAxisPush;
	}

	public Activity getActivity() {
		return m_bVisible ? m_pActivity : null;
	}

	public String getRegistrationID() {
		return m_strRegID;
	}

	public void setPushServerIPwithPort(String strIP, int nPort) {
		super.setServerIp(strIP, nPort);
	}

	/**
	 * Counts only requests still waiting in the queue, not ones already sent.
	 */
	public int getMessageCount() {
		if (m_arrMsgList == null)
			return 0;
		return m_arrMsgList.size();
	}

	/**
	 * A null strPushMsg reaches the handler as an empty HM_CompletePush, whose obj is null.
	 */
	public void onPush(String strPushMsg) {
		if (m_pActivity != null) {
			releaseWakeLock();
		}

		onMessageSend(HM_CompletePush, strPushMsg, 0);
	}

	/**
	 * obj must be a String, because PushListTR casts it to one before sending.
	 */
	public void onPushList(Object arrayPushList) {
		Message msg = new Message();
		msg.arg1 = TM_PushList;
		msg.obj = arrayPushList;
		addMessage(msg);
	}

	/**
	 * Only a null or empty gubn does anything; any other value is ignored.
	 */
	public void onReceivePush(String strGubn, HashMap<String, String> arrMsgList) {
		if (strGubn == null || strGubn.equals("")) {// 구분값이 없은 Query에서 실행됨
			if (m_pAxisAnyTime != null)
				m_pAxisAnyTime.setPushGubn("S");

			if (m_pActivity != null) {
				Context context = m_pActivity.getApplicationContext();
				// The lock stays held until a reply reaches TM_Receive, a send fails or onPush
				// runs.
				acquireCpuWakeLock(context);
			}
			Message msg = new Message();
			msg.arg1 = TM_ReqQuery;
			msg.obj = arrMsgList;
			addMessage(msg);
		}
	}

	/**
	 * The server reply is queued behind earlier requests, so it is handled in order on
	 * MessageThread.
	 */
	@Override
	public void onReceiveTR(DataHeader dataHeader) {
		Message msg = new Message();
		msg.arg1 = TM_Receive;
		msg.obj = dataHeader;
		addMessage(msg);
	}

	/**
	 * The JSON object is sent unchanged by RegistrationIdTR.
	 */
	public void onRegistrationId(JSONObject objRegistrationId) {
		Message msg = new Message();
		msg.arg1 = TM_RegistrationId;
		msg.obj = objRegistrationId;
		addMessage(msg);
	}

	/**
	 * Unlike setUserID, this neither resets m_bReqRegID nor queues a registration.
	 */
	public void setId(String strUserID, String strUniqueUserID) {
		m_strUserID = strUserID;
		m_strUniqueUserID = strUniqueUserID;
	}

	public void setUserID(String strUserID, String strUniqueUserID,
			String strReceive, boolean bRegistration) {
		m_bReqRegID = true;
		m_strUserID = strUserID;
		m_strUniqueUserID = strUniqueUserID;
		m_strPushRecv = strReceive;
		// If any ID or the token is still empty when the request runs, RequestRegistration falls
		// back to RequestInitPush.
		if (bRegistration) {
			Message msg = new Message();
			msg.arg1 = TM_ReqRegistration;
			addMessage(msg);
		}
	}

	/**
	 * The host Activity's visibility: while it is stopped (Home) getActivity() gives null, so a
	 * push is posted as a notification (a new token still reaches this client); started again, it
	 * is the shared client again.
	 */
	public void setVisible(boolean bVisible) {
		m_bVisible = bVisible;
		if (bVisible)
			m_pAxisPush = this;
	}

	/**
	 * Queues the read confirmation of an opened push (qKey: its key, qTime: when it was read).
	 */
	public void onConfirmPush(HashMap<String, String> arrMsgList) {
		Message msg = new Message();
		msg.arg1 = TM_ReqConfirm;
		msg.obj = arrMsgList;
		addMessage(msg);
	}

	/**
	 * The thread stops after finishing the request in hand. The shared instance is cleared
	 * whatever it points to.
	 */
	public void release() {
		m_pMsgThread.setAlive(false);
		m_pAxisPush = null;
	}

	private void addMessage(Message msg) {
		synchronized (m_arrMsgList) {
			m_arrMsgList.add(msg);
		}
	}

	// ----------------------------------------------------
	// private method
	// ----------------------------------------------------
	private boolean RequestInitPush() {
		Log.d("anytime", "RequestInitPush m_strInitMsg : " + m_strInitMsg
				+ " m_strDeviceID : " + m_strDeviceID + " m_strUserID : "
				+ m_strUserID + " m_strUniqueUserID : " + m_strUniqueUserID);
		// The msg, device ID, user ID, unique ID and token must all be non-empty; otherwise the
		// listener gets an empty HM_AnyTime and the stored launch values remain.
		if (m_strInitMsg == null || m_strInitMsg.isEmpty() || m_strDeviceID.isEmpty()
				|| m_strUserID.isEmpty() || m_strUniqueUserID.isEmpty()
				|| m_strRegID.isEmpty()) {
			onMessageSend(HM_AnyTime, null, 0L);
			return false;
		}

		// 메시지 발송
		HashMap<String, String> arrMsgList = new HashMap<String, String>();

		arrMsgList.put(PUSHMSG_MSG, m_strInitMsg);
		// qKey and qTime go into the map only when non-empty.
		if ((m_strInitQKey != null)
				&& (m_strInitQKey.isEmpty() == false))
			arrMsgList.put(PUSHMSG_QKEY, m_strInitQKey);
		if ((m_strInitQTime != null)
				&& (m_strInitQTime.isEmpty() == false))
			arrMsgList.put(PUSHMSG_QTIME, m_strInitQTime);

		// The map is posted to the handler, which calls onReceivePush on the Looper thread; that
		// call queues TM_ReqQuery.
		onMessageSend(HM_StartQueryPush, arrMsgList, 0);
		// Clearing after posting keeps a second call from querying the same launch push again.
		m_strInitMsg = "";
		m_strInitQKey = "";
		m_strInitQTime = "";
		return true;
	}

	/**
	 * Only "SUCCESS" with a changed token saves it and queues registration, so an unchanged token
	 * sends nothing. Other non-null results are ignored, and null shows a toast when an Activity
	 * is present.
	 */
	public void SetRegistrationID(String strResult, String strDeviceToken) {

		if (strResult != null) {
			if (strResult.equals("SUCCESS")) {
				// For example, a stored "A" and a new "B" save "B" and queue TM_ReqRegistration,
				// while a new "A" does nothing.
				if (m_strRegID.equals(strDeviceToken) == false) {
					m_strRegID = strDeviceToken;
					// The preferences file and the key inside it are both named PUSH_KEY.
					SetStringSaveData(PUSH_KEY, strDeviceToken);
					m_bReqRegID = true;
					Message msg = new Message();
					msg.arg1 = TM_ReqRegistration;
					addMessage(msg);
				}
			} else if (strResult
					.equals("SERVICE_NOT_AVAILABLE")) {
				// SERVICE_NOT_AVAILABLE
			} else if (strResult.equals("ACCOUNT_MISSING")) {
				// ACCOUNT_MISSING
			}
		}

		if (strResult == null && m_pActivity != null) {
			Toast.makeText(
					m_pActivity,
					"\uad6c\uae00 Push\uc11c\ube44\uc2a4 "
							+ "\uc11c\ubc84 \uc624\ub958\uac00 \ubc1c\uc0dd"
							+ "\ud558\uc600\uc2b5\ub2c8\ub2e4.\uc7a0\uc2dc"
							+ "\ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc"
							+ "\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void RequestRegistration() {
		Log.d("anytime", "RequestRegistration m_bReqRegID : " + m_bReqRegID
				+ " m_strUserID : " + m_strUserID + " m_strUniqueUserID : "
				+ m_strUniqueUserID + " m_strRegID : " + m_strRegID);
		if (m_bReqRegID) {
			if ((m_strUserID.equals("") == false)
					&& (m_strUniqueUserID.equals("") == false)
					&& (m_strRegID.equals("") == false)) {
				String strJson = "";
				try {
					JSONObject jsonObj = new JSONObject();
					// The gubn value "R" marks registration; query and confirm bodies use "S" and
					// "C".
					jsonObj.put("registrationInGubn", "R");
					jsonObj.put("userID", m_strUserID);
					jsonObj.put("uniqueUserID",
							m_strUniqueUserID);
					jsonObj.put("deviceID",
							m_strDeviceID);
					jsonObj.put("registrationID",
							m_strRegID);
					jsonObj.put("deviceGubn",
							m_strMediaKind);
					jsonObj.put("osGubn", "A");
					jsonObj.put("receive",
							m_strPushRecv);
					// If a put throws, strJson stays "" and that empty body is still sent.
					strJson = jsonObj.toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				AxisAnyTimeLog.d("anytime", "Registration : " + strJson);

				DataHeader dataHeader = new DataHeader();
				dataHeader.byteCtrl = 1;
				dataHeader.byteData = AxisAnyTimeFunction
						.ConvertStringToBytes(strJson);
				sendPushTr(dataHeader);
			} else {
				// When any ID or the token is missing, this retries the pending launch push query
				// instead, which itself checks the same fields.
				RequestInitPush();
			}
		} else {
			RequestInitPush();
		}
	}

	private void RequestQueryTR(Object Obj) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> arrMsgList = (HashMap<String, String>) Obj;
		// A map without msgSkey yields no searchKey field, because JSONObject.put with a null
		// value removes the key.
		String strSKey = arrMsgList.get(PUSHMSG_MSGSKEY);
		String strJson = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("registrationInGubn", "S");
			jsonObj.put("uniqueUserID",
					m_strUniqueUserID);
			jsonObj.put("searchKey", strSKey);
			strJson = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AxisAnyTimeLog.d("anytime", "Query Data : " + strJson);
		// socket
		DataHeader dataHeader = new DataHeader();
		dataHeader.byteCtrl = 1;
		dataHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJson);
		sendPushTr(dataHeader);
	}

	private void RequestConfirmTR(Object Obj) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> arrMsgList = (HashMap<String, String>) Obj;
		// 받은 QKey,QTime 전송
		String strQKey = arrMsgList.get(PUSHMSG_QKEY);
		String strQTime = arrMsgList.get(PUSHMSG_QTIME);
		String strJson = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("registrationInGubn", "C");
			// The confirm body is keyed by device ID, not user ID.
			jsonObj.put("deviceID", m_strDeviceID);
			jsonObj.put("QKey", strQKey);
			jsonObj.put("QTime", strQTime);
			strJson = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// socket
		DataHeader dataHeader = new DataHeader();
		dataHeader.byteCtrl = 1;
		dataHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJson);
		sendPushTr(dataHeader);
	}

	private boolean ReceiveTR(DataHeader dataHeader) {
		String strData = "";

		try {
			// Reply bytes are decoded with the MS949 charset.
			strData = new String(dataHeader.byteData, "MS949");
			AxisAnyTimeLog.d("anytime", "ReceiveTR Data : " + strData);
			// An error header is reported as an empty HM_AnyTime before any JSON parsing.
			if (dataHeader.bError) {
				onMessageSend(HM_AnyTime, null, 0);
				return false;
			}

			JSONObject jObject = new JSONObject(strData);
			// A reply without errorGubn throws JSONException and is reported like an error, with a
			// null obj.
			String strGubn = jObject.getString("errorGubn");
			strData = new String(dataHeader.byteData, "MS949");
			// 완료 메세지를 보내
			onMessageSend(HM_AnyTime, strData, 0);
			if (strGubn.equals("Q")) {

			} else if (strGubn.equals("N")) {

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			onMessageSend(HM_AnyTime, null, 0);
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			onMessageSend(HM_AnyTime, null, 0);
			return false;
		}
		return true;
	}

	private void RegistrationIdTR(Object Obj) {
		JSONObject resultJson = (JSONObject) Obj;
		String strJson = resultJson.toString();
		DataHeader dataHeader = new DataHeader();
		dataHeader.byteCtrl = 1;
		dataHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJson);
		sendPushTr(dataHeader);
	}

	private void PushListTR(Object Obj) {
		String strJson = (String) Obj;
		DataHeader dataHeader = new DataHeader();
		dataHeader.byteCtrl = 1;
		dataHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJson);
		sendPushTr(dataHeader);
	}

	/* MessageThread */
	public class MessageThread extends Thread {
		/**
		 * This flag is read once per loop pass, so setAlive(false) takes effect after the current
		 * request.
		 */
		private boolean m_bAlive = true;

		public MessageThread() {
			m_bAlive = true;
		}

		public void setAlive(boolean bAlive) {
			m_bAlive = bAlive;
		}

		@Override
		public void run() {
			// With an empty queue the thread sleeps 30 ms, so a new request waits up to about that
			// long.
			while (m_bAlive) {
				if (m_arrMsgList != null && m_arrMsgList.size() > 0) {
					Message msg;
					synchronized (m_arrMsgList) {
						// The lock covers only the removal; the socket send runs outside it, so
						// addMessage is not blocked meanwhile.
						msg = m_arrMsgList.remove(0);
					}
					m_arrSendMsgList.add(msg);
					AxisAnyTimeLog.d("anytime", "TM ARG : "
							+ msg.arg1);
					switch (msg.arg1) {
					case TM_ReqRegistration:
						AxisAnyTimeLog.d("anytime", "TM_ReqRegistration");
						RequestRegistration();
						break;
					case TM_ReqQuery:
						AxisAnyTimeLog.d("anytime", "TM_ReqQuery");
						RequestQueryTR(msg.obj);
						break;
					case TM_ReqConfirm:
						AxisAnyTimeLog.d("anytime", "TM_ReqConfirm");
						RequestConfirmTR(msg.obj);
						break;
					case TM_Receive:
						// The wake lock is released before handling the reply, so a parse error
						// still frees it.
						releaseWakeLock();
						AxisAnyTimeLog.d("anytime", "TM_Receive");
						ReceiveTR((DataHeader) msg.obj);
						if (m_arrSendMsgList.size() > 0) {
							m_arrSendMsgList.remove(m_arrSendMsgList.size() - 1);
						}
						AxisAnyTimeLog.d("anytime", "TM_Receive-size["
								+ m_arrMsgList.size() + "]");
						for (int nIDX = 0; nIDX < m_arrMsgList.size(); nIDX++) {
							AxisAnyTimeLog.d("anytime", "TM_Receive["
									+ nIDX + "]["
									+ m_arrMsgList.get(nIDX).arg1 + "]");
						}
						// When nothing else is queued, this reply is the last one and the
						// inherited socket is closed. An arg1 matching no case is skipped.
						if (m_arrMsgList.size() < 1 && m_pSocket != null) {
							// 현재 패킷을 마지막으로 자원해제
							m_pSocket.close();
						}
						break;
					case TM_RegistrationId:
						AxisAnyTimeLog.d("anytime", "TM_RegistrationId");
						RegistrationIdTR(msg.obj);
						break;
					case TM_PushList:
						AxisAnyTimeLog.d("anytime", "TM_PushList");
						PushListTR(msg.obj);
						break;
					}

				} else {
					try {
						sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/* /MessageThread */

	// ----------------------------------------------------
	// 함수 설명 : Handler로 메세지 전달
	// 함수 인자 :
	// - nWhat : 메세지 구분
	// - Obj : 전달 데이터(null이면 빈 메세지)
	// - delay : 지연 시간(ms)
	// 리턴 값 : 없음
	// ----------------------------------------------------
	private void onMessageSend(int nWhat, Object Obj, long delay) {
		// A null Obj sends an empty message, so receivers see msg.obj as null. A delay below 1
		// posts immediately, and every caller here passes 0.
		if (Obj == null) {
			if (delay < 1) {
				m_pPushHandler.sendEmptyMessage(nWhat);
			} else {
				m_pPushHandler.sendEmptyMessageDelayed(nWhat, delay);
			}
		} else {
			Message msg = new Message();
			msg.what = nWhat;
			msg.obj = Obj;
			if (delay < 1) {
				m_pPushHandler.sendMessage(msg);
			} else {
				m_pPushHandler.sendMessageDelayed(msg, delay);
			}
		}
	}

	// ----------------------------------------------------
	// 함수 설명 : Device ID 값 반환
	// 함수 인자 : 없음
	// 리턴 값 : Device ID 값
	// ----------------------------------------------------
	@SuppressLint("MissingPermission")
	private String getDeviceID() {
		// Returns the trimmed ID, or an empty string when the context, the service or the ID is
		// missing, the ID is blank, or a SecurityException occurs. For example, " 123 " gives
		// "123".
		String strDeviceID = "";

		if (m_pContext != null) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) m_pContext
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (telephonyManager != null) {
					strDeviceID = telephonyManager.getDeviceId();

					if (strDeviceID != null && strDeviceID.trim().length() > 0)
						return strDeviceID.trim();
				}
			} catch (SecurityException e) {

			}
		}

		return "";
	}

	// ----------------------------------------------------
	// 함수 설명 : Push TR 전송
	// 함수 인자 :
	// - pDataHeader : 전송하고자 하는 DataHeader
	// 함수 호출 : sendTR
	// 리턴 값 : 없음
	// ----------------------------------------------------
	private void sendPushTr(DataHeader pDataHeader) {
		// A failed send releases the wake lock and reports an empty HM_AnyTime. A successful send
		// returns at once; its reply arrives later through onReceivePush's counterpart
		// onReceiveTR.
		if (sendTR(pDataHeader) == false) {
			releaseWakeLock();
			onMessageSend(HM_AnyTime, null, 0);
			return;
		}
	}

	// ----------------------------------------------------
	// 함수 설명 : 설정 정보 저장
	// 함수 인자 :
	// - strKey : 키값
	// - strValue : 저장할 문자열 데이터(StringValue)
	// 함수 호출 : 없음
	// 리턴 값 : 없음
	// ----------------------------------------------------
	public void SetStringSaveData(String strKey, String strValue) {
		// Each key gets its own preferences file named after it. commit writes synchronously on
		// the calling thread.
		if (m_pContext != null) {
			SharedPreferences pref = m_pContext.getSharedPreferences(strKey,
					Activity.MODE_PRIVATE);
			if (pref != null) {
				SharedPreferences.Editor edit = pref.edit();
				if (edit != null) {
					edit.putString(strKey, strValue);
					edit.commit();
				}
			}
		}
	}

	// ----------------------------------------------------
	// 함수 설명 : 설정 정보 읽기
	// 함수 인자 :
	// - strKey : 키값
	// - strValue : 읽을 문자열 데이터의 디폴트(Value)
	// 함수 호출 : 없음
	// 리턴 값 : strValue 문자열 데이터
	// ----------------------------------------------------
	public String GetStringLoadData(String strKey, String strValue) {
		// Without a context or preferences this returns "", not the default passed in.
		if (m_pContext != null) {
			SharedPreferences pref = m_pContext.getSharedPreferences(strKey,
					Activity.MODE_PRIVATE);
			if (pref != null)
				strValue = pref.getString(strKey, strValue);
			else
				strValue = "";
		} else
			strValue = "";

		return strValue;
	}

	public void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			releaseWakeLock();
			return;
		}
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// These flags keep the screen bright, turn it on at acquire and keep it lit briefly after
		// release. acquire has no timeout, so the lock is held until releaseWakeLock.
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "PushWakeLock:");
		sCpuWakeLock.acquire();
	}

	/**
	 * The lock is static, so any instance can release it. Nulling it makes the next acquire create
	 * a new one.
	 */
	public void releaseWakeLock() {
		if (sCpuWakeLock != null) {
			if (sCpuWakeLock.isHeld()) {
				sCpuWakeLock.release();
			}
			sCpuWakeLock = null;
		}
	}

	public void cancelNotificationBar() {
	}

	/**
	 * An Activity must implement this to get HM_CompletePush; the handler ignores the returned
	 * Message.
	 */
	public interface PushEventListener {
		Message OnPushEvent(Message msg, Object Obj);
	}

	/**
	 * The handler checks for this type on m_pAxisAnyTime and calls its OnAnyTimeEvent; the return
	 * value is ignored.
	 */
	public interface AnyTimeEventListener {
		Message OnAnyTimeEvent(Message msg, Object Obj);
	}
}
