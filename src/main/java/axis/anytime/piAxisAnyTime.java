/*
 * Connects a host (an Activity, a Service or a BroadcastReceiver) to an AxisPush client and an
 * AxisCloud store. The host sends numbered commands through onAnyTimeSend, and each command sets
 * m_strPushGubn to the reply it expects before calling AxisPush. AxisPush answers through
 * OnAnyTimeEvent, which compares the reply's errorGubn with m_strPushGubn and passes a numbered
 * Message back to the host through onAnyTime. Command 2 must come first, because it fills in the
 * push server, user ids and init JSON that the later commands and startServiceBind read. The
 * piAxisCloud methods store typed values as strings in AxisCloud, and file data as MS949 bytes.
 */
package axis.anytime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import axis.anytime.cloud.AxisCloud;
import axis.anytime.push.AxisPush;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.util.AxisAnyTimeLog;
import axis.core.define.piAxisCloud;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The piAxisCloud side covers the typed load and save methods below, and the AnyTimeEventListener
 * side lets AxisPush hand its replies to OnAnyTimeEvent.
 */
public class piAxisAnyTime implements piAxisCloud, AxisPush.AnyTimeEventListener
{

    /**
     * A host gets events only if it implements this, because onAnyTime and every command case
     * check it with instanceof before doing anything.
     */
    public static interface OnAnyTimeEventListener
    {
        /**
         * Values of msg.what sent here: 1 after command 1; 2 for an R reply or an early
         * registration; 3 for C; 4 for L; 5 for l; 6 for S; 9 for SS; 7 for D; 8 for LOOP; 10 for
         * any unmatched, empty or unparsable reply.
         */
        public void onAnyTime(Message msg);
    }

    //////////////////////////////////////////////////// cloud ////////////////////////////////////////////////////
    // Data
    public Activity m_pActivity = null;
    /**
     * This is checked as a host ahead of m_pActivity, and setService can replace it after
     * construction.
     */
    public piAnyTimeService m_pService = null;
    public BroadcastReceiver m_pBroadcastReceiver = null;
    /**
     * Set to the Activity itself, or to the context given with a receiver, and used for
     * SharedPreferences and the badge broadcast; both uses skip their work when it is null.
     */
    private Context m_pContext = null;
    /**
     * Passed to AxisPush at construction and copied into the service intent by startServiceBind.
     */
    private String m_strSenderID = "";
    /**
     * Used together with m_strClassName in the badge broadcast and the service intent, and
     * returned by getMainPackageName.
     */
    private String m_strPackageName = "";
    private String m_strClassName = "";

    // Cloud
    private AxisCloud m_pAxisCloud = null;
    /**
     * Created in each constructor and set to null by free; initializePush, startPush, confirmPush
     * and the command cases call it without a null check, so they belong before free.
     */
    private AxisPush m_pAxisPush = null;

    // cloud data save
    private String m_strPushIp = "";
    /**
     * Together with m_strPushIp, filled from the JSON of command 2 and later pushed into AxisPush
     * by initializePush.
     */
    private int m_nPushPort = 0;
    private String m_strUserID = "";
    private String m_strUniqueUserID = "";
    /**
     * Tag of the request whose reply is awaited; there is only one, so a second request sent
     * before the first reply arrives changes how that reply is classified.
     */
    private String m_strPushGubn = "";
    private String m_strPushRecv = "";
    /**
     * The raw JSON of command 2, stored even if parsing it then fails; startServiceBind returns
     * early while it is still empty.
     */
    private String m_strPushInitData = "";

    //////////////////////////////////////////////////// cloud ////////////////////////////////////////////////////

    private static final int POPUP_MAX_COUNT = 999;

    ////////////////////////////////////////////// push count ///////////////////////////////////////////////
    // protocol
    private static final int PUSH_MAX_COUNT = 9;
    public static final String PUSH_TR = "PIXORGID";
    /**
     * Used with TRKEY_PUSH_COUNT by requestPushCount as the arguments of sendPacket.
     */
    public static final String PUSH_COUNT_TR = "PIXOPCNT";
    public static final int TRKEY_PUSH = 3;
    public static final int TRKEY_PUSH_COUNT = 4;
    ////////////////////////////////////////////// push count ///////////////////////////////////////////////

