/*
 * Runs as the background reader for one connection: it reads a fixed 12-byte FM header, then
 * exactly the body length that header announces, and passes complete messages to the owning
 * socket's detachMiddleHeader. Frames flagged CFLG_Con are appended to m_byteContinue until a
 * frame without that flag arrives, and the merged bytes are delivered as one message. setDead,
 * called by the socket when it closes or reconnects, stops the loop and keeps a stale thread from
 * reporting a disconnect.
 */
package axis.anytime.socket;

import axis.anytime.util.AxisAnytTimeDebug;

import java.io.DataInputStream;
import java.io.IOException;

public class AxisAnyTimeReceiver extends Thread {

	private final static int BUFFER_SIZE = 20 * 1024;
	/**
	 * Largest frame body accepted; a header announcing more aborts the connection.
	 */
	private final static int TOTAL_BUFFER_SIZE = 40 * 1024;
	private DataInputStream m_in;
	private boolean m_bAlive = true;

	private byte m_byteReceive[] = null;
	private byte m_byteTotalReceive[] = null;
	private byte[] m_byteContinue = null;

	private AxisAnyTimeSocket m_pSocket = null;

	public AxisAnyTimeReceiver(AxisAnyTimeSocket pSocket, DataInputStream in) {
		m_pSocket = pSocket;
		m_in = in;
		m_byteReceive = new byte[BUFFER_SIZE];
		m_byteTotalReceive = new byte[TOTAL_BUFFER_SIZE];
	}

	@Override
	public void run() {
		FmHeader fmHeader = null;

		int nCurrentLength = 0;

		try {

			do {

				nCurrentLength = 0;

				// 3.1 FM-Header 분리
				while (nCurrentLength < FmHeader.SIZE_FMHEADER) {
					int nReadBytes = 0;
					if (m_pSocket.isConnected() && m_bAlive) {
						// Reads only the bytes still missing from the header, since read may
						// return fewer than asked.
						nReadBytes = m_in.read(m_byteReceive, nCurrentLength, FmHeader.SIZE_FMHEADER - nCurrentLength);
						if (nReadBytes < 0)
							throw new IOException("End of stream");

						if (nReadBytes > 0) {
							nCurrentLength += nReadBytes;
						}
					} else {
						if (!m_bAlive)
							return;

						Thread.sleep(25);
					}
				}

				nCurrentLength = 0;

				fmHeader = new FmHeader();
				// A header that does not start with the two SOF bytes is dropped, and the loop
				// waits for the next 12 bytes.
				if (!FmHeader.detachFmHeader(fmHeader, m_byteReceive))
					continue;

				if (fmHeader.m_nLength < 0 || fmHeader.m_nLength > m_byteTotalReceive.length)
					throw new IOException("Invalid frame length: " + fmHeader.m_nLength);

				// 3.2 TR-Header & body 받음
				while (nCurrentLength < fmHeader.m_nLength) {

					int nReadBytes = 0;
					if (m_bAlive) {
						// Reads in pieces of at most 20 KB, appending each at nCurrentLength; e.g.
						// a 30000-byte body arrives as 20480 then 9520 bytes when the stream fills
						// each read.
						nReadBytes = m_in.read(m_byteReceive, 0, Math.min(fmHeader.m_nLength - nCurrentLength, m_byteReceive.length));
						if (nReadBytes < 0)
							throw new IOException("End of stream");
						AxisAnyTimeFunction.MemCopy(m_byteTotalReceive, m_byteReceive, nCurrentLength, 0, nReadBytes);

						if (nReadBytes > 0) {
							nCurrentLength += nReadBytes;
						}
					} else {
						if (!m_bAlive)
							return;

						Thread.sleep(25);
					}
				}

				byte[] byteGetBody = new byte[fmHeader.m_nLength];
				AxisAnyTimeFunction.MemCopy(byteGetBody, m_byteTotalReceive, 0, 0, fmHeader.m_nLength);
				AxisAnytTimeDebug.printHex("AnytimeTotalReceive", byteGetBody);

				// 이어지는 프레임이면 누적만 하고 다음 프레임을 기다림
				if ((fmHeader.m_byteCflg & FmHeader.CFLG_Con) > 0) {
					if (m_byteContinue == null)
						m_byteContinue = new byte[0];
					m_byteContinue = AxisAnyTimeFunction.MergeTwoBytes(m_byteContinue, byteGetBody);

				} else {

					// The final frame of a chain completes the message: the earlier chunks plus
					// this one are delivered together, and the accumulator is reset.
					if (m_byteContinue != null) {
						m_byteContinue = AxisAnyTimeFunction.MergeTwoBytes(m_byteContinue, byteGetBody);
						byteGetBody = null;
						byteGetBody = m_byteContinue;
						m_byteContinue = null;
					}
					m_pSocket.detachMiddleHeader(fmHeader, byteGetBody);
				}

			} while (nCurrentLength != -1 && m_bAlive);

		} catch (Exception e) {
			// a receiver already let go of (its socket closed and maybe connected again) leaves it alone
			if (m_bAlive)
				m_pSocket.onDisconnect();
			e.printStackTrace();
		}

	}

	public void setDead() {
		m_bAlive = false;
	}

}
