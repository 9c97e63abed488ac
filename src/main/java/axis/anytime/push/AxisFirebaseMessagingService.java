package axis.anytime.push;

import android.content.Intent;

import axis.anytime.util.AxisAnyTimeLog;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

/***************************************************************************
 * Firebase Messaging Service
 * 파이어베이스에서 제공하는 Push Class
 ***************************************************************************/
public class AxisFirebaseMessagingService extends FirebaseMessagingService {

    /***************************************************************************
     * Push 발송 이벤트
     *
     * @param message Push Data 객체
     ***************************************************************************/
    @Override
    public void onMessageReceived(RemoteMessage message) {
        
        // Logging only; the broadcast below does not depend on these checks.
        AxisAnyTimeLog.d("anytime", "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            AxisAnyTimeLog.d("anytime", "Message data payload: " + message.getData());
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            AxisAnyTimeLog.d("anytime", "Message Notification Body: " + message.getNotification().getBody());
        }

        // Marks the point where processing of the received push begins.
        AxisAnyTimeLog.d("anytime", "AxisFirebaseMessagingService onMessageReceived");

        // missingSkey 값 초기화
        message.toIntent().putExtra("missingSkey", "");

        // Push 알림 처리를 위한 Receiver 호출
        Intent broadcast = new Intent();
        // Explicit component, so the broadcast is delivered only to this receiver class and not to
        // any app that filters for the action.
        broadcast.setClassName("kr.co.cyvero.stockfit", "kr.co.cyvero.stockfit.external.anytime.ReceiverEX");
        broadcast.setAction(AxisPushReceiver.PUSH_RECEIVE_ACTION);
        // Copies the extras after missingSkey is set, so the receiver always gets the key, even if
        // empty.
        broadcast.putExtras(message.toIntent());
        this.sendBroadcast(broadcast);
    }

    /***************************************************************************
     * 토큰(registration id) 생성 시 이벤트
     *
     * @param token registration id
     ***************************************************************************/
    @Override
    public void onNewToken(String token) {
        // Called whenever the registration token changes; the new token must be passed on every
        // time.
        AxisAnyTimeLog.d("anytime","Refreshed token");

        sendRegistrationToServer(token);
    }

    /***************************************************************************
     * Push 생성된 registration id를 Push Receiver로 Broadcast 하는 함수
     *
     * @param token FCM Registration ID
     ***************************************************************************/
    private void sendRegistrationToServer(String token) {
        AxisAnyTimeLog.d("anytime","AxisFirebaseMessagingService sendRegistrationID");

        // Explicit target keeps the token inside this app's receiver.
        Intent intent = new Intent(this, AxisPushReceiver.class);
        intent.setAction(AxisPushReceiver.PUSH_REGISTRATION_ACTION);
        // Extra name the receiver reads the token from.
        intent.putExtra("registration_id", token);
        this.sendBroadcast(intent);
    }

}
