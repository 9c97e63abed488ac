/*
 * Static helpers for building and reading fixed-width byte records. They pad or cut text to set
 * widths and copy ranges between byte and char arrays. They read ASCII-digit and big-endian binary
 * fields back into numbers or strings, and format numbers with thousands commas. No state is kept,
 * so the methods can be called in any order. Some build on others: FindTabStr cuts with GetString,
 * FormatCommaDot calls FormatComma, SetTRByte pads with ConvertStringToNString, and the
 * convertStringto...Byte methods parse through StringToInt. JSON, local-address and reflective
 * resource-id lookups are also included.
 */
package axis.anytime.socket;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class AxisAnyTimeFunction {
	
	/**
	 * Returns exactly n_len characters: str is cut when longer and space-padded when shorter, so
	 * "ab" with 4 gives "ab  ".
	 */
	static public String ConvertStringToNString(String str, int n_len){
		
		StringBuffer buff=new StringBuffer();
		for(int i=0; i<n_len; i++){
			if(str.length() <= i) {
				buff.append(' ');
			}else{
				buff.append(str.charAt(i));
			}
		}

		return buff.toString();
	}
	
	/**
	 * Copies n_len bytes in place into b_dest and returns the same array; both ranges must fit
	 * their arrays or an index exception is thrown.
	 */
	static public byte[] MemCopyCount(byte[] b_dest, byte[] b_src, int n_dest_offset, int n_src_offset, int n_len){
		
		for(int i=0; i<n_len; i++){
			b_dest[n_dest_offset+i] = b_src[n_src_offset+i];
		}
		
		return b_dest;
	}
	
	/**
	 * n_end is an exclusive index into the source, not a length: offset 2 and end 5 copy three
	 * bytes, and an end at or before the offset copies nothing.
	 */
	static public byte[] MemCopy(byte[] b_dest, byte[] b_src, int n_dest_offset, int n_src_offset, int n_end){
		
		int n_count = 0;
		
		while(true){
			
			if(n_src_offset + n_count >= n_end){
				break;
			}
			
			b_dest[n_dest_offset+n_count] = b_src[n_src_offset+n_count];
			n_count++;
		}
		
		return b_dest;
	}
	
	static public char[] MemCopy(char[] c_dest, char[] c_src, int n_dest_offset, int n_src_offset, int n_end){
		
		int n_count = 0;
		
		while(true){
			
			if(n_src_offset + n_count >= n_end){
				break;
			}
			
			c_dest[n_dest_offset+n_count] = c_src[n_src_offset+n_count];
			n_count++;
		}
		
		return c_dest;
	}
	
	/**
	 * Each byte is cast straight to char, so negative bytes become chars in the high range rather
	 * than decoded text.
	 */
	static public char[] MemCopy(char[] c_dest, byte[] b_src, int n_dest_offset, int n_src_offset, int n_end){
		
		int n_count = 0;
		
		while(true){
			
			if(n_src_offset + n_count >= n_end){
				break;
			}
			
			c_dest[n_dest_offset+n_count] = (char) b_src[n_src_offset+n_count];
			n_count++;
		}
		
		return c_dest;
	}
	
	/**
	 * Pads with spaces but never cuts: the length is the larger of the two, so 3 bytes with n_len
	 * 5 give 5 bytes, while 7 bytes with n_len 5 stay 7.
	 */
	static public byte[] ConvertByteToNBytes(byte[] b_src, int n_len){
		
		int n_max_len = Math.max(b_src.length, n_len);
		byte[] b_ret = new byte[n_max_len];

		for(int i=0; i<n_max_len; i++){
			if(b_src.length <= i){
				b_ret[i] = ' ';
			}else{
				b_ret[i] = b_src[i];
			}
		}

		return b_ret;
	}
	
	/**
	 * Each char is cast to byte, which keeps only its low 8 bits; padding and length follow the
	 * same max rule as ConvertByteToNBytes.
	 */
	static public byte[] ConvertStringToBytes(String str, int nlen){
		
		int n_max_len = Math.max(str.length(), nlen);
		byte[] b_ret = new byte[n_max_len];

		for(int i=0; i<n_max_len; i++){
			if(str.length() <= i){
				b_ret[i] = ' ';
			}else{
				b_ret[i] = (byte) str.charAt(i);
			}
		}

		return b_ret;
	}
	
	static public byte[] ConvertStringToBytes(String str){
		
		int n_max_len = str.length();
		byte[] b_ret = new byte[n_max_len];

		for(int i=0; i<n_max_len; i++){
			b_ret[i] = (byte)str.charAt(i);
		}

		return b_ret;
	}
	
	static public char[] ConvertStringToChars(String str, int nlen){
		
		int n_max_len = Math.max(str.length(), nlen);
		char[] b_ret = new char[n_max_len];

		for(int i=0; i<n_max_len; i++){
			if(str.length() <= i){
				b_ret[i] = ' ';
			}else{
				b_ret[i] = str.charAt(i);
			}
		}

		return b_ret;
	}
	
	static public char[] ConvertStringToChars(String str){
		
		int n_max_len = str.length();
		char[] b_ret = new char[n_max_len];

		for(int i=0; i<n_max_len; i++){
			b_ret[i] = str.charAt(i);
		}

		return b_ret;
	}
	
	/**
	 * Returns a new array holding n_len bytes starting at n_offset.
	 */
	static public byte[] AllocMemCopy(byte[] b_src, int n_offset, int n_len){
		
		byte[] b_ret = new byte[n_len];
		for(int i=0; i<n_len; i++){
			b_ret[i] = b_src[n_offset+i];
		}
		
		return b_ret;
	}
	
	// Parses ASCII decimal digits into an int.
	static public int ByteArrayToInt(byte[] b_src, int n_offset, int n_len){
		
		int n_end = n_offset + n_len;
		int n_ret = 0;
		// Each digit is weighted by 10 to the count of digits left after it, so "123" gives 1*100
		// + 2*10 + 3 = 123. If the range runs past the array end, the loop never starts and 0 is
		// returned; non-digit bytes are not rejected.
		for(int i=n_offset; i<n_end && n_end<=b_src.length; i++){
			n_ret = (int) (n_ret + (b_src[i] - '0') * Math.pow(10, n_len - 1));
			n_len--;
		}
		
		return n_ret;
	}
	
	static public int CharArrayToInt(char[] c_src, int n_offset, int n_len){
		
		int n_end = n_offset + n_len;
		int n_ret = 0;
		for(int i=n_offset; i<n_end; i++){
			n_ret = (int) (n_ret + (c_src[i] - '0') * Math.pow(10, n_len - 1));
			n_len--;
		}
		
		return n_ret;
	}
	
	// Accepts lowercase hex digits only.
	static public int ConvertHexaStringToInt(String str){
		
		int n_len = str.length();
		int n_ret = 0;
		for(int i=0; i<n_len; i++){
			int n_char = str.charAt(i);
			if('a' <= n_char && n_char <= 'f'){
				// Weights follow position from the right, so "1f" gives 1*16 + 15 = 31.
				n_ret = (int) (n_ret + (n_char - 'a' + 10) * Math.pow(16, n_len - i - 1));
			}else{
				n_ret = (int) (n_ret + (n_char - '0') * Math.pow(16, n_len - i - 1));
			}
		}
		
		return n_ret;
	}
	
	/**
	 * A null input gives an empty string instead of an exception.
	 */
	static public String DeleteComma(String str){
		
		if(str != null){
			StringBuffer buff = new StringBuffer();
			for(int i=0; i<str.length(); i++){
				if(str.charAt(i) != ','){
					buff.append(str.charAt(i));
				}
			}
			return buff.toString();
		}
		
		return "";
	}
	
	/**
	 * Returns -10, not -1, both for a negative offset and when the char is absent, so callers must
	 * test for that value.
	 */
	static public int FindChar(byte[] b_src, int n_offset, char c_find){
		
		if(n_offset < 0){
			return -10;
		}
		
		for(int i=n_offset; i<b_src.length; i++){
			if(b_src[i] == c_find){
				return i;
			}
		}
		
		return -10;
	}
	
	static public int FindTab(byte[] b_src, int n_offset){
		
		// Unlike FindChar, a miss here returns -1.
		for(int i=n_offset; i<b_src.length; i++){
			if(b_src[i] == '\t'){
				return i;
			}
		}
		
		return -1;
	}
	
	static public String FindTabStr(byte[] b_src, int n_offset){
		
		for(int i=n_offset; i<b_src.length; i++){
			if(b_src[i] == '\t'){
				// The returned text runs from n_offset up to but excluding the tab; when no tab is
				// found the result is empty.
				return GetString(b_src, n_offset, i);
			}
		}
		
		return "";
	}
	
	static public String FormatComma(int n_value){
		
		String str = "" + n_value;
		StringBuffer buff = new StringBuffer();
		// A comma goes after index i when (i+1) % 3 equals the length mod 3 and i is not the last
		// digit. For 1234567 (length 7, mod 1) commas follow indexes 0 and 3, giving 1,234,567.
		int n_mod = str.length() % 3;
		for(int i=0; i<str.length(); i++){
			if((i+1) % 3 == n_mod && i != str.length() - 1){
				buff.append(str.charAt(i));
				buff.append(",");
			}else{
				buff.append(str.charAt(i));
			}
		}
		
		return buff.toString();
	}
	
	static public String FormatComma(String str){
		
		// Strings of three chars or fewer, and any string with a dot, come back unchanged;
		// FormatCommaDot splits off the decimals first for that reason.
		if(str.length() <= 3){
			return str;
		}
		
		if(str.indexOf('.') != -1){
			return str;
		}
		
		StringBuffer buff = new StringBuffer();
		int n_mod = str.length() % 3;
		for(int i=0; i<str.length(); i++){
			if((i+1) % 3 == n_mod && i != str.length() - 1){
				buff.append(str.charAt(i));
				buff.append(",");
			}else{
				buff.append(str.charAt(i));
			}
		}
		
		return buff.toString();
	}
	
	// Adds thousands separators and keeps at most two decimals.
	static public String FormatCommaDot(String str){
		
		int n_dot = str.indexOf('.');
		if(n_dot == -1){
			return FormatComma(str);
		}
		
		String s_int = str.substring(0, n_dot);
		String s_dec = str.substring(n_dot);
		// The decimal part keeps its dot, so a length over 3 means more than two decimals. It is
		// cut, not rounded: "1234.5678" gives "1,234.56".
		if(s_dec.length() > 3){
			return FormatComma(s_int) + s_dec.substring(0, 3);
		}
		
		return FormatComma(s_int) + s_dec;
	}
	
	static public String GetString(byte[] b_src, int n_start, int n_end){
		
		// n_end is exclusive and the bytes are decoded with the platform default charset.
		int n_len = n_end - n_start;
		byte[] b_ret = new byte[n_len];
		for(int i=0; i<n_len; i++){
			b_ret[i] = b_src[n_start+i];
		}
		
		return new String(b_ret);
	}
	
	static public String GetString(byte[] b_src, int n_start, int n_end, boolean b_kor) throws UnsupportedEncodingException {
		
		int n_len = n_end - n_start;
		byte[] b_ret = new byte[n_len];
		for(int i=0; i<n_len; i++){
			b_ret[i] = b_src[n_start+i];
		}
		
		if(b_kor){
			// With b_kor set the bytes are decoded as MS949; an unknown charset raises
			// UnsupportedEncodingException to the caller.
			return new String(b_ret, "MS949");
		}
		
		return new String(b_ret);
	}
	
	static public void MemSet(byte[] b_dest, byte b_value){
		
		for(int i=0; i<b_dest.length; i++){
			b_dest[i] = b_value;
		}
	}
	
	static public byte[] MergeTwoBytes(byte[] b_first, byte[] b_second){
		
		int j = 0;
		// When both arrays are given, the result is their concatenation. A null first array gives
		// a copy of the second, and a null second array with a non-null first gives an empty
		// array.
		if(b_first != null && b_second != null){
			byte[] b_ret = new byte[b_first.length + b_second.length];
			int i;
			for(i=0; i<b_first.length; i++){
				b_ret[i] = b_first[i];
			}
			while(j < b_second.length){
				b_ret[i] = b_second[j];
				j++;
				i++;
			}
			return b_ret;
		}
		
		if(b_first == null){
			byte[] b_ret = new byte[b_second.length];
			for(; j<b_second.length; j++){
				b_ret[j] = b_second[j];
			}
			return b_ret;
		}
		
		return new byte[0];
	}
	
	// Splits str by the separator into list and returns the counted parts.
	static public int ParsingCharString(String str, ArrayList<String> list, String s_sep){
		
		int n_index = str.indexOf(s_sep);
		int n_count = 1;
		if(n_index < 0){
			list.add(str);
		}else{
			n_count = 0;
			while(n_index >= 0){
				list.add(str.substring(0, n_index));
				// Skips only one character past the match, then searches the rest of the string.
				n_index++;
				str = str.substring(n_index);
				n_index = str.indexOf(s_sep);
				// A trailing non-empty piece is added here, but a trailing separator adds no empty
				// piece. "a,b,c" gives three parts and returns 3, while "a,b," gives two.
				if(n_index < 0 && str.length() > 0){
					list.add(str.substring(0, str.length()));
					n_count++;
				}
				n_count++;
			}
		}
		
		return n_count;
	}
	
	static public String RemoveComma(String str){
		
		StringBuffer buff = new StringBuffer();
		int n_len = str.length();
		for(int i=0; i<n_len; i++){
			if(str.charAt(i) != ','){
				buff.append(str.charAt(i));
			}
		}
		
		return buff.toString();
	}
	
	// Writes str into b_dest at n_offset, space-padded to n_len.
	static public byte[] SetTRByte(byte[] b_dest, String str, int n_offset, int n_len, boolean b_kor){
		
		int i = 0;
		if(b_kor){
			byte[] b_str = new byte[0];
			try {
				// If KSC5601 is unsupported, b_str stays empty and the whole field is filled with
				// spaces. Encoded text longer than n_len is cut at n_len bytes, which may split a
				// multi-byte character.
				b_str = str.getBytes("KSC5601");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for(; i<n_len; i++){
				if(i < b_str.length){
					b_dest[n_offset+i] = b_str[i];
				}else{
					b_dest[n_offset+i] = ' ';
				}
			}
		}else{
			// Without b_kor each char is padded or cut to n_len and cast to a byte, keeping its
			// low 8 bits.
			String s_pad = ConvertStringToNString(str, n_len);
			for(; i<n_len; i++){
				if(s_pad.charAt(i) == ' '){
					b_dest[n_offset+i] = ' ';
				}else{
					b_dest[n_offset+i] = (byte) s_pad.charAt(i);
				}
			}
		}
		
		return b_dest;
	}
	
	static public double StringToDouble(String str){
		
		// Empty input gives 0.0; a leading '.' gets a "0" in front and a leading '+' is removed
		// before parsing. Other bad text throws NumberFormatException.
		if(str.length() <= 0){
			return 0.0;
		}
		
		char c_first = str.charAt(0);
		if(c_first == '.'){
			str = "0" + str;
		}
		
		return c_first != '+' ? Double.parseDouble(str) : Double.parseDouble(str.substring(1));
	}
	
	static public int StringToInt(String str){
		
		String s_trim = str.trim();
		if(s_trim.length() <= 0){
			return 0;
		}
		
		// Anything after a dot that is not the first character is dropped without rounding, so "
		// 12.9 " gives 12.
		if(s_trim.indexOf('.') > 0){
			s_trim = s_trim.substring(0, s_trim.indexOf('.'));
		}
		
		return s_trim.charAt(0) != '+' ? Integer.parseInt(s_trim) : Integer.parseInt(s_trim.substring(1));
	}
	
	static public String convertDoubletoString(byte[] b_src){
		
		ByteBuffer.allocate(8);
		// ByteBuffer reads big-endian by default, so the first 8 bytes form the double; %f prints
		// six decimals.
		return String.format("%f", ByteBuffer.wrap(b_src).getDouble());
	}
	
	static public String convertFloattoString(byte[] b_src){
		
		ByteBuffer.allocate(8);
		return String.format("%f", ByteBuffer.wrap(b_src).getFloat());
	}
	
	static public String convertLongtoString(byte[] b_src){
		
		ByteBuffer.allocate(4);
		int n_value = ByteBuffer.wrap(b_src).getInt();
		// Only values above zero get a '+': 5 gives "+5", while 0 gives "0".
		if(n_value > 0){
			return String.format("+%d", n_value);
		}
		
		return String.format("%d", n_value);
	}
	
	static public String convertShorttoString(byte[] b_src){
		
		ByteBuffer.allocate(2);
		return String.format("%d", ByteBuffer.wrap(b_src).getShort());
	}
	
	static public byte[] convertStringtoLongByte(String str){
		
		int n_value = StringToInt(str);
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(n_value);
		
		return buff.array();
	}
	
	static public byte[] convertStringtoShortByte(String str){
		
		// The cast keeps the low 16 bits, so 70000 becomes 4464 before being written as 2
		// big-endian bytes.
		short n_value = (short) StringToInt(str);
		ByteBuffer buff = ByteBuffer.allocate(2);
		buff.putShort(n_value);
		
		return buff.array();
	}
	
	static public byte[] convertStringtoULongByte(String str){
		
		int n_value = StringToInt(str);
		ByteBuffer buff = ByteBuffer.allocate(4);
		// The value is written as 4 big-endian bytes.
		buff.putInt((int) (n_value & 0xffffffffL));
		
		return buff.array();
	}
	
	static public String convertTimetoString(byte[] b_src){
		
		ByteBuffer.allocate(4);
		// The 4 bytes are read as an unsigned value and zero-padded to at least 8 digits, so 93015
		// prints as "00093015".
		return String.format("%08d", ByteBuffer.wrap(b_src).getInt() & 0xffffffffL);
	}
	
	static public String convertULongtoString(byte[] b_src){
		
		ByteBuffer.allocate(4);
		// The mask turns the signed int into its unsigned value, so bytes FF FF FF FF print as
		// 4294967295.
		return String.format("%d", ByteBuffer.wrap(b_src).getInt() & 0xffffffffL);
	}
	
	static public String getJsonString(JSONObject json, String key){
		
		// A null object, a blank key, or a missing or JSON-null value all give ""; a found value
		// is trimmed.
		if(json != null && key != null && key.trim().length() > 0 && !json.isNull(key)){
			try {
				return json.getString(key).trim();
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		
		return "";
	}
	
	static public String getLocalIpAddress(){
		
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while(interfaces.hasMoreElements()){
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while(addresses.hasMoreElements()){
					InetAddress address = addresses.nextElement();
					// Returns the first non-loopback address in interface enumeration order, which
					// may be IPv6. The result is "" when none is found or the lookup fails.
					if(!address.isLoopbackAddress()){
						return address.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	// Looks up a resource id via reflection on <packageName>.R.<type>.<name>.
	static public int getResourseIdByName(String packageName, String type, String name){
		
		int n_id = 0;
		try {
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> c_type = null;
			for(int i=0; i<classes.length; i++){
				// Member class names look like pkg.R$string, so the part after '$' is compared
				// with type.
				if(classes[i].getName().split("\\$")[1].equals(type)){
					c_type = classes[i];
					break;
				}
			}
			if(c_type != null){
				// The field is read as a static int; the result stays 0 when the type class or
				// field is missing, or on any caught exception.
				n_id = c_type.getField(name).getInt(c_type);
			}
			return n_id;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return n_id;
	}
}
