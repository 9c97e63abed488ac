/*
 * Wraps one AxisAnyTimeSocket per manager. sendTR stamps the transaction code and session onto an
 * outgoing DataHeader, opens the connection on demand and hands the message to the socket. The
 * socket calls back through SocketEventListener with received data or a disconnect. Subclasses
 * override onReceiveTR and onDisconnect to react; the base versions do nothing.
 */
package axis.anytime.socket;

import axis.anytime.util.AxisAnytTimeDebug;

public class AxisAnyTimeMgr implements AxisAnyTimeSocket.SocketEventListener {

	// 서버 IP / PORT
	private static String m_strServerIP = "";
	private static int m_nPort;
	private String m_strTranCode = "";
	private int m_nSess = 0;
	public AxisAnyTimeSocket m_pSocket = null;

	public AxisAnyTimeMgr() {
	}

	public AxisAnyTimeMgr(int nSess, String strTr) {
		m_strTranCode = strTr;
		m_nSess = nSess;
	}

	public boolean isConnected() {
		if (m_pSocket == null)
			return false;
		
		return m_pSocket.isConnected();
	}
	
	public void onDisconnect() {
	}

	@Override
	public void onSocketDisconnect() {
		socketClose();
		onDisconnect();
	}

	@Override
	public void onSocketReceive(DataHeader pData) {
		onReceiveTR(pData);
	}

	public void onReceiveTR(DataHeader pData) {
	}

	public boolean sendTR(DataHeader body) {

		boolean bConnected = true;

		body.strTranCode = m_strTranCode;
		body.byteSess = (byte) m_nSess;

		// Connects lazily. If the connect fails, the disconnect path runs so the socket is dropped
		// and onDisconnect fires before false is returned.
		if (!isConnected()) {
			if (!socketConnect())
				bConnected = false;
		}
		
		if(!bConnected) {
			onSocketDisconnect();
			return false;
		}

		AxisAnytTimeDebug.printHex("ANYTIMESENDTR", body.byteData);

		
		if(m_pSocket != null)
			m_pSocket.sendTr(body);

		// True only means a connection was present or was made; a write failure inside sendTr is
		// reported later through onSocketDisconnect.
		return true;
	}
	
	public void setServerIp(String strIP, int nPort) {
		m_strServerIP = strIP;
		m_nPort = nPort;
	}

	public void socketClose() {

		if (m_pSocket != null)
			m_pSocket.close();

		m_pSocket = null;

	}

	public boolean socketConnect() {

		boolean ret = true;
		if (m_pSocket == null)
			m_pSocket = new AxisAnyTimeSocket(this);

		m_pSocket.setServerInfo(m_strServerIP, m_nPort);
		ret = m_pSocket.connect();
		return ret;
	}

}
