/*
 * Owns the TCP connection for one manager and frames traffic both ways. sendTr prefixes the
 * 28-byte middle header, compresses bodies over 512 bytes, splits the result into 16 KB frames
 * with FM headers and writes them. The receiver thread hands complete messages back to
 * detachMiddleHeader, which decompresses if flagged, strips the middle header and delivers a
 * DataHeader to the listener. connect starts a fresh receiver each time, and close or onDisconnect
 * mark the old one dead before closing the streams.
 */
package axis.anytime.socket;

import axis.anytime.util.AxisAnyTimeLog;
import axis.session.socket.axCompress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class AxisAnyTimeSocket {

	private Socket m_socket = null;
	private InetAddress m_serverAddress;
	private int m_nPort;
	private DataInputStream m_in;
	private DataOutputStream m_out;
	private final int PACKET_SIZE = 16 * 1024;
	/**
	 * Capacity of the buffer that holds compression and decompression results.
	 */
	private final int CMPB_SIZE = 64 * 1024; 
	private MiddleHeader m_middleHeader;
	private AxisAnyTimeReceiver m_receiver = null;
	private SocketEventListener m_pMgr = null;
	
	private axCompress m_pCompress;

	public interface SocketEventListener {
		public void onSocketDisconnect();

		public void onSocketReceive(DataHeader pData);
	}

	public AxisAnyTimeSocket(SocketEventListener pMgr) {
		m_pMgr = pMgr;
		m_pCompress = axCompress.getInstance();
	}

	private byte[] attachMiddleHeader(DataHeader body) {
		byte[] byteAttachMsg = null;
		byte byteTranFlag = body.byteTflg;
		byteAttachMsg = MiddleHeader.attachMiddleHeader(body);

		if (byteAttachMsg == null)
			return null;

		return byteAttachMsg;
	}

	/**
	 * Tears down without notifying the listener; the manager's own socketClose uses it.
	 */
	public void close() {

		try {
			AxisAnyTimeLog.d("anytime", "AxisAnyTimeSocket-close");

			// Marking the receiver dead first means the read failure caused by closing the stream
			// is not reported as a new disconnect.
			if (m_receiver != null)
				m_receiver.setDead();

			m_receiver = null;

			if (m_in != null) {
				m_in.close();
			}
			m_in = null;

			if (m_out != null) {
				m_out.close();
			}
			m_out = null;

			if (m_socket != null) {
				m_socket.close();
			}
			m_socket = null;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {

		}

	}

	/**
	 * Blocks up to 5 seconds for the TCP connect. If setServerInfo never resolved an address, the
	 * log line throws and connect returns false.
	 */
	public boolean connect() {
		boolean ret = true;
		try {

			AxisAnyTimeLog.d("anytime", "AxisAnyTimeSocket-connect IP : " + m_serverAddress.getHostAddress() + " m_nPort : " + m_nPort);

			m_socket = new Socket();
			InetSocketAddress host = new InetSocketAddress(m_serverAddress, m_nPort);

			m_socket.connect(host, 5000);

			m_out = new DataOutputStream(m_socket.getOutputStream());
			m_out.flush();

			// 결과를 받기위한 in 준비 & Thread 생성.
			m_in = new DataInputStream(m_socket.getInputStream());
			// Any receiver from an earlier connection is stopped, so only one thread reads this
			// socket.
			if (m_receiver != null)
				m_receiver.setDead();
			m_receiver = new AxisAnyTimeReceiver(this, m_in);
			m_receiver.start();

		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	// 3. 수신한 데이터에서 header 분리
	public void detachMiddleHeader(FmHeader fmHeader, byte byteTotalBody[]) throws IOException {

		byte[] byteBody = null;
		// Compression is taken from the flags of the frame that completed the message.
		if ((fmHeader.m_byteCflg & FmHeader.CFLG_Cmp & 0xff) > 0) {

			byte[] dbuf = new byte[CMPB_SIZE];
			int nDcmpLen = 0;
			
			nDcmpLen = m_pCompress.axDecompress(byteTotalBody, byteTotalBody.length, dbuf, CMPB_SIZE);
			
			if (nDcmpLen > 0) {
				byteBody = AxisAnyTimeFunction.AllocMemCopy(dbuf, 0, nDcmpLen);
			} else {
				byteBody = null;
			}
		} else {
			byteBody = AxisAnyTimeFunction.AllocMemCopy(byteTotalBody, 0, byteTotalBody.length);
		}

		m_middleHeader = MiddleHeader.detachMiddleHeader(byteBody);

		String strTranCode = new String(m_middleHeader.byteTrxC);
		String strErrorMsg = new String(m_middleHeader.byteTret);

		// The payload starts after the 28-byte middle header; bytes 0-7 hold the tran code and
		// bytes 24-27 the result code.
		byte[] byteGetBody = AxisAnyTimeFunction.AllocMemCopy(byteBody, 28, byteBody.length - 28);

		DataHeader pDataHeader = new DataHeader();

		// Any result code other than "0000" marks the reply as an error, but the payload is still
		// delivered.
		if (!strErrorMsg.equals("0000")) {
			pDataHeader.bError = true;
		}

		pDataHeader.byteData = byteGetBody;
		pDataHeader.strTranCode = strTranCode;
		pDataHeader.strErrorCode = strErrorMsg;
		// Only the encryption bit of the received flag is kept; otherwise byteTflg is TFLG_NONE.
		pDataHeader.byteTflg = (byte) (((m_middleHeader.tflg & MiddleHeader.TFLG_ENC) > 0) ? MiddleHeader.TFLG_ENC : MiddleHeader.TFLG_NONE);

		m_pMgr.onSocketReceive(pDataHeader);
	}

	public boolean isConnected() {
		
		if(m_socket != null)
			return m_socket.isConnected();
		else
			return false;
	}

	/**
	 * Called from the receiver thread on a read failure: it closes everything as close does, then
	 * tells the manager, which drops this socket.
	 */
	public void onDisconnect() {
		try {

			AxisAnyTimeLog.d("anytime", "AxisAnyTimeSocket-onDisconnect");

			if (m_receiver != null)
				m_receiver.setDead();
			m_receiver = null;

			if (m_in != null) {
				m_in.close();
			}
			m_in = null;

			if (m_out != null) {
				m_out.close();
			}
			m_out = null;

			if (m_socket != null) {
				m_socket.close();
			}
			m_socket = null;

		} catch (IOException e) {
			e.printStackTrace();
		}

		m_pMgr.onSocketDisconnect();
	}

	public void sendFrame(DataHeader body, byte byteData[], byte etxFlag) {

		if ( m_socket == null )
			return;
		
		if (m_socket.isClosed())
			return;

		try {

			int nDataSize = byteData.length;
			int nFmHeaderSize = FmHeader.SIZE_FMHEADER;

			// attachFmHeader 가 header + data 크기의 버퍼를 만들어 줌
			byte[] byteFmHeader = FmHeader.attachFmHeader(body.byteCtrl, body.byteSess, body.byteCflg | etxFlag, nDataSize);
			// The data goes right after the 12-byte header, in the buffer that attachFmHeader
			// sized for both.
			AxisAnyTimeFunction.MemCopy(byteFmHeader, byteData, nFmHeaderSize, 0, nDataSize);

			if (body.bDebug) {
				String pLog = "";
				for (int i = 0; i < byteFmHeader.length; i++) {

					pLog += String.format("%x", byteFmHeader[i]);

				}

			}

			m_out.write(byteFmHeader, 0, byteFmHeader.length);
			m_out.flush();

		} catch (IOException e) {
			// A failed write is treated as a lost connection.
			m_pMgr.onSocketDisconnect();

			e.printStackTrace();
		}
	}

	public void sendTr(DataHeader body) {

		byte byteAttachMsg[] = attachMiddleHeader(body);

		if (byteAttachMsg == null)
			return;

		// Sets the flag on the caller's DataHeader, so it stays set if that object is sent again.
		if (body.byteData.length > 512) {
			body.byteCflg |= FmHeader.CFLG_Cmp;
		}

		if ((body.byteCflg & FmHeader.CFLG_Cmp) > 0) {

			byte[] dbuf = new byte[CMPB_SIZE];
			int nCmpLen = 0;

			nCmpLen = m_pCompress.axCompress(byteAttachMsg, byteAttachMsg.length, dbuf, CMPB_SIZE);
			// If compression yields nothing, the uncompressed bytes are sent, although the
			// compression flag stays set.
			if (nCmpLen > 0) {
				byteAttachMsg = AxisAnyTimeFunction.AllocMemCopy(dbuf, 0, nCmpLen);
			}

		}

		// Example: 40000 bytes go out as frames of 16384, 16384 and 7232 bytes. The first two
		// carry CFLG_Con and the last carries CFLG_None, which the receiver uses to reassemble the
		// message.
		if (byteAttachMsg.length > PACKET_SIZE) {
			int nStartOffset = 0;
			while (nStartOffset < (byteAttachMsg.length)) {
				int nDataSize = Math.min(PACKET_SIZE, byteAttachMsg.length - nStartOffset);
				byte[] byteTempBody = AxisAnyTimeFunction.AllocMemCopy(byteAttachMsg, nStartOffset, nDataSize);

				nStartOffset += nDataSize;
				if (nStartOffset >= byteAttachMsg.length) {
					sendFrame(body, byteTempBody, FmHeader.CFLG_None);
				} else {
					sendFrame(body, byteTempBody, FmHeader.CFLG_Con);
				}

			}
		} else {
			sendFrame(body, byteAttachMsg, FmHeader.CFLG_None);
		}

	}

	/**
	 * If the name cannot be resolved, both the previous address and the previous port are kept.
	 */
	public void setServerInfo(String strIP, int nPort) {
		try {
			m_serverAddress = InetAddress.getByName(strIP);
			m_nPort = nPort;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

}
