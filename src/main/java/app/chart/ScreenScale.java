/*
 * Holds one scaling state that converts sizes between a design size and a screen size, reached
 * through static wrappers. init builds the instance and loads two font assets, falling back to the
 * default typefaces if loading throws. The static wrappers all go through _instance, so init must
 * run first. Both sizes start at 540 by 923. setDesignSize, setScreenSize, updateMetrics and
 * orientation changes reported to onConfigurationChanged replace them, and toPixels, toScaled and
 * toDesignScaled read them.
 */
package app.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class ScreenScale {
    /**
     * Compared with Configuration orientation values, where 1 is portrait and 2 is landscape.
     */
    public static int orientation = 1;
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    private static ScreenScale _instance;
    private float designHeight = 923.0f;
    private float designWidth = 540.0f;
    private float screenHeight = 923.0f;
    private float screenWidth = 540.0f;
    public double heightRatio;
    public double widthRatio;
    private Context context = null;
    public double dpFactor;
    private float offset = 0.0f;
    private float textScale;
    
    private ScreenScale(Context ctx) {
        context = ctx;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Density 2.0 gives 0.3; the ratios divide raw display pixels by the default 923 by 540
        // screen size.
        dpFactor = 0.6 / metrics.density;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        heightRatio = disp.getHeight() / screenHeight;
        widthRatio = disp.getWidth() / screenWidth;
    }

    public static int toPixels(float dp) {
        return _instance.pixelsFor(dp);
    }
    
    public static float toScaled(float pixels, boolean horizontal) {
        return _instance.scaledFor(pixels, horizontal);
    }

    private void refreshMetrics() {
        // The context is cast to Activity, so it must be one.
        Window mainWin = ((Activity) context).getWindow();
        Rect vf = new Rect();
        mainWin.getDecorView().getWindowVisibleDisplayFrame(vf);
        // The visible frame becomes the design size; an orientation other than 1 or 2 changes only
        // that.
        setDesignSize(vf.width(), vf.height());
        if(orientation == 1) {
            setScreenSize(540, 923);
            heightRatio = vf.height() / screenHeight;
            widthRatio = vf.width() / screenWidth;
        } else if(orientation == 2) {
            // The previous screen width becomes the screen height
            setScreenSize(923, screenWidth);
            heightRatio = vf.height() / screenHeight;
            widthRatio = vf.width() / 923.0f;
        }
    }

    public static float toDesignScaled(float dp, boolean horizontal) {
        return _instance.designScaledFor(dp, horizontal);
    }

    /**
     * Uses 0.9 where dpFactor uses 0.6.
     */
    public static float getDensityFactor(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        double factor = 0.9 / metrics.density;
        return (float) factor;
    }
    
    public static void init(Context ctx) {
        _instance = new ScreenScale(ctx);
        try {
            regularTypeface = Typeface.createFromAsset(ctx.getAssets(), "font/NanumBarunGothic.ttf");
        } catch (Exception e) {
            regularTypeface = Typeface.DEFAULT;
        }
        try {
            boldTypeface = Typeface.createFromAsset(ctx.getAssets(), "font/NanumBarunGothicBold.ttf");
        } catch (Exception e) {
            boldTypeface = Typeface.DEFAULT_BOLD;
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        // An unchanged orientation does nothing; the field is set before refreshMetrics because
        // that method branches on it.
        if(orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        _instance.refreshMetrics();
    }

    private void applyScreenSize(float width, float height) {
        screenWidth = width;
        screenHeight = height;
    }

    private int pixelsFor(float dp) {
        // Design-to-screen width ratio plus offset, times 0.9 / density, truncated: dp 10, design
        // width 1080, screen width 540, offset 0 and density 3 give 20 * 0.3 = 6.
        return (int) (((dp * designWidth) / screenWidth + offset) * getDensityFactor(context));
    }

    /**
     * Opposite direction to designScaledFor: 100 pixels with screen width 540 and design width
     * 1080 give 50. Returns -1 when no context is set.
     */
    private float scaledFor(float pixels, boolean horizontal) {
        if(context == null) {
            return -1.0f;
        }
        if(horizontal) {
            return (pixels * screenWidth) / designWidth;
        } else {
            return (pixels * screenHeight) / designHeight;
        }
    }

    private void applyDesignSize(float width, float height) {
        designWidth = width;
        designHeight = height;
    }

    private float designScaledFor(float dp, boolean horizontal) {
        if(context == null) {
            return -1.0f;
        }
        if(horizontal) {
            return (dp * designWidth) / screenWidth;
        } else {
            return (dp * designHeight) / screenHeight;
        }
    }
    
    private void applyTextScale(float scale) {
        textScale = scale;
    }

    private void applyOffset(float newOffset) {
        offset = newOffset;
    }

    private void applyContext(Context ctx) {
        context = ctx;
    }

    public static void updateMetrics(Context ctx) {
        // Unlike the constructor, the ratios here divide by fixed 920 and 640, not by the screen
        // size fields.
        setDesignSize(ChartUtil.getScreenSize(ctx, true, true, true), ChartUtil.getScreenSize(ctx, true, true, false));
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        _instance.dpFactor = 0.6 / metrics.density;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        _instance.heightRatio = disp.getHeight() / 920.0f;
        _instance.widthRatio = disp.getWidth() / 640.0f;
    }

    public static void setOffset(float newOffset) {
        _instance.applyOffset(newOffset);
    }
    
    public static void setOffsetAndTextScale(float newOffset, float scale) {
        _instance.applyOffset(newOffset);
        _instance.applyTextScale(scale);
    }
    
    public static void setScreenSize(float width, float height) {
        _instance.applyScreenSize(width, height);
    }

    public static void setContext(Context ctx) {
        _instance.applyContext(ctx);
    }
    
    public static void setDesignSize(float width, float height) {
        _instance.applyDesignSize(width, height);
    }
    
    public static ScreenScale getInstance() {
        return _instance;
    }
    
}
