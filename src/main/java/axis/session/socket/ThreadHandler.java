/*
 * Runs on the worker's looper and performs queued work on a connection: MSG_DATA sends arg1 bytes
 * of the frame with arg2 of 1 as the flag, and MSG_CLOSE disconnects, printing any IOException.
 * Other codes are ignored.
 */
package axis.session.socket;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class ThreadHandler extends Handler {

	public final SocketSessionThread.HandlerThread worker;

	public ThreadHandler(SocketSessionThread.HandlerThread worker) {
		this.worker = worker;
	}

	@Override
	public void handleMessage(Message msg) {

		AxisSocketThread.FrameMessage frame = (AxisSocketThread.FrameMessage) msg.obj;

		switch (msg.what) {
			case SocketSessionThread.MSG_DATA:
				((AxisSocketThread) frame.owner).sendData((byte[]) frame.data, msg.arg1, msg.arg2 == 1);
				break;
			case SocketSessionThread.MSG_CLOSE:
				try {
					((AxisSocketThread) frame.owner).disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

		}
	}
}
