package axis.custom.chart.data;

import android.content.Context;

import app.config.core.prefs.PrefsStore;
import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00042\u00020\u0001:\u0001\u0004B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0005", d2 = {"Laxis/custom/chart/data/ChartSaveKey;", "", "<init>", "()V", "Companion", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
public final class ChartSaveKey {
    @NotNull
    public static final String CHART_FUTURE_GBN = "CHART_FUTURE_GBN";
    @NotNull
    public static final String CHART_PREV_VIEW_GBN = "CHART_PREV_VIEW_GBN";
    @NotNull
    public static final String CHART_VIEW_GUBN = "CHART_VIEW_GBN";
    @NotNull
    public static final Companion Companion = new Companion(null);

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\f\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0010\u0010\u0011J\r\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u001d\u0010\b\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00022\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0004\b\b\u0010\tJ\u0015\u0010\n\u001a\u00020\u00022\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0004\b\n\u0010\u000bR\u0016\u0010\f\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\f\u0010\rR\u0016\u0010\u000e\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000e\u0010\rR\u0016\u0010\u000f\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000f\u0010\r\u00a8\u0006\u0012", d2 = {"Laxis/custom/chart/data/ChartSaveKey$Companion;", "", "", "getSaveView", "()Ljava/lang/String;", "view", "Landroid/content/Context;", "context", "getPeriod", "(Ljava/lang/String;Landroid/content/Context;)Ljava/lang/String;", "getChartButtonKey", "(Landroid/content/Context;)Ljava/lang/String;", "CHART_FUTURE_GBN", "Ljava/lang/String;", "CHART_PREV_VIEW_GBN", "CHART_VIEW_GUBN", "<init>", "()V", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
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
                            return PrefsStore.instance.get("AI_CHART", "KEY_CHART_BUTTONS_FUTURE", context);
                        }
                    } else if (saveView.equals("P")) {
                        return PrefsStore.instance.get("AI_CHART", "KEY_CHART_BUTTONS", context);
                    }
                } else if (saveView.equals("J")) {
                    return PrefsStore.instance.get("AI_CHART", "KEY_CHART_BUTTONS_JISU", context);
                }
            } else if (saveView.equals("C")) {
                return PrefsStore.instance.get("AI_CHART", "KEY_CHART_BUTTONS_CURRENT", context);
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
                            PrefsStore prefs = PrefsStore.instance;
                            String period = prefs.get("AI_CHART", "KEY_CHART_PERIOD_FUTURE", context);
                            if (StringsKt.isBlank(period)) {
                                prefs.put("AI_CHART", "KEY_CHART_PERIOD_FUTURE", defaultPeriod, context);
                            }
                            return period;
                        }
                    } else if (view.equals("P")) {
                        PrefsStore prefs = PrefsStore.instance;
                        String period = prefs.get("AI_CHART", "KEY_CHART_PERIOD", context);
                        if (StringsKt.isBlank(period)) {
                            prefs.put("AI_CHART", "KEY_CHART_PERIOD", defaultPeriod, context);
                        }
                        return period;
                    }
                } else if (view.equals("J")) {
                    PrefsStore prefs = PrefsStore.instance;
                    String period = prefs.get("AI_CHART", "KEY_CHART_PERIOD_JISU", context);
                    if (StringsKt.isBlank(period)) {
                        prefs.put("AI_CHART", "KEY_CHART_PERIOD_JISU", defaultPeriod, context);
                    }
                    return period;
                }
            } else if (view.equals("C")) {
                PrefsStore prefs = PrefsStore.instance;
                String period = prefs.get("AI_CHART", "KEY_CHART_PERIOD_CURRENT", context);
                if (StringsKt.isBlank(period)) {
                    prefs.put("AI_CHART", "KEY_CHART_PERIOD_CURRENT", defaultPeriod, context);
                }
                return period;
            }
            return "";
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
