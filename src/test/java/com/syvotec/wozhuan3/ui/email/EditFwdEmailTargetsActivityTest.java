package com.syvotec.wozhuan3.ui.email;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvotec.wozhuan3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class EditFwdEmailTargetsActivityTest {
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** A typed address is sent a verification mail from its row; the row then shows it verified, and a failure says so. */
    @Test
    public void verifyingAnAddressShowsTheOutcome() throws Exception {
        EditFwdEmailTargetsActivity screen = Robolectric.setupActivity(EditFwdEmailTargetsActivity.class);
        ((EditText) screen.findViewById(R.id.et_input_new_emailaddress_list)).setText("me@example.com");
        screen.findViewById(R.id.iv_input_email).performClick();
        ListView list = screen.findViewById(R.id.lv_email_address_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_verify).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An e-mail was sent to me@example.com.", ShadowToast.getTextOfLatestToast());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Verified", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("failed".getBytes());
            exchange.close();
        });
        refusing.start();
        System.setProperty("wozhuan3.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        ((EditText) screen.findViewById(R.id.et_input_new_emailaddress_list)).setText("you@example.com");
        screen.findViewById(R.id.iv_input_email).performClick();
        ShadowToast.reset();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_verify).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        refusing.stop(0);
        assertEquals("Verification failed: you@example.com", ShadowToast.getTextOfLatestToast());
    }
}
