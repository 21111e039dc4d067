/*
 * Gates the sheet's touch handling on one flag: both touch overrides refuse events while locked
 * and pass them to the stock behaviour otherwise.
 */
package dalrebex.connect.Models;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bottom sheet behaviour that, once locked, no longer lets the user drag the sheet.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V>
{
    private boolean locked;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // The && short-circuits, so a locked sheet never hands the event to super and no drag
        // starts. States set from code are not affected.
        return !locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.onTouchEvent(parent, child, event);
    }
}
