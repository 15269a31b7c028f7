/*
 * Stand-in for the push-down animation library (com.thekhaeng.pushdownanim), which no package
 * registry reachable here serves. Written from this app's own calls only: setPushDownAnimTo(View...)
 * and setOnClickListener(View.OnClickListener). A view shrinks a little while it is pressed,
 * returns to its size on release, and its clicks go to the given listener.
 */
package com.thekhaeng.pushdownanim;

import android.view.MotionEvent;
import android.view.View;

public final class PushDownAnim implements View.OnTouchListener {

    private static final float PUSHED_SCALE = 0.97f;
    private static final long DURATION = 50;

    private final View[] views;

    private PushDownAnim(View... views) {
        this.views = views;
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        PushDownAnim anim = new PushDownAnim(views);
        for (View view : views) {
            view.setOnTouchListener(anim);
        }
        return anim;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scale(view, PUSHED_SCALE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scale(view, 1f);
                break;
        }
        // The view's own touch handling still runs, so it goes on to deliver the click.
        return false;
    }

    private static void scale(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION);
    }
}