    public piAxisAnyTime(Activity obj, piAnyTimeService service, String senderID, String packageName, String className)
    {
        // The Activity serves both as the event host and as the Context, so m_pBroadcastReceiver
        // stays null on this path.
        m_pActivity = obj;
        m_pContext = obj;
        m_pService = service;

        m_strSenderID = senderID;
        m_strPackageName = packageName;
        m_strClassName = className;

        // cloud
        m_pAxisCloud = new AxisCloud(m_pActivity);

        // AxisPush receives this object as its listener, which makes OnAnyTimeEvent the entry
        // point for its replies.
        if(m_pAxisPush == null)
        {
            m_pAxisPush = new AxisPush(m_pActivity, this, "P", senderID);
        }
    }

    /**
     * A receiver is not a Context, so the context comes as a separate argument; m_pActivity stays
     * null until setActivity is called.
     */
    public piAxisAnyTime(BroadcastReceiver obj, piAnyTimeService service, String senderID, String packageName, String className, Context context)
    {
        m_pBroadcastReceiver = obj;
        m_pContext = context;
        m_pService = service;

        m_strSenderID = senderID;
        m_strPackageName = packageName;
        m_strClassName = className;

        // cloud
        m_pAxisCloud = new AxisCloud(context);

        if(m_pAxisPush == null)
        {
            m_pAxisPush = new AxisPush(context, this, "P", senderID);
        }
    }

    /**
     * Copies bytes from startidx up to but not including endidx; for example 2 and 5 give 3 bytes.
     * They are decoded as MS949 when isase is true, and otherwise in the platform default charset.
     * An endidx below startidx gives a negative array size and throws.
     */
    private String GetString(byte packet[], int startidx, int endidx, boolean isase) throws UnsupportedEncodingException {
        int j;
        int count = endidx - startidx;
        byte data[] = new byte[count];

        for( j=0; j<count; j++ )
            data[j] = packet[startidx+j];

        if( isase )
            return new String( data, "MS949" );
        else
            return new String( data );
    }

