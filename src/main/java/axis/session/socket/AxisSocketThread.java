package axis.session.socket;

import android.os.Handler;
import android.os.Message;

import axis.common.util.axMisc;
import axis.session.define.PacketHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class AxisSocketThread extends Thread
{
	private static final int RECEIVE_BUFFER_SIZE = 32768; //32K rcv buff
	private static final int SEND_BUFFER_SIZE = 16384; //16K send buff
	private static final int READ_TIMEOUT = 60 * 1000; //60 seconds
	private static final int CONNECT_TIMEOUT = 5000; //5 seconds
	private static final int INPUT_BUFFER_SIZE = 16384; //16K recv buff
	private static final int COMPRESS_THRESHOLD = 4096; //4K minimum compression threashold
	private Handler m_handler = null;
	
	//recv data/buffers/streams
	private DataInputStream m_socketInput;
	private DataOutputStream m_socketOutput;
	private byte []m_inputBuffer = null; //recv buffer 16KB
	private byte []m_rcvBuffer = null; //frame data buffer
	private byte []m_decompressBuffer = null; //decompress buffer
	private int m_decompressSize;
	private byte []m_sendBuffer; //send buffer
	private byte []m_hdrBuffer; //header buffer
	private byte []m_ctlBuffer; //control frame
	private int m_iBufPos;
	private byte []m_payload; //message buffer
	private int m_payloadPos; //bytes accumulated in m_payload
	private PacketHeader m_frameHeader; //current frame header
	private int m_rcvLen;
	
	//compression support
	private int m_compSize; //compressed buffer size
	private axCompress m_zlib = null;
	private byte []m_compressBuffer= null; //compressed buffer
	
	private FrameState m_frameState = FrameState._frameF;
	private boolean bClientRunning = false;
	private Socket m_socket = null;
	private boolean bFirstConnect = true;
    private String m_host = "";
    private int m_port = 0;
    public byte m_channelID = 1;
    private int m_connectId = -1;
	
	public AxisSocketThread()
	{
		m_inputBuffer = new byte[INPUT_BUFFER_SIZE];
		m_rcvBuffer = new byte[RECEIVE_BUFFER_SIZE];
		m_sendBuffer = new byte[SEND_BUFFER_SIZE];
		m_hdrBuffer = new byte[12];
		m_ctlBuffer = new byte[12];
		m_frameHeader = new PacketHeader();
		m_zlib = axCompress.getInstance();
		m_compressBuffer = new byte[INPUT_BUFFER_SIZE];
		m_decompressBuffer = new byte[INPUT_BUFFER_SIZE];
	}
        
	
	/**
	 * Payload of messages posted to the handler
	 */
	public static class FrameMessage
	{
		public Object data;
		public Object owner;
	}
	
	/**
	 * Detach the message handler
	 */
	public void detachHandler()
	{
		m_handler = null;
	}

	private void postMessage(byte[] buffer, int pos, int msgid)
	{
		Message tmpMsg = new Message();
		tmpMsg.what = msgid;
		FrameMessage tmpFrame = new FrameMessage();
		tmpFrame.data = buffer;
		tmpFrame.owner = this;
		tmpMsg.obj = tmpFrame;
		// arg1 carries the number of valid bytes in data, and arg2 carries the channel id.
		tmpMsg.arg1 = pos;
		tmpMsg.arg2 = m_channelID;
		if (m_handler != null) // handler
			m_handler.sendMessage(tmpMsg);
	}

	/**
	 * Write bytes to the socket
	 * @param buffer
	 * @param size
	 * @return true if the bytes were written
	 */
	private boolean writeBytes(byte[] buffer, int size)
	{
		if ((!bClientRunning) || (m_socketOutput == null))
            return false;

		try
		{
			m_socketOutput.write(buffer, 0, size);
			m_socketOutput.flush();
		} catch (IOException e)
		{
			if (bClientRunning)
				handleError();
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private boolean sendControl(byte code)
	{
		//control frames only when requested by the frame flags, except code 4
		if (((m_frameHeader.status & 1) == 0) && (code != 4))
			return true;
		
		int i;
		// Control frame layout: two boundary bytes, code, channel, flags, two spaces and a
		// five-digit ASCII size of zero, 12 bytes in all.
		for (i=0; i<2; i++) m_ctlBuffer[i + 0] = -2;
		m_ctlBuffer[2] = code; //code
		m_ctlBuffer[4] = 0x20; //flags
		m_ctlBuffer[3] = 1; //channel
		for (i=0; i<2; i++)
			m_ctlBuffer[i + 5] = (byte) ' ';
		for (i=0; i<5; i++)
			m_ctlBuffer[i + 7] = (byte) '0';

		return writeBytes(m_ctlBuffer, 12);
	}

	private static void copyBytes(byte[] dest, int pos, byte[] src, int nbytes)
	{
		System.arraycopy(src, 0, dest, pos, nbytes);
	}

	/**
	 * Handle a completed frame
	 * @return false if the receive loop should stop
	 */
	private boolean processFrame()
	{
		int i;
		byte tmpCode = m_frameHeader.type;
		//special handling 
		if ((tmpCode == -112) ||
		   (tmpCode == -103))
		{
			postMessage (Arrays.copyOf(m_rcvBuffer, m_frameHeader.count), m_frameHeader.count, -2);
			if (tmpCode == -103)
				return false; //disconnected
			return this.sendControl((byte) 2);
		}

		switch (tmpCode)
		{
		case 1:
			m_decompressSize = 0;
			// Flag bit 2 marks a compressed frame; when decompression returns 0 or less, the raw
			// bytes are used as they are.
			if ((m_frameHeader.status & 2) != 0)
			{
				m_decompressSize = m_zlib.axDecompress (m_rcvBuffer, m_frameHeader.count, m_decompressBuffer, INPUT_BUFFER_SIZE);
				if (m_decompressSize > 0)
				{
					this.m_frameHeader.count = m_decompressSize;
				}
			}

			// Chunks of one message accumulate in m_payload, which is reallocated to the old
			// length plus the new chunk size for each frame.
			if (m_payloadPos != 0) //have stashed image data
			{
				byte []tmpBuffer = new byte[m_frameHeader.count+ m_payloadPos];
				copyBytes (tmpBuffer, 0, m_payload, m_payloadPos);
				m_payload = tmpBuffer;
			}
			else
				m_payload = new byte[m_frameHeader.count];
				
			if (m_decompressSize > 0)
				copyBytes (m_payload, m_payloadPos, m_decompressBuffer, m_frameHeader.count);
			else
				copyBytes (m_payload, m_payloadPos, m_rcvBuffer, m_frameHeader.count);
			m_payloadPos += m_frameHeader.count;

			//send ack as we received 
			boolean rc = sendControl ((byte) 2);

			//handle last chunk
			if ((m_frameHeader.status & 8) == 0)
			{
				if (m_frameHeader.flags == 6)
				{
					postMessage (m_payload, m_payloadPos, m_frameHeader.flags);
				}
				else if (m_frameHeader.flags == 2)
				{
					postMessage (m_payload, m_payloadPos, m_frameHeader.flags);
					// For key 2 messages of at least 150 bytes with bit 0x10 set in byte 2, the
					// first 150 bytes are sent back with byte 1 rewritten.
					if ((m_payloadPos >= 150) && ((m_payload[2] & 0x10) != 0))
					{
						byte []tmpEcho = Arrays.copyOf(m_payload, 150);
						tmpEcho[1] = (byte) -125;
						this.sendData(tmpEcho, 150 , false);
					}
				}
				else
				{
					postMessage (m_payload, m_payloadPos, m_frameHeader.flags);
				}
				m_payloadPos = 0; //assume a new packet
			}
			return rc;

		case 2:
			return true;

		case 3:
			String errMsg = "AXIS/NAK ERROR ... Check server program";
			// Exactly 39 characters are copied, so the message text must be at least 39 characters
			// long.
			for (i=0; i<39; i++)
				m_rcvBuffer[i] = (byte)errMsg.charAt(i);
			
			postMessage (Arrays.copyOf(m_rcvBuffer, 39), 39, -2);
			return true;

		case 4:
			return sendControl ((byte) 4);

		default: //send NACK unsupported frame type or error condition
			return sendControl ((byte) 3);
		}
	}

	/**
	 * Start the connection thread
	 * @param host
	 * @param out_port
	 * @param handler
	 * @param type
	 * @param connectId
	 */
	public void connect(String host, int out_port, Handler handler, byte type,  int connectId)
	{
		m_host = host;
		m_port = out_port;
		m_channelID = type;
		bFirstConnect = false;
		m_connectId = connectId;
		m_handler = handler;
		this.setDaemon(true);
        this.start();
	}
	
    /**
     * Close the socket and its streams
     * @throws java.io.IOException
     */
    public void disconnect() throws IOException
    {
        // bClientRunning is cleared first so that I/O errors raised by the closing socket do not
        // call handleError again.
        if (bClientRunning)
        {
            bClientRunning = false;
            this.interrupt();
            try
            {
				// The receive thread is given up to 250 ms to finish before the socket is closed
				// under it.
				this.join(250);
			} catch (InterruptedException e)
            {
				e.printStackTrace();
			}
            if (m_socket != null)
            {
                m_socket.shutdownInput();
                m_socket.shutdownOutput();
                m_socket.close();
                m_socket = null;
            }
                
            if (m_socketInput != null)
            {
                m_socketInput.close();
                m_socketInput = null;
            }
                
            if (m_socketOutput != null)
            {
                m_socketOutput.close();
                m_socketOutput = null;
            }
        }
    }
    
    /**
     * @return true while the client is running with an open output stream
     */
    public boolean isConnected()
    {
		return ((bClientRunning) && (m_socketOutput != null));
    }

    /**
     * Send handshake packet to server
     * @return true if the packet was written
     */
    public boolean sendHandshake()
    {
		int i;
		for (i=0; i<2; i++) m_ctlBuffer[i + 0] = -2;
		m_ctlBuffer[2] = 5; //handshake
		m_ctlBuffer[4] = 0; //flags
		m_ctlBuffer[3] = (byte)m_channelID;
		for (i=0; i<2; i++)
			m_ctlBuffer[i + 5] = (byte) ' ';
		for (i=0; i<5; i++)
			m_ctlBuffer[i + 7] = (byte) '0';

		return this.writeBytes(m_ctlBuffer, 12);
    }
    
    /**
     * Receive states of the frame parser
     */
    public enum FrameState
    {
        _frameF,
        _frameH_,
        _frameD_,
        _frameBCC_,
        _frameE_
    }
    
    
    /**
     * Read data from server
     */
    @Override
    public void run()
    {
        int i;
        // bFirstConnect is false only after connect(), so starting the thread any other way skips
        // the connection and the receive loop reads nothing.
        if (!bFirstConnect)
        try
        {
			m_socket = new Socket ();
			InetSocketAddress servaddr = new InetSocketAddress(InetAddress.getByName(m_host), m_port);
			m_socket.connect(servaddr, CONNECT_TIMEOUT);
			m_socket.setSoTimeout(READ_TIMEOUT);
			m_socket.setKeepAlive(true);
			m_socket.setReuseAddress(true);
			m_socket.setSendBufferSize(SEND_BUFFER_SIZE);
			m_socket.setReceiveBufferSize(RECEIVE_BUFFER_SIZE);
			m_socket.setTcpNoDelay(true);
			
			m_socketInput = new DataInputStream(m_socket.getInputStream());
			m_socketOutput = new DataOutputStream(m_socket.getOutputStream());
			bFirstConnect = true;
			bClientRunning = true;
            // The connection result goes to the handler as message id 0 with arg1 set to 1 for
            // success and 0 for failure.
            this.postMessage(null, 1, 0);
		} catch (UnknownHostException e)
        {
			e.printStackTrace();
            this.postMessage(null, 0, 0);
            return;
		} catch (IOException e)
        {
			e.printStackTrace();
            this.postMessage(null, 0, 0);
            return;
        } catch (Exception e)
        {
			e.printStackTrace();
            this.postMessage(null, 0, 0);
            return;
        }

        while (bClientRunning)
        {
            try
            {
				// Each byte read is pushed through the frame state machine, so a frame may span
				// several reads and one read may hold several frames; parser state persists in
				// fields between iterations.
				m_rcvLen = m_socketInput.read(m_inputBuffer, 0, INPUT_BUFFER_SIZE);
				if (m_rcvLen > 0)
				{
					for (i=0; i<m_rcvLen; i++)
					{
						//frame header processing
						switch (m_frameState)
						{
						case _frameF: //wait for frame boundary byte
							switch (m_inputBuffer[i])
							{
							case -2:
								m_hdrBuffer[m_iBufPos++] = m_inputBuffer[i];
							 	if (m_iBufPos >= 0) m_frameState = FrameState._frameH_;
								break;
							default:
								m_iBufPos = 0;
								break;
							}
							break;

						// A header is 12 bytes including the boundary byte already stored at index
						// 0; parsing starts only once all 12 are buffered.
						case _frameH_: //Header part: // process the header
							m_hdrBuffer[m_iBufPos++] = m_inputBuffer[i];
							if (m_iBufPos < 12) break;
							m_frameHeader.parse (m_hdrBuffer);
							m_iBufPos = 0;
							// Sizes outside 0..RECEIVE_BUFFER_SIZE are dropped by resyncing on the
							// next boundary byte, because m_rcvBuffer cannot hold them.
							if ((m_frameHeader.count < 0) || (m_frameHeader.count > RECEIVE_BUFFER_SIZE)) // size does not fit the frame buffer
							{
								m_frameState = FrameState._frameF;
							}
							else if (m_frameHeader.count == 0) // zero size frame
							{
								m_frameState = (m_frameHeader.status & 4) != 0 ? FrameState._frameBCC_ : FrameState._frameE_;
							}
							else
							{
								m_frameState = FrameState._frameD_;
							}
							break;

						case _frameD_: //data payload processing till got the frame size bytes
							m_rcvBuffer[m_iBufPos++] = m_inputBuffer[i]; //data section
							if (m_iBufPos >= m_frameHeader.count)
							{
								m_frameState = (m_frameHeader.status & 4) != 0 ? FrameState._frameBCC_ : FrameState._frameE_;
							}
							break;

						// The BCC is the XOR of all data bytes with bit 0x20 forced on, so a
						// payload whose XOR is 0x00 is expected as 0x20.
						case _frameBCC_: //Check BCC
							byte bcc = 0;
							for (int j=0; j<m_frameHeader.count; j++)
								bcc ^= m_rcvBuffer [j];
							bcc |= 0x20;
							if (m_inputBuffer[i] != (byte) bcc)
							{
								// On a checksum mismatch the frame is discarded silently and no
								// NAK is sent.
								m_frameState = FrameState._frameF;
								m_iBufPos = 0;
							}
							else
								m_frameState = FrameState._frameE_;
							break;

						default:
							break;
						}

						// m_iBufPos and the state are reset before processFrame so the parser is
						// ready for the next byte in the same read.
						if (m_frameState == FrameState._frameE_) //finish frame
						{
							m_iBufPos = 0;
							m_frameState = FrameState._frameF;
							//process frame
							if (!processFrame())
							{
								if (bClientRunning) handleError ();
								return;
							}
						}
					}
				}
				else
				{
					// A read of -1 or 0 means end of stream; it counts as an error only when the
					// socket was not shut down by disconnect().
					if ((m_socket != null) && !m_socket.isInputShutdown() && bClientRunning)
						handleError ();
					return;
				}
			} catch (IOException e)
            {
            	if (bClientRunning) handleError ();
            	e.printStackTrace();
            	break;
			} catch (Exception e)
            {
            	if (bClientRunning) handleError ();
            	e.printStackTrace();
            	break;
			}
        }
    
    }

    /**
     * Close the connection and notify the handler
     */
    private void handleError() 
    {
		try
		{
			disconnect ();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
    	// A lost connection is reported as message id -1 after the socket has been closed.
    	this.postMessage(null, 0, -1);
	}
	/**
	 * Send data in frames, compressing large chunks where allowed
     * @param data         data to send
     * @param size         number of bytes to send
     * @param compress     value of the frame's lowest flag bit
     * @return result of the last write
     */
	public synchronized boolean sendData(byte[] data, int size, boolean compress)
	{
		int i;
		int bytesWritten = 0;
		int sendsize;
		boolean bRes = true;
		int byteToReadInIteration=0;
		for(bytesWritten=0; bytesWritten < size; )
		{
			sendsize = size - bytesWritten;
			// Each frame carries at most SEND_BUFFER_SIZE - 40 data bytes, leaving room for the
			// 12-byte header in m_sendBuffer.
			if (sendsize > (SEND_BUFFER_SIZE - 40)) 
				sendsize = SEND_BUFFER_SIZE - 40;

			for (i=0; i<2; i++) m_sendBuffer[i + 0] = -2;
			m_sendBuffer[2] = 1; //code
			m_sendBuffer[4] = (byte) ((compress ? 1 : 0) | 0x20); //flags
			m_sendBuffer[3] = (byte) m_channelID;
			for (i=0; i<2; i++)
				m_sendBuffer[i + 5] = (byte) ' ';
			byteToReadInIteration = bytesWritten + sendsize;
			// Every frame except the last sets flag bit 8 so the peer keeps collecting chunks.
			if ((byteToReadInIteration) < size)  //more data
			{
				m_sendBuffer[4] |= 8;
			}

			byte []tmpBuffer = new byte[sendsize];
			axMisc.copyMemory(tmpBuffer, 0, data, bytesWritten, sendsize);
			// Chunks on channel 2, and chunks of COMPRESS_THRESHOLD bytes or less, are never
			// compressed.
			if ((m_channelID != 2) && (sendsize > COMPRESS_THRESHOLD))
				m_compSize = m_zlib.axCompress (tmpBuffer, sendsize, m_compressBuffer, INPUT_BUFFER_SIZE);
			else
				m_compSize = -1;

			// The compressed output is used only when it is no larger than the whole message size,
			// not just this chunk.
			if ((m_compSize >= 0) && (m_compSize <= size))
			{
				// The data length is written as five zero-padded ASCII digits, e.g. 1234 becomes
				// "01234".
				String s = String.format("%05d", m_compSize);
				//copy compressed size
				for (i = 0; i < 5; i++)
					m_sendBuffer[i + 7] = (byte) s.charAt(i);

				copyBytes(m_sendBuffer, 12, m_compressBuffer, m_compSize);
				sendsize = m_compSize;
				m_sendBuffer[4] |= 2;
			}
			else
			{
				String s = String.format("%05d", sendsize);
				for (i = 0; i < 5; i++)
					m_sendBuffer[i + 7] = (byte) s.charAt(i);
				copyBytes(m_sendBuffer, 12, tmpBuffer, sendsize);
			}

			bRes = writeBytes (m_sendBuffer, sendsize + 12);
			// Progress is counted in uncompressed bytes even when fewer compressed bytes were
			// written.
			bytesWritten = byteToReadInIteration; //keep track
		}

		return bRes;
	}

	public int parseBytes(byte[] data, int size) {
		return -1;
	}

	public int getConnectId() {
		return m_connectId;
	}
}
