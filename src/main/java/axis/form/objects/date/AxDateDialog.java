/*
 * Extends the platform date picker dialog so that its title shows the selected date in one of
 * three layouts chosen by axDate.TYPE, set on construction and refreshed on every date change.
 */
package axis.form.objects.date;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import axis.form.objects.axDate;

public class AxDateDialog extends DatePickerDialog {

	private axDate.TYPE m_type = null;

	public AxDateDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth, axDate.TYPE type) {
		super(context, callBack, year, monthOfYear, dayOfMonth);

		m_type = type;
		setDatePickerTitle(year, monthOfYear, dayOfMonth);
	}

	private void setDatePickerTitle(int year, int month, int date) {
		// DatePicker months are zero-based, so they are shifted for display; e.g. month 11 appears
		// in the title as 12.
		month = month + 1;

		switch (m_type) {
		case YYYYMMDD:
			setTitle(year + "년 " + month + "월 " + date + "일");
			break;
		case YYYYMM:
			setTitle(year + "년 " + month + "월");
			break;
		case MMDD:
			setTitle(month + "월 " + date + "일");
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int date) {
		setDatePickerTitle(year, month, date);

	}

}
