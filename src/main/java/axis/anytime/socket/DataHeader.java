/*
 * Carries one transaction message in either direction: payload, tran code, result code, and the
 * flag bytes written into the frame headers.
 */
package axis.anytime.socket;

public class DataHeader {

	public String strTranCode = "";

	public String strErrorCode = "";

	// 1. TFLG
	public byte byteTflg = MiddleHeader.TFLG_NONE;

	// 2. DATA
	public byte[] byteData = null;

	public byte byteCtrl;
	public byte byteSess;
	public byte byteCflg;

	public boolean bError = false;

	public boolean bDebug = false;
}
