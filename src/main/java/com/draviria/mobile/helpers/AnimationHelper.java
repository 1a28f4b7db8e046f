/*
 * Shows and hides a view by animating its layout height. expand measures the view's natural
 * height, starts it at zero and makes it visible. collapse runs from the current measured height
 * down to zero and then sets the view GONE. Both go through animate, which writes each frame's
 * value into the layout params. Both end by restoring WRAP_CONTENT so that later content changes
 * resize the view normally.
 */
package com.draviria.mobile.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows and hides a view by animating its height.
 */
public class AnimationHelper {
    private static final long DURATION = 200;

    /**
     * Makes the view visible, growing it from no height to its measured height.
     */
    public static void expand(final View v) {
        // The parent's width fixes the measure width so that wrapped content gets the height it
        // will have on screen. With no laid-out parent (width 0), the width is left unspecified.
        int width = v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : 0;
        v.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = v.getMeasuredHeight();
        // The height is zeroed before the view becomes VISIBLE, so it does not appear at full
        // height before the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animate(v, 0, target, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
            }
        });
    }

    /**
     * Shrinks the view to no height, then hides it (GONE).
     */
    public static void collapse(final View v) {
        // This starts from the last measured height. A view that was never measured reports 0, so
        // the animation does nothing visible and only ends by setting GONE.
        animate(v, v.getMeasuredHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
            }
        });
    }

    private static void animate(final View v, int from, int to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            v.requestLayout();
        });
        animator.addListener(listener);
        animator.start();
    }
}
