package dalrebex.connect.audiocall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import dalrebex.connect.R;

/**
 * The incoming audio call screen that AudioCallReceiver opens: the caller's name and the call id.
 * No calling service is in the app, so the screen only shows the call and closes.
 */
public class AudioIncomingCallScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sender must supply the extras under the exact keys CALLER_NAME and CALL_ID. The
        // layout must contain all three ids read below.
        setContentView(R.layout.activity_incoming_call);
        ((TextView) findViewById(R.id.caller_name_txt)).setText(getIntent().getStringExtra("CALLER_NAME"));
        ((TextView) findViewById(R.id.call_id_txt)).setText(getIntent().getStringExtra("CALL_ID"));
        ((Button) findViewById(R.id.close_btn)).setOnClickListener(v -> finish());
    }
}
