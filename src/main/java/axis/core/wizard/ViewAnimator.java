/*
 * Builds a stack of view animations one step at a time, plays them as one set, and reports the end
 * to a listener by name. Callers add steps with addAnimationStep, which creates a shared
 * AnimationSet on first use. They then call startAnimation to choose the interpolator and
 * duration, record the target view and a callback name, and start the set. When the set finishes,
 * onAnimationEnd drops the set so the next step begins a fresh one, fires the named callback, and
 * rebuilds the target's layout params before clearing the animation. The inner flip type supplies
 * 3D rotation through a Camera.
 */
package axis.core.wizard;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class ViewAnimator implements Animation.AnimationListener {

    /**
     * Step types accepted by addAnimationStep. Alpha, scale and the two slides take percentages;
     * the flips and rotate take degrees.
     */
    public  static final int TYPE_ALPHA = 1;
    public  static final int TYPE_SCALE = 2;
    public  static final int TYPE_SLIDE_H = 3;
    public  static final int TYPE_SLIDE_V = 4;
    public  static final int TYPE_FLIP_Y = 5;
    public  static final int TYPE_FLIP_X = 6;
    public  static final int TYPE_ROTATE = 7;

    /**
     * Interpolator codes for startAnimation; an unknown code falls back to linear.
     */
    public  static final int INTERP_LINEAR = 0;
    public  static final int INTERP_BOUNCE = 1;
    public  static final int INTERP_OVERSHOOT = 2;
    public  static final int INTERP_ACCELERATE = 3;
    public  static final int INTERP_DECELERATE = 4;



    public AnimationEndListener listener = null;
    /**
     * Steps collected so far. It is null until the first accepted step, and again after each
     * animation ends.
     */
    public AnimationSet animationSet = null;
    /**
     * Set by startAnimation to the given name followed by "()", and cleared on end, so each start
     * reports at most once.
     */
    public String callbackName = null;
    /**
     * The view last started, whose layout params are rebuilt when the set ends; ending does not
     * reset it to null.
     */
    public View target = null;

    public void setListener(AnimationEndListener cb) {
        listener = cb;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Dropping the set here makes the next addAnimationStep start a new set instead of adding
        // to the finished one.
        animationSet = null;
        // startAnimation always formats a non-empty name, so the callback fires whenever a
        // listener is set.
        if (listener != null && callbackName != null && callbackName.length() != 0) {
            listener.onFinished(callbackName);
        }
        callbackName = null;
        if (target != null) {
            // Replaces the params with a FrameLayout copy. The copy keeps the size, keeps margins
            // when the old params have them, and keeps gravity when they were already FrameLayout
            // params. It then asks for a new layout pass.
            ViewGroup.LayoutParams current = target.getLayoutParams();
            FrameLayout.LayoutParams params;
            if (current instanceof ViewGroup.MarginLayoutParams) {
                params = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) current);
            } else {
                params = new FrameLayout.LayoutParams(current);
            }
            if (current instanceof FrameLayout.LayoutParams) {
                params.gravity = ((FrameLayout.LayoutParams) current).gravity;
            }
            target.setLayoutParams(params);
            target.requestLayout();
            // Detaches the finished set so its transformation no longer applies to the view.
            target.clearAnimation();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Converts one step into a platform Animation and appends it to the shared set. For alpha,
     * scale and the slides, from and to are percentages divided by 100, so 50 to 100 becomes 0.5f
     * to 1.0f. For slides that fraction is of the view's own width or height, so -100 to 0 slides
     * in from one full width to the left. Unknown types add nothing.
     */
    public void addAnimationStep(int type, int from, int to) {
        Animation animation = null;
        float fromValue;
        float toValue;

        switch (type) {
            case TYPE_ALPHA:
                fromValue = (float)from / 100.0f;
                toValue = (float)to / 100.0f;

                animation = new AlphaAnimation(fromValue, toValue);
                break;

            case TYPE_SCALE:
                fromValue = (float)from / 100.0f;
                toValue = (float)to / 100.0f;
                // Scales both axes equally about the view's center.
                animation = new ScaleAnimation(fromValue, toValue, fromValue,
                        toValue, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                break;

            case TYPE_SLIDE_H:
                fromValue = (float)from / 100.0f;
                toValue = (float)to / 100.0f;
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,fromValue,
                        Animation.RELATIVE_TO_SELF,toValue,
                        Animation.RELATIVE_TO_SELF,0.0f,
                        Animation.RELATIVE_TO_SELF,0.0f);

                break;
            case TYPE_SLIDE_V:
                fromValue = (float)from / 100.0f;
                toValue = (float)to / 100.0f;
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
                        Animation.RELATIVE_TO_SELF,0.0f,
                        Animation.RELATIVE_TO_SELF,fromValue,
                        Animation.RELATIVE_TO_SELF,toValue);


                break;
            case TYPE_FLIP_Y:
            case TYPE_FLIP_X:
                // Both flip axes share one class, which keeps the type as its mode to pick the
                // axis.
                animation = new FlipAnimation(from, to, type);
                break;

            case TYPE_ROTATE:
                // Rotates by from to to degrees about the view's center.
                animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                break;

            default:
                break;
        }

        if (animation != null) {
            if (animationSet == null) {
                // Passing true makes every step share the set's interpolator, which startAnimation
                // chooses.
                animationSet = new AnimationSet(true);
            }
           animationSet.addAnimation(animation);
        }

    }

    /**
     * Does nothing when no step was added or the view is null, leaving callbackName and target as
     * they were. The duration applies to the whole set, and fill-before holds the first frame's
     * transformation before the start. This object is the listener, so onAnimationEnd runs when
     * the set finishes.
     */
    public void startAnimation(View view, long duration, int interpolator, String name) {
        if (animationSet != null && view instanceof View) {
            switch (interpolator) {
                case INTERP_BOUNCE:
                    animationSet.setInterpolator(new BounceInterpolator());
                    break;

                case INTERP_OVERSHOOT:
                    animationSet.setInterpolator(new OvershootInterpolator());
                    break;

                case INTERP_ACCELERATE:
                    animationSet.setInterpolator(new AccelerateInterpolator());
                    break;

                case INTERP_DECELERATE:
                    animationSet.setInterpolator(new DecelerateInterpolator());
                    break;

                case INTERP_LINEAR:
                default:
                    animationSet.setInterpolator(new LinearInterpolator());
                    break;
            }
            animationSet.setDuration(duration);
            animationSet.setFillEnabled(true);
            animationSet.setFillBefore(true);
            animationSet.setAnimationListener(this);
            callbackName = String.format("%s()", name);

            view.startAnimation(animationSet);
            view.invalidate();
            target = view;
        }
    }

    /**
     * Rotates the view about X or Y while moving it along the camera's z axis from 270 back to 0,
     * so it starts pushed away and ends at its normal depth.
     */
    public class FlipAnimation extends Animation {
        public Point viewSize = new Point();

        public float startValue;
        public float endValue;
        public int mode;

        public FlipAnimation(int start, int end, int mode) {
            this.startValue = start;
            this.endValue = end;
            this.mode = mode;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            Camera camera = new Camera();
            Matrix matrix = t.getMatrix();

            // Example: start 0, end 90 and interpolatedTime 0.5 give 45 degrees and a depth of
            // 135.
            float currentValue = startValue + (endValue-startValue)*interpolatedTime;
            float rawZ = 270 * (1.0F - interpolatedTime);

            float pivotX;
            float pivotY;

            camera.translate(0.0f, 0.0f, rawZ);
            switch (mode) {
                case TYPE_FLIP_X:
                    // A flip about X pivots at the horizontal center and 70% of the height; a flip
                    // about Y pivots at 30% of the width and the vertical center.
                    pivotX = viewSize.x / 2.0f;
                    pivotY = viewSize.y * 70.0f / 100.0f;
                    camera.rotateX(currentValue);
                    break;
                case TYPE_FLIP_Y:
                    pivotX = viewSize.x * 30.0f / 100.0f;
                    pivotY = viewSize.y / 2.0f;
                    camera.rotateY(currentValue);
                    break;

                default:
                    pivotX = viewSize.x / 2.0f;
                    pivotY = viewSize.y / 2.0f;
                    break;
            }

            // Pre- and post-translating moves the pivot to the origin before the camera transform
            // and back afterward, so the turn happens about the pivot rather than the top-left
            // corner.
            camera.getMatrix(matrix);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // Size is stored here because applyTransformation needs the pivot in pixels, and only
            // initialize receives the view's dimensions.
            viewSize.x = width;
            viewSize.y = height;
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }


    /**
     * Receives the callback name, formatted as the name plus "()", when a started set ends.
     */
    public interface AnimationEndListener {
        public void onFinished(String func);
    }
}
