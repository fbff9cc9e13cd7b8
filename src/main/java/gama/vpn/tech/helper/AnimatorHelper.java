/*
 * Static helpers that spin a view using one of two rotation animation resources, and stop it
 * again.
 */
package gama.vpn.tech.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixlatia.org.R;

public class AnimatorHelper extends Animation {


    public static void rotateViewDotConnecting(Context context, View view, int duration, boolean isClockWise) {
        // Clearing first makes a repeated call restart the spin rather than stack animations. The
        // duration passed in overrides the one in the resource.
        view.clearAnimation();
        Animation animation;
        if (isClockWise) {
            animation = AnimationUtils.loadAnimation(context, R.anim.sn_rotate_clock_connecting);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.sn_rotate_clock_connecting2);
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }


    public static void pauseView(View view) {
        // A null view is ignored.
        if (view != null) {
            view.clearAnimation();
        }
    }


}
