/*
 * The licence status is a static field shared by every test, so tests call register in setup and
 * unregister in teardown. field, key and press then drive a real NKeyBoardTextField through its
 * own views and the paused main looper.
 */
package com.ixdato.safekeyboard;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: the licence status set from test code (behind the check), an Activity holding a
 * field, and key presses made like a finger's.
 */
public class Keys {
    public static void register() {
        IxdaToConfig.statusCode = CommonConstant.STATUS_SUCCESS;
    }

    /**
     * 0 is the status before any key is set, so the next test starts unlicensed.
     */
    public static void unregister() {
        IxdaToConfig.statusCode = 0;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A field built in code and placed in the activity's content. */
    public static NKeyBoardTextField field(Activity activity) {
        NKeyBoardTextField field = new NKeyBoardTextField(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(field, new FrameLayout.LayoutParams(300, 60));
        activity.setContentView(root);
        // Lets layout and any posted work run, so the field is attached and measured before the
        // test uses it.
        ShadowLooper.idleMainLooper();
        return field;
    }

    /** The key view in the group showing this text. */
    public static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Searches only the group's direct children, matching on the ITarget key info text, so
            // a key nested deeper counts as missing.
            if (child instanceof ITarget && text.equals(((ITarget) child).getKeyInfo().getText())) {
                return child;
            }
        }
        throw new AssertionError("no key " + text);
    }

    /**
     * Leaves the key held down; tests use this for long presses and previews.
     */
    public static void down(View key) {
        touch(key, MotionEvent.ACTION_DOWN);
    }

    public static void press(View key) {
        touch(key, MotionEvent.ACTION_DOWN);
        touch(key, MotionEvent.ACTION_UP);
        // Runs work posted by the release before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Presses the body keys with these texts, one after the other. */
    public static void type(NKeyBoardTextField field, String... texts) {
        for (String text : texts) {
            press(key(field.getKeyBoardBody(), text));
        }
    }

    static void touch(View key, int action) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at (1, 1) in the key's own coordinates. It is recycled after
        // dispatch, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        key.dispatchTouchEvent(event);
        event.recycle();
    }
}
