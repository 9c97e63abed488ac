/*
 * Provides a form input control built on an Android EditText that sits inside a custom layout.
 * When the colour option asks for it, a drawn overlay also shows the value with an output colour
 * and sign. The control keeps three forms of the value: m_strRawData is the value without format,
 * or the encrypted value for password fields; m_strData is the formatted value; m_strText is the
 * text shown. The constructor builds subView, whose setProperties creates the EditText, its
 * listeners and the TextWatcher. The watcher's before/on/after callbacks keep those strings in
 * step with typing and report changes through ObjectUtils event codes. The static EDIT_KEYPAD
 * field records which instance owns the soft keypad, and only that instance may hide it.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseLayout;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.formatter.AxCommaFormatter;
import axis.form.objects.formatter.AxEditFormatter;
import axis.form.objects.formatter.AxStrFormatter;
import axis.form.util.ObjectDrawing;
import axis.form.util.ObjectDrawingInfo;
import axis.form.util.ObjectUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Public entry points are the lu_* methods and the base-class overrides. They update the stored
 * strings and then hand display work to the EditText's UI queue, so reading m_strText right after
 * a setter gives the new value while the field may still show the old one.
 */
public class axEdit extends axBaseObject{
    /**
     * Timer period in milliseconds for cell blinking; each tick switches between two colours, so
     * one full blink cycle takes 500 ms.
     */
    private static final int BLINK_PERIOD = 250;
    /**
     * Selects which drawable getDrawable loads: the first three cover the background image states
     * and the ICON_ values cover the icon image states.
     */
    public enum EditType {DEFAULT, HIGHLIGHT, DISABLE, ICON_DEFAULT, ICON_HIGHT, ICON_DISABLE};

    /**
     * Layout units turned into pixels by convertToWidth in setProperties and stored in m_padding,
     * which only the centred branch of subDiffView.onDraw uses.
     */
    private static int PADDING = 8;
    /**
     * Shared by every axEdit: it holds the instance whose EditText last gained focus or asked for
     * the keypad. hideKeypad and hideFocusKeypad compare it with m_pSelf and do nothing unless
     * they match, so one control cannot close another control's keypad.
     */
    private static axEdit EDIT_KEYPAD = null;
    private Context m_pContext = null;
    private AxisImageManager m_Imanager = null;
    private String m_strNormalImage = null;				// 기본모드 이미지 파일이름
    private String m_strHighlightImage = null;			// 눌러진 모드 이미지 파일이름
    private String m_strDisableImage = null;				// 비활성 모드 이미지 파일이름
    private Drawable m_drawableNormal = null;			// 기본 Drawable 객체
    private Drawable m_drawableHighlight = null;			// 눌러진 모드 Drawable 객체
    private Drawable m_drawableDisable = null;			// 비활성 모드 Drawable 객체

    /**
     * The icon drawable for the normal state is loaded once and kept. The highlight and disabled
     * drawables are reloaded on each draw and fall back to the normal icon when their images are
     * missing.
     */
    private Drawable m_drawableIconNormal = null;
    private Drawable m_drawableIconHighlight = null;
    private Drawable m_drawableIconDisable = null;

    /**
     * True when properties bit 0x200000 is set. onDraw then paints a shape through ObjectDrawing
     * instead of images, and DrawBDLine draws nothing.
     */
    private boolean m_bDrawing = false;
    /**
     * Set from properties bit 0x400000. Together with AxisEnvironments.SecurityKeypad it makes the
     * EditText non-focusable and turns clicks into event 138.
     */
    private boolean m_bUseSecurityKeypad = false;
    private Paint m_paintBack = null;
    private ObjectDrawingInfo m_DrawingInfo;
    /**
     * For password fields setData and onTextChanged replace this with the result of eventEncData,
     * and getData reads it back through eventDecData. Otherwise it holds the unformatted value.
     */
    private String m_strRawData = "";
    private String m_strData = "";
    private String m_strText = "";
    /**
     * Text captured in beforeTextChanged. afterTextChanged compares against it and resets it to ""
     * after each evaluated change.
     */
    private String m_strTextBefore = "";
    /**
     * Taken from prop.m_kind. Kinds 1 and 5 get the number keyboard and kind 5 also allows a sign.
     * Only kind 1 goes through the formatter in onTextChanged, and getData skips RemoveFormat for
     * it.
     */
    private int m_datakind;
    /**
     * Maximum value length from prop.m_length. setData truncates to it, onTextChanged rejects
     * longer input, and afterTextChanged closes the keypad when it is reached.
     */
    private int m_length;
    private int m_fontColor = 0;
    private int m_fontSize;
    private int m_padding = 0;
    /**
     * Set true in setProperties when initial data exists, so that the first afterTextChanged
     * reaching the full-length branch does not close the keypad. It is reset to false at the end
     * of every evaluated afterTextChanged.
     */
    private boolean m_bSkipEvent = false;
    /**
     * When true, the next real text change sends event 103 and closes the keypad instead of
     * sending event 104. lu_setdata sets it, and setData sets it unless the call came from
     * pushData.
     */
    private boolean m_bSendChangeEvent = false;
    /**
     * True only while setOutput's posted runnable writes into the EditText. onTextChanged returns
     * at once during that write, so the stored values set by the caller are not reformatted or
     * overwritten.
     */
    private boolean m_bSetOutput = false;
    /**
     * Set by pushData and consumed by setData. It keeps setData from switching on
     * m_bSendChangeEvent, so pushed values are not reported as a programmatic change.
     */
    private boolean m_bSetPushData = false;
    /**
     * True after lu_setEncData stored already-encrypted data. Both getData overloads then return
     * m_strRawData untouched. setData and clear reset it.
     */
    private boolean m_bEncData = false;

    private boolean m_bComma = false;
    private boolean m_bPassword = false;
    private boolean m_bProtected = false;
    private boolean m_bUpper = false;
    /**
     * Edit format from prop.m_editFormat, trimmed. When it is non-empty, SetAxStrFormatter puts an
     * AxEditFormatter on the outside of the chain.
     */
    private String m_strEditformat = null;
    private subEditText m_pEditText = null;
    /**
     * Created only for colour options 64, 80, 96 or 112. It sits over the EditText and draws the
     * value itself; the focus listener hides it while editing.
     */
    private axEdit.subDiffView m_pDiffView = null;

    private int m_nEncType = -1;									// 암호화 보안 모듈에 대한 타입 지정. Default는 -1
    private boolean m_bE2eEncrypted = false;						// E2E Encryption으로 m_strRawData가 설정되어졌는지 판단하는 Flag

    //Image
    private Rect m_rectIcon  = null;
    /**
     * Rectangle inside the class-default insets for axEdit, computed before any per-object insets
     * apply. getDrawableBounds receives it to place an icon when no explicit icon rect is given.
     */
    private Rect m_rectPadding = null;
    private String m_strIconBackImage = null;			// 기본모드 이미지 파일이름
    private String m_strIconDownImage = null;			// 눌러진 모드 이미지 파일이름
    private String m_strIconDisableImage = null;

    //celss Blink
    private Timer m_timerBlink = null;
    /**
     * Blink colour and the background colour saved when blinking starts. lu_blink(false) restores
     * the saved colour.
     */
    private long m_nBlinkColor = 0;
    private int m_nSaveBackColor = 0;

    // for Cell Color
    private int m_nColorOption = 0;
    /**
     * Colour used in the disabled entry of the EditText's ColorStateList. It defaults to the
     * normal text colour when the property is 0.
     */
    private int m_nDisTextColor = 0;

    /**
     * Mirrors the EditText focus. onDraw uses it to pick the highlight image or selected colours.
     */
    private boolean m_bFocus = false;
    private boolean m_bMultiLine = false;
    /**
     * True once event 201 with a keypad height has been sent. It keeps the global layout listener
     * from reporting the same keypad again on every layout pass.
     */
    private boolean m_bKeypadUp = false;

    /**
     * m_pContext must be assigned before subView is built, because the subView constructor runs
     * setProperties, which passes m_pContext to getTranslate for the hint.
     */
    public axEdit(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop,rect);

