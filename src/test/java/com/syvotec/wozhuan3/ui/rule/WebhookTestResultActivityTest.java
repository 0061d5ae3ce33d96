package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvotec.wozhuan3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class WebhookTestResultActivityTest {

    /** The tester posts a sample SMS to the URL; the verdict follows the receiver's answer. */
    @Test
    public void verdictFollowsTheWebhookAnswer() throws Exception {
        MockWebServer hook = new MockWebServer();
        hook.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        hook.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        hook.enqueue(new MockResponse().setBody("{\"status\":\"denied\"}"));
        hook.start(InetAddress.getByName("127.0.0.1"), 0);
        String[] verdicts = {"Test passed: 200", "Test failed\nHTTP status 500", "Test failed\nStatus: denied"};
        for (String verdict : verdicts) {
            Intent intent = new Intent().putExtra("webhookUrl", hook.url("/hook").toString());
            WebhookTestResultActivity screen = Robolectric.buildActivity(WebhookTestResultActivity.class, intent).setup().get();
            assertTrue(hook.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().contains("10086"));
            TextView status = screen.findViewById(R.id.status_text);
            StubSupport.waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
            assertEquals(verdict, status.getText().toString());
        }
        hook.shutdown();
    }
}