    // push 서버 응답을 현재 push 구분과 errorGubn에 따라 OnAnyTime 이벤트로 전달한다.
    @Override
    public Message OnAnyTimeEvent(Message msg, Object obj)
    {
        // Only JSONException is caught here; it also covers a reply without an errorGubn key, and
        // that case ends as event 10 with an empty obj.
        try
        {
            String strData = (String)msg.obj;
            if(strData == null)
            {
                AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-recv data is null");
            }
            else
            {
                AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-recv data is : " + strData);
            }

            // Null or blank data skips the matching entirely and falls through to the event 10
            // path below.
            if(strData != null && strData.trim().length() >= 1)
            {
                AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent[" + strData + "]");
                String strErrorGubn = new JSONObject(strData).getString("errorGubn");
                AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-m_strPushGubn[" + m_strPushGubn + "]");
                AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-strErrorGubn[" + strErrorGubn + "]");

                // Both tags must agree. With m_strPushGubn "SS" and errorGubn "S", the third
                // branch gives event 9; with "S" sent and "R" received, the else branch gives
                // event 10.
                if(m_strPushGubn.equals("R") && strErrorGubn.equals("R"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_START");
                    // Stores today's date as yyyyMMdd under this key, in a preferences file of the
                    // same name. The event then carries "" rather than the reply.
                    setStringSaveData("AXISANYTIME_PUSH_VERSION", getDate());
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "";
                    onAnyTime(message);
                }
                else if(m_strPushGubn.equals("S") && strErrorGubn.equals("S"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_MESSAGE");
                    Message message = new Message();
                    message.what = 6;
                    message.obj = strData;
                    onAnyTime(message);
                }
                else if(m_strPushGubn.equals("SS") && strErrorGubn.equals("S"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_ALARM_MESSAGE");
                    Message message = new Message();
                    message.what = 9;
                    message.obj = strData;
                    onAnyTime(message);
                }
                else if(m_strPushGubn.equals("L") && strErrorGubn.equals("L"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_LIST");
                    Message message = new Message();
                    message.what = 4;
                    message.obj = strData;
                    onAnyTime(message);
                }
                else if(m_strPushGubn.equals("l") && strErrorGubn.equals("l"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_DAY_LIST");
                    Message message = new Message();
                    message.what = 5;
                    message.obj = strData;
                    onAnyTime(message);
                }
                else if(m_strPushGubn.equals("D") && strErrorGubn.equals("D"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_DELETE");
                    Message message = new Message();
                    message.what = 7;
                    message.obj = strData;
                    onAnyTime(message);
                }
                else if(m_strPushGubn.equals("C") && strErrorGubn.equals("C"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_CONFIRM");
                    Message message = new Message();
                    message.what = 3;
                    message.obj = strData;
                    onAnyTime(message);
                }
                else if(m_strPushGubn.equals("LOOP") && strErrorGubn.equals("LOOP"))
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_LOOP");
                    Message message = new Message();
                    message.what = 8;
                    message.obj = strData;
                    onAnyTime(message);
                }
                else
                {
                    AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-else");
                    Message message = new Message();
                    message.what = 10;
                    message.obj = strData;
                    onAnyTime(message);
                }

                // The method returns null on every path, so callers get nothing back from it.
                return null;
            }

            AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-error");
            Message message = new Message();
            message.what = 10;
            message.obj = "";
            onAnyTime(message);
            return null;
        }
        catch(JSONException e)
        {
            AxisAnyTimeLog.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-JSONException");
            Message message = new Message();
            message.what = 10;
            message.obj = "";
            onAnyTime(message);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles commands from the host. Each case runs only when a host field implements
     * OnAnyTimeEventListener, and what values with no case are ignored.
     */
    public void onAnyTimeSend(Message msg)
    {
        AxisAnyTimeLog.d("anytime", "onAnyTimeSend what : " + msg.what);

        switch(msg.what)
        {
            case 1:
                // This case checks only the Activity and the Service, so an instance built around
                // a receiver ignores command 1.
                if((m_pActivity != null && m_pActivity instanceof OnAnyTimeEventListener) || (m_pService != null && m_pService instanceof OnAnyTimeEventListener))
                {
                    // The map needs ip, userID, uniqueUserID and cloudUse, and also port and
                    // autoCloud as Integers, which are unboxed into int parameters. A null map
                    // skips setup but still sends event 1.
                    HashMap<String, Object> syncInput = (HashMap<String, Object>)msg.obj;
                    if(syncInput != null)
                    {
                        initializeCloud((String)syncInput.get("ip"), (Integer)syncInput.get("port"), (String)syncInput.get("userID"), (String)syncInput.get("uniqueUserID"));
                        cloudSync((String)syncInput.get("cloudUse"), (Integer)syncInput.get("autoCloud"));
                    }

                    Message message = new Message();
                    message.what = 1;
                    message.obj = null;
                    onAnyTime(message);
                }
                break;

            case 2:
                if((m_pActivity != null && m_pActivity instanceof OnAnyTimeEventListener) || (m_pService != null && m_pService instanceof OnAnyTimeEventListener) || (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof OnAnyTimeEventListener))
                {
                    try
                    {
                        // A required key missing from the JSON throws JSONException, which is
                        // caught; fields assigned before that key keep their new values, and no
                        // event is sent.
                        String strData = (String)msg.obj;
                        if(strData != null && strData.trim().length() >= 1)
                        {
                            m_strPushInitData = strData;
                            JSONObject jsonObject = new JSONObject(strData);

                            m_strPushIp = jsonObject.getString("ip");
                            m_nPushPort = jsonObject.getInt("port");
                            // The registrationInGubn value becomes the expected reply tag; for
                            // example "R" makes the later reply reach the event 2 branch of
                            // OnAnyTimeEvent.
                            m_strPushGubn = jsonObject.getString("registrationInGubn");

                            m_strUserID = jsonObject.getString("userID");
                            m_strUniqueUserID = jsonObject.getString("uniqueUserID");

                            m_strPushRecv = jsonObject.getString("receive");
                            m_pAxisPush.setPushServerIPwithPort(m_strPushIp, m_nPushPort);

                            // registrationInit is read through AxisAnyTimeFunction.getJsonString
                            // and compared only after a null check.
                            String strInitialize = AxisAnyTimeFunction.getJsonString(jsonObject, "registrationInit");
                            // push init
                            initializePush();

                            //registrationAlways
                            String strAlways = jsonObject.getString("registrationAlways");
                            // With "Y", push starts with notification on and no event is sent
                            // here; the host then hears from OnAnyTimeEvent once the server
                            // replies.
                            if(strAlways == null || strAlways.equals("Y"))
                            {
                                startPush(m_strPushRecv, true);
                            }
                            else
                            {
                                // With any other value, notification is off. Event 2 goes out at
                                // once if registrationInit is "Y" or registrationID is empty;
                                // otherwise the whole JSON goes to AxisPush.onRegistrationId.
                                startPush(m_strPushRecv, false);

                                if(strInitialize != null && strInitialize.trim().equals("Y") == true)
                                {
                                    // OnAnyTime 이벤트 전송
                                    Message message = new Message();
                                    message.what = 2;
                                    message.obj = null;
                                    onAnyTime(message);
                                }
                                else
                                {
                                    String strRegistrationID = jsonObject.getString("registrationID");
                                    if(strRegistrationID != null && strRegistrationID.length() >= 1)
                                    {
                                        m_pAxisPush.onRegistrationId(jsonObject);
                                    }
                                    else
                                    {
                                        // OnAnyTime 이벤트 전송
                                        Message message = new Message();
                                        message.what = 2;
                                        message.obj = null;
                                        onAnyTime(message);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // error, jsonarray값이 잘못됨
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                break;

            case 3:
                if((m_pActivity != null && m_pActivity instanceof OnAnyTimeEventListener) || (m_pService != null && m_pService instanceof OnAnyTimeEventListener) || (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof OnAnyTimeEventListener))
                {
                    try
                    {
                        String strData = (String)msg.obj;
                        if(strData != null && strData.trim().length() >= 1)
                        {
                            JSONObject jsonObject = new JSONObject(strData);
                            // Only "receive" is read here. The tag is forced to "R", so the reply
                            // to this restart comes back as event 2 and saves the date.
                            m_strPushRecv = jsonObject.getString("receive");
                            m_strPushGubn = "R";
                            startPush(m_strPushRecv, true);
                        }
                        else
                        {
                            // error, jsonarray값이 잘못됨
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                break;

            case 4:
                if((m_pActivity != null && m_pActivity instanceof OnAnyTimeEventListener) || (m_pService != null && m_pService instanceof OnAnyTimeEventListener) || (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof OnAnyTimeEventListener))
                {
                    String strData = (String)msg.obj;
                    if(strData != null && strData.trim().length() >= 1)
                    {
                        // For cases 4, 5, 6/9 and 7, the tag is set before the raw string goes to
                        // onPushList. The tag alone decides the event: L gives 4, l gives 5, S
                        // gives 6, SS gives 9, and D gives 7.
                        m_strPushGubn = "L";
                        m_pAxisPush.onPushList(strData);
                    }
                    else
                    {
                        // error, jsonarray값이 잘못됨
                    }

                }
                break;

            case 5:
                if((m_pActivity != null && m_pActivity instanceof OnAnyTimeEventListener) || (m_pService != null && m_pService instanceof OnAnyTimeEventListener) || (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof OnAnyTimeEventListener))
                {
                    String strData = (String)msg.obj;
                    if(strData != null && strData.trim().length() >= 1)
                    {
                        m_strPushGubn = "l";
                        m_pAxisPush.onPushList(strData);
                    }
                    else
                    {
                        // error, jsonarray값이 잘못됨
                    }

                }
                break;

            case 6:
            case 9:
                if((m_pActivity != null && m_pActivity instanceof OnAnyTimeEventListener) || (m_pService != null && m_pService instanceof OnAnyTimeEventListener) || (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof OnAnyTimeEventListener))
                {
                    String strData = (String)msg.obj;
                    if(strData != null && strData.trim().length() >= 1)
                    {
                        // Commands 6 and 9 share the same path and differ only in the tag, which
                        // in turn picks event 6 or 9 for the reply.
                        if(msg.what == 9)
                        {
                            m_strPushGubn = "SS";
                        }
                        else
                        {
                            m_strPushGubn = "S";
                        }

                        m_pAxisPush.onPushList(strData);
                    }
                    else
                    {
                        // error, jsonarray값이 잘못됨
                    }

                }
                break;

            case 7:
                if((m_pActivity != null && m_pActivity instanceof OnAnyTimeEventListener) || (m_pService != null && m_pService instanceof OnAnyTimeEventListener) || (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof OnAnyTimeEventListener))
                {
                    String strData = (String)msg.obj;
                    if(strData != null && strData.trim().length() >= 1)
                    {
                        m_strPushGubn = "D";
                        m_pAxisPush.onPushList(strData);
                    }
                    else
                    {
                        // error, jsonarray값이 잘못됨
                    }

                }
                break;
        }
    }

    public void onPushBadgeAdd()
    {
        // push count 갱신
    }

    /**
     * Sets the launcher badge to 0 through the same broadcast that setPushBadge sends.
     */
    public void onPushBadgeClear()
    {
        // push count clear
        setPushBadge(0);
    }

    /**
     * The read confirmation of an opened push: its key and the time it was read (yyyyMMddHHmmss);
     * the reply comes back as event 3.
     */
    public void confirmPush(String strQKey, String strQTime)
    {
        // The map keys come from AxisPush's constants, and the C tag set below is what lets
        // OnAnyTimeEvent recognise the reply.
        HashMap<String, String> arrMsgList = new HashMap<String, String>();
        arrMsgList.put(AxisPush.PUSHMSG_QKEY, strQKey);
        arrMsgList.put(AxisPush.PUSHMSG_QTIME, strQTime);
        m_strPushGubn = "C";
        m_pAxisPush.onConfirmPush(arrMsgList);
    }

    /**
     * The host Activity shows (true) or has left (false, e.g. Home): while it is away, pushes are
     * posted as notifications instead of coming to it.
     */
    public void setVisible(boolean bVisible)
    {
        // After free this does nothing, because free nulls m_pAxisPush.
        if(m_pAxisPush != null)
        {
            m_pAxisPush.setVisible(bVisible);
        }
    }

    public void setActivity(Activity obj)
    {
        m_pActivity = obj;
    }

    public void onAnyTime(Message msg)
    {
        // Picks the receiver first, then the service, then the activity, and only where the
        // earlier field implements the listener. A host that doesn't implement it gets nothing,
        // and the message is dropped without error.
        Object host = (m_pBroadcastReceiver instanceof OnAnyTimeEventListener) ? m_pBroadcastReceiver : (m_pService instanceof OnAnyTimeEventListener) ? m_pService : m_pActivity;
        if (host instanceof OnAnyTimeEventListener)
        {
            ((OnAnyTimeEventListener) host).onAnyTime(msg);
        }
    }

    public void setService(piAnyTimeService service)
    {
        m_pService = service;
    }

    public void showNotification(String strMessage)
    {

    }

    public void showNotification(String strMessage, Context context)
    {

    }

    ////////////////////////////////////////////// cloud ////////////////////////////////////////////////////
    public String getMainPackageName()
    {
        return m_strPackageName;
    }

    public String getMainClassName()
    {
        return m_strClassName;
    }

    /**
     * Sends the launcher badge broadcast from the host's context; nCount is passed through without
     * range checks.
     */
    public void setPushBadge(int nCount)
    {
        if (m_pContext != null)
        {
            // The package and class names given to the constructor name the launcher entry whose
            // badge the broadcast targets.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", m_strPackageName);
            intent.putExtra("badge_count_class_name", m_strClassName);
            intent.putExtra("badge_count", nCount);
            m_pContext.sendBroadcast(intent);
        }
    }

    public String getPushGubn()
    {
        return m_strPushGubn;
    }

    /**
     * Changing the tag while a reply is pending changes which event that reply becomes, or sends
     * it to event 10.
     */
    public void setPushGubn(String strGubn)
    {
        m_strPushGubn = strGubn;
    }

    /**
     * Returns 0 after free, or before an AxisPush exists.
     */
    public int getMessageCount()
    {
        if(m_pAxisPush == null)
        {
            return 0;
        }

        return m_pAxisPush.getMessageCount();
    }

    public void setStringSaveData(String strName, String strValue)
    {
        if(m_pContext != null)
        {
            // The file name equals the key, so every key lives in its own preferences file; commit
            // writes synchronously, and its result is ignored.
            SharedPreferences preferences = m_pContext.getSharedPreferences(strName, Context.MODE_PRIVATE);
            if(preferences != null)
            {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null)
                {
                    editor.putString(strName, strValue);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Without a context this returns "" rather than strDefault.
     */
    public String getStringLoadData(String strName, String strDefault)
    {
        if(m_pContext != null)
        {
            SharedPreferences preferences = m_pContext.getSharedPreferences(strName, Context.MODE_PRIVATE);
            if(preferences != null)
            {
                return preferences.getString(strName, strDefault);
            }
        }

        return "";
    }

    /**
     * Rebuilds the service intent from the JSON of command 2 and returns silently when none is
     * stored. The port goes in as a string, and "receive" comes from m_strPushRecv, which
     * startPush or command 3 may have changed since.
     */
    public void startServiceBind(Activity activity, Intent intent)
    {
        // serviceStart
        if(activity == null || intent == null)
        {
            return;
        }

        try
        {
            if(m_strPushInitData == null || m_strPushInitData.trim().length() < 1)
            {
                return;
            }

            // The stored JSON also needs registrationID, deviceID, osGubn, deviceGubn and
            // registrationInit; if any of them is missing, JSONException is caught and the service
            // is not started.
            JSONObject jsonObject = new JSONObject(m_strPushInitData);

            intent.putExtra("senderID", m_strSenderID);

            intent.putExtra("packageName", m_strPackageName);
            intent.putExtra("className", m_strClassName);

            intent.putExtra("ip", jsonObject.getString("ip"));
            intent.putExtra("port", ""+jsonObject.getInt("port"));
            intent.putExtra("registrationInGubn", jsonObject.getString("registrationInGubn"));
            intent.putExtra("registrationID", jsonObject.getString("registrationID"));
            intent.putExtra("userID", jsonObject.getString("userID"));
            intent.putExtra("uniqueUserID", jsonObject.getString("uniqueUserID"));

            intent.putExtra("deviceID", jsonObject.getString("deviceID"));
            intent.putExtra("osGubn", jsonObject.getString("osGubn"));
            intent.putExtra("deviceGubn", jsonObject.getString("deviceGubn"));

            intent.putExtra("receive", m_strPushRecv);
            intent.putExtra("registrationInit", jsonObject.getString("registrationInit"));

            activity.startService(intent);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void stopServiceBind(Activity activity, Intent intent)
    {
        // serviceStop
        if(activity == null || intent == null)
        {
            return;
        }

        // Stops the service that matches this intent, so pass one aimed at the same component as
        // in startServiceBind.
        activity.stopService(intent);
    }

    //////////////////////////////////////////////////// cloud ////////////////////////////////////////////////////
    public void cloudSync()
    {
        if(m_pAxisCloud != null)
        {
            // 서버에서 데이터 정보와 클라이언트의 데이터 정보를 서로 동기화 한다.
            m_pAxisCloud.syncCloud();
        }
    }

    /**
     * With strUt "1", this sets the auto-check timer and then syncs fully. With any other value,
     * including null, it only sets the timer.
     */
    private void cloudSync(String strUt, int nInternalTimer)
    {
        if(strUt != null && strUt.equals("1") == true)
        {
            // 클라우드 기능 사용
            cloudAutoCheck(nInternalTimer);
            cloudSync();
        }
        else
        {
            // 클라우드 기능 사용 안함 - 설정안함
            cloudAutoCheck(nInternalTimer);
        }
    }

    public void cloudAutoCheck(int nInternalTimer)
    {
        if(m_pAxisCloud != null)
        {
            // 서버에서 데이터 업데이트 여부를 확인한다.
            m_pAxisCloud.setAutoCloud(nInternalTimer);
        }
    }

    public void cloudCheckServerData()
    {
        if(m_pAxisCloud != null)
        {
            // 서버에서 데이터 업데이트 여부를 확인한다.
            m_pAxisCloud.checkCloud();
        }
    }

    public void cloudDownloadServerData()
    {
        if(m_pAxisCloud != null)
        {
            // 서버의 정보 중 로컬에서 업데이트 해야하는 내용이 있을 경우 업데이트 한다.
            m_pAxisCloud.syncServerCloud();
        }
    }

    public void cloudUpdateClientData()
    {
        if(m_pAxisCloud != null)
        {
            // 로컬의 정보 중 서버에서 업데이트 해야하는 내용이 있을 경우 업데이트 한다.
            m_pAxisCloud.syncClientCloud();
        }
    }

    /**
     * After this, the cloud methods and typed load/save become no-ops through their null checks,
     * the typed loads return 0, false or "", and getMessageCount returns 0.
     */
    public void free()
    {
        if(m_pAxisCloud != null)
        {
            m_pAxisCloud.release();
            m_pAxisCloud = null;
        }

        if(m_pAxisPush != null)
        {
            m_pAxisPush = null;
        }
    }

    private String getRegistrationID()
    {
        if(m_pAxisPush != null)
        {
            // Trims the id from AxisPush, and returns "" once m_pAxisPush is null.
            return m_pAxisPush.getRegistrationID().trim();
        }

        return "";
    }

    ////////////////////// cloud 파라메터를 초기화 한다.
    private void initializeCloud(String strPushServerIp, int nPushServerPort, String strUserID, String strUniqueUserID)
    {
        if(m_pAxisCloud != null)
        {
            m_pAxisCloud.initCloud();
            m_pAxisCloud.setCloudServerIPwithPort(strPushServerIp, nPushServerPort);
            m_pAxisCloud.setUserID(strUserID);
        }
    }

    /**
     * Reads the server and id fields, which command 2 fills first; called before them, it passes
     * the empty defaults and port 0.
     */
    public void initializePush()
    {
        // push server
        m_pAxisPush.setPushServerIPwithPort(m_strPushIp, m_nPushPort);
        m_pAxisPush.setId(m_strUserID, m_strUniqueUserID);
        m_pAxisPush.initPush();
    }

    public void startPush(String strRecv, boolean bNotify)
    {
        // Keeping strRecv here means startServiceBind always forwards the newest receive setting.
        m_strPushRecv = strRecv;

        m_pAxisPush.setUserID(m_strUserID, m_strUniqueUserID, m_strPushRecv, bNotify);
    }

    @Override
    public String loadData(String strKey)
    {
        String strData = "";

        try
        {
            if(m_pAxisCloud != null)
            {
                // A missing file returns "" at once. An unsupported encoding is caught, and the
                // initial "" is returned.
                byte[] stork = m_pAxisCloud.getCloudDataFile(strKey);
                if (stork == null)
                {
                    return "";
                }

                // Cloud files are decoded as MS949, as saveData writes them.
                strData = GetString(stork, 0, stork.length, true);
            }
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return strData;
    }

    @Override
    public void saveData(String strKey, String strInfo, String strValue)
    {
        if(m_pAxisCloud != null)
        {
            try
            {
                // The bytes are encoded as MS949 so that loadData reads them back with the same
                // charset.
                m_pAxisCloud.setCloudDataFilewithInfowithData(strKey, strInfo, strValue.getBytes("MS949"));
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean loadBool(String strKey, boolean bDefaultValue)
    {
        // The default is stored as "1" or "0", and only an exact "1" reads as true, so a stored
        // "true" gives false. Without a cloud the result is false, whatever the default.
        String strValue = "";
        if(m_pAxisCloud != null)
        {
            if(bDefaultValue == true)
            {
                bDefaultValue = true;
                strValue = m_pAxisCloud.getCloudDataStringwithDefaultData(strKey, "1");
            }
            else
            {
                bDefaultValue = false;
                strValue = m_pAxisCloud.getCloudDataStringwithDefaultData(strKey, "0");
            }
        }

        return strValue.equals("1");
    }

    @Override
    public void saveBool(String strKey, boolean bValue)
    {
        if(m_pAxisCloud != null)
        {
            // Booleans are kept as "1" and "0", the only two forms loadBool tells apart.
            if(bValue == true)
            {
                m_pAxisCloud.setCloudDataStringwithData(strKey, "1");
            }
            else
            {
                m_pAxisCloud.setCloudDataStringwithData(strKey, "0");
            }
        }
    }

    @Override
    public int loadInt(String strKey, int nDefaultValue)
    {
        String strValue = "";
        if(m_pAxisCloud != null)
        {
            // The default goes in as decimal text; for example 42 becomes "42". A stored value
            // that isn't a plain integer makes parseInt throw NumberFormatException to the caller.
            // Without a cloud, this returns 0 rather than the default.
            strValue = m_pAxisCloud.getCloudDataStringwithDefaultData(strKey, String.format("%d", nDefaultValue));
            return Integer.parseInt(strValue);
        }

        return 0;
    }

    @Override
    public void saveInt(String strKey, int nValue)
    {
        if(m_pAxisCloud != null)
        {
            // Stored in the same %d form that loadInt parses back.
            m_pAxisCloud.setCloudDataStringwithData(strKey, String.format("%d", nValue));
        }
    }

    @Override
    public float loadFloat(String strKey, float fDefaultValue)
    {
        String strValue = "";
        if(m_pAxisCloud != null)
        {
            // %f with a decimal point whatever the device's language, as parseFloat reads it.
            strValue = m_pAxisCloud.getCloudDataStringwithDefaultData(strKey, String.format(Locale.ROOT, "%f", fDefaultValue));
            return Float.parseFloat(strValue);
        }

        // Without a cloud this returns 0.0f rather than fDefaultValue.
        return 0.0f;
    }

    @Override
    public void saveFloat(String strKey, float fValue)
    {
        if(m_pAxisCloud != null)
        {
            // %f keeps six decimals, so 1.5f is stored as "1.500000" and reads back as 1.5, while
            // 0.0000001f is stored as "0.000000" and reads back as 0.
            m_pAxisCloud.setCloudDataStringwithData(strKey, String.format(Locale.ROOT, "%f", fValue));
        }
    }

    @Override
    public String loadString(String strKey, String strDefaultValue)
    {
        // Without a cloud this returns "" rather than strDefaultValue.
        String strValue = "";
        if(m_pAxisCloud != null)
        {
            strValue = m_pAxisCloud.getCloudDataStringwithDefaultData(strKey, strDefaultValue);
        }

        return strValue;
    }

    @Override
    public void saveString(String strKey, String strValue)
    {
        if(m_pAxisCloud != null)
        {
            m_pAxisCloud.setCloudDataStringwithData(strKey, strValue);
        }
    }

    ////////////////////////////////////////////////////////////// push count ////////////////////////////////////////////////////////////
    private void requestPushCount(String strRgdt)
    {
        // The registration date passes through ObjectUtils.convertStringToNString with length 16,
        // and is then turned into bytes in the platform default charset; len is that byte count.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ObjectUtils.convertStringToNString(strRgdt, 16, true));


        byte[] packet = buffer.toString().getBytes();
        int len = packet.length;

        sendPacket(PUSH_COUNT_TR, TRKEY_PUSH_COUNT, packet, len, 0, 0);
    }

    /**
     * Reads the first 3 bytes as the count; getSubByteToString returns null for a packet shorter
     * than that, and the null check covers it.
     */
    private void dispatchPushCount(byte[] packet)
    {
        try
        {
            String strCount = getSubByteToString(packet, 0, 3);
            if(strCount != null && strCount.trim().length() >= 1)
            {

            }
        }
        catch(ClassCastException e)
        {
            e.printStackTrace();
        }
    }


    ///////////////////////// util
    private String getSubByteToString(byte[] buffer, int nStartIndex, int nLen)
    {
        // Returns null when nLen is below 1 or the range passes the end. For example, length 5,
        // start 3 and nLen 3 need 6 bytes, so the result is null. Otherwise the bytes are decoded
        // as MS949.
        String strValue = null;
        try
        {
            int nBufCount = buffer.length;
            if(nBufCount < (nStartIndex + nLen) || nLen < 1)
            {
                return strValue;
            }

            byte[] vbData = new byte[ nLen ];
            for( int i=nStartIndex; i < (nStartIndex + nLen); i++ )
            {
                vbData[i-nStartIndex] = buffer[i];
            }
            strValue = new String(vbData, "MS949");
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return strValue;
    }

    private boolean sendPacket(String strTr, int nTrKey, byte[] buffer, int nLen, int nType, int nSvcIdx)
    {
        return false;
    }

    /**
     * Formats the current time in the device's default zone and locale as eight digits, year then
     * month then day, the form stored under AXISANYTIME_PUSH_VERSION.
     */
    private String getDate()
    {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(cal.getTime());
    }
    //////////////////////////////////////////////////// cloud ////////////////////////////////////////////////////

}
