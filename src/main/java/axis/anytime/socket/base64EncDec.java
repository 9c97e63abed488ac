/*
 * Implements standard base64 with the A-Z, a-z, 0-9, + and / alphabet, converting groups of three
 * bytes to four characters. Encoding pads the last group with '='. Decoding stops at the first '='
 * or at any character outside the alphabet, and returns only the bytes actually decoded.
 */
package axis.anytime.socket;

public class base64EncDec {

	public static String base64_chars = "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789+/";

	public static boolean is_base64(char c) {
		return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c == '+') || (c == '/');
	}

	public static byte[] base64_decode(String encoded_string) {
		int in_len = encoded_string.length();
		int i = 0;
		int j = 0;
		int in_ = 0;
		byte[] char_array_4 = new byte[4];
		byte[] char_array_3 = new byte[3];
		byte[] ret = new byte[in_len];

		int total = 0;
		// Input ends at the first padding or non-alphabet character, so a line break or space cuts
		// the decode short at that point.
		while (in_len-- != 0 && (encoded_string.charAt(in_) != '=') && is_base64(encoded_string.charAt(in_))) {
			char_array_4[i++] = (byte) encoded_string.charAt(in_);
			in_++;
			if (i == 4) {
				for (i = 0; i < 4; i++)
					char_array_4[i] = (byte) base64_chars.indexOf(char_array_4[i]);

				char_array_3[0] = (byte) ((char_array_4[0] << 2) + ((char_array_4[1] & 0x30) >> 4));
				char_array_3[1] = (byte) (((char_array_4[1] & 0xf) << 4) + ((char_array_4[2] & 0x3c) >> 2));
				char_array_3[2] = (byte) (((char_array_4[2] & 0x3) << 6) + char_array_4[3]);

				for (i = 0; i < 3; i++) {
					ret[total++] = char_array_3[i];
				}
				i = 0;
			}
		}
		// A trailing group of i characters yields i - 1 bytes: 2 characters give 1 byte, and 3
		// give 2.
		if (i != 0) {
			for (j = i; j < 4; j++)
				char_array_4[j] = 0;

			for (j = 0; j < 4; j++)
				char_array_4[j] = (byte) base64_chars.indexOf(char_array_4[j]);

			char_array_3[0] = (byte) ((char_array_4[0] << 2) + ((char_array_4[1] & 0x30) >> 4));
			char_array_3[1] = (byte) (((char_array_4[1] & 0xf) << 4) + ((char_array_4[2] & 0x3c) >> 2));
			char_array_3[2] = (byte) (((char_array_4[2] & 0x3) << 6) + char_array_4[3]);

			for (j = 0; j < i - 1; j++) {
				ret[total++] = char_array_3[j];
			}
		}
		// Copies out just the decoded bytes, since ret was sized to the input length.
		byte[] result = new byte[total];

		for (i = 0; i < total; i++)
			result[i] = ret[i];
		return result;
	}

	public static String base64_encode(byte[] bytes_to_encode) {
		int in_len = bytes_to_encode.length;
		int i = 0;
		int j = 0;
		int in_ = 0;
		byte[] char_array_3 = new byte[3];
		byte[] char_array_4 = new byte[4];
		// Exact output size: e.g. 5 bytes give ((5 + 2) / 3) * 4 = 8 characters.
		char[] ret = new char[((in_len + 2) / 3) * 4];

		int total = 0;
		while (in_len-- != 0) {
			char_array_3[i++] = bytes_to_encode[in_++];
			if (i == 3) {
				// The masks keep each 6-bit value in 0 to 63 regardless of the byte's sign.
				char_array_4[0] = (byte) ((char_array_3[0] & 0xfc) >> 2);
				char_array_4[1] = (byte) (((char_array_3[0] & 0x03) << 4) + ((char_array_3[1] & 0xf0) >> 4));
				char_array_4[2] = (byte) (((char_array_3[1] & 0x0f) << 2) + ((char_array_3[2] & 0xc0) >> 6));
				char_array_4[3] = (byte) (char_array_3[2] & 0x3f);

				for (i = 0; i < 4; i++)
					ret[total++] = base64_chars.charAt(char_array_4[i]);
				i = 0;
			}
		}

		// For 5 input bytes, the one full group makes 4 characters, and the 2 leftover bytes make
		// 3 characters plus one '='.
		if (i != 0) {
			for (j = i; j < 3; j++)
				char_array_3[j] = 0;

			char_array_4[0] = (byte) ((char_array_3[0] & 0xfc) >> 2);
			char_array_4[1] = (byte) (((char_array_3[0] & 0x03) << 4) + ((char_array_3[1] & 0xf0) >> 4));
			char_array_4[2] = (byte) (((char_array_3[1] & 0x0f) << 2) + ((char_array_3[2] & 0xc0) >> 6));
			char_array_4[3] = (byte) (char_array_3[2] & 0x3f);

			for (j = 0; j < i + 1; j++)
				ret[total++] = base64_chars.charAt(char_array_4[j]);

			while ((i++ < 3))
				ret[total++] = '=';
		}

		return new String(ret, 0, total);
	}

	/**
	 * The class has only static members, so no instances are created.
	 */
	private base64EncDec() {
	}
}
