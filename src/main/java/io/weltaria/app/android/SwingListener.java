package io.weltaria.app.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Puts the connect ring upright again when its connected swing ends or is cancelled.
 */
public class SwingListener extends AnimatorListenerAdapter {

    public SwingListener(MainActivity activity) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((View) ((ObjectAnimator) animation).getTarget()).setRotation(0);
    }
}
