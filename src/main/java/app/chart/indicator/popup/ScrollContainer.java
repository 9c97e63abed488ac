/*
 * Base for scrolling tab content: it fills its parent, hides both scroll bars and fading edges,
 * and holds one vertical LinearLayout, contentLayout, as its only child.
 */
package app.chart.indicator.popup;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class ScrollContainer extends ScrollView {
    public LinearLayout contentLayout;
    public TabStateListener tabStateListener;

    public ScrollContainer(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT
        ));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F
        );
        this.contentLayout = new LinearLayout(getContext());
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(localLayoutParams);
        // ScrollView accepts only one direct child, so all content goes into contentLayout.
        addView(this.contentLayout);
        setFadingEdgeLength(0);
    }

    /**
     * Callback for re-enabling tabs; ChartSettingsPanel implements it.
     */
    public interface TabStateListener {
        void enableTabs();
    }
}
