package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvotec.wozhuan3.BriroDorCoreService;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class EditFeedbackActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Too short feedback is refused; saved feedback is posted once by the core service's start. */
    @Test
    public void savedFeedbackIsPostedByTheCoreService() {
        EditFeedbackActivity screen = Robolectric.setupActivity(EditFeedbackActivity.class);
        EditText content = screen.findViewById(R.id.contentInput);
        ((EditText) screen.findViewById(R.id.emailInput)).setText("user@example.com");
        content.setText("too short");
        screen.onSaveFeedback(null);
        assertEquals(screen.getString(R.string.feedback_error_input), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        content.setText("the forward to my second phone stops after a restart");
        screen.onSaveFeedback(null);
        assertTrue(screen.isFinishing());

        SettingsStore.getInstance(context).putValue(context, "DB_PRIVACY_AGREED", "true");
        Robolectric.buildService(BriroDorCoreService.class).create().startCommand(0, 1);
        JsonObject sent = stub.await("feedback", 1).get(0).getAsJsonObject();
        assertEquals("user@example.com@@@the forward to my second phone stops after a restart",
                sent.get("feedback").getAsString());
        assertTrue(StubSupport.waitFor(() -> SettingsStore.getInstance(context).getValue(context, "feedback") == null));
    }
}
