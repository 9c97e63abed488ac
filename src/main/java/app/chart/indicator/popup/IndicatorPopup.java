/*
 * Shows a popup listing the items a tree node yields for kind 30; each row shows a configured
 * title, an optional line of parameter values and a category label, and tapping a row opens a
 * chart settings tab for that item. The constructor loads two typefaces and reads the items.
 * buildLayout then draws a title bar with a close button over a content frame, and calls
 * buildIndicatorList to place a ListView backed by IndicatorAdapter in that frame. The adapter
 * resolves each item's id to a name and category through IndicatorRegistry and reads titles from
 * ChartConfig's indicator settings. The close button, a row tap, any key event or a touch outside
 * the popup all remove it from the window manager of the Activity it was built with.
 */
package app.chart.indicator.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.constants.IndicatorRegistry;
import app.chart.indicator.popup.widget.ImageResources;
import app.chart.indicator.popup.widget.TitledImageButton;
import app.settings.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorPopup extends FrameLayout {
    /**
     * Every dismissal casts this to Activity and removes the popup through that activity's window
     * manager, so the popup must be built with an Activity context.
     */
    private Context context;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private FrameLayout contentLayout;
    /**
     * The adapter and the click handler cast each item to a HashMap. It holds a Number under
     * "indicator_id" and may hold a list under "indicator_index".
     */
    private ArrayList<Object> indicators;
    
    public IndicatorPopup(Context context, TreeNode treeNode) {
        super(context);
        this.context = context;
        
        // createFromAsset throws when the font asset cannot be loaded, so each typeface falls back
        // to the platform default or default bold instead of failing construction.
        try {
            this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "font/NanumBarunGothic.ttf");
        } catch (Exception e) {
            this.regularTypeface = Typeface.DEFAULT;
        }
        
        try {
            this.boldTypeface = Typeface.createFromAsset(context.getAssets(), "font/NanumBarunGothicBold.ttf");
        } catch (Exception e) {
            this.boldTypeface = Typeface.DEFAULT_BOLD;
        }
        
        // Must be filled before buildLayout, because buildIndicatorList hands this same list to
        // the adapter and the click handler indexes into it by row position.
        this.indicators = treeNode.getAllByKind(30);
        buildLayout();
    }
    
    /**
     * Static accessors that the anonymous listeners and the inner adapter use to reach the popup's
     * fields through an explicit instance.
     */
    public static Context getPopupContext(IndicatorPopup popup) { return popup.context; }
    public static Typeface getBoldTypeface(IndicatorPopup popup) { return popup.boldTypeface; }
    public static Typeface getRegularTypeface(IndicatorPopup popup) { return popup.regularTypeface; }
    public static ArrayList getIndicators(IndicatorPopup popup) { return popup.indicators; }
    
    /**
     * Creates the list and adds it to contentLayout, so it only works after buildLayout has
     * created that frame.
     */
    private void buildIndicatorList() {
        ListView ListView = new ListView(this.context);
        // The list is 430 design units wide, scaled horizontally, with height -2 (WRAP_CONTENT)
        // and gravity 51 (TOP|LEFT), inset 15 from the left and 20 from the top of the content
        // frame.
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams((int)ScreenScale.toDesignScaled(430.0F, true), -2, 51);
        localLayoutParams.setMargins((int)ScreenScale.toDesignScaled(15.0F, true), (int)ScreenScale.toDesignScaled(20.0F, false), 0, 0);
        ListView.setLayoutParams(localLayoutParams);
        ListView.setSelector(new PaintDrawable(-4342339));
        // A zero cache color hint keeps the list from painting an opaque color behind its rows
        // while scrolling, so the content frame's background stays visible.
        ListView.setCacheColorHint(0);
        ListView.setAdapter(new IndicatorAdapter(this.context, this.indicators));
        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto the indicators list because the adapter serves
                // that list unchanged, including rows collapsed to zero height.
                int i = ((Number)((HashMap)IndicatorPopup.getIndicators(IndicatorPopup.this).get(position)).get("indicator_id")).intValue();
                String str = IndicatorRegistry.getInstance().nameOf(i);
                // Category 1 or 2 opens tabKindThird and category 0 opens tabKindSecond, both for
                // the indicator's name. Any other category opens nothing, but the popup is still
                // removed below.
                if ((IndicatorRegistry.getInstance().categoryOf(str) == 1) || (IndicatorRegistry.getInstance().categoryOf(str) == 2)) {
                    StorageManager.getInstance().engine.showChartSettingTab(ChartSettingsPanel.tabKindThird, str);
                } else if (IndicatorRegistry.getInstance().categoryOf(str) == 0) {
                    StorageManager.getInstance().engine.showChartSettingTab(ChartSettingsPanel.tabKindSecond, str);
                }
                ((Activity)IndicatorPopup.getPopupContext(IndicatorPopup.this)).getWindow().getWindowManager().removeView(IndicatorPopup.this);
            }
        });
        this.contentLayout.addView(ListView);
    }
    
    /**
     * Stacks a 62-unit title bar, with a close button at its top right, over a 490-unit content
     * frame, then fills the content frame with the list.
     */
    private void buildLayout() {
        FrameLayout localFrameLayout1 = new FrameLayout(this.context);
        // Width -1 (MATCH_PARENT), height 62 design units scaled vertically, gravity 51
        // (TOP|LEFT).
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, (int)ScreenScale.toDesignScaled(62.0F, false), 51);
        localLayoutParams.setMargins(0, 0, 0, 0);
        localFrameLayout1.setBackgroundDrawable(ImageResources.getInstance().getDrawable(this.context, "image/", "popup_title_bg.9.png"));
        localFrameLayout1.setLayoutParams(localLayoutParams);
        
        TextView localTextView = new TextView(this.context);
        FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(-2, -1, 51);
        localLayoutParams1.setMargins((int)ScreenScale.toDesignScaled(15.0F, true), 0, 0, 0);
        localTextView.setLayoutParams(localLayoutParams1);
        localTextView.setBackgroundColor(0);
        localTextView.setTextSize(ScreenScale.toPixels(25.0F));
        // Gravity 16 (CENTER_VERTICAL) centers the bold title vertically inside the full-height
        // bar, 15 units from the left edge.
        localTextView.setGravity(16);
        localTextView.setText("\ufffd\ufffd\u317c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        localTextView.setTypeface(this.boldTypeface);
        localTextView.setTextColor(-1);
        localFrameLayout1.addView(localTextView);
        
        FrameLayout localFrameLayout2 = new FrameLayout(this.context);
        // A 62x62 frame with gravity 53 (TOP|RIGHT), so the close button sits at the right end of
        // the title bar.
        localLayoutParams = new FrameLayout.LayoutParams((int)ScreenScale.toDesignScaled(62.0F, true), (int)ScreenScale.toDesignScaled(62.0F, false), 53);
        localLayoutParams.setMargins(0, 0, 0, 0);
        localFrameLayout2.setLayoutParams(localLayoutParams);
        localFrameLayout2.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("btn_top_bg_02"));
        
        TitledImageButton localTitledImageButton = new TitledImageButton(this.context);
        // setImgName also derives the pressed image name with a "_dn" suffix and applies the
        // normal image as the button frame's background.
        localTitledImageButton.setImgName("btn_close_02");
        FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams((int)ScreenScale.toDesignScaled(62.0F, true), (int)ScreenScale.toDesignScaled(62.0F, false), 53);
        localLayoutParams2.setMargins(0, 0, 0, 0);
        // The inner Button of the close control carries the click; it removes the whole popup from
        // the activity's window.
        localTitledImageButton.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View localView) {
                ((Activity)IndicatorPopup.getPopupContext(IndicatorPopup.this)).getWindow().getWindowManager().removeView(IndicatorPopup.this);
            }
        });
        localTitledImageButton.setLayoutParams(localLayoutParams2);
        localFrameLayout2.addView(localTitledImageButton);
        localFrameLayout1.addView(localFrameLayout2);
        addView(localFrameLayout1);
        
        // Kept in a field because buildIndicatorList adds the list to this frame after it has been
        // built here.
        this.contentLayout = new FrameLayout(this.context);
        this.contentLayout.setBackgroundDrawable(ImageResources.getInstance().getDrawable(this.context, "image/", "popup_content_bg.9.png"));
        FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(-1, (int)ScreenScale.toDesignScaled(490.0F, false), 51);
        // The top margin of 62 equals the title bar's height, so the content starts directly below
        // the bar rather than under it.
        localLayoutParams3.setMargins(0, (int)ScreenScale.toDesignScaled(62.0F, false), 0, 0);
        this.contentLayout.setLayoutParams(localLayoutParams3);
        addView(this.contentLayout);
        // Called last, once contentLayout exists and has been added to the popup.
        buildIndicatorList();
    }
    
    /**
     * Every key event, down or up and for any key, first removes the popup from the window and is
     * then passed on to the normal dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        ((Activity)this.context).getWindow().getWindowManager().removeView(this);
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Coordinates are relative to this view, so a touch it receives outside its bounds removes it.
     * For a 500x550 view, x = -3 or y = 600 dismisses it, while (250, 100) does not. The event
     * goes to the superclass either way.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getX() < 0.0F) || (event.getY() < 0.0F) || (event.getX() > getWidth()) || (event.getY() > getHeight())) {
            ((Activity)this.context).getWindow().getWindowManager().removeView(this);
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Builds a fresh row view on every call and ignores the recycled view argument, so each row is
     * a new FrameLayout 75 design units tall.
     */
    public class IndicatorAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Object> items;
        
        public IndicatorAdapter(Context context, ArrayList<Object> items) {
            this.context = context;
            this.items = items;
        }
        
        /**
         * Counts every item, including rows that getView collapses to zero height, so row
         * positions stay aligned with the indicators list.
         */
        public int getCount() { return this.items.size(); }
        public Object getItem(int index) { return this.items.get(index); }
        /**
         * The row position doubles as the item id.
         */
        public long getItemId(int index) { return index; }
        
        public View getView(int index, View localView, ViewGroup parent) {
            FrameLayout FrameLayout = new FrameLayout(this.context);
            FrameLayout.setLayoutParams(new AbsListView.LayoutParams(-1, (int)ScreenScale.toDesignScaled(75.0F, false)));
            HashMap localHashMap = (HashMap)this.items.get(index);
            int i = ((Number)localHashMap.get("indicator_id")).intValue();
            String str4 = IndicatorRegistry.getInstance().nameOf(i);
            // Nested settings map from ChartConfig. getNestedValue walks it along a key path that
            // starts with the group key chosen below and the indicator's name.
            HashMap localHashMap2 = ChartConfig.getInstance().getIndicatorSetting();
            int category = IndicatorRegistry.getInstance().categoryOf(str4);
            String str1 = "", str2 = "", str3 = "";
            // The category picks the group key str1 and the right-hand label str2. Category 1 uses
            // "IndicatorOverray" and category 2 uses "IndicatorSub", each with its own label;
            // category 0 and any other category leave both empty.
            if (category == 0) {
            	str1 = "";
            } else if (category == 1) {
            	str1 = "IndicatorOverray";
                str2 = "[\ufffd\ufffd\u317b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";
            } else if (category == 2) {
            	str1 = "IndicatorSub";
                str2 = "[\u8e42\ub301\u201c\uf9de\ufffd\ufffd\ufffd\ufffd]";
            }
            
            // For an indicator named X in category 2, the lookup path is {"IndicatorSub", X,
            // "TitleText"}, and the result is cast to String.
            str3 = (String)ChartConfig.getInstance().getNestedValue(localHashMap2, new String[] { str1, str4, "TitleText" });
            // A row with no title is returned at height 0 instead of being dropped. This keeps
            // adapter positions matched to the indicators list that the click handler indexes.
            if ((str3 == null) || (str3.length() < 1)) {
                FrameLayout.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
                return FrameLayout;
            }
            
            // Either list may be null; the parameter line below is built only when both are
            // present.
            ArrayList<Object> VariableTitleTexts = (ArrayList<Object>)ChartConfig.getInstance().getNestedValue(localHashMap2, new String[] { str1, str4, "VariablesSetting", "VariableTitleTexts" });
            ArrayList<Object> indicatorIndexes = (ArrayList<Object>)localHashMap.get("indicator_index");
            TextView localTextView = new TextView(IndicatorPopup.getPopupContext(IndicatorPopup.this));
            // The title text sits at the top left (gravity 51), 10 units in from the top and the
            // left.
            FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(-2, -2, 51);
            localLayoutParams1.setMargins((int)ScreenScale.toDesignScaled(10.0F, true), (int)ScreenScale.toDesignScaled(10.0F, false), 0, 0);
            localTextView.setLayoutParams(localLayoutParams1);
            localTextView.setTextSize(ScreenScale.toPixels(20.0F));
            localTextView.setText(str3);
            localTextView.setTextColor(ChartUtil.parseColor("#423e3e"));
            localTextView.setTypeface(IndicatorPopup.getBoldTypeface(IndicatorPopup.this));
            FrameLayout.addView(localTextView);
            
            // Builds "title[value]" pairs for the first three variables whose index is nonzero,
            // adding a comma after each pair except at position 2. Titles [A,B,C,D] with indexes
            // [5,0,9,7] give "A[5],C[9]". The index list is read at every position of the title
            // list before the j >= 3 check, so it must be at least as long.
            if ((indicatorIndexes != null) && (VariableTitleTexts != null)) {
                StringBuffer localStringBuffer = new StringBuffer();
                localStringBuffer.append("");
                
                for (int j = 0; j < VariableTitleTexts.size(); j++) {
                    if (((Number)indicatorIndexes.get(j)).intValue() != 0) {
                        if (j >= 3)
                            continue;
                        localStringBuffer.append((String)VariableTitleTexts.get(j) + "[" + indicatorIndexes.get(j) + "]");
                        if (j != 2) {
                            localStringBuffer.append(",");
                        }
                    }
                }
                
                TextView localTextView2 = new TextView(IndicatorPopup.getPopupContext(IndicatorPopup.this));
                // Gravity 83 (BOTTOM|LEFT) places the parameter line at the row's bottom left, 10
                // units up and 10 in.
                FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(-2, -2, 83);
                localLayoutParams3.setMargins((int)ScreenScale.toDesignScaled(10.0F, true), 0, 0, (int)ScreenScale.toDesignScaled(10.0F, false));
                localTextView2.setLayoutParams(localLayoutParams3);
                localTextView2.setTextSize(ScreenScale.toPixels(17.0F));
                localTextView2.setTextColor(ChartUtil.parseColor("#423e3e"));
                localTextView2.setTypeface(IndicatorPopup.getRegularTypeface(IndicatorPopup.this));
                localTextView2.setText(localStringBuffer.toString());
                FrameLayout.addView(localTextView2);
            }
            
            TextView localTextView1 = new TextView(IndicatorPopup.getPopupContext(IndicatorPopup.this));
            // Gravity 21 (CENTER_VERTICAL|RIGHT) puts the gray category label at the right edge,
            // 10 units in; for category 0 it is empty.
            FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(-2, -2, 21);
            localLayoutParams2.setMargins(0, 0, (int)ScreenScale.toDesignScaled(10.0F, true), 0);
            localTextView1.setLayoutParams(localLayoutParams2);
            localTextView1.setTextSize(ScreenScale.toPixels(17.0F));
            localTextView1.setTextColor(ChartUtil.parseColor("#888686"));
            localTextView1.setTypeface(IndicatorPopup.getRegularTypeface(IndicatorPopup.this));
            localTextView1.setText(str2);
            FrameLayout.addView(localTextView1);
            return FrameLayout;
        }
    }
}
