package dalrebex.connect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalrebex.connect.Activities.AuthenticationActivity;
import stubserver.WebService;

/**
 * The start (README): Robolectric is the app's host here. This starts the web service stand-in on a
 * free port, points the app at it, launches the launcher activity with the real Application and
 * prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 takes a free port. baseURL must be set before the launcher is built so that its
        // requests reach this service.
        Utils.baseURL = WebService.start(0).baseURL();
        Activity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // The children of a hidden view are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Prints the text, else the hint in brackets; a view with neither prints nothing.
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint() == null ? "" : "[" + textView.getHint() + "]";
            if (shown.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
