package axis.form.objects.date.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * <b>WheelViewAdapter</b> is a wheel data supplier. To set up different data source, you should extend <b>WheelViewAdapter</b>
 * and override its methods.
 *
 * Use {@link Builder} to construct WheelViewAdapter.
 *
 */

public class WheelViewAdapter {

    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;

    /** Default text size */
    public static final int DEFAULT_TEXT_SIZE = 11;

    private List<DataSetObserver> m_dateSetObservers;
    private Typeface m_typeface = null;
    private int m_nTextColor = Color.BLACK;
    private int m_nHightlightColor = Color.BLACK;
    private int m_nTextSize = 11;
    private String m_strFormat = "";
    private int m_nMinValue = 0;
    private int m_nMaxValue = 9;
    private int m_nWidth   = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int m_nHeight   = ViewGroup.LayoutParams.WRAP_CONTENT;;
    public Context m_context;

    /**
     * WheelViewAdapter builder
     */
    public static class Builder {

        private Context context;

        /**
         * The string format
         */
        private String format;

        /**
         * The minimum value (such as 0)
         */
        private int minValue;

        /**
         * The maximum value (such as 9)
         */
        private int maxValue = 9;

        /**
         * The WheelCell width
         */
        private int cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        /**
         * The WheelCell height
         */
        private int cellHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int highlightColor = DEFAULT_TEXT_COLOR;

        /**
         * The representation typeface
         */
        private Typeface typeface;

        /**
         * Text size in pixels
         */
        private int textSize = DEFAULT_TEXT_SIZE;

        /**
         * Text color
         */
        private int textColor = DEFAULT_TEXT_COLOR;

        public Builder(Context context) {
            this.context = context;
        }

        public WheelViewAdapter build() {
            return new WheelViewAdapter(this);
        }

        public Builder setHighlightColor(int color){
            this.highlightColor = color;
            return this;
        }

        public Builder setItemHeight(int height) {
            this.cellHeight = height;
            return this;
        }

        public Builder setItemWidth(int width) {
            this.cellWidth = width;
            return this;
        }

        public Builder setMaxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder setMinValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setStringFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * This writes the same cell height as setItemHeight, so whichever is called last wins.
         */
        public Builder setWheelViewHeight(int height) {
            this.cellHeight = height;
            return this;
        }
    }

    /**
     * Every field is copied from the builder, whose unset values are the defaults above (an unset
     * format is null: the plain number).
     */
    public WheelViewAdapter(Builder builder) {
        this.m_context = builder.context;
        this.m_typeface = builder.typeface;
        this.m_nTextColor = builder.textColor;
        this.m_nHightlightColor = builder.highlightColor;
        this.m_nTextSize = builder.textSize;
        this.m_strFormat = builder.format;
        this.m_nMinValue = builder.minValue;
        this.m_nMaxValue = builder.maxValue;
        this.m_nWidth = builder.cellWidth;
        this.m_nHeight = builder.cellHeight;
    }

    private View createTextView(final Context context) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_nWidth, m_nHeight);
        TextView newView = new TextView(context);
        // The size is applied as raw pixels, not scaled units, so callers must pass pixel values.
        newView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_nTextSize);
        newView.setTextColor(m_nTextColor);
        newView.setTypeface(m_typeface);
        newView.setLayoutParams(lp);
        newView.setGravity(Gravity.CENTER);
        newView.setPadding(0, 0, 0, 0);
        return newView;
    }

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getCount() {
        // Both bounds are inclusive: min 0 and max 9 give 10 items, and min 1 and max 12 give 12.
        // If max is below min, the count is zero or negative and every position is out of range.
        return m_nMaxValue - m_nMinValue + 1;
    }

    /**
     * Gets a View that displays an empty in the wheel view
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Any supplied view is returned unchanged; only a missing one is replaced by a bare
        // TextView.
        if (convertView == null) {
            convertView = new TextView(m_context);
        }
        return convertView;
    }

    public int getHighlightColor() {
        return this.m_nHightlightColor;
    }

    /**
     * Gets a View that displays the data at the specified position in the data set
     * @param position the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions yield null rather than a view.
        if (position >= 0 && position < getCount()) {
            if (convertView == null) {
                convertView = createTextView(m_context);
            }
            if (convertView != null) {
                // A reused view must be a TextView, or this cast throws ClassCastException.
                TextView textView = (TextView)convertView;
                CharSequence text = getItemText(position);
                // A null text is shown as empty so the reused view never keeps stale text.
                textView.setText(text == null ? "" : text);
            }
            return convertView;
        }
        return null;
    }

    /**
     * Gets text displayed on the specified position in the wheel data set
     * @param position the item index
     * @return the text at specified position
     */
    public CharSequence getItemText(int position) {
        if (position >= 0 && position < getCount()) {
            // Positions are offsets from the minimum: with min 1, position 0 is value 1, and with
            // format "%02d" it shows as "01".
            int value = position + m_nMinValue;
            // A null format falls back to the plain decimal value.
            return m_strFormat != null ? String.format(m_strFormat, value) : Integer.toString(value);
        }
        return null;
    }

    public int getTextColor() {
        return m_nTextColor;
    }

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created lazily on the first registration.
        if ( m_dateSetObservers == null) {
            m_dateSetObservers = new LinkedList<DataSetObserver>();
        }
        // The same observer can be added more than once.
        m_dateSetObservers.add(observer);
    }

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * registerDataSetObserver.
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if ( m_dateSetObservers != null) {
            // Only one occurrence is removed per call, and nothing happens if none was ever
            // registered.
            m_dateSetObservers.remove(observer);
        }
    }
}
