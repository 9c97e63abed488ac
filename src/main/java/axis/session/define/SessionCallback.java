/*
 * Defines the session contract a socket layer implements: opening plain streams by id or a secure
 * connection, queuing sends, closing streams and registering listeners. Registered listeners
 * receive OnStream calls carrying a command number, one object and two ints.
 */
package axis.session.define;

public interface SessionCallback
{  
	public static final int CMD_0 = 0;
	public static final int CMD_1 = 1;
	public static final int CMD_2 = 2;
	public static final int CMD_3 = 3;
	public static final int CMD_4 = 4;
	public static final int CMD_5 = 5;
	public static final int CMD_10 = 10;
	public static final int CMD_11 = 11;
	public static final int CMD_12 = 12;
	public static final int CMD_99 = 99;
   
	public void addListener(SessionCallback.StreamListener listener);
	
	public void cancelAll();
	
	public void closeStream(int streamId);
	
	public boolean isOpen(int streamId);
	
	public void open(String hostname, int port, String query, int streamId);
	
	public void openSecure(String hostname, int port, String query, String clientIdentifier);
	
	/**
	 * In SocketSessionThread the result only tells whether the send was queued for an open stream
	 * id, not whether it reached the peer.
	 */
	public boolean send(byte[] buffer, int length, int streamId, boolean flag);
	
	public void setListener(SessionCallback.StreamListener listener);
	
	public void setStreamListener(SessionCallback.StreamListener listener);
	
	public static abstract interface StreamListener {
		
		public abstract void OnStream(int command, Object data1, int param2, int param3);
	}
}
