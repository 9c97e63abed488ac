/*
 * Builds a full-page settings screen for one chart indicator, with a dark title bar and close
 * button on top and a content area below, placed at fixed coordinates for portrait or landscape.
 * The constructor reads the indicator settings tree from the ChartConfig singleton and creates
 * both areas. A caller then passes an indicator key to setIndicatorView, which looks up display
 * titles in that tree and adds the matching editor to the content area. Title choices reported by
 * the volume editor are shown in the header and passed on to an optional TitleChangeListener. The
 * close button hands this page to the ChartSettingsPanel singleton for removal.
 */
package app.chart.indicator.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.chart.ScreenScale;
import app.chart.ChartUtil;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.widget.ImageResources;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements SubVolumeSettingView.OnTitleChangeListener so the volume editor built in
 * setIndicatorView can report a chosen title back to this page. Only the SUB_VOLUME branch
 * registers this page as a listener; no other editor is connected to it.
 */
public class IndicatorSettingsView extends FrameLayout implements SubVolumeSettingView.OnTitleChangeListener {

    /**
     * Header text size before conversion. ScreenScale.toPixels scales it, and the result goes to
     * TextView.setTextSize(float), which reads its argument as scaled pixels.
     */
    public static final int TITLE_TEXT_SIZE = 29;

    /**
     * Root of the indicator settings tree, fetched once in the constructor. setIndicatorView reads
     * its "IndicatorSub" and "IndicatorOverray" branches, and the OVERRAY_NET branch also reads
     * one title directly by a full path from this root.
     */
    private HashMap<String, Object> settingsMap = null;

    /**
     * The Context given to the constructor. It is used for the orientation checks and is passed to
     * each ColorSettingView, while the other editors receive getContext(), which returns the same
     * Context the view was built with.
     */
    private Context context;

    /**
     * Header label. Its text starts empty and is replaced by setIndicatorView and, later, by
     * onTitleSelected.
     */
    private TextView titleView;
    private Button closeButton;

    /**
     * Holder for the one editor view that setIndicatorView adds. It sits below the title bar. It
     * is public, so callers can reach the editor through it.
     */
    public FrameLayout contentContainer;

    /**
     * Optional receiver for title changes. It is null until
     * setOnSubIndicatorListBtnTitleChangeListener assigns it, and onTitleSelected skips the call
     * while it is null.
     */
    public TitleChangeListener titleChangeListener;


    /**
     * Order matters here. settingsMap is fetched before the layout calls, and both titleView and
     * contentContainer must exist before setIndicatorView runs, because that method writes the
     * header text and adds into the container without checking either for null.
     */
    public IndicatorSettingsView(Context context) {
        super(context);

        this.context = context;

        ChartConfig chartConfig = ChartConfig.getInstance();
        this.settingsMap = chartConfig.getIndicatorSetting();

        setBackgroundColor(Color.WHITE);

        // The title bar is added first, so it is child 0 and the content holder is child 1. In a
        // FrameLayout, later children draw over earlier ones where they overlap.
        layoutTitleBar();
        layoutContent();

    }

    /**
     * Called by the SubVolumeSettingView that setIndicatorView registers. The header is updated
     * first and then the optional listener is told. With no listener set, only the header changes.
     */
    @Override
    public void onTitleSelected(String title) {

        titleView.setText(title);
        if (titleChangeListener != null)
            titleChangeListener.onTitleChanged(title);
    }

