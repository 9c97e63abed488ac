/*
 * String helpers for display formatting: grouping digits with commas, padding, hex output,
 * pattern-based formatting, and replacing leading zeros. They also decode a byte range with the
 * app charset.
 */
package axis.common.util;

import axis.common.AxisEnvironments;

import java.io.UnsupportedEncodingException;

public class axString {
	public static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * 세자리마다 콤마를 찍는다.
	 * @param value
	 * @return
	 */
	public static String FormatComma(String value){
		// Takes only plain digit strings. nlen is where the first group ends: for "1234567", nlen
		// is 1, and the commas come after indexes 0 and 3, giving "1,234,567". When the length is
		// a multiple of 3, nlen is 0 and a comma follows every third digit.
		if(value.length() <= 3){
			return value;
		}
		
		//소숫점을 가진 경우는 콤마를 붙이지 않는다.
		if(value.indexOf('.')!= -1){
			return value;
		}else{
			int nlen = value.length() % 3;
			String out = new String();
			for(int i = 0; i < value.length(); i++){
					out += value.charAt(i);
					if((i + 1) % 3 == nlen && i != value.length() - 1) out += ",";
			}
			return out;
		}
	}
	
	public static String bytesToHex(byte[] bytes){
	    // Each byte becomes two uppercase hex characters, high nibble first, so 0xA5 gives "A5".
	    char[] hexChars = new char[bytes.length * 2];
	    for(int j = 0; j < bytes.length; j++){
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Pads with spaces up to size. bLeft puts the source first; otherwise the spaces come first. A
	 * source longer than size is returned unchanged.
	 */
	public static String convertStringToNString(String source, int size, boolean bLeft){
		StringBuilder builder = new StringBuilder();
		if(bLeft){
			builder.append(source);
			for(int i = 0; i < size - source.length(); i++){
				builder.append(' ');
			}
		}else{
			for(int i = 0; i < size - source.length(); i++){
				builder.append(' ');
			}
			builder.append(source);
		}
		return builder.toString();
	}
	
	/**
	 * start에서 size길이만큼을 읽어서 문자열로 만든다. 변환후 buffer를 공백으로 채운다.
	 * @param buffer
	 * @param start
	 * @param size
	 * @return
	 */
	public static String getSubByteToString(byte[] buffer, int start, int size){
		// Returns null if size is below 1 or the range runs past the buffer. The blanked array is
		// the local copy, so the caller's buffer is unchanged.
		if(buffer.length >= start + size && size >= 1){
			byte out[] = new byte[size];
			System.arraycopy(buffer, start, out, 0, size);
			try {
				String val = new String(out, AxisEnvironments.charsetName);
				axMisc.fillMemory(out, 0, size, (byte)' ');
				return val;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				axMisc.fillMemory(out, 0, size, (byte)' ');
				return null;
			}
		}else{
			return null;
		}
	}

	/*
	 * 세자리마다 콤마를 찍는다.
	 */
	public static String makeCommaFormat(String comp){
		// Commas already present are removed first, so reformatting works. The sign is held in
		// dWordSign, where 'x' means none, and is added back after grouping. Example: "-1234.5"
		// gives "-1,234.5".
		if(comp == null || comp.length() <= 0){
			return "";
		}
		comp = comp.replace(",","");
		// 부호가 있는지 판단
		char dWordSign = 'x';
		if (comp.charAt(0) == '+' || comp.charAt(0) == '-'){
			dWordSign = comp.charAt(0);
			comp = comp.substring(1);
		}
		int dotIndex = comp.indexOf('.');
		if(dotIndex == -1){
			if(dWordSign == 'x'){
				return FormatComma(comp);
			}else{
				return "" + dWordSign + FormatComma(comp);
			}
		}else{
			//소숫점의 뒷부분은 콤마를 찍지 않는다.
			String temp1 = comp.substring(0, dotIndex);
			String temp2 = comp.substring(dotIndex);
			if(dWordSign == 'x'){
				return FormatComma(temp1) + temp2;
			}else{
				return "" + dWordSign + FormatComma(temp1) + temp2;
			}
		}
	}
	
	/**
	 * number를 10의 digit승으로 나누고 소수점 digit자리까지 문자열로 만든다.
	 * @param number
	 * @param digit
	 * @return
	 */
	public static String stringWithFloatDigit(String number, int digit){
		try{
			// Divides by 10 digit times and then prints digit decimals, so "12345" with 2 gives
			// "123.45". Input that does not parse gives "".
			double m_double = Double.parseDouble(number);
			int iPower = 0;
			while(iPower < digit){
				iPower++;
				m_double /= 10;
			}
			
			return String.format("%." + digit + "f", m_double);
		}catch(NumberFormatException e){
			return "";
		}
	}
	
	/**
	 * number를 pattern에 따라 문자열로 만든다.
	 * @param pattern "S%"로 시작하면 String.format 형식(양수는 + 부호), 그 외에는 9:한 글자 복사 4:한 글자 건너뜀 0:나머지 모두 복사, 나머지 문자는 그대로 출력
	 * @param number
	 * @return
	 */
	public static String stringWithFormat(String pattern, String number){
		// "S%.2f" with "1.5" gives "+1.50". In the other branch, "99-99" with "1234" gives
		// "12-34". The loop stops as soon as a '9' finds no digit left, so literals after that
		// point are dropped.
		if(pattern.substring(0, 2).equals("S%")){
			if(Double.parseDouble(number) > 0){
				return "+" + String.format(pattern.substring(1), Double.parseDouble(number));
			}else{
				return String.format(pattern.substring(1), Double.parseDouble(number));
			}
		}else{
			StringBuilder builder = new StringBuilder();
			int indexCount = 0;
			for(int i = 0; i < pattern.length(); i++){
				if(pattern.charAt(i) == '9'){
					if(indexCount >= number.length()) break;
					builder.append(number.charAt(indexCount++));
				}else if(pattern.charAt(i) == '4'){
					indexCount++;
				}else if(pattern.charAt(i) == '0'){
					for(;indexCount < number.length(); indexCount++){
						builder.append(number.charAt(indexCount));
					}
				}else{
					builder.append(pattern.charAt(i));
				}
			}
			return builder.toString();
		}
	}
	
	public static String zeroSupress(String target, String supressor){
		// Each leading zero after an optional sign becomes supressor, and the sign is put back in
		// front. If the zeros reach the dot, one zero is restored before it: "000.5" with " "
		// gives "  0.5". An all-zero input becomes only supressors.
		if(target.length() <= 0) return "";
		
		//값에 +,-가 있는 경우 
		int firstIndex = 0;
		char sign = target.charAt(0);
		if(sign == '+' || sign == '-'){
			firstIndex = 1;
		}
		
		StringBuilder builder = new StringBuilder();
		for(int i = firstIndex; i < target.length(); i++){
			if(target.charAt(i) == '.' && i > firstIndex){
				builder.setLength(builder.length() - supressor.length());
				builder.append(target.substring(i - 1));
				break;
			}else if(target.charAt(i) != '0'){
				builder.append(target.substring(i));
				break;
			}else{
				builder.append(supressor);
			}
		}
		if(sign == '+' || sign == '-'){
			return "" + sign + builder.toString();
		}
		return builder.toString();
	}
}
