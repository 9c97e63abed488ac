package axis.form.objects.formatter;

import axis.form.util.ObjectUtils;

public class AxEditFormatter extends AxStrFormatter {
	
	 private AxStrFormatter mFormatter;
	private String mEditFormat = "";
	private String m_strEditformat = "";

	public AxEditFormatter(AxStrFormatter formatter, String strEditformat) {
		mFormatter = formatter;
		m_strEditformat = strEditformat; 
	}
	
	@Override
	public String MaskingFormat(String strText) {
		// With no edit format or empty input the text is only masked by the wrapped formatter.
		if((m_strEditformat != null) && (m_strEditformat.length() > 0) && (strText.length() > 0)) {
			mEditFormat = ObjectUtils.stringWithFormat(m_strEditformat, mFormatter.MaskingFormat(strText)); 
		}
		else {
			mEditFormat = mFormatter.MaskingFormat(strText);
		}
		return mEditFormat; 
	}
	
	@Override
	public String RemoveFormat(String strText) {
		return mEditFormat = ObjectUtils.deleteEditFormat(m_strEditformat, mFormatter.RemoveFormat(strText));
	}
	/**
	 * Returns null when the format has one character or no separator sits at position; callers
	 * must handle null.
	 */
	public String removeCharacterOnEditText(String txt, String editFormat, int position) {
        String removedFormatString = null;
        /*
         * 입력 형식 문자가 있음 일때 포맷 스트링에서 문자를 지우자.. 포맷의 마지막이면 그 마지막 '*' 부분을 지운다.
         */
        if (editFormat.length() > 1 && ObjectUtils.hasSeparator(txt, editFormat, position)) {
            // At the last position the final two characters of the format are dropped, not just
            // the one at position.
            if (position +1 == editFormat.length()) { // 마지막
                removedFormatString = (String)editFormat.subSequence(0, editFormat.length() - 2);
            }
            else {
                // Drops the characters at position - 1 and position; position must be at least 1
                // or subSequence throws.
                removedFormatString = editFormat.subSequence(0, position - 1) + (String)editFormat.subSequence(position +1, editFormat.length());
            }
        }
        return removedFormatString;
    }
}