    /**
     * Each call creates and attaches a new holder and points contentContainer at it. The
     * constructor makes the only call shown, so one holder exists per page.
     */
    public void layoutContent () {
        // The holder gets the page's own Context through getContext(), which is the constructor
        // argument also stored in the context field.
        contentContainer = new FrameLayout(getContext());
        contentContainer.setVisibility(VISIBLE);
        contentContainer.setBackgroundColor(Color.WHITE);
        addView(contentContainer);

        // The orientation is read once, at creation time, and never again. Portrait uses a
        // 540-wide area and landscape a 923-wide one, matching the title bar widths, and both
        // start at 62, the bar's height, so the content sits just below it. If the orientation
        // matches neither constant, no placement call is made.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(contentContainer, 0, 62, 540, 861);
        }
        else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(contentContainer, 0, 62, 923, 478);
        }

    }

    /**
     * Builds the header label and the close button and adds them in that order, so the button
     * draws over the label's right end. The fixed positions are chosen by the same orientation
     * test used in layoutContent.
     */
    public void layoutTitleBar () {

        // The label spans the whole bar and centers its text. The title is filled in later by
        // setIndicatorView or onTitleSelected.
        titleView = new TextView(getContext());
        titleView.setVisibility(VISIBLE);
        titleView.setText("");
        // ChartUtil.parseColor takes a hex string with a 0x prefix. The white text color below
        // uses the same form.
        titleView.setBackgroundColor(ChartUtil.parseColor("0xff494d52"));
        titleView.setTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(ScreenScale.boldTypeface);
        titleView.setTextColor(ChartUtil.parseColor("0xffffffff"));
        addView(titleView);

        // The close button is a plain Button whose background is the drawable named
        // "btn_title_close", taken from the ImageResources singleton.
        closeButton = new Button(getContext());
        closeButton.setVisibility(VISIBLE);
        closeButton.setBackgroundDrawable(ImageResources.getInstance()
                .getImageDrawable("btn_title_close"));
        // Clicking removes the whole page, not just the button. The anonymous listener reaches the
        // page through IndicatorSettingsView.this and hands it to the shared ChartSettingsPanel.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartSettingsPanel.getInstance().removeRootView(
                        IndicatorSettingsView.this);
            }
        });
        addView(closeButton);

        // In landscape the 66-wide button starts at 857, so 857 + 66 = 923 and its right end lines
        // up with the 923-wide bar. In portrait it starts at 478 on a 540-wide bar. If the
        // orientation is neither value, neither view is placed.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(titleView, 0, 0, 540, 62);
            ChartUtil.placeViewAbsolute(closeButton, 478, 0, 66, 65);
        }
        else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(titleView, 0, 0, 923, 62);
            ChartUtil.placeViewAbsolute(closeButton, 857, 0, 66, 65);
        }

    }

    /**
     * Sets the header text and builds the editor that matches the given indicator key. Each
     * ChartSettingsView branch fills a settings map before calling setSetting: "strKey" names
     * the indicator, "variables" lists the numeric inputs, and "appearance" lists the line-style
     * rows. An appearance "strKey" with a "/PART" suffix addresses one line of a multi-line
     * indicator. A key that matches no branch gets a title but no content.
     */
    public void setIndicatorView (String indicator) {

        // Stays null when the key matches no branch. The null check at the end relies on this to
        // skip adding anything.
        View contentView = null;

        String indicatorTitle = null;

        // Only one pair of these lists gets filled, and the overlay title lookup below decides
        // which. SUB_ branches read the first pair and OVERRAY_ branches read the second. If a
        // branch reads the pair that was not filled, get is called on null and throws
        // NullPointerException.
        ArrayList<String> valiableTitleTexts = null;
        ArrayList<String> appearanceTitleTexts = null;
        ArrayList<String> overlayVariableTitleTexts = null;
        ArrayList<String> overlayAppearanceTitleTexts = null;

        // Only one of these two maps is looked up per call, on the same sub-or-overlay decision as
        // the title lists.
        HashMap<String, Object> indicatorOverlayMap = null;
        HashMap<String, Object> indicatorSubMap = null;

        // String.valueOf turns a null title into the text "null". For example, a key with no
        // overlay title produces "null" here and takes the sub-indicator path.
        String strValue = String.valueOf(ChartSettingsPanel.getInstance()
                .getIndicatorOverlayTitle(indicator));

        // No overlay title means the indicator is a sub indicator
        if (strValue.equals("null")) {
            // The casts check only that the node is a HashMap or an ArrayList. Element types are
            // not checked at the cast, so a list of non-String values would not fail here.
            indicatorSubMap = (HashMap<String, Object>) ChartConfig.getInstance()
                    .getNestedValue(settingsMap, new String[]{"IndicatorSub"});

            // The sub-indicator title comes from a separate lookup on the panel. That lookup is
            // not checked for null before it reaches the header.
            indicatorTitle = ChartSettingsPanel.getInstance().getIndicatorSubTitle(indicator);

            // The path walks indicator, then "VariablesSetting", then "VariableTitleTexts". For
            // SUB_RSI it reads IndicatorSub, then SUB_RSI, then VariablesSetting, then
            // VariableTitleTexts. The branches below rely on fixed positions in the resulting
            // list.
            valiableTitleTexts = (ArrayList<String>) ChartConfig.getInstance()
                    .getNestedValue(indicatorSubMap,
                            new String[]{
                                    indicator,
                                    "VariablesSetting",
                                    "VariableTitleTexts"});
            // The appearance labels come from the sibling path "AppearanceSetting" then
            // "OptionTitleTexts" under the same indicator node. Each branch pairs index i of this
            // list with the i-th row it builds.
            appearanceTitleTexts = (ArrayList<String>) ChartConfig.getInstance()
                    .getNestedValue(indicatorSubMap,
                            new String[]{
                                    indicator,
                                    "AppearanceSetting",
                                    "OptionTitleTexts"});
        } else {
            // The overlay subtree lives under the key "IndicatorOverray", the same spelling the
            // overlay indicator keys use.
            indicatorOverlayMap = (HashMap<String, Object>) ChartConfig.getInstance()
                    .getNestedValue(settingsMap, new String[]{"IndicatorOverray"});

            // This repeats the lookup from the routing test, so on this path it returns the same
            // non-null title.
            indicatorTitle = ChartSettingsPanel.getInstance().getIndicatorOverlayTitle(indicator);

            overlayVariableTitleTexts = (ArrayList<String>) ChartConfig.getInstance()
                    .getNestedValue(indicatorOverlayMap,
                            new String[]{
                                    indicator,
                                    "VariablesSetting",
                                    "VariableTitleTexts"});
            overlayAppearanceTitleTexts = (ArrayList<String>) ChartConfig.getInstance()
                    .getNestedValue(indicatorOverlayMap,
                            new String[]{
                                    indicator,
                                    "AppearanceSetting",
                                    "OptionTitleTexts"});
        }

        // The header is set before any editor is built, so it shows the title even when no branch
        // below matches the key.
        titleView.setText(indicatorTitle);

        // SUB_VOLUME, SUB_DISPARITY, OVERRAY_MA, OVERRAY_SELLING_BAR and the three color keys get
        // dedicated views. Every other handled key builds a settings map and passes it to
        // ChartSettingsView.setSetting.
        if (indicator.equals("SUB_VOLUME")) {
            SubVolumeSettingView subVolumeSettingView = new SubVolumeSettingView(getContext());

            // The listener is registered before buildViews, so the volume editor holds it from the
            // moment its views are built.
            subVolumeSettingView.setOnTitleChangeListener(this);
            subVolumeSettingView.buildViews();

            contentView = subVolumeSettingView;

        } else if (indicator.equals("SUB_MACD")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // strKey repeats the indicator key that selected this branch. The same is true in
            // every ChartSettingsView branch.
            settings.put("strKey", "SUB_MACD");

            // signal is put as true in 22 of the branches. SUB_STOCHASTIC_OSC puts false, and
            // SUB_ABRATIO, SUB_DMI, SUB_STDEV, SUB_ADX, SUB_REVERSE and every OVERRAY_ branch
            // leave the key out.
            settings.put("signal", true);

            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            // Both MACD inputs carry max 300, and no other sub-indicator input gets a max. The
            // variable title list needs at least two entries, or get(1) throws
            // IndexOutOfBoundsException.
            p1.put("name", valiableTitleTexts.get(0));
            p1.put("max", 300);

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));
            p2.put("max", 300);

            variables.add(p1);
            variables.add(p2);
            settings.put("variables", variables);

            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // There is a single appearance row, keyed by the bare indicator key with no "/PART"
            // suffix, and labelled with appearance title 0.
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_MACD");

            appearance.add(s1);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_MACD_OSC")) {

            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_MACD_OSC");

            settings.put("signal", true);

            // This branch is the only one that adds hideSignalAppearance, and it keeps signal true
            // alongside it.
            settings.put("hideSignalAppearance", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // The row gets the fixed label "SAR" instead of a looked-up title and sets all three
            // hide flags. The looked-up appearance titles go into its colors list, one entry per
            // color. SUB_PRICE_OSC, SUB_STOCHASTIC_OSC, SUB_CHAIKINS_OSC, SUB_VOLUME_OSC and
            // OVERRAY_PARABOLIC_SAR repeat this shape, while OVERRAY_ZIGZAG sets only hideVisible.
            s1.put("name", "SAR");
            s1.put("strKey", "SUB_MACD_OSC");
            s1.put("hideVisible", true);
            s1.put("hideThickness", true);
            s1.put("hideDash", true);

            ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> c1 = new HashMap<String, Object>();
            // Appearance titles 0 and 1 become the two color entries in that order, so the
            // appearance list needs at least two entries even though only one row is built.
            c1.put("name", appearanceTitleTexts.get(0));

            HashMap<String, Object> c2 = new HashMap<String, Object>();
            c2.put("name", appearanceTitleTexts.get(1));

            colors.add(c1);
            colors.add(c2);

            s1.put("colors", colors);

            appearance.add(s1);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_SFAST")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_SFAST");

            settings.put("signal", true);
            // Variable title 1 names the signal rather than an input row. The list therefore needs
            // two entries, although only title 0 becomes a variable row.
            settings.put("customSignalName", valiableTitleTexts.get(1));

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_SFAST");

            appearance.add(s1);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_SSLOW")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_SSLOW");

            settings.put("signal", true);
            // Variable title 2 names the signal, and titles 0 and 1 become the two input rows. The
            // list therefore needs at least three entries.
            settings.put("customSignalName", valiableTitleTexts.get(2));

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_SSLOW");

            appearance.add(s1);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_RSI")) {
            // This is the common single-line shape: signal on, one input from variable title 0,
            // and one bare-key row from appearance title 0. Each list needs just one entry.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_RSI");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_RSI");

            appearance.add(s1);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        }else if (indicator.equals("SUB_CCI")) {
            // CCI follows the single-line shape. Its variable and appearance lists each need one
            // entry.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_CCI");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_CCI");

            appearance.add(s1);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_ABRATIO")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // There is no signal key here. Both inputs come from variable titles 0 and 1.
            settings.put("strKey", "SUB_ABRATIO");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            // The two lines get separate rows. Appearance title 0 pairs with "SUB_ABRATIO/A" and
            // title 1 with "SUB_ABRATIO/B", so the appearance list needs two entries.
            s1.put("strKey", "SUB_ABRATIO/A");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", appearanceTitleTexts.get(1));
            s2.put("strKey", "SUB_ABRATIO/B");

            appearance.add(s1);
            appearance.add(s2);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_DMI")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // There is no signal key here. One input comes from variable title 0.
            settings.put("strKey", "SUB_DMI");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            // Appearance title 0 pairs with the "PLUS" part and title 1 with the "MINUS" part. No
            // row uses the bare SUB_DMI key.
            s1.put("strKey", "SUB_DMI/PLUS");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", appearanceTitleTexts.get(1));
            s2.put("strKey", "SUB_DMI/MINUS");

            appearance.add(s1);
            appearance.add(s2);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);


            contentView = settingsView;

        } else if (indicator.equals("SUB_MFI")) {
            // MFI follows the single-line shape, with signal on and one input and one row.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_MFI");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_MFI");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_MOMENTUM")) {
            // MOMENTUM follows the single-line shape. Its variable and appearance lists each need
            // one entry.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_MOMENTUM");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_MOMENTUM");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_NVI")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_NVI");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            // An empty list is stored rather than leaving the key out, so "variables" is present
            // but holds no rows. SUB_OBV and SUB_ADLINE do the same, while OVERRAY_DEMARK and
            // OVERRAY_PIVOT put no "variables" key at all.
            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_NVI");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_OBV")) {
            // OBV has signal on, an empty variables list, and one bare-key row, so only the
            // appearance list is indexed.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_OBV");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_OBV");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_SONAR")) {
            // SONAR follows the single-line shape. Its variable and appearance lists each need one
            // entry.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_SONAR");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_SONAR");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_SONAMOMENTUM")) {
            // There are two inputs from variable titles 0 and 1, and one bare-key row from
            // appearance title 0.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_SONAMOMENTUM");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_SONAMOMENTUM");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_STDEV")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // There is no signal key here. STDEV otherwise has one input and one bare-key row.
            settings.put("strKey", "SUB_STDEV");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_STDEV");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_ADLINE")) {
            // ADLINE matches SUB_OBV: signal on, no input rows, and one row from appearance title
            // 0.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_ADLINE");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_ADLINE");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_PRICE_OSC")) {
            // PRICE_OSC has two inputs and one color-only row. It needs two variable titles and
            // two appearance titles.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_PRICE_OSC");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // The row label is the fixed text "PO"; the looked-up appearance titles name its two
            // colors.
            s1.put("name", "PO");
            s1.put("strKey", "SUB_PRICE_OSC");
            s1.put("hideVisible", true);
            s1.put("hideThickness", true);
            s1.put("hideDash", true);

            ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> c1 = new HashMap<String, Object>();
            c1.put("name", appearanceTitleTexts.get(0));
            colors.add(c1);

            HashMap<String, Object> c2 = new HashMap<String, Object>();
            c2.put("name", appearanceTitleTexts.get(1));
            colors.add(c2);

            s1.put("colors", colors);

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_PRICE_ROC")) {
            // PRICE_ROC follows the single-line shape, with signal on.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_PRICE_ROC");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_PRICE_ROC");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_STOCHASTIC_OSC")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_STOCHASTIC_OSC");

            // signal is put explicitly as false. This is the only branch that stores the key with
            // that value instead of true or leaving it out.
            settings.put("signal", false);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            // There are three inputs, so the variable title list needs entries 0, 1 and 2.
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            HashMap<String, Object> p3 = new HashMap<String, Object>();
            p3.put("name", valiableTitleTexts.get(2));

            variables.add(p1);
            variables.add(p2);
            variables.add(p3);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // This row is also labelled with the fixed text "SAR". Appearance titles 0 and 1 name
            // its two colors.
            s1.put("name", "SAR");
            s1.put("strKey", "SUB_STOCHASTIC_OSC");
            s1.put("hideVisible", true);
            s1.put("hideThickness", true);
            s1.put("hideDash", true);

            ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> c1 = new HashMap<String, Object>();
            c1.put("name", appearanceTitleTexts.get(0));
            colors.add(c1);

            HashMap<String, Object> c2 = new HashMap<String, Object>();
            c2.put("name", appearanceTitleTexts.get(1));
            colors.add(c2);

            s1.put("colors", colors);

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_TRIX")) {
            // TRIX follows the single-line shape. Its variable and appearance lists each need one
            // entry.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_TRIX");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_TRIX");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_VR")) {
            // VR follows the single-line shape, with signal on.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_VR");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_VR");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_WILLIAMSR")) {
            // WILLIAMSR follows the single-line shape. Its variable and appearance lists each need
            // one entry.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_WILLIAMSR");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_WILLIAMSR");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_PSYCHOLOGY")) {
            // PSYCHOLOGY follows the single-line shape, with signal on.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_PSYCHOLOGY");

            settings.put("signal", true);

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_PSYCHOLOGY");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_DISPARITY")) {

            // Disparity uses its own view. refresh is called once after construction, and no title
            // listener is attached.
            DisparitySettingView disparitySettingView = new DisparitySettingView(getContext());

            disparitySettingView.refresh();

            contentView = disparitySettingView;

        } else if (indicator.equals("SUB_ADX")) {

            // There is no signal key here. The one input needs just variable title 0, but the
            // appearance list needs three entries.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_ADX");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            // Appearance titles 0 and 1 go to the "DMI_PLUS" and "DMI_MINUS" parts, and title 2
            // goes to the bare SUB_ADX line.
            s1.put("strKey", "SUB_ADX/DMI_PLUS");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", appearanceTitleTexts.get(1));
            s2.put("strKey", "SUB_ADX/DMI_MINUS");

            HashMap<String, Object> s3 = new HashMap<String, Object>();
            s3.put("name", appearanceTitleTexts.get(2));
            s3.put("strKey", "SUB_ADX");

            appearance.add(s1);
            appearance.add(s2);
            appearance.add(s3);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_CHAIKINS_OSC")) {

            // There are two inputs from variable titles 0 and 1, and a single color-only row.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_CHAIKINS_OSC");

            settings.put("signal", true);

            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // The row label is the fixed text "CO"; appearance titles 0 and 1 name its two colors.
            s1.put("name", "CO");
            s1.put("strKey", "SUB_CHAIKINS_OSC");
            s1.put("hideVisible", true);
            s1.put("hideThickness", true);
            s1.put("hideDash", true);

            ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> c1 = new HashMap<String, Object>();
            c1.put("name", appearanceTitleTexts.get(0));
            colors.add(c1);

            HashMap<String, Object> c2 = new HashMap<String, Object>();
            c2.put("name", appearanceTitleTexts.get(1));
            colors.add(c2);

            s1.put("colors", colors);

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_MASS_INDEX")) {

            // MASS_INDEX follows the single-line shape, with signal on.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_MASS_INDEX");

            settings.put("signal", true);

            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_MASS_INDEX");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_REVERSE")) {

            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // There is no signal key here. REVERSE otherwise has one input and one bare-key row.
            settings.put("strKey", "SUB_REVERSE");

            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", appearanceTitleTexts.get(0));
            s1.put("strKey", "SUB_REVERSE");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_VOLUME_OSC")) {

            // There are two inputs and a color-only row, so the branch needs two variable titles
            // and two appearance titles.
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "SUB_VOLUME_OSC");

            settings.put("signal", true);

            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", valiableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", valiableTitleTexts.get(1));

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);


            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // The fixed label "Volume OSC" heads the row; the looked-up titles name its two
            // colors.
            s1.put("name", "Volume OSC");
            s1.put("strKey", "SUB_VOLUME_OSC");
            s1.put("hideVisible", true);
            s1.put("hideThickness", true);
            s1.put("hideDash", true);

            ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> c1 = new HashMap<String, Object>();
            c1.put("name", appearanceTitleTexts.get(0));
            colors.add(c1);

            HashMap<String, Object> c2 = new HashMap<String, Object>();
            c2.put("name", appearanceTitleTexts.get(1));
            colors.add(c2);

            s1.put("colors", colors);

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_FOREIGN")) {
            // The color views for SUB_FOREIGN, SUB_ORGANIZATION and SUB_PERSONAL receive the key
            // as their second argument. None of them gets a refresh or build call here.
            ColorSettingView colorSettingView = new ColorSettingView(context, "SUB_FOREIGN");

            contentView = colorSettingView;

        } else if (indicator.equals("SUB_ORGANIZATION")) {

            ColorSettingView colorSettingView = new ColorSettingView(context, "SUB_ORGANIZATION");

            contentView = colorSettingView;

        } else if (indicator.equals("OVERRAY_MA")) {

            // The moving-average overlay uses its own view. refresh is called once after
            // construction.
            OverlaySettingView overlaySettingView = new OverlaySettingView(getContext());

            overlaySettingView.refresh();

            contentView = overlaySettingView;

        } else if (indicator.equals("OVERRAY_ENVELOPE")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "OVERRAY_ENVELOPE");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            // Overlay branches read the overlay lists. Those lists are filled only when the title
            // lookup returned a non-null overlay title.
            p1.put("name", overlayVariableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", overlayVariableTitleTexts.get(1));
            // Only the second input carries max 30 with displayScale 0.1; the first has just a
            // name. OVERRAY_BOLLINGER_BAND uses the same pair.
            p2.put("max", 30);
            p2.put("displayScale", 0.1);

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", overlayAppearanceTitleTexts.get(0));
            // Rows run upper, middle, lower. The middle row uses the bare key, so overlay
            // appearance title 1 pairs with the unsuffixed line, and the list needs three entries.
            s1.put("strKey", "OVERRAY_ENVELOPE/UPPER");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", overlayAppearanceTitleTexts.get(1));
            s2.put("strKey", "OVERRAY_ENVELOPE");

            HashMap<String, Object> s3 = new HashMap<String, Object>();
            s3.put("name", overlayAppearanceTitleTexts.get(2));
            s3.put("strKey", "OVERRAY_ENVELOPE/LOWER");

            appearance.add(s1);
            appearance.add(s2);
            appearance.add(s3);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_BOLLINGER_BAND")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "OVERRAY_BOLLINGER_BAND");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", overlayVariableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            // This uses the same max 30 and displayScale 0.1 as OVERRAY_ENVELOPE, again on the
            // second input only.
            p2.put("name", overlayVariableTitleTexts.get(1));
            p2.put("max", 30);
            p2.put("displayScale", 0.1);

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", overlayAppearanceTitleTexts.get(0));
            // These are three rows in upper, middle, lower order, with the middle row on the bare
            // key, matching OVERRAY_ENVELOPE.
            s1.put("strKey", "OVERRAY_BOLLINGER_BAND/UPPER");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", overlayAppearanceTitleTexts.get(1));
            s2.put("strKey", "OVERRAY_BOLLINGER_BAND");

            HashMap<String, Object> s3 = new HashMap<String, Object>();
            s3.put("name", overlayAppearanceTitleTexts.get(2));
            s3.put("strKey", "OVERRAY_BOLLINGER_BAND/LOWER");

            appearance.add(s1);
            appearance.add(s2);
            appearance.add(s3);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_PRICECHANNEL")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "OVERRAY_PRICECHANNEL");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            // There is one input, from overlay variable title 0.
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", overlayVariableTitleTexts.get(0));

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", overlayAppearanceTitleTexts.get(0));
            // Two rows, UPPER and LOWER, and no row on the bare key.
            s1.put("strKey", "OVERRAY_PRICECHANNEL/UPPER");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", overlayAppearanceTitleTexts.get(1));
            s2.put("strKey", "OVERRAY_PRICECHANNEL/LOWER");

            appearance.add(s1);
            appearance.add(s2);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_DEMARK")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // No "variables" key is stored, which differs from the empty lists in SUB_NVI, SUB_OBV
            // and SUB_ADLINE. OVERRAY_PIVOT does the same.
            settings.put("strKey", "OVERRAY_DEMARK");

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", overlayAppearanceTitleTexts.get(0));
            // Overlay appearance titles 0 and 1 pair with the UPPER and LOWER parts.
            s1.put("strKey", "OVERRAY_DEMARK/UPPER");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", overlayAppearanceTitleTexts.get(1));
            s2.put("strKey", "OVERRAY_DEMARK/LOWER");

            appearance.add(s1);
            appearance.add(s2);
            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_ZIGZAG")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "OVERRAY_ZIGZAG");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", overlayVariableTitleTexts.get(0));
            // The only input gets max 1 with displayScale 0.01. OVERRAY_PARABOLIC_SAR uses max 2
            // with the same scale on both of its inputs.
            p1.put("max", 1);
            p1.put("displayScale", 0.01);

            variables.add(p1);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // The fixed label "ZIGZAG" sets only hideVisible, and the row has a single color named
            // by overlay appearance title 0.
            s1.put("name", "ZIGZAG");
            s1.put("strKey", "OVERRAY_ZIGZAG");
            s1.put("hideVisible", true);

            ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> c1 = new HashMap<String, Object>();
            c1.put("name", overlayAppearanceTitleTexts.get(0));
            colors.add(c1);

            s1.put("colors", colors);

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("SUB_PERSONAL")) {

            // The color view is built inline; no other call is made on it.
            contentView = new ColorSettingView(context, "SUB_PERSONAL");

        } else if (indicator.equals("OVERRAY_ILMOK")) {

            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "OVERRAY_ILMOK");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            // There are five inputs and five rows, each indexed 0 to 4 in the same order, so both
            // overlay lists need five entries.
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", overlayVariableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", overlayVariableTitleTexts.get(1));

            HashMap<String, Object> p3 = new HashMap<String, Object>();
            p3.put("name", overlayVariableTitleTexts.get(2));

            HashMap<String, Object> p4 = new HashMap<String, Object>();
            p4.put("name", overlayVariableTitleTexts.get(3));

            HashMap<String, Object> p5 = new HashMap<String, Object>();
            p5.put("name", overlayVariableTitleTexts.get(4));

            variables.add(p1);
            variables.add(p2);
            variables.add(p3);
            variables.add(p4);
            variables.add(p5);


            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", overlayAppearanceTitleTexts.get(0));
            // Each of the five parts gets its own suffixed key. No row uses the bare OVERRAY_ILMOK
            // key.
            s1.put("strKey", "OVERRAY_ILMOK/CHANGE");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", overlayAppearanceTitleTexts.get(1));
            s2.put("strKey", "OVERRAY_ILMOK/BASE");

            HashMap<String, Object> s3 = new HashMap<String, Object>();
            s3.put("name", overlayAppearanceTitleTexts.get(2));
            s3.put("strKey", "OVERRAY_ILMOK/ESCORT");

            HashMap<String, Object> s4 = new HashMap<String, Object>();
            s4.put("name", overlayAppearanceTitleTexts.get(3));
            s4.put("strKey", "OVERRAY_ILMOK/PRECEDE1");

            HashMap<String, Object> s5 = new HashMap<String, Object>();
            s5.put("name", overlayAppearanceTitleTexts.get(4));
            s5.put("strKey", "OVERRAY_ILMOK/PRECEDE2");

            appearance.add(s1);
            appearance.add(s2);
            appearance.add(s3);
            appearance.add(s4);
            appearance.add(s5);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_PARABOLIC_SAR")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            settings.put("strKey", "OVERRAY_PARABOLIC_SAR");
            // customSignalName is the fixed text "Fast%D" here. The other branches that set it
            // take it from a variable title list.
            settings.put("customSignalName", "Fast%D");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            // Both inputs carry max 2 with displayScale 0.01.
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", overlayVariableTitleTexts.get(0));
            p1.put("max", 2);
            p1.put("displayScale", 0.01);

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", overlayVariableTitleTexts.get(1));
            p2.put("max", 2);
            p2.put("displayScale", 0.01);

            variables.add(p1);
            variables.add(p2);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            // The fixed label "SAR" sets all three hide flags. Overlay appearance titles 0 and 1
            // name its two colors.
            s1.put("name", "SAR");
            s1.put("strKey", "OVERRAY_PARABOLIC_SAR");
            s1.put("hideVisible", true);
            s1.put("hideThickness", true);
            s1.put("hideDash", true);

            ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> c1 = new HashMap<String, Object>();
            c1.put("name", overlayAppearanceTitleTexts.get(0));
            colors.add(c1);

            HashMap<String, Object> c2 = new HashMap<String, Object>();
            c2.put("name", overlayAppearanceTitleTexts.get(1));
            colors.add(c2);

            s1.put("colors", colors);

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_PIVOT")) {
            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // No "variables" key and no signal key are stored. Only appearance rows are described.
            settings.put("strKey", "OVERRAY_PIVOT");

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();
            s1.put("name", overlayAppearanceTitleTexts.get(0));
            // Title index i pairs with row i in the order RESIST2, RESIST1, bare key, SUPPORT1,
            // SUPPORT2, so the overlay appearance list needs five entries.
            s1.put("strKey", "OVERRAY_PIVOT/RESIST2");

            HashMap<String, Object> s2 = new HashMap<String, Object>();
            s2.put("name", overlayAppearanceTitleTexts.get(1));
            s2.put("strKey", "OVERRAY_PIVOT/RESIST1");

            HashMap<String, Object> s3 = new HashMap<String, Object>();
            s3.put("name", overlayAppearanceTitleTexts.get(2));
            s3.put("strKey", "OVERRAY_PIVOT");

            HashMap<String, Object> s4 = new HashMap<String, Object>();
            s4.put("name", overlayAppearanceTitleTexts.get(3));
            s4.put("strKey", "OVERRAY_PIVOT/SUPPORT1");

            HashMap<String, Object> s5 = new HashMap<String, Object>();
            s5.put("name", overlayAppearanceTitleTexts.get(4));
            s5.put("strKey", "OVERRAY_PIVOT/SUPPORT2");

            appearance.add(s1);
            appearance.add(s2);
            appearance.add(s3);
            appearance.add(s4);
            appearance.add(s5);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_NET")) {

            ChartSettingsView settingsView = new ChartSettingsView(getContext());

            HashMap<String, Object> settings = new HashMap<String, Object>();

            // There are three inputs, so the overlay variable title list needs entries 0, 1 and 2.
            settings.put("strKey", "OVERRAY_NET");

            // VARIABLES
            ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("name", overlayVariableTitleTexts.get(0));

            HashMap<String, Object> p2 = new HashMap<String, Object>();
            p2.put("name", overlayVariableTitleTexts.get(1));

            HashMap<String, Object> p3 = new HashMap<String, Object>();
            p3.put("name", overlayVariableTitleTexts.get(2));

            variables.add(p1);
            variables.add(p2);
            variables.add(p3);

            settings.put("variables", variables);

            // APPEARANCE
            ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> s1 = new HashMap<String, Object>();

            // The row label is read straight from IndicatorOverray, then OVERRAY_NET, then
            // TitleText, instead of from the appearance title list. String.valueOf turns a missing
            // value into the text "null", which would then become the label.
            Object applied = ChartConfig.getInstance().getNestedValue(settingsMap,
                    new String[]{"IndicatorOverray", "OVERRAY_NET", "TitleText"});
            s1.put("name", String.valueOf(applied));
            s1.put("strKey", "OVERRAY_NET");

            appearance.add(s1);

            settings.put("appearance", appearance);

            settingsView.setSetting(settings);

            contentView = settingsView;

        } else if (indicator.equals("OVERRAY_SELLING_BAR")) {

            // The selling-bar overlay uses its own view. buildAll is called once after
            // construction.
            SellingBarOverlaySettings sellingBarOverlaySettings = new SellingBarOverlaySettings(getContext());

            sellingBarOverlaySettings.buildAll();

            contentView = sellingBarOverlaySettings;

        }

        // Nothing is removed from contentContainer first, so each call adds one more child over
        // any earlier editor. An unmatched key adds nothing, although the header text was already
        // changed.
        if (contentView != null) {
            contentContainer.addView(contentView);
        }
    }

    /**
     * Receives header text forwarded by onTitleSelected. Only a title choice from the volume
     * editor triggers it.
     */
    public interface TitleChangeListener {

        void onTitleChanged(String title);

    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding, because onTitleSelected checks
     * for null.
     */
    public void setOnSubIndicatorListBtnTitleChangeListener(TitleChangeListener titleChangeListener) {

        this.titleChangeListener = titleChangeListener;
    }
}
