package dalrebex.connect;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import dalrebex.connect.Adapters.PaymentListAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PaymentListAdapter has no screen in the app; this checks its single choice in a ListView. */
@RunWith(RobolectricTestRunner.class)
public class PaymentListAdapterTest {

    @Test
    public void tappingARowChecksItAndUnchecksTheOthers() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        PaymentListAdapter adapter = new PaymentListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("Cash", "Card", "Wallet")), new ArrayList<>(Arrays.asList("Cash")));
        list.setAdapter(adapter);
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = adapter.getView(i, null, list);
        }
        assertArrayEquals(new boolean[]{true, false, false}, adapter.getSelectedFlags());
        rows[1].findViewById(R.id.row_relative_layout).performClick();
        rows[2].findViewById(R.id.row_relative_layout).performClick();
        assertArrayEquals(new boolean[]{false, false, true}, adapter.getSelectedFlags());
        assertTrue(((CheckedTextView) rows[2].findViewById(R.id.row_list_checkedtextview)).isChecked());
        assertFalse(((CheckedTextView) rows[1].findViewById(R.id.row_list_checkedtextview)).isChecked());
    }
}
