/*
 * Lays out and reads the 28-byte middle header that sits between the frame header and the payload.
 * The tran code occupies bytes 0 to 7 and the transaction flag byte 8, with fixed bytes up to 27.
 * On sending, bytes 9 to 27 are filled with 0x20; on receiving, bytes 24 to 27 are read as the
 * four-character result code.
 */
package axis.anytime.socket;

import android.annotation.SuppressLint;

import java.io.IOException;

@SuppressLint("DefaultLocale") 
public class MiddleHeader {

	public final static int SIZE_MIHEADER = 28;

	//------------------------------------------------------
	// TFLG
	public final static int TFLG_NONE = 0x20;
	public final static int TFLG_TIME = 0x01;
	public final static int TFLG_ENC = 0x02;

	// MIDDLE HEADER의 tran code 와 시간 정보를 담고있는객체.
	// Data 영역.

	public byte[] byteTrxC = null;
	public int tflg;
	public byte[] byteTret = null;

	public MiddleHeader() {
		byteTrxC = new byte[8];
		byteTret = new byte[4];
	}

	// 1. 전송할 메시지의 MiddleHeader를 붙임.
	@SuppressLint("DefaultLocale")
	public static byte[] attachMiddleHeader(DataHeader body) {

		// Tran codes longer than 8 characters are cut to 8; shorter ones leave the remaining bytes
		// zero.
		byte[] byteTotalBody = new byte[body.byteData.length + SIZE_MIHEADER];

		AxisAnyTimeFunction.MemCopy(byteTotalBody, body.strTranCode.getBytes(), 0, 0, Math.min(8, body.strTranCode.length()));

		// 2.TFLG[20] Normal
		byteTotalBody[8] = body.byteTflg;

		// 3. TIME 필드
		for (int i = 9; i < 28; i++) {
			byteTotalBody[i] = 0x20;
		}

		AxisAnyTimeFunction.MemCopy(byteTotalBody, body.byteData, 28, 0, body.byteData.length);

		return byteTotalBody;
	}

	// 3. 수신한 데이터에서 header 분리
	public static MiddleHeader detachMiddleHeader(byte byteTotalBody[]) throws IOException {

		MiddleHeader middleHeader = new MiddleHeader();
		int nCurrentLength = 0;

		for (int i = 0; i < middleHeader.byteTrxC.length; i++) {
			middleHeader.byteTrxC[i] = byteTotalBody[i];
			nCurrentLength++;
		}

		middleHeader.tflg = byteTotalBody[nCurrentLength] & 0xff;
		// Skips from offset 9 to 24, past the field the sender fills with 0x20, so the result code
		// is read from bytes 24 to 27.
		nCurrentLength += 15 + 1;

		for (int i = 0; i < middleHeader.byteTret.length; i++) {
			middleHeader.byteTret[i] = byteTotalBody[nCurrentLength++];
		}

		return middleHeader;
	}

}
