/*
 * Static helpers that start view animations: two overloads load a tween animation resource through
 * the view's context and start it on the view, one attaching a listener first, and a third runs a
 * float property animation on the view.
 */
package com.garreza.camera.extension;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 动画相关的扩展
 */
public class AnimationExt {

    /**
     * 执行动画
     */
    public static void doAnimation(View v, int animId) {
        Animation animation = AnimationUtils.loadAnimation(v.getContext(), animId);
        v.startAnimation(animation);
    }

    /**
     * 执行动画
     */
    public static void doAnimation(View v, int animId, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(v.getContext(), animId);
        animation.setAnimationListener(listener);
        v.startAnimation(animation);
    }

    /**
     * 播放对象动画
     */
    public static void doObjectAnimator(View v, String property, float from, float to, Animator.AnimatorListener listener) {
        // The property is looked up on the view by name and animated from from to to; the duration
        // is fixed at 200 milliseconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, property, from, to);
        animator.setDuration(200);
        animator.addListener(listener);
        animator.start();
    }


}
