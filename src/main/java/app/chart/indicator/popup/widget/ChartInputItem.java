/*
 * Builds one input row made of a title, an edit field and two cap images, and turns the edit
 * field's events into calls on a ValueChangeListener. Done and cancel from the field become
 * onInputEdited with the row index and onInputSelected with the row. Keyboard state changes become
 * onInputChanged, and a touch becomes onKeyboardClosed. setValuewithKeypadGubn edits the text one
 * keypad press at a time, keeping to maxLength and allowing only a single leading zero.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.ChartUtil;
import app.chart.ScreenScale;

/* 
 * 이동평균선 관련한 팝업에서 입력을 받기 위해 사용된다. 
 * 이동평균타입, 이동평균기간, 이동평균이격 등을 한줄 단위로 표시하기 위해 사용된다. 
 */
public class ChartInputItem extends FrameLayout implements KeyboardAwareEditText.KeyboardStateListener {
	
	public interface ValueChangeListener {
		public void onInputChanged(int index, ChartInputItem item, boolean hasFocus, int val);
		public void onInputEdited(int index);
		public void onInputSelected(ChartInputItem item);
		public void onKeyboardClosed();
	}
	
	public FrameLayout parentLayout = null;
	
	private TextView titleView = null;
	private KeyboardAwareEditText valueView = null;
	public ChartInputItem.ValueChangeListener valueChangeListener = null;
	
	private ImageView leftImage = null;
	private ImageView rightImage = null;
	
	public int index = 0;
	/**
	 * maxLength is only enforced by setValuewithKeypadGubn; setMaxLength does not limit typing in
	 * the edit field.
	 */
	public int maxLength = 3;
	
	private final int unsetValue = -1;
	
	public ChartInputItem(Context context) {
		super(context);
		index = 0;
		initViews();
	}
	
	private void initViews() {
		
		titleView = new TextView(getContext());
		titleView.setTypeface(ScreenScale.regularTypeface);
		addView(titleView);
		
		leftImage = new ImageView(getContext());
		leftImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("input_left"));
		addView(leftImage);
		
		rightImage = new ImageView(getContext());
		rightImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("input_right"));
		addView(rightImage);
		
		valueView = new KeyboardAwareEditText(getContext());
		valueView.setTypeface(ScreenScale.boldTypeface);
		valueView.setTextSize(ScreenScale.toPixels(18f));
		valueView.setTextColor(ChartUtil.parseColor("0xff423e3e"));
		
		// The row registers itself, so keyboard events from the field reach onTouched and
		// onKeyboardStateChanged below.
		valueView.setOnKeyboardStateChangeListener(this);
		valueView.setEditDataListener(new KeyboardAwareEditText.EditDataListener() {
			
			@Override
			public void onDone() {
				if (valueChangeListener != null)
					valueChangeListener.onInputEdited(index);
			}
			@Override
			public void onCancel() {
				if (valueChangeListener != null)
					valueChangeListener.onInputSelected(ChartInputItem.this);
			}
		});
		valueView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("input_center"));
		valueView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		addView(valueView);
		
		// Design-unit layout: title 0 to 120, left cap 120 to 130, field 130 to 230, and the right
		// cap starting at 229, so it overlaps the field by one unit.
		ChartUtil.placeViewAbsolute(titleView,          0, 0, 120, 60);
		ChartUtil.placeViewAbsolute(valueView, 		   130, 0, 100, 60);
		ChartUtil.placeViewAbsolute(leftImage, 		   120, 0, 10, 60);
		ChartUtil.placeViewAbsolute(rightImage, 	   229, 0, 10, 60);
		
	}

	@Override
	public void onTouched() {
		// Unlike the done and cancel callbacks, this method and onKeyboardStateChanged call the
		// listener without a null check, so setOnSetValueListener must run before the field is
		// used.
		valueChangeListener.onKeyboardClosed();
	}
	
	@Override
	public void onKeyboardStateChanged(int index, boolean enabled, int keyCode) {
		valueChangeListener.onInputChanged(index, this, enabled, keyCode);
	}
	
	public boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
		return valueView.onEditorAction(v, actionId, event);
	}
	
	public boolean getFlag() {
		return valueView.getFlag();
	}
	
	public int getIndex() {
		return index;
	}

	public KeyboardAwareEditText.KeyboardStateListener getKeyBoardStatechangeListener() {
		return valueView.keyboardStateListener;
	}
	
	public String getValue() {
		return valueView.getText().toString();
	}
	/**
	 * Both this row and its edit field hold the index, so setIndex keeps them equal.
	 */
	public void setIndex(int nIndex) {
		index = nIndex;
		valueView.setIndex(nIndex);
	}

	public void setInputType(int inputType) {
		valueView.setInputType(inputType);
	}
	
	public void setMaxLength(int length) {
		maxLength = length;
	}
	
	public void setOnKeyboardStateChangeListener(KeyboardAwareEditText.KeyboardStateListener listener) {
		valueView.setOnKeyboardStateChangeListener(listener);
	}
	public void setOnSetValueListener(ChartInputItem.ValueChangeListener listener) {
		valueChangeListener = listener;
	}
	public void setParentFrameLayout(FrameLayout parent) {
		parentLayout = parent;
	}
	public void setTitleGravity(int gravity) {
		titleView.setGravity(gravity);
	}
	public void setTitleText(String title) {
		titleView.setText(title);
	}
	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}
	public void setTitleTextSize(int size) {
		titleView.setTextSize(size);
	}
	public void setTitleTypeface(Typeface font) {
		titleView.setTypeface(font);
	}
	public void setValueGravity(int gravity) {
		valueView.setGravity(gravity);
	}
	public void setValueInit(String init) {
		valueView.setText(init);
	}
	public void setValueTextColor(int color) {
		valueView.setTextColor(color);
	}
	public void setValueTextSize(int size) {
		valueView.setTextSize(size);
	}
	public void setValueTypeface(Typeface font) {
		valueView.setTypeface(font);
	}
	
	public void setValuewithKeypadGubn(int val) {
		// A val of -1 removes the last character and any other value is appended as digits; for
		// example, with maxLength 3, "12" with -1 gives "1", "0" with 5 gives "5", and "120" with
		// 4 stays "120".
		String value = valueView.getText().toString();
		String ret = "";
		if(val == -1)
		{
			// Backspace on an empty field does nothing.
			if (value.equals("")) return;
			ret = value.substring(0, value.length()-1);
			valueView.setText(ret);
		}else
		{
			if (value.length() >= maxLength) {
				// A full one-character field is overwritten instead of left alone, so "4" with 7
				// gives "7".
				if (maxLength == 1)
					valueView.setText(String.format("%d", val));
				return;
			}
			
			if (val == 0) {
				// Zero never stacks onto an empty field or a lone zero, so "0" with 0 stays "0",
				// while "12" with 0 gives "120".
				if (value.equals("") || value.equals("0"))
					ret = "0";
				else
					ret = String.format("%s%d", value, val);
			} else {
				// A lone zero is dropped before a nonzero digit is added, so no leading zero
				// remains.
				if (value.equals("0")) value = "";
				ret = String.format("%s%d", value, val);
			}
			valueView.setText(ret);
		}
	}
}
