package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvotec.wozhuan3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class EditEmailQuotaActivityTest {
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("wozhuan3.emailQuota");
    }

    /** The screen shows the month's mail quota the server answers, valid to the month's end. */
    @Test
    public void showsTheQuotaOfThisMonth() {
        System.setProperty("wozhuan3.emailQuota", "5");
        EditEmailQuotaActivity screen = Robolectric.setupActivity(EditEmailQuotaActivity.class);
        TextView quota = screen.findViewById(R.id.tv_quota_of_month);
        assertTrue(StubSupport.waitFor(() -> quota.getText().toString().equals("5")));
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_quota_used)).getText().toString());
        assertEquals("5", ((TextView) screen.findViewById(R.id.tv_quota_remain)).getText().toString());
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()),
                ((TextView) screen.findViewById(R.id.tv_quota_expire_at)).getText().toString());
        // Each value has room beside its label.
        for (int id : new int[]{R.id.tv_quota_of_month, R.id.tv_quota_used, R.id.tv_quota_remain, R.id.tv_quota_expire_at}) {
            assertTrue(screen.findViewById(id).getWidth() > 0);
        }
    }
}
