/*
 * Implements SessionCallback with two looper threads: this one runs a SocketHandler that receives
 * incoming frames, and a HandlerThread worker performs sends and closes. Plain streams live in a
 * SparseArray by id and feed streamQueue; the secure connection, kept apart in pendingStream,
 * feeds dataQueue. Both threads block in their constructor until their handler exists.
 */
package axis.session.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import axis.common.util.axMisc;
import axis.session.define.SessionCallback;

public class SocketSessionThread extends Thread implements SessionCallback {

	public static final int MSG_DATA = 1;
	public static final int MSG_CLOSE = 2;
	private Handler handler;
	private SparseArray<AxisSocketThread> streams = null;
	private AxisSocketThread pendingStream = null;
	private StreamListener listener = null;
	private ResourceUpdater streamQueue = new ResourceUpdater();
	private ResourceUpdater dataQueue = new ResourceUpdater();
	/**
	 * Field initializers run before the constructor body, so the worker is started and has its
	 * handler before this thread starts.
	 */
	private HandlerThread workerThread = new HandlerThread();

	/**
	 * Starts itself as a daemon and waits in awaitReady, because open and openSecure pass handler
	 * to connect and it must exist by then.
	 */
	public SocketSessionThread() {

		this.streams = new SparseArray<>();
		setDaemon(true);
		start();
		awaitReady();
	}

	public static ResourceUpdater getDataQueue(SocketSessionThread updater) {
		return updater.dataQueue;
	}

	public static StreamListener getListener(SocketSessionThread listener) {
		return listener.listener;
	}

	public static ResourceUpdater getStreamQueue(SocketSessionThread handler) {
		return handler.streamQueue;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new SocketHandler(this);
		signalReady();

		Looper.loop();
	}

	public static void setListenerField(SocketSessionThread service, StreamListener listener) {
		service.listener = listener;
	}

	/**
	 * Waits until run() has made the handler; an interrupt is printed.
	 */
	private synchronized void awaitReady() {
		while (handler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void signalReady() {
		notify();
	}

	@Override
	public void addListener(StreamListener listener) {
		streamQueue.setListener(listener);
		dataQueue.setListener(listener);
	}

	@Override
	public void setStreamListener(StreamListener listener) {
		this.listener = listener;
	}

	private AxisSocketThread getStream(int streamId) {
		return this.streams.get(streamId);
	}

	@Override
	public void open(String hostname, int port, String query, int streamId) {
		// A repeated id is a no-op; otherwise streamQueue is re-initialized with query and the
		// stream connects with type byte 1 and is registered under its id.
		if (getStream(streamId) == null) {
			AxisSocketThread socket = new AxisSocketThread();
			streamQueue.init(query, null);
			socket.connect(hostname, port, handler, (byte) 1, streamId);
			streams.put(streamId, socket);
		}
	}

	@Override
	public void setListener(StreamListener listener) {
		streamQueue.setListener(listener);
		this.listener = listener;
	}

	@Override
	public void openSecure(String hostname, int port, String query, String clientIdentifier) {
		// Only one secure connection is kept: any previous one is closed through the worker, and
		// the new one connects with type 2 and id -1, outside streams.
		sendClose(pendingStream);
		pendingStream = null;
		pendingStream = new AxisSocketThread();
		dataQueue.init(query, clientIdentifier);
		pendingStream.connect(hostname, port, handler, (byte) 2, -1);
	}

	@Override
	public void closeStream(int streamId) {
		// Any id below -1, such as -2, closes every stream; -1 finds nothing in streams, since the
		// secure connection is not stored there.
		if (streamId < -1){
			for (int i = 0; i < streams.size(); i++) {
				AxisSocketThread stream = streams.valueAt(i);
				stream.detachHandler();
				sendClose(stream);
			}
			streams.clear();
		} else {
			AxisSocketThread socket = getStream(streamId);
			if (socket != null) {
				socket.detachHandler();
				sendClose(socket);
				streams.delete(streamId);
			}
		}
	}

	@Override
	public void cancelAll() {
		sendClose(pendingStream);
	}

	/**
	 * Null is ignored; posts MSG_CLOSE (2) with no data so the disconnect runs on the worker
	 * thread.
	 */
	private void sendClose(AxisSocketThread socket) {
		if (socket == null)
			return;
		AxisSocketThread.FrameMessage frame = new AxisSocketThread.FrameMessage();
		Message msg = new Message();
		msg.obj = frame;
		msg.what = 2;
		frame.owner = socket;
		workerThread.handler.sendMessage(msg);
	}

	@Override
	public boolean send(byte[] buffer, int length, int streamId, boolean flag) {

		AxisSocketThread stream = getStream(streamId);
		if (stream == null) {
			return false;
		}
		AxisSocketThread.FrameMessage frame = new AxisSocketThread.FrameMessage();
		Message msg = new Message();
		msg.obj = frame;
		msg.what = 1;
		frame.owner = stream;
		// Copies the first length bytes so the caller may reuse buffer once this returns.
		byte[] data = new byte[length];
		axMisc.copyMemory(data, 0, buffer, 0, length);
		frame.data = data;
		msg.arg1 = length;

		// ThreadHandler turns arg2 back into the flag by testing for 1.
		if(flag){
			msg.arg2 = 1;
		}
		else {
			msg.arg2 = 0;
		}
		workerThread.handler.sendMessage(msg);
		return true;
	}

	@Override
	public boolean isOpen(int streamId) {
		return false;
	}

	/**
	 * Worker with its own looper; like SocketSessionThread, its constructor waits until run has
	 * created the ThreadHandler.
	 */
	public static class HandlerThread extends Thread {

		public Handler handler;

		public HandlerThread() {
			setDaemon(true);
			start();
			awaitHandler();
		}

		private synchronized void awaitHandler() {
			while (handler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		private synchronized void signalHandler() {
			notify();
		}

		@Override
		public void run() {
			Looper.prepare();
			handler = new ThreadHandler(this);
			signalHandler();

			Looper.loop();
		}
	}
}
