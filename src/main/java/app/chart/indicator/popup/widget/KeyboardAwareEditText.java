/*
 * EditText that tells a KeyboardStateListener when the soft keyboard is shown or hidden and how
 * tall it is, and that restores its earlier text when editing is cancelled. Keyboard height is
 * measured on each global layout as the gap between the root view's height and the bottom of the
 * window's visible frame. This measurement requires the Context to be an Activity. Focus changes
 * set the visible flag and report show or hide themselves, and layout passes report only while the
 * field has focus. Cancel and Back restore the text captured on the last touch-down.
 */
package app.chart.indicator.popup.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardAwareEditText extends EditText implements TextView.OnEditorActionListener {
	public interface KeyboardStateListener {
		void onTouched();
		void onKeyboardStateChanged(int index, boolean isShow, int height);
	}
	
	public interface EditDataListener {
		void onCancel();
		void onDone();
	}
	private EditDataListener editDataListener;
	private String originalText = "";
	/**
	 * Passed back in every keyboard callback so a listener can tell several fields apart.
	 */
	private int index;
	
	private boolean keyboardVisible = false;
	private int keyboardHeight = 0;
	/**
	 * Holds the last reported gap, or the root height after a hide, and is used to drop layout
	 * passes that change nothing.
	 */
	private int previousHeight = 0;
	
	public KeyboardStateListener keyboardStateListener;
	private InputMethodManager inputMethodManager;
	
	public KeyboardAwareEditText(Context context) {
		super(context);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setOnEditorActionListener(this);
		
		this.setOnTouchListener(new View.OnTouchListener() { 
			  
            @Override 
            public boolean onTouch(View v, MotionEvent event) { 
                switch(event.getAction()) 
                { 
                case MotionEvent.ACTION_DOWN: 
                { 
                    Rect r = new Rect(); 
                    ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r); 
                	if(keyboardStateListener != null) {
                		keyboardStateListener.onTouched();
                	}
                    // Snapshot taken on each touch-down, before editing, for the cancel and Back
                    // paths to restore.
                    originalText = getText().toString();
                    // Returning false lets the EditText handle the touch normally.
                    return false; 
                } 
                }
				return false; 
            } 
        });  

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				if(previousHeight == 0) {
					previousHeight = getRootView().getHeight();
				}
				// the part of the root view not covered by the visible frame is the keyboard
				if(getRootView().getHeight() - r.bottom > 0) {
					// keyboardHeight keeps the last positive gap, so it stays set after the
					// keyboard closes and onFocusChanged reuses it.
					keyboardHeight = getRootView().getHeight() - r.bottom;
				}
				if(keyboardStateListener == null) {
					return;
				}
				if(!keyboardVisible) return;
				int height = getRootView().getHeight() - r.bottom;
				// Example: a root height of 1920 and a visible bottom of 1100 give a gap of 820.
				// The first such pass reports shown with 820 and stores 820, so identical later
				// passes stop here until the gap changes.
				if(previousHeight == height) {
					return;
				}
        		// When the keyboard closes the gap becomes 0, so hidden is reported and
        		// previousHeight is reset to the root height.
        		if(getRootView().getHeight() > r.bottom) {
        			keyboardStateListener.onKeyboardStateChanged(index, true, keyboardHeight);
        			previousHeight = keyboardHeight;
        		}
        		else {
        			keyboardStateListener.onKeyboardStateChanged(index, false, 0);
        			previousHeight = getRootView().getHeight();
        		}
			}
		});
	}
	
	@Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // Done calls onDone before focus is cleared and the keyboard hidden; returning false still
        // lets the default action handling run.
        if (action == EditorInfo.IME_ACTION_DONE) {
        	if (editDataListener != null){
        		editDataListener.onDone();
        	}
        	clearFocus();
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }else if(action == EditorInfo.IME_ACTION_NONE) {
        	if (editDataListener != null){
        		this.setText(originalText);
        	}
        	clearFocus();
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return false;
    }
	
	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		Rect r = new Rect();
		((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// With no listener the method only passes the focus change on to the base class.
		if(keyboardStateListener == null) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			return;
		}
		// keyboardHeight may still be 0 here if no layout pass has yet seen the keyboard; the
		// layout listener reports the measured height once the gap changes.
		if(focused) {
			keyboardVisible = true;
			keyboardStateListener.onKeyboardStateChanged(index, true, keyboardHeight);
		} else {
			keyboardVisible = false;
			keyboardStateListener.onKeyboardStateChanged(index, false, 0);
		}
		
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
	    // Back is handled on key-up before the IME consumes it. The touch-down text is restored
	    // (only when an EditDataListener is set), focus is dropped and the keyboard hidden. The
	    // event then still goes to the base class.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
	    	if (editDataListener != null){
	    		this.setText(originalText);
	    	}
	    	clearFocus();
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	    }
	    return super.onKeyPreIme(keyCode, event);
	}
	
	/**
	 * Returns the flag set by focus changes, not a measured keyboard state.
	 */
	public boolean getFlag() {
		return keyboardVisible;
	}
	public void setOnKeyboardStateChangeListener(KeyboardStateListener listener) {
		keyboardStateListener = listener;
	}
	public void setEditDataListener(EditDataListener listener) {
		editDataListener = listener;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
