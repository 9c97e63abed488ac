/*
 * Sends one request header over a socket that opens on demand, and passes replies and disconnects
 * to hooks that subclasses override. doInBackground sends the first header on the AsyncTask worker
 * thread. sendTR stamps the header with this manager's transaction code and session, and connects
 * first if needed. The server address is static, so setServerIp affects every manager and must be
 * called before the first connect.
 */
package axis.anytime.service.socket;

import android.os.AsyncTask;

import axis.anytime.socket.AxisAnyTimeSocket;
import axis.anytime.socket.DataHeader;
import axis.anytime.util.AxisAnyTimeLog;

public class AxisAnyTimeServiceMgr extends AsyncTask<DataHeader, Integer, Boolean> implements AxisAnyTimeSocket.SocketEventListener {
	
	private String m_strTranCode = "";
	private int m_nSess = 0;
	
	public AxisAnyTimeServiceMgr() {
		this.m_nSess = 0;
	}
	
	public AxisAnyTimeServiceMgr(int sess, String tranCode) {
		this.m_strTranCode = tranCode;
		this.m_nSess = sess;
	}
	
	private static String m_strServerIP = "";
	private static int m_nPort;

	public AxisAnyTimeSocket m_pSocket = null;

	public boolean isConnected() {
		return m_pSocket == null ? false : m_pSocket.isConnected();
	}

	@Override
	public void onSocketDisconnect() {
		socketClose();
		onDisconnect();
	}

	@Override
	public void onSocketReceive(DataHeader result) {
		onReceiveTR(result);
	}

	public boolean sendTR(DataHeader out) {

		out.strTranCode = m_strTranCode;
		// The session is narrowed to one byte, so a value of 256 wraps to 0.
		out.byteSess = (byte) m_nSess;
		AxisAnyTimeLog.d("aytime", "sendTR in ServiceMgr");

		if (!isConnected()) {
			// A failed connect runs the disconnect path, which closes the socket and calls
			// onDisconnect, and then false is returned.
			if (!socketConnect()) {
				onSocketDisconnect();
				return false;
			}
		}

		if (m_pSocket != null) {
			m_pSocket.sendTr(out);
		}
		return true;
	}

	/**
	 * Empty hook for subclasses, called from the socket's receive callback.
	 */
	public void onReceiveTR(DataHeader rcv) {
		
	}
	
	/**
	 * Empty hook for subclasses, called after the socket has been closed.
	 */
	public void onDisconnect() {
		
	}

	public void setServerIp(String ip, int port) {
		m_strServerIP = ip;
		m_nPort = port;
	}

	public void socketClose() {

		if (m_pSocket != null)
			m_pSocket.close();

		m_pSocket = null;
	}

	public boolean socketConnect() {

		if (m_pSocket == null) {
			m_pSocket = new AxisAnyTimeSocket(this);
		}

		m_pSocket.setServerInfo(m_strServerIP, m_nPort);
		if (m_pSocket.connect()) {
			return true;
		}

		return false;
	}

	@Override
	public Boolean doInBackground(DataHeader ... requestToServer) {
		sendTR(requestToServer[0]);
		return Boolean.TRUE;
	}

	@Override
	public void onPostExecute(Boolean result) {
	    
	}
}
