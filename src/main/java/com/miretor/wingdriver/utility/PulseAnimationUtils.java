/*
 * Gives a view a brief pulse: it scales to 110% and back on both axes over 300 ms. pulseView first
 * clears any view animation still attached, then starts one property animator per axis. The
 * animators are not kept anywhere, so each call builds and starts a fresh pair.
 */
package com.miretor.wingdriver.utility;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.Arrays;
import java.util.List;

public class PulseAnimationUtils {

    private static final Interpolator FAST_OUT_LINEAR_IN_INTERPOLATOR =
            new FastOutLinearInInterpolator();
    private static final Interpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR =
            new LinearOutSlowInInterpolator();
    private static final Interpolator interpolator = new LinearInterpolator();


    /**
     * Each animator runs 1 → 1.1 → 1 on scaleY or scaleX, so the view ends at its normal size.
     */
    private static List<ObjectAnimator> createPulseAnimators(View view) {
        float startingScale = 1f;
        float endingScale = 1.1f;
        return Arrays.asList(
                ObjectAnimator.ofFloat(view, "scaleY", startingScale, endingScale, startingScale),
                ObjectAnimator.ofFloat(view, "scaleX", startingScale, endingScale, startingScale));
    }

    public static void pulseView(View view){
        view.clearAnimation();
        if(view.getAnimation()!=null){
            view.getAnimation().cancel();
        }
        List<ObjectAnimator> animators = createPulseAnimators(view);
        for(ObjectAnimator animator : animators){
            animator.setDuration(300)
                    .start();
            animator.setInterpolator(interpolator);
        }
    }

}
