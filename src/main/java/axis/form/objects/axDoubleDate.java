/*
 * Keeps a start and an end date and shows them as one packed digit string in a drawn view.
 * Releasing a touch on the view opens a two-date picker dialog. The dates live in the outer arrays
 * m_arrStartDate and m_arrEndDate as year, month, day, and the inner view holds the packed string;
 * setDateData writes both so they stay in step. The view reads layout properties, then custom
 * tags, then fills defaults, then parses the Data tag, and each step relies on fields the one
 * before set. Dialog changes come back through OnDateChanged; the lu_ methods give scripts the
 * values and open the picker.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.objects.date.AxDoubleDateDialog;
import axis.form.objects.date.DoubleDatePickerView;
import axis.form.util.ObjectUtils;

import java.util.Calendar;

/**
 * Acts as its own dialog listener, so the dialog it builds reports straight back to OnDateChanged.
 */
public class axDoubleDate extends axBaseObject implements
        AxDoubleDateDialog.OnDateChangeListener {
    /**
     * Draws the date text over a background image or color and turns a touch release into opening
     * the picker; it reads and writes the outer m_type and date arrays directly.
     */
    public class subView extends axBaseView {
        /**
         * The ratio of these two, 2.55, matches the factor onDraw applies to the layout alpha.
         */
        public static final float ALPHA_ANDROID_MAX = 255.0f;
        public static final float ALPHA_BUILDER_MAX = 100.0f;

        private int m_alignment;
        private int m_fontSize;
        /**
         * Handed to the picker dialog when it is first built.
         */
        private int m_nThemeColor; // 캘린더 객체 배경색

        /**
         * Both dates packed as zero-padded digits, start fields then end fields, with the field
         * widths from getLengthArray; getData returns it.
         */
        private String m_sData;
        /**
         * Applied to m_sData when drawing, and blank means the digits are shown as they are; an
         * EditFormat tag wins over the layout property because custom tags are read after
         * setProperties.
         */
        private String m_sFormat;
        /**
         * Text as last drawn, so lu_getText reflects the most recent onDraw, not necessarily the
         * current data.
         */
        private String m_sText;

        private fmProperties.foLayoutProperties m_prop = null;
        /**
         * Created in setProperties, which must run before setCustomProperties loads the Image tag
         * through it.
         */
        private AxisImageManager m_imgManager = null;
        /**
         * Bounds at the origin with the view's size, used for both the background and the text
         * area.
         */
        private Rect m_rect = null;

        // 글자용
        private Paint m_paintText = null;
        // 배경용
        private Paint m_paintBackImg = null;

        /**
         * Name from the Image tag; when the loaded m_dBackImg is null a plain rectangle in the
         * back color is drawn instead.
         */
        private String m_sBackImgName = null;

        private Drawable m_dBackImg = null;

        /**
         * Combined with the layout alpha each time onDraw paints text.
         */
        private int m_textColor = 0;

        /**
         * Public so the outer class can hand the font name to the picker dialog.
         */
        public String m_strFontName = null;

        /**
         * When true the margin tags are ignored and the text gets the whole view with a fixed
         * spacing of 8; when false, the default, the four margins inset the text box and spacing
         * is 0.
         */
        private boolean m_defualtMargin = false;

        /**
         * Insets read from the margin tags, used only while m_defualtMargin is false.
         */
        private int m_topMargin = 0;
        private int m_leftMargin = 0;
        private int m_bottomMargin = 0;
        private int m_rightMargin = 0;

        public subView(Context context, fmProperties.foLayoutProperties prop, Rect rectView) {
            super(context, prop, rectView);
            // Kept for the image home, alpha, alignment and font style lookups made later while
            // drawing.
            this.m_prop = prop;
            // Built before setProperties, which passes it to setRect.
            m_rect = new Rect(0, 0, rectView.width(), rectView.height());
            m_strFontName = prop.m_fontName;
            // setProperties creates the image manager and paints that the custom tags and drawing
            // rely on, so it must come first; initializeProps then fills whatever the tags left
            // unset.
            setProperties(prop);
            setCustomProperties(prop);
            initializeProps();
            // After initializeProps, m_sData is never null here.
            setDataFromProp();
            invalidate();
        }

        /**
         * Returns digit widths for year, month and day in that order, where 0 means the type
         * leaves that field out: MMDD gives 0,2,2 (4 digits per date), YYYYMM gives 4,2,0 (6
         * digits), and YYYYMMDD gives 8 digits.
         */
        private int[] getLengthArray() {
            int[] nLength = new int[3];
            switch (m_type) {
            case MMDD:
                nLength[0] = 0;
                nLength[1] = 2;
                nLength[2] = 2;
                break;
            case YYYYMM:
                nLength[0] = 4;
                nLength[1] = 2;
                nLength[2] = 0;
                break;
            case YYYYMMDD:
                nLength[0] = 4;
                nLength[1] = 2;
                nLength[2] = 2;
                break;
            default:
                break;
            }
            return nLength;
        }

        /**
         * Fills defaults for whatever the custom tags did not set: type YYYYMMDD, an empty format,
         * and today as both dates.
         */
        private void initializeProps() {
            if (m_type == null)
                m_type = TYPE.YYYYMMDD;
            if (m_sFormat == null)
                m_sFormat = "";
            // An empty or all-zero data value falls back to today for both the start and end
            // dates, as does non-numeric data.
            if (m_sData == null || m_sData.trim().length() <= 0
                    || !m_sData.trim().matches("[+-]?\\d*[1-9]\\d*")) {
                Calendar cal = Calendar.getInstance();
                // Calendar months count from 0, hence the +1; setDateData also rebuilds m_sData,
                // so setDataFromProp then parses today back into the arrays.
                setDateData(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH));
            }
        }

        /**
         * Each field with a positive width is zero-padded to that width, start fields first. For
         * YYYYMM a start month of 7 is written as 07 and the day is skipped, giving 12 digits in
         * all. A value wider than its width is written in full, not cut.
         */
        private void refreshDateData() {
            int[] length = getLengthArray();
            m_sData = "";
            StringBuilder strTemp = new StringBuilder("");
            for (int i = 0; i < length.length; i++) {
                if (length[i] > 0)
                    strTemp.append(String.format(
                            "%0" + String.valueOf(length[i]) + "d",
                            m_arrStartDate[i]));
            }
            for (int i = 0; i < length.length; i++) {
                if (length[i] > 0)
                    strTemp.append(String.format(
                            "%0" + String.valueOf(length[i]) + "d",
                            m_arrEndDate[i]));
            }
            m_sData = strTemp.toString();
        }

        private void setCustomProperties(fmProperties.foLayoutProperties prop) {
            // Each entry is Tag=Value separated by ':'. An entry with no '=' has no value and is
            // skipped. The split limit of 2 keeps any later '=' inside the value.
            String props[] = prop.m_data.split(":");
            for (int i = 0; i < props.length; i++) {
                String strCustomProps[] = props[i].split("=", 2);
                String strTag = strCustomProps[0];
                String strData = strCustomProps.length > 1 ? strCustomProps[1] : null;
                // An entry with '=' but nothing after it is skipped as well, so an empty value
                // never clears a setting.
                if (strData != null && strData.length() > 0) {
                    // Tag names match exactly, case included; unknown tags are ignored, and a
                    // later entry for the same tag overwrites an earlier one.
                    if (strTag.equals("Image")) {
                        m_sBackImgName = strData.trim();
                        m_dBackImg = m_imgManager.getImage(getContext(),
                                m_prop.m_sdHome, m_sBackImgName);
                    } else if (strTag.equals("ThemeColor")) {
                        // The value must be a plain decimal integer, since Integer.parseInt throws
                        // on anything else and nothing here catches it.
                        m_nThemeColor = Integer.parseInt(strData);
                    } else if (strTag.equals("Type")) {
                        // An unrecognized Type value leaves m_type as it was, so initializeProps
                        // falls back to YYYYMMDD if nothing else set it.
                        if (strData.equals("YYYYMMDD"))
                            m_type = TYPE.YYYYMMDD;
                        else if (strData.equals("YYYYMM"))
                            m_type = TYPE.YYYYMM;
                        else if (strData.equals("MMDD"))
                            m_type = TYPE.MMDD;
                    } else if (strTag.equals("Data")) {
                        // Stored raw; initializeProps checks it and setDataFromProp parses it
                        // later.
                        m_sData = strData;
                    } else if (strTag.equals("EditFormat")) {
                        m_sFormat = strData;
                    } else if (strTag.equals("Define Margin")) {
                        // Whitespace-only values are skipped; Boolean.parseBoolean gives true only
                        // for "true" in any letter case, and false for any other text.
                        if (strData.trim().length() > 0)
                            m_defualtMargin = Boolean.parseBoolean(strData
                                    .trim());
                    } else if (strTag.equals("Top Margin")) {
                        if (strData.trim().length() > 0)
                            m_topMargin = Integer.parseInt(strData.trim());
                    } else if (strTag.equals("Left Margin")) {
                        if (strData.trim().length() > 0)
                            m_leftMargin = Integer.parseInt(strData.trim());
                    } else if (strTag.equals("Bottom Margin")) {
                        if (strData.trim().length() > 0)
                            m_bottomMargin = Integer.parseInt(strData.trim());
                    } else if (strTag.equals("Right Margin")) {
                        if (strData.trim().length() > 0)
                            m_rightMargin = Integer.parseInt(strData.trim());
                    }
                }
            }
        }

        private void setDataFromProp() {
            int[] length = getLengthArray();
            int nLength = 0;
            // Sum of the widths for one date, e.g. 8 for YYYYMMDD.
            for (int i = 0; i < length.length; i++) {
                nLength += length[i];
            }
            // Data shorter than two sets of field widths is left unparsed. For YYYYMMDD that is
            // 16 characters, the length of a full value holding both the start and end dates.
            if (m_sData.trim().length() >= nLength * 2) {
                // Only the first nLength * 2 characters are read, and anything after them is
                // dropped once setDateData rebuilds the string.
                int nOffset = 0;
                int nDatas[] = new int[6];
                // start date fields followed by end date fields (year, month, day each)
                for (int i = 0; i < length.length * 2; i++) {
                    // The width index works out to i % 3: i = 0..5 reads widths 0,1,2,0,1,2, which
                    // are year, month and day twice.
                    String strTemp = m_sData.substring(nOffset, nOffset
                            + length[(i + 1) % 3 != 0 ? (i + 1) % 3 - 1 : 2]);
                    // A width-0 field yields an empty substring, read as 1, so MMDD data gets year
                    // 1 and YYYYMM data gets day 1 in both dates.
                    if (strTemp.length() <= 0)
                        strTemp = "1";
                    try {
                        nDatas[i] = Integer.parseInt(strTemp);
                        nOffset += length[(i + 1) % 3 != 0 ? (i + 1) % 3 - 1
                                : 2];
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                setDateData(nDatas[0], nDatas[1], nDatas[2], nDatas[3],
                        nDatas[4], nDatas[5]);
            }
        }

        /**
         * Writes the outer arrays and then rebuilds m_sData, so the string and the arrays agree
         * after every call; the values are stored without range checks.
         */
        private void setDateData(int nStartYear, int nStartMonth,
                int nStartDay, int nEndYear, int nEndMonth, int nEndDay) {
            m_arrStartDate[0] = nStartYear;
            m_arrStartDate[1] = nStartMonth;
            m_arrStartDate[2] = nStartDay;
            m_arrEndDate[0] = nEndYear;
            m_arrEndDate[1] = nEndMonth;
            m_arrEndDate[2] = nEndDay;
            refreshDateData();
        }

        /**
         * Paints the background first, then the formatted data text inside the margin-adjusted
         * box.
         */
        @SuppressLint("DrawAllocation")
        @Override
        public void onDraw(Canvas canvas) {
            // A hidden view draws nothing and leaves m_sText as it was.
            if (!isVisible())
                return;
                
            if (m_dBackImg != null) {
                m_dBackImg.setBounds(0, 0, m_rect.width(), m_rect.height());
                // m_alpha × 2.55 is cast down, so 100 gives 255 and 50 gives 127.
                m_dBackImg.setAlpha((int) (m_prop.m_alpha * 2.55F));
                m_dBackImg.draw(canvas);
            } else {
                m_paintBackImg.setColor(getBackARGB());
                canvas.drawRect(0, 0, m_rect.width(), m_rect.height(),
                        m_paintBackImg);
            }

            // The format is applied at draw time, so new data or a new format shows only after the
            // next redraw.
            if (m_sFormat.trim().length() > 0)
                m_sText = ObjectUtils.stringWithFormat(m_sFormat, m_sData);
            else
                m_sText = m_sData;
            
            m_paintText.setColor((int) AxisColor.getColor(m_textColor, m_prop.m_alpha));
            
            float arWidth = m_rect.width();
            float arHeight = m_rect.height();

            float left = 0;
            float top = 0;
            float spacing = 8.0F;		

            // Example: a width of 200 with left 10 and right 5 leaves a text box 185 wide starting
            // at x = 10.
            if (!m_defualtMargin) {
                spacing = 0;
                left = m_leftMargin;
                arWidth -= (m_leftMargin + m_rightMargin);
                top = m_topMargin;
                arHeight -= (m_topMargin +  m_bottomMargin);
            }
                        
            ObjectUtils.drawTextWithAutoMultiLine(canvas, m_paintText, m_sText,
            				left, top, arWidth, arHeight, spacing, m_prop.m_dataAlignment, m_prop.m_fontStyle, true );           
        }

        /**
         * Opens the picker on release, not on press.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A disabled view hands the event to the base handling and never opens the picker.
            if (!isEnable())
                return super.onTouchEvent(event);

            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                showDatePicker();
                break;
            case MotionEvent.ACTION_DOWN:				
                // Claiming ACTION_DOWN is what lets the view receive the later ACTION_UP; every
                // other action returns false.
                return true;
            }
            return false;
        }

        /**
         * The image manager and both paints are created only once, so repeated calls reuse them
         * and only update their settings.
         */
        @Override
        public void setProperties(fmProperties.foLayoutProperties prop) {
            super.setProperties(prop);
            if (prop.m_editFormat != null && prop.m_editFormat.length() > 0)
                m_sFormat = prop.m_editFormat;

            m_alignment = prop.m_dataAlignment;

            if (m_imgManager == null)
                m_imgManager = new AxisImageManager();

            // The font size is converted only when the layout rect has height; otherwise
            // m_fontSize keeps its previous value, which is 0 on the first call.
            if (prop.m_rect.height() > 0)
                m_fontSize = AxisFont.getInstance()
                        .getFontSizePixelsFromPoints(prop.m_fontSize);

            m_textColor = (int) (prop.m_textColor);

            if (m_paintText == null)
                m_paintText = new Paint();
            
            if (m_paintBackImg == null)
                m_paintBackImg = new Paint();
            
            // Alignment 2 is right, 1 is left, and any other value is centered.
            if (this.m_alignment == 2) {
                m_paintText.setTextAlign(Paint.Align.RIGHT);
            } else if (this.m_alignment == 1) {
                m_paintText.setTextAlign(Paint.Align.LEFT);
            } else {
                m_paintText.setTextAlign(Paint.Align.CENTER);
            }

            m_paintText.setTextSize(m_fontSize); 
            m_paintText.setAntiAlias(true);
            
            Typeface typeface = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);
            m_paintText.setTypeface(typeface);
            
            // m_rect must already be set, which is why the constructor builds it before calling
            // this.
            this.setRect(m_rect);
            
        }
    }

    /**
     * Picks which fields the packed string carries; getLengthArray gives their widths.
     */
    public enum TYPE {
        YYYYMMDD, YYYYMM, MMDD
    }

    private Context m_context = null;
    /**
     * Set by the inner view from the Type tag or defaulted there, and passed to the dialog.
     */
    private TYPE m_type = null;
    /**
     * Index 0 is the year, 1 the month, 2 the day, with the month counted from 1 as showDatePicker
     * assumes when it subtracts 1.
     */
    private int[] m_arrStartDate = new int[3];
    private int[] m_arrEndDate = new int[3];
    /**
     * Built on the first showDatePicker call and reused after that.
     */
    private AxDoubleDateDialog m_datePicker = null;

    /**
     * Outer field initializers have already run by this point, so the arrays exist when the view's
     * constructor fills them.
     */
    public axDoubleDate(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        m_context = context;
        m_pView = new subView(context, prop, rect);
    }

    /**
     * Months go to the dialog counted from 0, so a stored 7 is passed as 6.
     */
    private void showDatePicker() {
        int nStartYear = m_arrStartDate[0];
        int nStartMonth = m_arrStartDate[1] - 1;
        int nStartDay = m_arrStartDate[2];
        int nEndYear = m_arrEndDate[0];
        int nEndMonth = m_arrEndDate[1] - 1;
        int nEndDay = m_arrEndDate[2];
        int date = 0;
        // A start year of 0 means the arrays were never filled; only the start year falls back to
        // the current year, and the end date is passed as stored.
        if (nStartYear == 0) {
            Calendar cal = Calendar.getInstance();
            date = cal.get(Calendar.YEAR);
        } else
            date = nStartYear;

        // The dates are set only when the dialog is first built; later opens show whatever the
        // dialog itself holds.
        if (m_datePicker == null) {
            m_datePicker = new AxDoubleDateDialog(m_context, m_type, this,
                    ((subView) m_pView).m_nThemeColor,
                    ((subView) m_pView).m_strFontName);
            m_datePicker.setDate(date, nStartMonth, nStartDay, nEndYear,
                    nEndMonth, nEndDay);
        }
        m_datePicker.show();
        // The dialog window is given this fixed size on every open.
        m_datePicker.getWindow().setLayout(DoubleDatePickerView.WIDTH_DIALOG,
                DoubleDatePickerView.HEIGHT_DIALOG);
    }

    /**
     * The view's arrays and string are updated before the event fires, so handlers reading getData
     * see the new dates; postInvalidate allows this to run off the UI thread.
     */
    @Override
    public void OnDateChanged(int nStartYear, int nStartMonth, int nStartDay,
            int nEndYear, int nEndMonth, int nEndDay) {
        ((subView) m_pView).setDateData(nStartYear, nStartMonth, nStartDay,
                nEndYear, nEndMonth, nEndDay);
        ((subView) m_pView).postInvalidate();
        ObjectUtils.eventCall(this, 103);
    }

    /**
     * Returns the packed string from the last setDateData, or the raw Data tag when it was too
     * short to parse.
     */
    @Override
    public String getData() {
        return ((subView) m_pView).m_sData;
    }

    /**
     * Builds the same packing as refreshDateData straight from the arrays, so it matches getData
     * once setDateData has run.
     */
    public String lu_getData() {
        int[] length = ((subView) m_pView).getLengthArray();
        StringBuilder strTemp = new StringBuilder("");
        for (int i = 0; i < length.length; i++) {
            if (length[i] > 0)
                strTemp.append(String.format(
                        "%0" + String.valueOf(length[i]) + "d", m_arrStartDate[i]));
        }
        for (int i = 0; i < length.length; i++) {
            if (length[i] > 0)
                strTemp.append(String.format(
                        "%0" + String.valueOf(length[i]) + "d", m_arrEndDate[i]));
        }
        return strTemp.toString();
    }

    /**
     * Only the end date's fields, e.g. 6 digits for YYYYMM.
     */
    public String lu_getEndDate() {
        int[] length = ((subView) m_pView).getLengthArray();
        StringBuilder strTemp = new StringBuilder("");
        for (int i = 0; i < length.length; i++) {
            if (length[i] > 0)
                strTemp.append(String.format(
                        "%0" + String.valueOf(length[i]) + "d", m_arrEndDate[i]));
        }
        return strTemp.toString();
    }

    /**
     * Only the start date's fields, e.g. 4 digits for MMDD.
     */
    public String lu_getStartDate() {
        int[] length = ((subView) m_pView).getLengthArray();
        StringBuilder strTemp = new StringBuilder("");
        for (int i = 0; i < length.length; i++) {
            if (length[i] > 0)
                strTemp.append(String.format(
                        "%0" + String.valueOf(length[i]) + "d", m_arrStartDate[i]));
        }
        return strTemp.toString();
    }

    /**
     * Formatted when an edit format is set, and null before the first draw.
     */
    public String lu_getText() {
        return ((subView) m_pView).m_sText;
    }

    /**
     * Opens the picker as a tap would, but without checking whether the view is enabled.
     */
    public void lu_showPicker() {
        showDatePicker();
    }
}
