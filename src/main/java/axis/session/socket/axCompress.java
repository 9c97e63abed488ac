/*
 * Wraps two native routines from the axCompress library, which loads when the class initializes,
 * behind a lazily created single instance.
 */
package axis.session.socket;

public class axCompress {
	private static axCompress g_Instance=null;

	static{
		System.loadLibrary("axCompress");
	}

	public static axCompress getInstance(){
		if(g_Instance == null)
			g_Instance = new axCompress();
		return g_Instance;
	}

	public native int axCompress(byte[] sourceBuff, int sourceLength, byte[] destBuff, int destLength );
 	public native int axDecompress(byte[] destBuff, int destLength, byte[] sourceBuff, int sourceLength );
}
