package axis.form.objects.formatter;

/**
 * Identity formatter and base of the decorator chain; both methods return the input unchanged.
 */
public class AxStrFormatter {
	public AxStrFormatter() {
	}
	
	public String MaskingFormat(String strText) {
		return strText; 
	}
	public String RemoveFormat(String strText) {
		return strText; 
	}
}
