package app.core.lib.push.client.anytime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import axis.anytime.piAxisAnyTime;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.socket.AxisAnyTimeFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnyTime client of a receiver or service host: sends its requests by piAxisAnyTime's codes, hands the
 * replies to the host's OnAnyTimeEventListener and posts a message detail as a notification on the
 * channel its msgGubn names (the channels SettingView lets the user set), opening PushActivity.
 */
public class AnytimePush extends piAxisAnyTime
{
    // msgGubn "1".."3" -> channel id and name, as SettingView creates them
    private static final String[][] CHANNELS = {{"1111", "종목 추출 알림"}, {"2222", "종목 기타 알림"}, {"3333", "시세 알림"}};

    private String m_strMsgGubn = "";

    public AnytimePush(BroadcastReceiver receiver, piAnyTimeService service, String senderID, String packageName, String className, Context context)
    {
        super(receiver, service, senderID, packageName, className, context);
    }

    public void send(int what, Object obj)
    {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        onAnyTimeSend(message);
    }

    public void setMsgGubn(String strMsgGubn)
    {
        m_strMsgGubn = strMsgGubn;
    }

    @Override
    public void showNotification(String strMessage, Context context)
    {
        JSONObject json;
        try
        {
            json = new JSONObject(strMessage);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }

        String strGubn = AxisAnyTimeFunction.getJsonString(json, "msgGubn");
        if (strGubn.isEmpty())
        {
            strGubn = m_strMsgGubn;
        }
        String[] channel = CHANNELS["2".equals(strGubn) ? 1 : "3".equals(strGubn) ? 2 : 0];
        String strKey = AxisAnyTimeFunction.getJsonString(json, "searchKey");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (manager.getNotificationChannel(channel[0]) == null)
            {
                manager.createNotificationChannel(new NotificationChannel(channel[0], channel[1], NotificationManager.IMPORTANCE_HIGH));
            }
            builder = new Notification.Builder(context, channel[0]);
        }
        else
        {
            builder = new Notification.Builder(context);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".main.PushActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msgType", strGubn);
        intent.putExtra("msgSkey", strKey);

        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(AxisAnyTimeFunction.getJsonString(json, "title"))
                .setContentText(AxisAnyTimeFunction.getJsonString(json, "content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, strKey.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(strKey.hashCode(), builder.build());

        setPushBadge(manager.getActiveNotifications().length);
    }
}
