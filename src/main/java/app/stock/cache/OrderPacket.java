/*
 * Holds a fixed 136-byte text record as sixteen byte-array fields laid end to end, from a 6-byte
 * header to an 80-byte body. The no-argument constructor fills each field with a default through
 * TextFormat.writeFixedField and stamps today's date. serialize joins the fields back into one
 * string through TextFormat.readString, and the byte-array constructor slices an incoming buffer
 * into the fields. All three must keep the same field order and widths, and MIN_LENGTH is their
 * total.
 */
package app.stock.cache;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderPacket {
	public static byte FLAG_HIGH = (byte) 0x40;
	public static byte FLAG_ONE = (byte) 0x01;
	public static byte FLAG_TWO = (byte) 0x02;
	public static byte FLAG_FOUR = (byte) 0x04;
	/**
	 * Sum of the field widths: 6+6+1+1+8+1+1+4+4+1+1+16+1+1+4+80 = 136, so resizing any field
	 * means changing this value too.
	 */
	public static int MIN_LENGTH = 136;
	public static byte TYPE_LOGIN = (byte) 0x01;
	public static byte TYPE_QUERY = (byte) 0x02;
	public static byte TYPE_ORDER = (byte) 0x03;
	public static byte TYPE_CANCEL = (byte) 0x04;
	public static byte TYPE_PING = (byte) 0x05;
	/**
	 * The status codes are the bytes 0x20 to 0x23; the constructor's defaults of 32 and 33 equal
	 * CODE_OK and CODE_FAIL.
	 */
	public static byte CODE_OK = (byte) 0x20;
	public static byte CODE_FAIL = (byte) '!';
	public static byte CODE_PENDING = (byte) '\"';
	public static byte CODE_ERROR = (byte) '#';
	/**
	 * Each array's length is that field's width in the record, and every constructor and serialize
	 * read the width from here.
	 */
	public byte[] header = new byte[6];
	public byte[] account = new byte[6];
	public byte[] status = new byte[1];
	public byte[] kind = new byte[1];
	public byte[] date = new byte[8];
	public byte[] option = new byte[1];
	public byte[] mode = new byte[1];
	public byte[] sessionId = new byte[4];
	public byte[] clientId = new byte[4];
	public byte[] replyStatus = new byte[1];
	public byte[] resultStatus = new byte[1];
	public byte[] payload = new byte[16];
	public byte[] extStatus = new byte[1];
	public byte[] endStatus = new byte[1];
	public byte[] reserved = new byte[4];
	public byte[] body = new byte[80];

	public OrderPacket() {
		header = TextFormat.writeFixedField(header, "000200", 0, header.length, false);
		account = TextFormat.writeFixedField(account, "", 0, account.length, false);
		status[0] = 32;
		kind[0] = 1;

		Calendar cal = Calendar.getInstance();
		// Eight characters in yyyyMMdd form from the device clock in its default time zone,
		// exactly filling date.
		date = TextFormat.writeFixedField(date, new SimpleDateFormat("yyyyMMdd").format(cal.getTime()), 0, date.length, false);
		option[0] = 1;
		mode[0] = 1;
		sessionId = TextFormat.writeFixedField(sessionId, "0010", 0, sessionId.length, false);
		clientId = TextFormat.writeFixedField(clientId, "", 0, clientId.length, false);
		replyStatus[0] = 33;
		resultStatus[0] = 33;
		payload = TextFormat.writeFixedField(payload, "", 0, payload.length, false);
		extStatus[0] = 32;
		endStatus[0] = 32;
		reserved = TextFormat.writeFixedField(reserved, "", 0, reserved.length, false);
		body = TextFormat.writeFixedField(body, "", 0, body.length, false);
	}

	public String serialize() {
		StringBuffer buf = new StringBuffer();
		buf.append("");
		// Fields are appended in record order. If decoding throws, the stack trace is printed and
		// the partial string built so far is returned.
		try {
			buf.append(TextFormat.readString(header, 0, header.length, false));
			buf.append(TextFormat.readString(account, 0, account.length, false));
			buf.append(TextFormat.readString(status, 0, status.length, false));
			buf.append(TextFormat.readString(kind, 0, kind.length, false));
			buf.append(TextFormat.readString(date, 0, date.length, false));
			buf.append(TextFormat.readString(option, 0, option.length, false));
			buf.append(TextFormat.readString(mode, 0, mode.length, false));
			buf.append(TextFormat.readString(sessionId, 0, sessionId.length, false));
			buf.append(TextFormat.readString(clientId, 0, clientId.length, false));
			buf.append(TextFormat.readString(replyStatus, 0, replyStatus.length, false));
			buf.append(TextFormat.readString(resultStatus, 0, resultStatus.length, false));
			buf.append(TextFormat.readString(payload, 0, payload.length, false));
			buf.append(TextFormat.readString(extStatus, 0, extStatus.length, false));
			buf.append(TextFormat.readString(endStatus, 0, endStatus.length, false));
			buf.append(TextFormat.readString(reserved, 0, reserved.length, false));
			buf.append(TextFormat.readString(body, 0, body.length, false));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return buf.toString();
	}

	public OrderPacket(byte[] bytes) {

		// A short buffer leaves every field as its zero-filled initial array, not the defaults set
		// by the no-argument constructor. Bytes past the first 136 are ignored.
		if (bytes.length < MIN_LENGTH) {
			return;
		}

		// Read cursor into bytes. Each field consumes exactly its own length, so o reaches 136
		// after body, and the length check above keeps every read in range.
		int o = 0;
		for (int i = 0;i < header.length;++i)
			header[i] = bytes[o++];
		for (int i = 0;i < account.length;++i) {
			account[i] = bytes[o++];
		}

		status[0] = bytes[o++];
		kind[0] = bytes[o++];

		for (int i = 0;i < date.length;++i) {
			date[i] = bytes[o++];
		}

		option[0] = bytes[o++];
		mode[0] = bytes[o++];

		for (int i = 0;i < sessionId.length;++i) {
			sessionId[i] = bytes[o++];
		}

		for (int i = 0;i < clientId.length;++i) {
			clientId[i] = bytes[o++];
		}

		replyStatus[0] = bytes[o++];
		resultStatus[0] = bytes[o++];

		for (int i = 0;i < payload.length;++i) {
			payload[i] = bytes[o++];
		}

		extStatus[0] = bytes[o++];
		endStatus[0] = bytes[o++];

		for (int i = 0;i < reserved.length;++i) {
			reserved[i] = bytes[o++];
		}

		for (int i = 0;i < body.length;++i) {
			body[i] = bytes[o++];
		}
	}
}
