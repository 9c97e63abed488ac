package axis.common.util;

/*
 * 
 * string형을 다른 변수형으로 변환 시켜 주는 것이다.
 * null일 경우에도 처리를 하기 위해서(Numberformat 예외 때문에) 
 * 
 */

public class typeChange {
	/**
	 * 문자열을 float로 변환한다. null이거나 변환할 수 없으면 0을 돌려준다.
	 * @param str
	 */
	public static float getFloat(String str){
		if(str == null){
			return 0;
		}
		
		float nValue = 0;
		try {
			nValue = Float.parseFloat(str);
		} catch (Exception e) {
			
		}
		
		return nValue;
	}

	/**
	 * 문자열을 int로 변환한다. null이거나 변환할 수 없으면 0을 돌려준다.
	 * @param str
	 */
	public static int getInt (String str) {
		if (str==null)
			return 0;

		int nValue = 0;
		try {
			nValue = Integer.parseInt(str.trim());
		} catch (java.lang.NumberFormatException e) {

		}

		return nValue;
	}

	/**
	 * 문자열을 long으로 변환한다. null이거나 변환할 수 없으면 0을 돌려준다.
	 * @param str
	 */
	public static long getLong(String str) {

		if (str==null)
			return 0;

		long nValue = 0;
		try {
			nValue = Long.parseLong(str.trim());
		} catch (java.lang.NumberFormatException e) {

		}

		return nValue;
	}

	/**
	 *  bytearray의 offset부터 length 길이만큼을 int value로 돌려준다.
	 *
	 *  @param pbSource 소스 (value형식만 들어간다.)
	 *  @param offset 시작 위치
	 *  @param length 길이
	 *
	 *  @return : int value
	 */
	public static int getInt (byte[] pbSource, int offset, int length) {
		if (pbSource == null)
			return 0;

		int		sign 	= 0;
		int		nTemp 	= 0;

		boolean positive = true;

		for (int i = offset; i < offset+length && positive; i++) {
			if (pbSource[i] == '-') {				// 음수 들어감
				if (sign == 0)
					sign = -1;
				else
					positive = false;		// sign 값이 이미 있는 경우 -> 종료 한다.
			} else if ((pbSource[i] & 0xf0) == 0x30) { // 0-9까지의 숫자 일경우.
				if (sign == 0)
					sign = 1;

				nTemp *= 10;
				// The low nibble of an ASCII digit is its value, e.g. '7' (0x37) adds 7.
				nTemp += (pbSource[i] & 0x0f);
			} else {
				if (sign == 0)			// sign가 세팅되기 전의 다른 값은 건너뛴다.
					continue;
				else
					break;			// sign가 세팅된 이후에 0-9가 아닌 값이 나오면 종료한다.
			}
		}

		return nTemp*sign;
	}

	/**
	 *  bytearray의 offset부터 length 길이만큼을 long value로 돌려준다.
	 *
	 *  @param pbSource 소스 (value형식만 들어간다.)
	 *  @param offset 시작 위치
	 *  @param length 길이
	 *
	 *  @return : long value
	 */
	public static long getLong (byte[] pbSource, int offset, int length) {
		if (pbSource == null)
			return 0;

		int		sign 	= 0;
		long	nTemp 	= 0;

		boolean positive = true;

		for (int i = offset; i < offset+length && positive; i++) {
			if (pbSource[i] == '-') {				// 음수 들어감
				if (sign == 0)
					sign = -1;
				else
					positive = false;		// sign 값이 이미 있는 경우 -> 종료 한다.
			} else if ((pbSource[i] & 0xf0) == 0x30) { // 0-9까지의 숫자 일경우.
				if (sign == 0)
					sign = 1;

				nTemp *= 10;
				nTemp += (pbSource[i] & 0x0f);
			} else {
				if (sign == 0)			// sign가 세팅되기 전의 다른 값은 건너뛴다.
					continue;
				else
					break;			// sign가 세팅된 이후에 0-9가 아닌 값이 나오면 종료한다.
			}
		}

		return nTemp*sign;
	}
}