        m_pContext = context;
        //Create view
        m_pView = new subView(context, prop, rect);
    }
    /**
     * 테두리를 그리는 함수.
     * @param canvas
     */
    private void DrawBDLine(Canvas canvas) {
        // Draws only for border style 5 outside shape mode, since ObjectDrawing takes the line
        // thickness itself. Lines stop one pixel short of the size to stay on the canvas: a 100x30
        // control gets corners at (0,0) and (99,29).
        if(m_Prop.m_border == 5 && !m_bDrawing) {
            m_paintBack.setStrokeWidth(m_Prop.m_lineThick);
            m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
            int nRight = m_Rect.width()-1, nBottom = m_Rect.height()-1;
            canvas.drawLine(0, 0, nRight, 0, m_paintBack);
            canvas.drawLine(nRight, 0, nRight, nBottom, m_paintBack);
            canvas.drawLine(nRight, nBottom, 0, nBottom, m_paintBack);
            canvas.drawLine(0, nBottom, 0, 0, m_paintBack);
        }
    }
    /**
     * This method will return the formatter for this control.
     *
     * @return
     */
    private AxStrFormatter SetAxStrFormatter()
    {
        // Builds a new decorator chain on each call: the base formatter, wrapped by the comma
        // formatter when commas are on, and then by AxEditFormatter when an edit format exists.
        // onTextChanged relies on AxEditFormatter being outermost whenever the format string is
        // non-empty.
        AxStrFormatter pStrFormatter = new AxStrFormatter();     // Default
        if(m_bComma) {                                          // Comma
            pStrFormatter = new AxCommaFormatter(pStrFormatter);
        }
        if(m_strEditformat != null && m_strEditformat.length() > 0)
            pStrFormatter = new AxEditFormatter(pStrFormatter, m_strEditformat);
        return pStrFormatter;
    }
    /**
     * Collapses "0" and "00" to "0". When the previous text started with '0' and the new input is
     * longer than one character, it strips every leading zero: before "0", input "05" gives "5"
     * and input "000" gives "". With an empty previous text, "05" stays "05".
     */
    private String ZeroIntialize(String strInput, String strBefore)
    {
        if(strInput.equals("0") || strInput.equals("00"))
            strInput = "0";
        else if(strBefore.length() > 0 && strBefore.charAt(0) == '0' && strInput.length() > 1) {
            int i;
            for(i = 0; i < strInput.length() && (strInput.charAt(i) == '0'); i++) {
            }
            strInput = strInput.substring(i,strInput.length());
        }
        return strInput;
    }
    /**
     * Sends message code 138 with no arguments through OnObjectEvent. It is used for the security
     * keypad click and for lu_showSecurityKeypad.
     */
    private void eventSecKeypad() {
        Message msg = new Message();
        msg.what = 138;
        OnObjectEvent(msg,this);
    }
    /**
     * 소프트 네비게이션바가 있는지 판단한다.
     * @return
     */
    @SuppressLint("NewApi")
	private boolean isNavigationBar() {
        // Counts as a soft navigation bar only when the device has neither a permanent menu key
        // nor a hardware back key. The layout listener then adds the bar's height to the keypad
        // height.
        boolean hasMenuKey    = ViewConfiguration.get(m_pContext).hasPermanentMenuKey();
        boolean hasBackKey    = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return (!hasMenuKey && !hasBackKey);
    }
    /**
     * Called from setProperties and lu_setInsets. Besides the padding, it resets gravity and input
     * type each time, so a later call replaces any input type set elsewhere.
     */
    private void setEditTextInsets() {
        m_pEditText.setPadding(m_RectInsets.left, m_RectInsets.top, m_RectInsets.right, m_RectInsets.bottom);

        //Gravity
        int nGravity = 0 ;
        // Alignment 0 centres, 1 is left and 2 is right. Any other value leaves horizontal gravity
        // at 0.
        switch(m_Prop.m_dataAlignment) {
            case 0 :
                nGravity = Gravity.CENTER;
                break;
            case 1 :
                nGravity = Gravity.LEFT;
                break;
            case 2 :
                nGravity = Gravity.RIGHT;
                break;
        }
        //INPUT_TYPE_CLASS_NUMBER
        int nInputType = EditorInfo.TYPE_CLASS_TEXT;
        if(m_datakind == 1 || m_datakind == 5) {
            nInputType = EditorInfo.TYPE_CLASS_NUMBER;
        }
        //edit kind가 5인 경우 부호 입력을 허용한다.
        if(m_datakind == 5) {
            nInputType |= EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
        }
        // For multi-line fields TOP is added here. CENTER_VERTICAL is still ORed in below, so both
        // flags end up set.
        if(m_bMultiLine) {
            nGravity |= Gravity.TOP;
            nInputType |= EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        m_pEditText.setInputType(nInputType);
        m_pEditText.setGravity(nGravity | Gravity.CENTER_VERTICAL);
    }
    /**
     * Builds a two-entry ColorStateList keyed on the enabled state, and applies m_Prop.m_alpha to
     * both colours.
     */
    private ColorStateList setEidtColorList(int nEnbleColor, int nDisableColor)
    {
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
        };
        int[] colors = new int[] {
                (int)AxisColor.getColor(nEnbleColor, m_Prop.m_alpha),
                (int)AxisColor.getColor(nDisableColor, m_Prop.m_alpha)
        };
        return new ColorStateList(states, colors);
    }
    /**
     * Set Ouput to view
     *
     * @param strOut
     */
    private void setOutput(String strOut){

        // A null argument leaves every value and the display unchanged.
        if(strOut == null)
            return;

        m_strText = null;
        // m_strText is computed at once on the calling thread. Only the write into the EditText is
        // posted to its UI queue.
        m_strText = ObjectUtils.setOutput(strOut, m_Prop);

        if(m_pEditText != null) {
            m_pEditText.post(new Runnable() {
                @Override
                public void run() {
                    m_bSetOutput = true;
                    if(m_pEditText == null)
                        return;
                    // With a colour option on a non-password field the EditText gets m_strData
                    // instead of the output text, while the overlay draws the coloured version
                    // over it.
                    if(m_nColorOption > 0 && !m_bPassword)
                        m_pEditText.setText(m_strData);
                    else
                        m_pEditText.setText(m_strText);
                    m_bSetOutput = false;

                    if(m_pDiffView != null)
                        m_pDiffView.invalidate();
                }
            });
        }
    }

    /**
     * This method will clear this control.
     */
    @Override
    public void clear() {
        // Resets the value, the encrypted flag and the display, then posts hideKeypad to the
        // view's queue. That call does nothing unless this instance owns the keypad.
        m_strData = null;
        m_strData = "";
        m_strRawData = null;
        m_strRawData = "";
        m_bEncData = false;
        setOutput(m_strData);

        if (m_pView != null) {
            ((subView) m_pView).post(new Runnable() {
                @Override
                public void run() {
                    if (m_pView == null) return;
                    hideKeypad();
                }
            });
        }
    }

    /**
     * @function name : eventEncData
     * @param szPlain
     * @param nEncType
     * @description
     * E2E로 암호화 되어진 Data인지 판별하고, 암호화 등록을 한다.
     * E2E로 encrypted 되어진 ciphertext를 받거나,
     * E2E 암호화 모듈에서 처리가 되지 않았다면, Plaintext를 받아서 암호화 하여서 받아서
     * 저장을 한다.
     */
    public void eventEncData(String szPlain, int nEncType)
    {
        // A returned cipher counts as end-to-end encrypted only when nEncType is above zero. With
        // nEncType of -1 the plaintext branch is taken even if a cipher came back.
        String strCipher = evente2eEncData(szPlain, nEncType);				    // evente2eEncData를 통하여 E2E Encryption이 되어졌는지 판별.
        if( (strCipher != null) && (nEncType > 0 ) ){	// 암호화가 되어진 Cipher Text로 온다면,
            m_bE2eEncrypted = true;					    // 암호화가 되었음으로 되어졌음으로 설정하고,
            m_strRawData = eventEncData(strCipher);	    // 실제 Data를 받아와서 AES로 등록 하기 위하여..
        }
        else {										    // E2E Encrytion이 아닐 때
            m_bE2eEncrypted = false;				    // E2E로 처리되어지지 않았음으로 Flag를 False로 지정한다.
            m_strRawData = eventEncData(szPlain);	    // 평문으로 넘어옴으로 바로 AES로 등록되게끔 진행
        }
    }
    /**
     * This method will free and collect all memory of this class.
     */
    @Override
    public void free() {
        // The timer is stopped first so that no tick calls setBackColor while the object is being
        // released.
        if(m_timerBlink != null) {
            m_timerBlink.cancel();
            m_timerBlink = null;
        }
        // Runs before any references are dropped, since hideKeypad reaches through m_pView to the
        // EditText.
        hideKeypad();

        m_paintBack = null;
        m_strData = null;
        m_strTextBefore = null;
        m_strEditformat = null;

        if(m_Imanager != null) {
            m_Imanager.release();
            m_Imanager = null;
        }

        m_drawableNormal = null;
        m_drawableHighlight = null;
        m_drawableDisable = null;

        super.free();
    }
    /**
     * This method will returns output.
     *
     * @return
     */
    @SuppressLint("NewApi") @Override
    public String getData(){
        // Password fields decrypt the stored value. If it was not yet end-to-end encrypted and an
        // encryption type is set, the value is re-registered through eventEncData and decrypted
        // again. Kind 1 returns the decrypted text as is, and other kinds strip the format.
        String strDecData = null;
        if(m_bPassword)
        {
            if( m_bEncData ){ // e2eEncData 통하여 암호화된 data가 넘어온 경우
                return m_strRawData;
            }else {
                // AESEncryption으로 되어져있는 m_strRawData를 해독하여서, strDecData에 저장함.
                if( !m_strRawData.trim().isEmpty() ) {
                    strDecData = eventDecData(m_strRawData);

                    if (m_bE2eEncrypted == false && m_nEncType > 0) { // 암호화가 되어진 Cipher Text로  지정에 의하여 E2E Encrytion 암호화 모듈으로 처리를 하지 않았을 시
                        eventEncData(strDecData, m_nEncType);				// evente2eEncData를 통하여 E2E Encryption으로 넘겨주고, evente2eEncData내에서 AES로 등록하여 줌.
                        strDecData = eventDecData(m_strRawData);			// 등록된 AES로 다시한번  strDecData를 설정하여줌.
                    }
                } else {
                    strDecData = "";
                }
                if(m_datakind == 1) {
                    return strDecData;
                } else {
                    return SetAxStrFormatter().RemoveFormat(strDecData);
                }
            }
        }else {
            // For kinds other than 1 the unformatted result is written back into m_strRawData, so
            // this getter also changes stored state.
            if(m_datakind != 1)
                m_strRawData = SetAxStrFormatter().RemoveFormat(m_strRawData);
            return m_strRawData;
        }
    }

    /**
     * Returns the last colour given to setTextColor or setProperties, not the colour the EditText
     * currently shows while focused.
     */
    @Override
    public long getTextColor() {
        if(m_pView != null)
            return m_fontColor;
        return 0;
    }
    /**
     * hide Keypad
     */
    public void hideKeypad() {
        if(m_pView != null) {
            ((subView) m_pView).hideKeypad();
        }
    }
    /**
     * set cell blink
     * ture : cell blink on
     * fale : cell blink off
     */
    public void lu_blink(boolean bFlag, long nBlinkColor) {
        // A second start while blinking is ignored, so the saved colour stays the original
        // background. The timer thread runs timerTaskBlink at once and then every 250 ms.
        if(bFlag == true) {
            if(m_timerBlink != null) return;
            m_nBlinkColor = nBlinkColor;
            m_nSaveBackColor = (int)getBackColor();
            m_timerBlink = new Timer();
            m_timerBlink.schedule(new timerTaskBlink(), 0, BLINK_PERIOD);
        } else {
            if(m_timerBlink == null) return;
            m_timerBlink.cancel();
            m_timerBlink = null;
            setBackColor(m_nSaveBackColor);
        }
    }

    public void lu_clear() {
        clear();
    }

    public void lu_clearFocus() {
        hideKeypad();
    }

    /**
     * Counts the displayed text, formats included, not the raw value.
     */
    public int lu_getTextLength() {
        if(m_strText == null)
            return 0;
        else
            return m_strText.length();
    }

    public long lu_getbackgroundColor() {
        return getBackColor();
    }

    public String lu_getdata() {
        return getData();
    }

    public boolean lu_getenable() {
        return isEnable();
    }

    public String lu_getimage() {
        return m_strNormalImage;
    }

    public String lu_gettext() {
        return m_strText;
    }

    public long lu_gettextColor() {
        return getTextColor();
    }

    public boolean lu_getvisible() {
        return isVisible();
    }

    public void lu_refresh() {
        refresh();
    }

    public void lu_setEncData(String data)
    {
        // Stores an already-encrypted value without touching the display. getData returns it as is
        // until setData or clear resets the flag.
        m_bEncData = true;
        m_strRawData = data;
    }
    public void lu_setEncHintText(String data)
    {
        // Only stores the text in the layout record; the EditText hint is not changed here.
        m_foLayout.m_auxStr1 = data;
    }
    public void lu_setFocus() {
        // Both the focus request and the keypad request are delayed by 50 ms through Handlers, so
        // neither has happened when this returns.
        setFocus();
        showKeypad();
    }

    public void lu_setHintText(String data) {
        // The untranslated text is kept in m_Prop.m_hint, which the focus listener puts back when
        // focus is lost. The EditText gets the translated text now.
        m_Prop.m_hint = data;
        m_pEditText.setHint(getTranslate(m_pContext, data));
    }

    public void lu_setInsets(int top, int left, int bottom, int right) {
        m_RectInsets = null;
        // Arguments come as top, left, bottom, right and are reordered into Rect's left, top,
        // right, bottom before conversion to layout pixels.
        m_RectInsets = AxisLayout.sharedLayout().convertToRect(new Rect(left, top, right, bottom));
        setEditTextInsets();

        if(m_pDiffView != null)
            m_pDiffView.postInvalidate();
    }

    public void lu_setbackgroundColor(long nArgb) {
        setBackColor(nArgb);
    }

    public void lu_setdata(String data) {
        // Forces the change flag so the resulting text change sends event 103 and closes the
        // keypad.
        m_bSendChangeEvent = true;
        setData(data, true);
    }

    public void lu_setenable(boolean enable) {
        setEnable(enable);
    }

    public void lu_setimage(String imagename) {
        if(imagename != null) {
            // The drawable is loaded before anything changes, so a missing image leaves the
            // previous image and names in place.
            Drawable image = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, imagename.trim());
            if(image == null)
                return;

            m_drawableNormal = image;
            m_strNormalImage = null;
            m_strNormalImage = imagename.trim();
            // Derives state names by cutting off the extension and adding a suffix: "box.9.png"
            // gives "box_dn.9.png" and "box_ds.9.png", and "box.png" gives "box_dn.png" and
            // "box_ds.png". onDraw reloads from these names, not from the drawable set here.
            if(m_strNormalImage.contains(".9.png") &&
                    m_strNormalImage != null &&
                    m_strNormalImage.length() > 6) {
                m_strHighlightImage = m_strNormalImage.substring(0, m_strNormalImage.length()-6) + "_dn.9.png";
                m_strDisableImage = m_strNormalImage.substring(0, m_strNormalImage.length()-6) + "_ds.9.png";
            } else {
                m_strHighlightImage = m_strNormalImage.substring(0, m_strNormalImage.length()-4) + "_dn.png";
                m_strDisableImage = m_strNormalImage.substring(0, m_strNormalImage.length()-4) + "_ds.png";
            }
            ((subView) m_pView).postInvalidate();
        }
    }

    public void lu_settextColor(long nArgb) {
        setTextColor(nArgb);
    }

    public void lu_setvisible(boolean bVisible) {
        setVisible(bVisible);
    }

    public void lu_showSecurityKeypad() {
        eventSecKeypad();
    }

    public void objectFocusClear() {
        lu_clearFocus();
    }
    /**
     * This method will push data.
     *
     * @param strValue
     */
    @Override
    public void pushData(String strValue){
        // Same as setData with display update, but the flag stops setData from arming
        // m_bSendChangeEvent. The change is therefore not reported as event 103.
        m_bSetPushData = true;
        setData(strValue, true);
    }
    /**
     * This method will refresh this control.
     */
    @Override
    public void refresh() {
        // Font size is recomputed from points on each refresh, then the current formatted value is
        // shown again.
        m_fontSize = (int)AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
        m_pEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fontSize);
        setOutput(m_strData);
    }
    /**
     * This method will set data.
     *
     * @param strValue
     */
    @Override
    public void setData(String strValue, boolean bFocusClear){
        // The change flag is armed for every call except one coming from pushData. Both flags are
        // settled before the null check, so they change even when strValue is null.
        if( m_bSetPushData == false && m_bSendChangeEvent == false )
            m_bSendChangeEvent = true;
        m_bEncData = false;
        m_bSetPushData = false;

        // Truncation to m_length: with length 6, "1234567" becomes "123456".
        if(strValue != null && strValue.length() > m_length)
            strValue = strValue.substring(0, m_length);

        if (m_pView == null) return;
        if (strValue == null) return;
        m_strData = null;
        m_strData = strValue;
        m_strRawData = null;
        m_strRawData = strValue;

        // With bFocusClear false the value is only stored; the EditText and overlay are not
        // updated.
        if (bFocusClear) {
            // A password set to its full length clears the skip flag, so the full-length branch of
            // afterTextChanged may close the keypad.
            if(m_bPassword && strValue.trim().length() == m_length) {
                m_bSkipEvent = false;
            }
            setOutput(m_strData);

            if(m_pEditText != null) {
                // Posted after setOutput's runnable on the same EditText queue, so the cursor
                // moves to the end of the text that runnable has just written.
                m_pEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_pView == null) return;
                        if(m_pEditText != null && m_strData != null && m_strData.trim().length() > 0) {
                            if(m_pEditText.getText().length() > 0) {
                                m_pEditText.setSelection(m_pEditText.getText().length());
                            }
                        }

                        if (m_pDiffView != null) {
                            m_pDiffView.invalidate();
                        }
                    }
                });
            }
        }
        // Encryption runs after the plaintext was handed to setOutput; the password transformation
        // masks it on screen.
        if(m_bPassword && m_strRawData.length() > 0)
            eventEncData(m_strRawData, m_nEncType);										            // 암호 데이터를 지정 할 경우 E2E 암호화 사용으로 등록을 한다
        // Has an effect only when this instance owns the keypad.
        hideKeypad();
    }

    @Override
    public void setFocus() {
        if(m_pView != null)
            ((subView) m_pView).setFocus();
    }

    @Override
    public void setTextColor(long nArgb) {
        // The colour is stored only while the view exists. The disabled colour is kept in the
        // rebuilt ColorStateList.
        if(m_pView != null) {
            m_fontColor = (int) nArgb;
            m_pEditText.setTextColor(setEidtColorList(m_fontColor, m_nDisTextColor));
        }
    }

    /**
     * show keypad
     */
    public void showKeypad() {
        if(m_pView != null) {
            ((subView) m_pView).showKeypad();
        }
    }
    /**
     * This method will returns output with fixed length.
     *
     * @param nLength
     * -1 is no limit
     *
     * @return
     */
    @SuppressLint("NewApi") @Override
    public String getData(int nLength){
        // Password values are always passed through convertStringToNString, even with a negative
        // length. The non-password branch returns the raw value unchanged for negative lengths.
        String strDecData = null;
        if(m_bPassword)
        {
            if (m_bEncData) { // e2eEncData 통하여 암호화된 data가 넘어온 경우
                return m_strRawData;
            } else {
                // AESEncryption으로 되어져있는 m_strRawData를 해독하여서, strDecData에 저장함.
                if( !m_strRawData.trim().isEmpty() ) {
                    strDecData = eventDecData(m_strRawData);

                    if (m_bE2eEncrypted == false && m_nEncType > 0) { // 암호화가 되어진 Cipher Text로  지정에 의하여 E2E Encrytion 암호화 모듈으로 처리를 하지 않았을 시
                        eventEncData(strDecData, m_nEncType);				// evente2eEncData를 통하여 E2E Encryption으로 넘겨주고, evente2eEncData내에서 AES로 등록하여 줌.
                        strDecData = eventDecData(m_strRawData);			// 등록된 AES로 다시한번  strDecData를 설정하여줌.
                    }
                    if(m_datakind != 1)
                        strDecData = SetAxStrFormatter().RemoveFormat(strDecData);
                }else {
                    strDecData = "";
                }
                // Kind 1 pads with the fill "0" and the false flag; other kinds use the true flag
                // without a fill argument.
                if(m_datakind == 1)
                    return ObjectUtils.convertStringToNString(strDecData, nLength, false, "0");
                else
                    return ObjectUtils.convertStringToNString(strDecData, nLength, true);
            }
        }else {
            if(m_datakind != 1)
                m_strRawData = SetAxStrFormatter().RemoveFormat(m_strRawData);
            // As in getData(), kinds other than 1 have their format stripped and written back to
            // m_strRawData first.
            if(nLength < 0)
                return m_strRawData;
            else if(m_datakind == 1)
                return ObjectUtils.convertStringToNString(m_strRawData, nLength, false, "0");
            else
                return ObjectUtils.convertStringToNString(m_strRawData, nLength, true);
        }
    }


    /**
     * Overlay that paints the value with the colour from ObjectUtils.getOutputColor and a sign
     * image. setRect gives it the same layout parameters as the EditText.
     */
    public class subDiffView extends View{
        private Paint m_paintText = null;
        private Rect m_rectDraw = null;

        public subDiffView(Context context) {
            super(context);

            m_paintText = new Paint();

            m_paintText.setTypeface(AxisFont.getInstance().getFont(m_Prop.m_fontName,m_Prop.m_fontStyle,0));

            // Drawing bounds are fixed to the control size at construction; setRect does not
            // update them.
            m_rectDraw = new Rect(0,0,m_Rect.width(),m_Rect.height());
        }

        @Override
        public void onDraw(Canvas canvas) {
            m_paintText.setTextSize(m_pEditText.getTextSize());
            // Empty data returns before anything is painted, so the overlay stays transparent.
            if(m_strData == null || m_strData.length() < 1)
                return;
            m_paintText.setColor((int)AxisColor.getColor(ObjectUtils.getOutputColor(m_strData, m_Prop),m_Prop.m_alpha));
            float fWidthText = ObjectUtils.getTextWidth(m_strText, m_paintText);
            float fWidthSign = ObjectUtils.getSignWidth(this.getContext(), m_strData, m_fontSize, m_Prop.m_sdHome);

            // Fills with the shared m_paintBack, whose colour was last set by subView.onDraw or
            // DrawBDLine, and covers the EditText's own text beneath.
            canvas.drawRect(m_rectDraw, m_paintBack);

            //draw sign
            ObjectUtils.drawSignWithInset(this.getContext(), canvas, m_strData, m_strText, true, m_paintText, m_rectDraw, m_RectInsets, m_fontSize, m_Prop);
            switch(m_Prop.m_dataAlignment)
            {
                // The centred text's right edge is half of width plus sign width plus text width
                // plus padding. With width 200, sign 10, text 60 and padding 8 this gives 139.
                case 0 :
                    ObjectUtils.drawText(canvas, m_paintText, m_strText,
                            0,
                            0,
                            (getWidth() + fWidthSign + fWidthText + m_padding)/2,
                            getHeight(),
                            0, 2, m_Prop.m_fontStyle, true);
                    break;
                // Left alignment starts the text after the sign width and shrinks the width by the
                // same amount.
                case 1 :
                    ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, fWidthSign,
                            0,
                            getWidth() - fWidthSign,
                            getHeight(),
                            m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, true);
                    break;
                case 2 :
                    ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, 0, 0, getWidth(), getHeight(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle,true);
                    break;
            }
            DrawBDLine(canvas);
        }
    }
    /**
     * The back key is caught on key up before the IME sees it. The keypad is closed through
     * axEdit.hideKeypad, and false is returned so normal back handling still runs.
     */
    public class subEditText extends EditText {
        public subEditText( Context context ) {
            super(context);
        }
        @Override
        public boolean onKeyPreIme(int code, KeyEvent event) {
            if(code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                hideKeypad();
                return false;
            }
            return super.onKeyPreIme(code, event);
        }
    }

    /**
     * Hosts the EditText and the optional overlay and draws the background. All setup happens in
     * setProperties, which the constructor runs.
     */
    public class subView extends axBaseLayout
    {
        public subView(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
            super(context, prop, rect);

            setProperties(prop);
        }
        /**
         * 아이콘 Image를 상태(비활성, 눌러짐, 일반)에 맞게 그려주는 함수.
         * @param canvas
         */
        private void DrawIconImage(Canvas canvas) {
            // States are checked in the order disabled, pressed, normal. An explicit icon rect
            // wins; otherwise the bounds from getDrawableBounds are shifted by the current insets.
            if(!isEnable() && isVisible()) {
                getDrawable(EditType.ICON_DISABLE, m_strIconDisableImage);
                if(m_drawableIconDisable != null) {
                    Rect rc = axEdit.this.getDrawableBounds(m_rectPadding);
                    if(m_rectIcon == null) {
                        m_drawableIconDisable.setBounds(rc.left + m_RectInsets.left, rc.top + m_RectInsets.top, rc.right + m_RectInsets.left, rc.bottom + m_RectInsets.top);
                    } else {
                        m_drawableIconDisable.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);
                    }
                    // Alpha runs from 0 to 100 and is scaled to 0..255: alpha 50 gives 127.
                    m_drawableIconDisable.setAlpha((int) (m_Prop.m_alpha*2.55f));
                    m_drawableIconDisable.draw(canvas);
                }
            }else if(axEdit.this.m_bPressed && isVisible()) {
                getDrawable(EditType.ICON_HIGHT, m_strIconDownImage);
                if(m_drawableIconHighlight != null) {
                    Rect rc = axEdit.this.getDrawableBounds(m_rectPadding);
                    if(m_rectIcon == null) {
                        m_drawableIconHighlight.setBounds(rc.left + m_RectInsets.left, rc.top + m_RectInsets.top, rc.right + m_RectInsets.left, rc.bottom + m_RectInsets.top);
                    } else {
                        m_drawableIconHighlight.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);
                    }
                    m_drawableIconHighlight.setAlpha((int) (m_Prop.m_alpha*2.55f));
                    m_drawableIconHighlight.draw(canvas);
                }
            }else if(isVisible()) {
                // The normal icon is fetched only when not yet loaded, unlike the other two
                // states, which reload on every draw.
                if(m_drawableIconNormal == null) {
                    getDrawable(EditType.ICON_DEFAULT, m_strIconBackImage);
                }
                if(m_drawableIconNormal != null) {
                    Rect rc = axEdit.this.getDrawableBounds(m_rectPadding);
                    if(m_rectIcon == null) {
                        m_drawableIconNormal.setBounds(rc.left + m_RectInsets.left, rc.top + m_RectInsets.top, rc.right + m_RectInsets.left, rc.bottom + m_RectInsets.top);
                    } else {
                        m_drawableIconNormal.setBounds(m_rectIcon.left, m_rectIcon.top, m_rectIcon.right, m_rectIcon.bottom);
                    }
                    m_drawableIconNormal.setAlpha((int) (m_Prop.m_alpha*2.55f));
                    m_drawableIconNormal.draw(canvas);
                }
            }
        }

        /**
         * For the three background states the imagefile argument is ignored and the stored names
         * are used instead. Highlight and disabled states fall back to the normal drawable when
         * their image is missing.
         */
        private void getDrawable(EditType inType, String imagefile) {
            if(inType == EditType.DEFAULT) {
                m_drawableNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strNormalImage);
            } else if(inType == EditType.HIGHLIGHT) {
                m_drawableHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strHighlightImage);
                if(m_drawableHighlight == null) m_drawableHighlight = m_drawableNormal;
            } else if(inType == EditType.DISABLE) {
                m_drawableDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strDisableImage);
                if(m_drawableDisable == null) m_drawableDisable = m_drawableNormal;
            } else if(inType == EditType.ICON_DEFAULT) {
                if(m_drawableIconNormal == null)
                    m_drawableIconNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imagefile);
            } else if(inType == EditType.ICON_HIGHT) {
                m_drawableIconHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imagefile);
                if(m_drawableIconHighlight == null) m_drawableIconHighlight = m_drawableIconNormal;
            } else if(inType == EditType.ICON_DISABLE) {
                m_drawableIconDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, imagefile);
                if(m_drawableIconDisable == null) m_drawableIconDisable = m_drawableIconNormal;
            }
        }
        /**
         * Only hides the IME window, with no focus change and no event. The focus-loss listener
         * uses it, since focus is already gone there.
         */
        public boolean hideFocusKeypad() {
            if(EDIT_KEYPAD != m_pSelf)
                return false;

            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(m_pEditText.getWindowToken(), 0);
            }
            return true;
        }
        /**
         * Returns false when another instance or none owns the keypad. The context must be an
         * Activity, because the focused case is run through runOnUiThread.
         */
        public boolean hideKeypad() {
            if(EDIT_KEYPAD != m_pSelf)
                return false;

            // Without focus the focus listener will not fire, so event 103 is sent here. With
            // focus, clearing it makes the listener send 103.
            if(m_pEditText.hasFocus() == false) {
                m_strTextBefore = "";
                ObjectUtils.eventCall(m_pSelf, 103);
            } else {
                ((Activity)m_pContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        m_pEditText.clearFocus();
                    }
                });
            }

            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_pEditText.getWindowToken(), 0);
            // Ownership is cleared right away, even though the focus clear above is still queued.
            EDIT_KEYPAD = null;
            return true;
        }
        @Override
        public void onDraw(Canvas canvas) {
            if(isVisible()) {
                // Image mode picks the highlight image when focused, the normal image when
                // enabled, and the disabled image otherwise. Without a normal image it fills with
                // the view's background colour.
                if(!m_bDrawing) {
                    if(m_drawableNormal != null) {
                        Drawable draw = null;
                        if(m_bFocus) {
                            getDrawable(EditType.HIGHLIGHT, m_strHighlightImage);
                            draw = m_drawableHighlight;
                        } else {
                            if(isEnable()) {
                                getDrawable(EditType.DEFAULT, m_strNormalImage);
                                draw = m_drawableNormal;
                            } else {
                                getDrawable(EditType.DISABLE, m_strDisableImage);
                                draw = m_drawableDisable;
                            }
                        }
                        // Background images are stretched over the whole control, not the padded
                        // area.
                        draw.setBounds(0,0, m_Rect.width(), m_Rect.height());
                        draw.setAlpha((int) (m_Prop.m_alpha*2.55f));
                        draw.draw(canvas);
                    } else {
                        m_paintBack.setColor(m_pView.getBackARGB());
                        canvas.drawRect(0,0,m_Rect.width(), m_Rect.height(), m_paintBack);
                    }
                } else {
                    int nDrawColor;
                    long nLineColor;
                    // Shape mode chooses colours in the order disabled, focused, normal. The
                    // normal state uses m_hPaintColor for its line.
                    if(!isEnable()) { // disable
                        nDrawColor = (int) AxisColor.getColor(m_Prop.m_dPaintColor, m_Prop.m_alpha);
                        nLineColor = AxisColor.getColor(m_Prop.m_dLineColor, m_Prop.m_alpha);
                    } else {
                        if( m_bFocus ) { // Down
                            nDrawColor = (int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha);
                            nLineColor = AxisColor.getColor(m_Prop.m_sLineColor, m_Prop.m_alpha);
                        } else { // Normal
                            nDrawColor =  (int) AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha);
                            nLineColor = AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha);
                        }
                    }
                    m_DrawingInfo.setLineColor((int) nLineColor);
                    m_DrawingInfo.setBackColor(nDrawColor);
                    m_DrawingInfo.setRect(axEdit.this.getRect(false));
                    ObjectDrawing.drawObject(canvas, m_DrawingInfo);
                    // The overlay is redrawn after the shape so it stays on top of the new
                    // background.
                    if(m_pDiffView != null) {
                        m_pDiffView.invalidate();
                    }
                }
            }

            // Icons are drawn last, over the background, in every drawing mode.
            DrawIconImage(canvas);
        }

        @Override
        public void setEnable(boolean enable) {
            super.setEnable(enable);
            m_pEditText.setEnabled(enable);
            // Protected fields and either security keypad setting keep the EditText non-focusable;
            // only the enabled state changes for them.
            if(!m_bProtected && !AxisEnvironments.SecurityKeypad && !m_bUseSecurityKeypad) {
                m_pEditText.setFocusable(enable);
                m_pEditText.setFocusableInTouchMode(true);
            }
        }

        public void setFocus() {
            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the UI thread. The focus request runs 50 ms later.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    m_pEditText.requestFocus();
                }
            }.sendEmptyMessageDelayed(1, 50);
        }
        /**
         * Runs on construction, and may run again later. The EditText and its key and touch
         * listeners are created only on the first run, while the remaining listeners are
         * registered on every run.
         */
        @Override
        public void setProperties(fmProperties.foLayoutProperties prop) {
            super.setProperties(prop);
            // m_rectPadding uses the class-default insets: with width 200 and default left and
            // right insets of 8, it spans 8 to 192. Per-object insets then replace m_RectInsets
            // but not m_rectPadding.
            m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axEdit);
            m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width()-m_RectInsets.right, m_Rect.height()-m_RectInsets.bottom);
            if(getRectInset() != null)
                m_RectInsets = getRectInset();
            if(prop.m_iconRect == null)
                m_rectIcon = null;
            else {
                // The icon rect is parsed as "x,y,w,h": "10,5,20,20" becomes Rect(10,5,30,25)
                // before layout conversion. A wrong part count or a zero size after conversion
                // falls back to computed bounds.
                String[] strRect = prop.m_iconRect.split(",");
                if(strRect.length == 4) {
                    m_rectIcon = new Rect(  Integer.parseInt(strRect[0]),
                            Integer.parseInt(strRect[1]),
                            Integer.parseInt(strRect[0]) + Integer.parseInt(strRect[2]),
                            Integer.parseInt(strRect[1]) + Integer.parseInt(strRect[3]));

                    m_rectIcon = AxisLayout.sharedLayout().convertToRect(m_rectIcon);
                    if(m_rectIcon.width() == 0 || m_rectIcon.height() == 0)
                        m_rectIcon = null;
                } else
                    m_rectIcon = null;
            }
            m_strIconBackImage = prop.m_iconImage;

            if(m_strIconBackImage != null)
                m_strIconBackImage = m_strIconBackImage.trim();

            // Icon state names are derived the same way as background names, and only for names
            // longer than four characters.
            if(m_strIconBackImage != null && m_strIconBackImage.trim().length() > 4) {
                if(m_strIconBackImage.contains(".9.png") &&
                        m_strIconBackImage != null &&
                        m_strIconBackImage.length() > 6) {
                    m_strIconDownImage = m_strIconBackImage.substring(0, m_strIconBackImage.length()-6) + "_dn.9.png";
                    m_strIconDisableImage = m_strIconBackImage.substring(0, m_strIconBackImage.length()-6) + "_ds.9.png";
                } else {
                    m_strIconDownImage = m_strIconBackImage.substring(0, m_strIconBackImage.length()-4) + "_dn.png";
                    m_strIconDisableImage = m_strIconBackImage.substring(0, m_strIconBackImage.length()-4) + "_ds.png";
                }
            }

            this.setFocusable(true);
            this.setFocusableInTouchMode(true);

            if(m_Imanager == null) {
                m_Imanager = new AxisImageManager();
            }

            if(m_pEditText == null) {
                m_pEditText = new subEditText(getContext());
                m_pEditText.setBackgroundColor(Color.TRANSPARENT);
                m_pEditText.setSelected(false);
                m_pEditText.setFocusable(true);
                m_pEditText.setFocusableInTouchMode(true);
                // Autofill is turned off only where the API exists, from Android O onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    m_pEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                }
                // Enter, escape, back, call and numpad enter all return hideKeypad's result. The
                // key is consumed only when this instance owned the keypad, and this fires for
                // both down and up events.
                m_pEditText.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        switch(keyCode) {
                            case KeyEvent.KEYCODE_ENTER: // Software Keypad "Enter" Key
                            case KeyEvent.KEYCODE_ESCAPE:
                            case KeyEvent.KEYCODE_BACK: //Back Key
                            case KeyEvent.KEYCODE_CALL:
                            case KeyEvent.KEYCODE_NUMPAD_ENTER: // Hardware Keypad "Enter" Key
                                return hideKeypad();
                        }
                        return false;
                    }
                });
                // A touch down sends event 106, and false is returned so the EditText still
                // handles the touch.
                m_pEditText.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            ObjectUtils.eventCall(m_pSelf, 106);
                        }
                        return false;
                    }
                });
                addView(m_pEditText);
            }

            // Keeps bits 4 to 11 of the sub-attribute: 0x50 gives 80 and creates the overlay.
            // Other non-zero values still switch setOutput and the focus listener to colour-option
            // behaviour, but with no overlay.
            m_nColorOption = (int)(m_Prop.m_subAttribute & 0xFF0);
            if(	m_nColorOption == 80 ||
                    m_nColorOption == 64 ||
                    m_nColorOption == 96 ||
                    m_nColorOption == 112) {
                if(m_pDiffView == null) {
                    m_pDiffView = new subDiffView(getContext());
                    addView(m_pDiffView);
                }
            }

            setBackgroundColor(Color.TRANSPARENT);
            // Init Padding
            m_padding = (int)AxisLayout.sharedLayout().convertToWidth(PADDING);
            if(m_paintBack == null) {
                m_paintBack = new Paint();
            }
            m_datakind = prop.m_kind;
            m_length = prop.m_length;
            // 암호화 보안 모듈 타입
            if((prop.m_attribute & 0x400000L) == 0x400000L) {
                m_nEncType = 1;
            }else if((prop.m_attribute & 0x800000L) == 0x800000L){
                m_nEncType = 2;
            }else{
                m_nEncType = -1;
            }

            if( (prop.m_properties & 0x40000L) == 0x40000L)
                m_bMultiLine = true;
            m_strEditformat = null;
            m_strEditformat = prop.m_editFormat;
            if(m_strEditformat != null)
                m_strEditformat = m_strEditformat.trim();
            m_strData = null;
            m_strData = prop.m_data;
            // Null or whitespace-only data becomes "", and the raw value starts equal to it.
            if(m_strData != null && m_strData.trim().length() <= 0)
                m_strData = null;
            if(m_strData == null)
                m_strData = "";
            m_strRawData = m_strData;
            // hint
            if(prop.m_hint != null && prop.m_hint.length() > 0) {
                m_pEditText.setHint(getTranslate(m_pContext, prop.m_hint));
                // Single-line with end ellipsis is applied only when a hint exists and the field
                // is not multi-line.
                if(!m_bMultiLine) {
                    m_pEditText.setSingleLine(true);
                    m_pEditText.setEllipsize(TextUtils.TruncateAt.END);
                }
                if(prop.m_hTextColor != 0)
                    m_pEditText.setHintTextColor((int) AxisColor.getColor(prop.m_hTextColor));
            }
            // Image
            if(prop.m_backImage != null && prop.m_backImage.trim().length() > 4) {
                // Background names follow the same suffix rule as lu_setimage, for names longer
                // than four characters.
                m_strNormalImage =  prop.m_backImage.trim();
                if(m_strNormalImage.contains(".9.png") &&
                        m_strNormalImage != null &&
                        m_strNormalImage.length() > 6) {
                    m_strHighlightImage = m_strNormalImage.substring(0, m_strNormalImage.length()-6) + "_dn.9.png";
                    m_strDisableImage = m_strNormalImage.substring(0, m_strNormalImage.length()-6) + "_ds.9.png";
                } else {
                    m_strHighlightImage = m_strNormalImage.substring(0, m_strNormalImage.length()-4) + "_dn.png";
                    m_strDisableImage = m_strNormalImage.substring(0, m_strNormalImage.length()-4) + "_ds.png";
                }
            }
            if(m_strNormalImage != null)
                getDrawable(EditType.DEFAULT, m_strNormalImage);
            m_fontSize = (int)AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
            m_pEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fontSize);
            m_fontColor = (int)prop.m_textColor;
            m_nDisTextColor = (int)prop.m_disTextColor;
            // 0 means no disabled colour was given, so disabled text keeps the normal colour.
            if(m_nDisTextColor == 0) {
                m_nDisTextColor = (int)prop.m_textColor;
            }
            m_bComma = (prop.m_attribute & 1L)==1L; // 콤마설정
            m_bPassword = (prop.m_attribute & 2L)==2L; // 비밀번호 설정
            m_bProtected = (prop.m_attribute & 8L)==8L; // 입력 보호 설정
            m_bUpper = (prop.m_attribute & 0x800L)==0x800L;
            // The single AllCaps filter replaces any filters the EditText had.
            if(m_bUpper) {
                InputFilter[] AllUpper = new InputFilter[1];
                AllUpper[0] = new InputFilter.AllCaps();
                m_pEditText.setFilters(AllUpper);
            }

            // Runs before the password block below, which then overrides the input type chosen
            // here.
            setEditTextInsets();

            Typeface tf = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle,0);
            m_pEditText.setTypeface(tf);
            // When the font has no bold face for BOLD_ITALIC, the text paint fakes bold.
            if(prop.m_fontStyle == Typeface.BOLD_ITALIC && !tf.isBold()) {
                TextPaint tp = m_pEditText.getPaint();
                tp.setFakeBoldText(true);
            }
            m_pEditText.setTextColor(setEidtColorList(m_fontColor,m_nDisTextColor));
            // Initial data is shown with the skip flag set, so the first full-length change does
            // not close the keypad.
            if(m_strData != null && m_strData.trim().length() > 0) {
                m_bSkipEvent = true;
                setOutput(m_strData);
            }
            // Drawing 정보 생성 추가
            if( (prop.m_properties & 0x200000L) != 0) {
                // Line thickness is passed on only for border style 5; other styles draw the shape
                // with thickness 0.
                m_DrawingInfo = new ObjectDrawingInfo();
                m_DrawingInfo.setRect(axEdit.this.getRect(false));
                m_DrawingInfo.setRadius(prop.m_radius);
                if(prop.m_border == 5)
                    m_DrawingInfo.setLineThick(prop.m_lineThick);
                else
                    m_DrawingInfo.setLineThick(0);
                m_bDrawing = true;
            }
            if((prop.m_properties & 0x400000L) != 0) {
                m_bUseSecurityKeypad = true;
            }
            // With the security keypad active the EditText cannot take focus, and a click opens
            // the security keypad through event 138.
            if(AxisEnvironments.SecurityKeypad & m_bUseSecurityKeypad) {
                m_pEditText.setFocusable(false);
                m_pEditText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        eventSecKeypad();
                    }
                });
            }
            // Password fields keep number or text class by kind and add the password variation;
            // the transformation method masks the characters.
            if(m_bPassword) {
                PasswordTransformationMethod pwd = new PasswordTransformationMethod() ;
                if(m_datakind == 1 || m_datakind == 5)
                    m_pEditText.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else
                    m_pEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                m_pEditText.setTransformationMethod(pwd);
            }
            // Protected or disabled fields cannot take focus, so neither typing nor the keypad is
            // possible.
            if(m_bProtected || isEnable() == false)
                m_pEditText.setFocusable(false);
            m_pEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, done and next actions, or an enter key-down, close the keypad and
                    // consume the action.
                    if( actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT ||
                            (event != null &&
                                    event.getAction() == KeyEvent.ACTION_DOWN &&
                                    actionId == KeyEvent.KEYCODE_ENTER)) {
                        hideKeypad();
                        return true;
                    }
                    return false;
                }
            });
            m_pEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // Gaining focus makes this instance the keypad owner and hides the hint
                        // while editing.
                        if(hasFocus) {
                            EDIT_KEYPAD = (axEdit) m_pSelf;
                            if(ObjectUtils.isStringExist(m_Prop.m_hint)) {
                                m_pEditText.setHint("");
                            }
                            // 비밀번호인 상태에서 data를 지움.
                            if (m_bPassword && m_strRawData != null && m_strRawData.length() > 0){
                                // A password field is emptied on focus, so the user always types a
                                // new value from an empty field.
                                m_strRawData = "";
                                m_strData = "";
                                setOutput(m_strData);
                            }
                            m_bFocus = true;
                            if(m_Prop.m_sTextColor != 0) {
                                m_pEditText.setTextColor(setEidtColorList((int)m_Prop.m_sTextColor,m_nDisTextColor));
                            }
                            // With a colour option the overlay is hidden while editing and the
                            // EditText shows the plain text colour.
                            if(m_nColorOption > 0) {
                                if(m_pDiffView != null)
                                    m_pDiffView.setVisibility(View.INVISIBLE);
                                axEdit.this.setTextColor(m_Prop.m_textColor);
                                m_pEditText.setTextColor(setEidtColorList((int)m_Prop.m_textColor, m_nDisTextColor));
                            }

                            // The keypad-height listener is active only while focused, and is
                            // removed again in the focus-loss branch.
                            m_pEditText.getViewTreeObserver().addOnGlobalLayoutListener(m_layoutListener);
                        } else {
                            m_pEditText.getViewTreeObserver().removeGlobalOnLayoutListener(m_layoutListener);
                            // On focus loss, event 201 is sent with 0 and 0 before the IME is
                            // hidden, whatever the keypad state.
                            ObjectUtils.eventCallWithArguments(axEdit.this, 201, 0, 0);
                            hideFocusKeypad();
                            m_bKeypadUp = false;
                            EDIT_KEYPAD = null;
                            if(ObjectUtils.isStringExist(m_Prop.m_hint)) {
                                m_pEditText.setHint(m_Prop.m_hint);
                            }
                            m_bFocus = false;
                            m_pEditText.setTextColor(setEidtColorList(m_fontColor,m_nDisTextColor));
                            // The overlay returns, and the current field text is stored and shown
                            // again through setOutput.
                            if(m_nColorOption > 0) {
                                if(m_pDiffView != null)
                                    m_pDiffView.setVisibility(View.VISIBLE);
                                m_strText = null;
                                m_strText =  m_pEditText.getText().toString();
                                setOutput(m_strText);
                            }
                            ((subView) m_pView).postInvalidate();
                            m_strTextBefore = "";
                            // Every focus loss ends with event 103 and a reset of the
                            // previous-text marker. Any NullPointerException in either branch is
                            // caught and dropped, leaving the rest of that branch undone.
                            ObjectUtils.eventCall(m_pSelf, 103);
                        }
                    }catch(NullPointerException e) {
                    }
                }
            });

            // Adds the watcher on each setProperties call, and then sizes both children.
            m_pEditText.addTextChangedListener(twWatcher);
            setRect(m_Rect);
        }
        /**
         * Both children fill the full control rectangle anchored top-left; the insets work as
         * EditText padding, not as layout margins.
         */
        @Override
        public void setRect(Rect rect) {
            super.setRect(rect);

            FrameLayout.LayoutParams fll = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
            m_pEditText.setLayoutParams(fll);
            if(m_pDiffView != null)
                m_pDiffView.setLayoutParams(fll);
        }
        public void showKeypad() {
            // Ownership is set at once, while the IME is asked to show 50 ms later through a
            // Handler on the calling thread's Looper.
            EDIT_KEYPAD = (axEdit)m_pSelf;
            Handler showKeypadHander = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(m_pEditText, 0);
                }
            };
            showKeypadHander.sendEmptyMessageDelayed(1, 50);
        }

        /**
         * The layout reports itself as not touchable and ignores attempts to change that; touches
         * go to the EditText listeners instead.
         */
        @Override
        public boolean	isTouchable() {
            return false;
        }

        @Override
        public void		setTouchable(boolean bTouch) {}
    };

    /**
     * Estimates the soft keypad height from the visible window frame. It reports event 201 with 2
     * and the height when the keypad appears on a focused field, and 201 with 0 and 0 when it is
     * gone after focus loss.
     */
    public ViewTreeObserver.OnGlobalLayoutListener m_layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout()
        {
            if (m_pEditText == null) {
                return;
            }

            Rect rect = new Rect();
            m_pEditText.getWindowVisibleDisplayFrame(rect);
            View rootView = m_pEditText.getRootView();
            int screenHeight = rootView.getHeight();

            int statusBarID = m_pContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int navigatationBarID = m_pContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

            // A frame top of 0 means the status bar was not counted, so its height is added to
            // both the frame top and the screen height.
            if (rect.top == 0 && statusBarID > 0) {
                rect.top = m_pContext.getResources().getDimensionPixelSize(statusBarID);
                screenHeight = screenHeight + m_pContext.getResources().getDimensionPixelSize(statusBarID);
            }
            // Example: root height 2000 and visible frame 60 to 1200 give 2000 - 1140 = 860.
            // Subtracting a 60 px status bar gives 800, and adding a 100 px soft navigation bar
            // gives 900.
            int keypadHeight = screenHeight - (rect.bottom - rect.top);	//키패드 높이 구함
            if (statusBarID > 0) {
                keypadHeight = keypadHeight - m_pContext.getResources().getDimensionPixelSize(statusBarID);
            }
            if (navigatationBarID > 0 && isNavigationBar()) {	// 네비게이션바가 있으면, 네비게이션바 높이를 더한다..
                keypadHeight = keypadHeight + m_pContext.getResources().getDimensionPixelSize(navigatationBarID);
            }
            // Requires the field to be focused and the frame bottom to differ from the screen
            // height. m_bKeypadUp keeps the report to one per keypad appearance.
            if(keypadHeight > 0 && !m_bKeypadUp && m_pEditText.isFocused() && rect.bottom != screenHeight) {							// 키패드가 있으면.......
                m_bKeypadUp = true;
                ObjectUtils.eventCallWithArguments(axEdit.this, 201, 2, keypadHeight);
            } else if(keypadHeight == 0 && m_bKeypadUp && !m_pEditText.isFocused()) {		// 키패드 들어가 있고..  포커스는 빠졌을때..
                // Sent only when the height is back to 0 and focus is gone, which resets the guard
                // for the next appearance.
                m_bKeypadUp = false;
                ObjectUtils.eventCallWithArguments(axEdit.this, 201, 0, 0);
            }
        }
    };
    /**
     * cell blink timer task
     */
    public class timerTaskBlink extends TimerTask {
        /**
         * Runs on the Timer's own thread and calls setBackColor from there. The first tick sets
         * the saved colour, and later ticks alternate between it and the blink colour.
         */
        private boolean m_bBlinkOn = false;
        @Override
        public void run() {
            if(m_bBlinkOn == true) {
                setBackColor(m_nBlinkColor);
                m_bBlinkOn = false;
            } else {
                setBackColor(m_nSaveBackColor);
                m_bBlinkOn = true;
            }
        }
    };

    /**
     * For each edit, beforeTextChanged records the old text and onTextChanged updates stored
     * values, sometimes rewriting the field. afterTextChanged then decides which event to send. A
     * setText inside onTextChanged runs a complete nested round before the outer afterTextChanged.
     */
    private TextWatcher twWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            if(m_pEditText == null || m_pEditText.getText() == null) {
                m_bSendChangeEvent = false;
                return;
            }
            String strCons = s.toString();
            // A change that leaves the text equal to what it was sends nothing and disarms the
            // change flag.
            if(m_strTextBefore.equals(strCons)) {
                m_bSendChangeEvent = false;
                return;
            }
            // A change made through setData or lu_setdata sends event 103 and closes the keypad.
            // User typing instead sends 104, or closes the keypad once m_length characters have
            // been entered (for kind 1, the text without its format's commas and marks, as onTextChanged counts).
            if(m_bSendChangeEvent) { // change text
                m_strTextBefore = "";
                ObjectUtils.eventCallNoWait(m_pSelf, 103);
                hideKeypad();
                m_bSendChangeEvent = false;
            } else if(m_length > 0 && m_length == (m_datakind == 1 ? SetAxStrFormatter().RemoveFormat(s.toString()) : s.toString()).length() ) { // All Data Input
                if(m_bSkipEvent == false) {
                    hideKeypad();
                }
            } else if(m_strTextBefore == null || s == null || m_strTextBefore.equals(s.toString())==false) { // Data 1char Input
                ObjectUtils.eventCallNoWait(m_pSelf, 104);
            }
            // Both markers are reset after every evaluated change, so the next edit starts from a
            // fresh previous text.
            m_strTextBefore = "";
            m_bSkipEvent = false;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            // The previous text is captured before each change, and onTextChanged uses it for
            // backspace handling and length rollback.
            m_strTextBefore = null;
            m_strTextBefore = arg0.toString();
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            String strValue = arg0.toString();

            // Text written by setOutput is ignored here, since the caller already set m_strData
            // and m_strRawData.
            if(m_bSetOutput)
                return;

            if(m_datakind != 1) {
                if(m_strData != null && !m_strData.equals(strValue)) {
                    // Non-kind-1 input is accepted up to m_length. Longer text is replaced by the
                    // last accepted value: with length 4, typing "e" after "abcd" puts "abcd"
                    // back. Nothing happens when m_strData is null.
                    if(strValue.length() <= m_length) {
                        m_strData = strValue;
                        m_strRawData = m_strData;
                    } else {
                        m_strRawData = m_strData;
                        m_pEditText.setText(m_strData);
                    }
                }
            }

            else {
                strValue = strValue.toString();
                // Kind 1 input is reduced to its unformatted form, reformatted through the same
                // decorator chain, and written back to the field.
                AxStrFormatter pStrFormatter = SetAxStrFormatter(); // Strformatter
                // 뒤에 0값을 자동으로 삽입할 경우
                if(m_strEditformat != null && m_strEditformat.length() > 0){
                    AxEditFormatter pEditFormatter = (AxEditFormatter)pStrFormatter;
                    // 문자 삭제시 (delete) 뒤에 0값이 잘 붙지만
                    // 문자 삭제시 (BackSpace) 뒤의 0값을 미리 삭제 해줘야함
                    if(arg2 == 1 && arg3 == 0) {
                        // One character removed and none inserted means a single deletion. The
                        // edit formatter gets the old text and position so it can drop the
                        // format's trailing zeros itself.
                        String strRes = pEditFormatter.removeCharacterOnEditText(m_strEditformat,m_strTextBefore,arg1);
                        if(strRes != null)
                            strValue = strRes;
                    }
                }
                strValue = pStrFormatter.RemoveFormat(strValue); // 포멧시 문자열 삭제
                strValue = ZeroIntialize(strValue,m_strTextBefore);
                // Unformatted input longer than m_length is replaced by the previous text without
                // format, so the extra keystroke is dropped.
                if(strValue.length() > m_length)
                    strValue = pStrFormatter.RemoveFormat(m_strTextBefore);
                String strFormat = pStrFormatter.MaskingFormat(strValue); // 포멧
                m_strRawData = strValue;
                m_strData = strFormat;
                // The field is rewritten only when it differs from the formatted string. Once it
                // already shows that string, the nested round makes no further rewrite, which ends
                // the recursion.
                if(arg0 != null && arg0.toString().trim().length() > 0 && strFormat != null && strFormat.trim().length() >= 0 && arg0.toString().equals(strFormat) == false)
                {
                    int nSelIdx = 0;
                    m_pEditText.setText(strFormat);
                    Editable etable = m_pEditText.getEditableText();
                    // 실제로 보여지는 edittext의 Cursor 사라진 후. 입력 (숫자 추가 - 조회 버튼 클릭, 조회 버튼 클릭 후 숫자 추가)
                    if(m_strEditformat != null && m_strEditformat.length() > 0){
                        if(m_strEditformat.contains("0")) { // 형식이 있을경우
                            // Removing every '0' from the format leaves its separator text. When
                            // that text appears in the field, the cursor goes back by its length:
                            // format "000-000" and text "123-45" put it at 5.
                            String strSubString = m_strEditformat.replace("0", "").trim(); // '-'(format) 추출
							if(etable.toString().contains(strSubString)) {
								nSelIdx = etable.length() - strSubString.length(); // 1 ( - 칸수만큼 감소 )
								// A negative index, from separators longer than the text, puts the
								// cursor at the end instead.
								if ( nSelIdx < 0 )
									nSelIdx = etable.length();
                            }
                        }else { // 아무 설정이 없을 경우에는 항상 마지막에 SelectCursor
                            // A format without '0' always puts the cursor at the end.
                            nSelIdx = etable.length();
                        }
                    }else
                        nSelIdx = etable.length();
                    m_pEditText.setSelection(nSelIdx);
                }
            }
            // m_strText always ends as the field's text after any reformat, so lu_gettext matches
            // what is shown.
            m_strText = null;
            m_strText = m_pEditText.getText().toString();
            if(m_pDiffView != null)
                m_pDiffView.invalidate();
            // Each change to a non-empty password re-encrypts the raw value. When the text equals
            // the previous text, the current field text is taken as the raw value first.
            if(m_bPassword == true && m_strRawData.length() > 0) {
                if(m_strTextBefore.equals(arg0.toString()) == true)
                    m_strRawData = arg0.toString();
                eventEncData(m_strRawData, m_nEncType);
            }
        }
    };
}
