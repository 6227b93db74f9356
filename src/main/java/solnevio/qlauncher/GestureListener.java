package solnevio.qlauncher;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells the home screen's gestures apart from where a touch starts and ends. As on the dock, a
 * swipe lasts more than 100 ms and less than 800 ms and moves more than 50 px; its longer axis
 * gives the direction. Two taps within the double-tap timeout are the sidebar gesture.
 */
abstract class GestureListener implements View.OnTouchListener {
    private float startX, startY;
    private long lastTapTime;

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    abstract void onSidebarGesture();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final float dx = event.getX() - startX, dy = event.getY() - startY;
                final long duration = event.getEventTime() - event.getDownTime();
                // A release within 50 px on both axes counts as a tap, and only if it comes before
                // the long-press timeout; dx 30, dy 40 is a tap.
                if (Math.max(Math.abs(dx), Math.abs(dy)) <= 50) {
                    if (duration < ViewConfiguration.getLongPressTimeout()) onTap(event.getEventTime());
                } else if (duration > 100L && duration < 800L) {
                    // When the two axes move equally, the swipe counts as vertical.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx > 0) onSwipeRight();
                        else onSwipeLeft();
                    } else if (dy > 0) onSwipeDown();
                    else onSwipeUp();
                }
        }
        // Returns false so the view's own click and long-click handling still gets every event.
        return false;
    }

    private void onTap(long time) {
        if (time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // Reset to 0 so a third tap starts a new pair instead of firing again.
            lastTapTime = 0;
            onSidebarGesture();
        } else lastTapTime = time;
    }
}
