/*
 * Runs on the SocketSessionThread looper and routes each frame a connection reports to one of that
 * session's two ResourceUpdater queues. Codes 2 and 6, and any other frame with arg2 of 2, go to
 * the data queue; the rest go to the stream queue.
 */
package axis.session.socket;

import android.os.Handler;
import android.os.Message;

public class SocketHandler extends Handler {

	public final SocketSessionThread session;

	public SocketHandler(SocketSessionThread service) {
		session = service;
	}

	@Override
	public void handleMessage(Message msg) {

		AxisSocketThread.FrameMessage frame = (AxisSocketThread.FrameMessage) msg.obj;

		switch (msg.what) {

			case 2:
			case 6:
				if (SocketSessionThread.getDataQueue(session) != null) {
					SocketSessionThread.getDataQueue(session).onPacket(msg.what, (byte[]) frame.data, msg.arg1, ((AxisSocketThread) frame.owner));
				}
				break;
			default:
				if (msg.arg2 == 2) {
					if (SocketSessionThread.getDataQueue(session) != null) {
						SocketSessionThread.getDataQueue(session).onPacket(msg.what, (byte[]) frame.data, msg.arg1, ((AxisSocketThread) frame.owner));
					}
				} else {
					// A listener stored by setStreamListener or setListener moves onto the stream
					// queue at the first stream frame and is then cleared, so the hand-off happens
					// once.
					if (SocketSessionThread.getListener(session) != null) {
						SocketSessionThread.getStreamQueue(session).setListener(SocketSessionThread.getListener(session));
						SocketSessionThread.setListenerField(session, null);
					}
					if (SocketSessionThread.getStreamQueue(session) != null) {
						SocketSessionThread.getStreamQueue(session).onPacket(msg.what, (byte[]) frame.data, msg.arg1, ((AxisSocketThread) frame.owner));
					}
				}
				break;
		}
	}
}
