/*
 * Chains a comma step onto another AxStrFormatter: each method first runs the wrapped formatter,
 * then passes its result to the matching ObjectUtils comma helper.
 */
package axis.form.objects.formatter;

import axis.form.util.ObjectUtils;

public class AxCommaFormatter extends AxStrFormatter {
	/**
	 * Holds the last result of either method; the class never reads it.
	 */
	private String mCommaFormat = "";
	private AxStrFormatter mFormatter;

	public AxCommaFormatter(AxStrFormatter formatter) {
		mFormatter = formatter;
	}
	
	@Override
	public String MaskingFormat(String strText) {
		return mCommaFormat = ObjectUtils.makeCommaFormat(mFormatter.MaskingFormat(strText)); 
	}
	@Override
	public String RemoveFormat(String strText) {
		return mCommaFormat = ObjectUtils.removeCommaFormat(mFormatter.RemoveFormat(strText)); 
	}	
}
