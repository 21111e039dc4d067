/*
 * Draws the image clipped to an ellipse when the oval flag is set, and as a plain ImageView
 * otherwise.
 */
package dalrebex.connect.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be drawn as an oval (a round profile photo).
 */
public class SelectableRoundedImageView extends ImageView
{
    private boolean oval;
    private final Path clip = new Path();

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        // Forces a redraw so the new shape shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (oval) {
            // The path is rebuilt on each draw so the ellipse follows the current size: a 100 by
            // 60 view clips to a 100 by 60 oval.
            clip.reset();
            clip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
