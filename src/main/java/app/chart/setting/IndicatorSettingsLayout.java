/*
 * Builds a scrolling indicator picker with two titled sections, overlay indicators and sub
 * indicators, where each row is an IndicatorRow tied to one indicator key. The constructor reads
 * the indicator settings from ChartConfig and then calls buildLayout, which adds each header and
 * then one row per key in a fixed order. Keys and rows are kept in parallel lists. refreshChosen
 * runs at the end of the build and on every row click. It reads the chart channel on the
 * ChartSettingsPanel singleton and marks each row as chosen or favourite, and it retitles the
 * volume row.
 */
package app.chart.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.ScrollContainer;
import app.chart.indicator.popup.widget.IndicatorRow;
import app.chart.model.LineStyle;
import app.cache.ChartConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorSettingsLayout extends ScrollContainer {

    /**
     * Base size passed through ScreenScale.toPixels for both headers and every row title. It is
     * static, so all instances share it.
     */
    private static int textSize = 22;

    private Context context;

    /**
     * Replaced on each refreshChosen and null until the first refresh that finds a chart channel.
     * A key counts as chosen only when its value is present and non-zero.
     */
    public HashMap<String, Integer> chosenIndicators;
    /**
     * overlayKeys and overlayItems, like subKeys and subItems, are parallel: index i in each
     * refers to the same indicator. refreshChosen reads the rows by the key's index, so the two
     * lists must stay the same length and order.
     */
    public ArrayList<String> overlayKeys = new ArrayList<>();
    public ArrayList<String> subKeys = new ArrayList<>();
    public ArrayList<IndicatorRow> overlayItems = new ArrayList<>();
    public ArrayList<IndicatorRow> subItems = new ArrayList<>();

    private HashMap<String, Object> settings = null;

    /**
     * Volume title last picked by refreshChosen. buildLayout applies it only when it is non-empty,
     * so on first construction the volume row gets no title until a refresh sets one.
     */
    private String volumeTitle = "";
    /**
     * When true, the SUB_FOREIGN and SUB_ORGANIZATION rows are left out.
     */
    private boolean hideForeign = false;

    /**
     * settings and hideForeign are assigned before buildLayout because it reads both. Moving the
     * call earlier would build from null settings and ignore the flag.
     */
    public IndicatorSettingsLayout(Context context, TabStateListener listener, boolean hideForeign) {
        super(context);
        this.context = context;
        this.settings = ChartConfig.getInstance().getIndicatorSetting();
        this.tabStateListener = listener;
        this.hideForeign = hideForeign;
        this.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
        buildLayout();
    }

    /**
     * Appends to contentLayout and to the key and row lists without clearing them, so each call
     * adds another full set of headers and rows.
     */
    public void buildLayout() {
        TextView overlayTitleTextView = new TextView(getContext());
        // Header text comes from the nested settings path IndicatorOverray then TitleText. The
        // four leading spaces act as left padding.
        overlayTitleTextView.setText("    " + ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "TitleText"}));
        overlayTitleTextView.setTextSize(ScreenScale.toPixels(textSize));
        overlayTitleTextView.setTextColor(Color.WHITE);
        overlayTitleTextView.setTypeface(ScreenScale.boldTypeface);
        overlayTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        overlayTitleTextView.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_indicator_subtitle_background_color", ""));

        contentLayout.addView(overlayTitleTextView);

        // Placement happens after addView. Portrait uses a fixed width of 540 and landscape uses
        // the panel width, both 50 high. Any other orientation value leaves the header unplaced.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewLinear(overlayTitleTextView, 0, 0, 540, 50);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewLinear(overlayTitleTextView, 0, 0, ChartSettingsPanel.panelWidth, 50);
        }

        // The order of these adds is the order of the overlay rows on screen.
        overlayKeys.add("OVERRAY_MA");
        overlayKeys.add("OVERRAY_ILMOK");
        overlayKeys.add("OVERRAY_BOLLINGER_BAND");
        overlayKeys.add("OVERRAY_PARABOLIC_SAR");
        overlayKeys.add("OVERRAY_ENVELOPE");
        overlayKeys.add("OVERRAY_PIVOT");
        overlayKeys.add("OVERRAY_NET");
        overlayKeys.add("OVERRAY_SELLING_BAR");
        overlayKeys.add("OVERRAY_PRICECHANNEL");
        overlayKeys.add("OVERRAY_DEMARK");
        overlayKeys.add("OVERRAY_ZIGZAG");

        for (int i = 0; i < overlayKeys.size(); i++) {
            IndicatorRow indicatorRow = new IndicatorRow(getContext());
            indicatorRow.setIndicatorKey(overlayKeys.get(i));
            // The clicked key is ignored, and every row is re-read from the channel instead of
            // updating only the one that was clicked.
            indicatorRow.setOnIndicatorListButtonClickListener(new IndicatorRow.OnIndicatorClickListener() {
                @Override
                public void onIndicatorClick(String key) {

                    refreshChosen();

                }
            });

            indicatorRow.setTitleText(ChartSettingsPanel.getIndicatorOverlayTitle(overlayKeys.get(i)));
            indicatorRow.setTitleTextSize(ScreenScale.toPixels(textSize));
            indicatorRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            indicatorRow.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_indicator_black_title_color", ""));
            // Only overlay rows set the regular typeface. Sub rows keep whatever IndicatorRow uses
            // by default.
            indicatorRow.setTitleTypeface(ScreenScale.regularTypeface);

            overlayItems.add(indicatorRow);

            contentLayout.addView(indicatorRow);
        }

        TextView subTitleTextView = new TextView(getContext());
        subTitleTextView.setText("    " + ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorSub", "TitleText"}));
        subTitleTextView.setTextSize(ScreenScale.toPixels(textSize));
        subTitleTextView.setTextColor(Color.WHITE);
        subTitleTextView.setTypeface(ScreenScale.boldTypeface);
        subTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subTitleTextView.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_indicator_subtitle_background_color", ""));

        contentLayout.addView(subTitleTextView);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewLinear(subTitleTextView, 0, 0, 540, 50);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewLinear(subTitleTextView, 0, 0, ChartSettingsPanel.panelWidth, 50);
        }

        subKeys.add("SUB_VOLUME");
        subKeys.add("SUB_MACD");
        subKeys.add("SUB_MACD_OSC");
        subKeys.add("SUB_SFAST");
        subKeys.add("SUB_SSLOW");
        subKeys.add("SUB_RSI");
        subKeys.add("SUB_CCI");
        subKeys.add("SUB_ABRATIO");
        subKeys.add("SUB_DMI");
        subKeys.add("SUB_MFI");
        subKeys.add("SUB_MOMENTUM");
        subKeys.add("SUB_NVI");
        subKeys.add("SUB_OBV");
        subKeys.add("SUB_SONAR");
        subKeys.add("SUB_SONAMOMENTUM");
        subKeys.add("SUB_STDEV");
        subKeys.add("SUB_TRIX");
        subKeys.add("SUB_VR");
        subKeys.add("SUB_WILLIAMSR");
        subKeys.add("SUB_PSYCHOLOGY");
        subKeys.add("SUB_DISPARITY");
        subKeys.add("SUB_ADX");
        subKeys.add("SUB_CHAIKINS_OSC");
        subKeys.add("SUB_MASS_INDEX");
        subKeys.add("SUB_REVERSE");
        subKeys.add("SUB_VOLUME_OSC");
        subKeys.add("SUB_ADLINE");
        subKeys.add("SUB_PRICE_ROC");
        subKeys.add("SUB_PRICE_OSC");
        subKeys.add("SUB_STOCHASTIC_OSC");

        // The two investor rows are appended last. With hideForeign set, the sub list ends at
        // SUB_STOCHASTIC_OSC with 30 keys instead of 32.
        if (!hideForeign) {
            subKeys.add("SUB_FOREIGN");
            subKeys.add("SUB_ORGANIZATION");
        }
        for (int i = 0; i < subKeys.size(); i++) {
            IndicatorRow indicatorRow = new IndicatorRow(getContext());
            indicatorRow.setIndicatorKey(subKeys.get(i));
            indicatorRow.setOnIndicatorListButtonClickListener(new IndicatorRow.OnIndicatorClickListener() {
                @Override
                public void onIndicatorClick(String key) {

                    refreshChosen();

                }
            });

            // The volume row skips the panel's title lookup. It gets a title only if an earlier
            // refresh stored one in volumeTitle.
            if (subKeys.get(i).equals("SUB_VOLUME")) {
                if (!volumeTitle.equals("")) {
                    indicatorRow.setTitleText(volumeTitle);
                }
            } else {
                indicatorRow.setTitleText(ChartSettingsPanel.getIndicatorSubTitle(subKeys.get(i)));
            }

            indicatorRow.setTitleTextSize(ScreenScale.toPixels(textSize));
            indicatorRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            indicatorRow.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_indicator_black_title_color", ""));

            subItems.add(indicatorRow);

            contentLayout.addView(indicatorRow);
        }

        // The initial marking is skipped when no chart channel exists yet. refreshChosen would
        // return early anyway.
        if (ChartSettingsPanel.getInstance().chartChannel != null) {
            refreshChosen();
        }
    }

    /**
     * Pulls the channel's current chart map and favourites map, then walks both key lists and sets
     * each row's favourite flag and chosen flag. It returns without touching any row when the
     * panel has no chart channel.
     */
    public void refreshChosen() {
        if (ChartSettingsPanel.getInstance().chartChannel == null) {
            return;
        }
        // Keyed by indicator key. Only the null and zero checks below decide what each value means
        // here.
        chosenIndicators = ChartSettingsPanel.getInstance().chartChannel.getCurrentChartList(-2);
        // the stored favourites show on their rows' star
        HashMap<String, Integer> favorites = ChartSettingsPanel.getInstance().chartChannel.getFavoriteIndicatorKeyHash();

        for (int i = 0; i < overlayKeys.size(); i++) {
            IndicatorRow row = overlayItems.get(i);
            row.setFavorite(favorites.containsKey(overlayKeys.get(i)));
            // A missing key or a value of 0 leaves the row unchosen, while any other value, for
            // example 3, marks it chosen. The null check comes first so that the unboxing
            // comparison with 0 never sees null.
            if (chosenIndicators.get(overlayKeys.get(i)) == null||chosenIndicators.get(overlayKeys.get(i)) == 0) {
                row.setChosen(false);
            } else {
                row.setChosen(true);
            }
        }

        for (int i = 0; i < subKeys.size(); i++) {
            IndicatorRow row = subItems.get(i);
            row.setFavorite(favorites.containsKey(subKeys.get(i)));
            if (chosenIndicators.get(subKeys.get(i)) == null||chosenIndicators.get(subKeys.get(i)) == 0) {
                row.setChosen(false);
            } else {
                row.setChosen(true);
            }

            //거래량 보조지표는 옵션 값에 따라 제목을 바꿉니다.
            if (subKeys.get(i).equals("SUB_VOLUME")) {
                // The volume parameters and the two option names are read on every pass over
                // SUB_VOLUME. The name list must hold at least two entries.
                LineStyle volumeSetting = ChartSettingsPanel.getInstance().chartChannel.getChartParam("SUB_VOLUME");
                ArrayList<String> volNames = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "OptionValues"});
                // The last decimal digit of option selects the name. Option 15 gives 15 % 10 = 5,
                // which takes the second name, while option 12 gives 2, which takes the first. The
                // chosen name is also saved in volumeTitle so that a later buildLayout shows the
                // same title.
                if (volumeSetting.option % 10 != 5) {
                    row.setTitleText(volNames.get(0));
                    volumeTitle = volNames.get(0);
                } else {
                    row.setTitleText(volNames.get(1));
                    volumeTitle = volNames.get(1);
                }
            }
        }
    }
}
