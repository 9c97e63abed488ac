package axis.custom.chart.data;

import android.content.Context;

import app.config.storage.AppPrefs;
import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class ChartSaveKey {
    @NotNull
    public static final String CHART_FUTURE_GBN = "CHART_FUTURE_GBN";
    @NotNull
    public static final String CHART_PREV_VIEW_GBN = "CHART_PREV_VIEW_GBN";
    @NotNull
    public static final String CHART_VIEW_GUBN = "CHART_VIEW_GBN";
    @NotNull
    public static final Companion Companion = new Companion(null);

    // For Kotlin callers, which see Companion as the nested class.
    public static String getChartButtonKey(@NotNull Context context) { return Companion.getChartButtonKey(context); }
    public static String getPeriod(@NotNull String view, @NotNull Context context) { return Companion.getPeriod(view, context); }
    public static String getSaveView() { return Companion.getSaveView(); }
    public static void putChartSetting(@NotNull String key, @NotNull String value, @NotNull Context context) { Companion.putChartSetting(key, value, context); }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String getChartButtonKey(@NotNull Context context) {
            String saveView = getSaveView();
            int hashCode = saveView.hashCode();
            if (hashCode != 67) {
                if (hashCode != 74) {
                    if (hashCode != 80) {
                        if (hashCode == 84 && saveView.equals("T")) {
                            return AppPrefs.INSTANCE.getString("AI_CHART", "KEY_CHART_BUTTONS_FUTURE", context);
                        }
                    } else if (saveView.equals("P")) {
                        return AppPrefs.INSTANCE.getString("AI_CHART", "KEY_CHART_BUTTONS", context);
                    }
                } else if (saveView.equals("J")) {
                    return AppPrefs.INSTANCE.getString("AI_CHART", "KEY_CHART_BUTTONS_JISU", context);
                }
            } else if (saveView.equals("C")) {
                return AppPrefs.INSTANCE.getString("AI_CHART", "KEY_CHART_BUTTONS_CURRENT", context);
            }
            return "";
        }

        // A blank stored period is reset to "0", but the blank value is still returned.
        @NotNull
        public final String getPeriod(@NotNull String view, @NotNull Context context) {
            String defaultPeriod = "0";
            int hashCode = view.hashCode();
            if (hashCode != 67) {
                if (hashCode != 74) {
                    if (hashCode != 80) {
                        if (hashCode == 84 && view.equals("T")) {
                            AppPrefs prefs = AppPrefs.INSTANCE;
                            String period = prefs.getString("AI_CHART", "KEY_CHART_PERIOD_FUTURE", context);
                            if (StringsKt.isBlank(period)) {
                                prefs.putString("AI_CHART", "KEY_CHART_PERIOD_FUTURE", defaultPeriod, context);
                            }
                            return period;
                        }
                    } else if (view.equals("P")) {
                        AppPrefs prefs = AppPrefs.INSTANCE;
                        String period = prefs.getString("AI_CHART", "KEY_CHART_PERIOD", context);
                        if (StringsKt.isBlank(period)) {
                            prefs.putString("AI_CHART", "KEY_CHART_PERIOD", defaultPeriod, context);
                        }
                        return period;
                    }
                } else if (view.equals("J")) {
                    AppPrefs prefs = AppPrefs.INSTANCE;
                    String period = prefs.getString("AI_CHART", "KEY_CHART_PERIOD_JISU", context);
                    if (StringsKt.isBlank(period)) {
                        prefs.putString("AI_CHART", "KEY_CHART_PERIOD_JISU", defaultPeriod, context);
                    }
                    return period;
                }
            } else if (view.equals("C")) {
                AppPrefs prefs = AppPrefs.INSTANCE;
                String period = prefs.getString("AI_CHART", "KEY_CHART_PERIOD_CURRENT", context);
                if (StringsKt.isBlank(period)) {
                    prefs.putString("AI_CHART", "KEY_CHART_PERIOD_CURRENT", defaultPeriod, context);
                }
                return period;
            }
            return "";
        }

        /** Keeps a value under the key (KEY_CHART_BUTTONS or KEY_CHART_PERIOD) of the current view, as the getters read it. */
        public final void putChartSetting(@NotNull String key, @NotNull String value, @NotNull Context context) {
            String saveView = getSaveView();
            String suffix = saveView.equals("C") ? "_CURRENT" : saveView.equals("P") ? "" : saveView.equals("J") ? "_JISU" : saveView.equals("T") ? "_FUTURE" : null;
            if (suffix != null) {
                AppPrefs.INSTANCE.putString("AI_CHART", key + suffix, value, context);
            }
        }

        // Falls back to the previous view when the current one is "L".
        @NotNull
        public final String getSaveView() {
            String str;
            String str2;
            AppContainer container = AppContainer.instance;
            BillingHost host = container.getHost();
            BillingHost.Session session;
            if (host != null && (session = host.getSession()) != null) {
                str = session.getString(ChartSaveKey.CHART_VIEW_GUBN);
            } else {
                str = null;
            }
            BillingHost host2 = container.getHost();
            BillingHost.Session session2;
            if (host2 != null && (session2 = host2.getSession()) != null) {
                str2 = session2.getString(ChartSaveKey.CHART_PREV_VIEW_GBN);
            } else {
                str2 = null;
            }
            if (StringsKt.equals(str, "L", false)) {
                str = str2;
            }
            return str == null ? "" : str;
        }
    }
}
