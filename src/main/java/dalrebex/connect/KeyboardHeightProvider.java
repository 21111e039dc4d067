/*
 * start registers a listener on the window's root view that recomputes the covered height on every
 * layout pass. getKeyboardHeight returns the latest value, which is 0 before the first pass.
 */
package dalrebex.connect;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Follows how much of the window the soft keyboard covers, once started.
 */
public class KeyboardHeightProvider
{
    private final Activity activity;
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Root height minus the visible frame's bottom, for example 1920 - 1200 = 720, clamped
            // at 0.
            keyboardHeight = Math.max(0, root.getHeight() - visible.bottom);
        });
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
