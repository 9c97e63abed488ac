/*
 * A dialog that takes its window gravity, position and size from a FrameLayout's margins and size,
 * and dismisses itself when a touch lands outside the decor view's hit rectangle. setDialogContent
 * must run before any touch, since it sets decorView; disableOutsideTouch turns the dismiss off
 * for good.
 */
package axis.core.wizard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class OutsideTouchDialog extends Dialog {
    private boolean outsideTouchDisabled = false;
    private View decorView;

    public int extraId;

    public OutsideTouchDialog(Context context, int themeResId, int extra) {
        super(context, themeResId);
        extraId = extra;
    }

    public void setDialogContent(View contentView,
                                 FrameLayout.LayoutParams lParams, int gravity) {
        super.setContentView(contentView, (lParams));

        decorView = this.getWindow().getDecorView();

        WindowManager.LayoutParams wlp = getWindow().getAttributes();

        wlp.gravity = gravity;
        wlp.x = lParams.leftMargin;
        wlp.y = lParams.topMargin;
        wlp.width = lParams.width;
        wlp.height = lParams.height;

        getWindow().setAttributes(wlp);

        // The margins already became the window's x and y, so they are zeroed to keep them from
        // offsetting the content a second time inside the window.
        lParams.setMargins(0, 0, 0, 0);

        contentView.setLayoutParams(lParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (outsideTouchDisabled) {
            return super.onTouchEvent(event);
        }

        Rect dialogBounds = new Rect();

        decorView.getHitRect(dialogBounds);

        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            // outside touch, dismiss dialog
            dismiss();
            return true; // event handled.
        }

        // inside touch, let dialog handle the touch event
        return super.onTouchEvent(event);
    }

    public void disableOutsideTouch() {
        this.outsideTouchDisabled = true;
    }

}
