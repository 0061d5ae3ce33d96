package server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;

import app.forward.MsgForwardTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test support: the app's server stand-in on a free port of 127.0.0.1, set as the app's server
 * (ServerUrls reads wozhuan3.server), and what its relays stored.
 */
public class StubSupport {
    public final StubServer server = new StubServer();
    public final String base;

    public StubSupport() {
        try {
            server.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("wozhuan3.server", base);
    }

    public String get(String path) {
        try (InputStream in = new URL(base + "/x/" + path).openStream()) {
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What relay kind (saveWebhook, saveBark, ...) stored, once it holds n entries or after 10 s. */
    public JsonArray await(String kind, int n) {
        JsonArray[] got = new JsonArray[1];
        waitFor(() -> (got[0] = JsonParser.parseString(get("stored?kind=" + kind)).getAsJsonArray()).size() >= n);
        return got[0];
    }

    /** Polls the condition for up to 10 s, running what the app posted to the main thread. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** A notification forwarded the way the app hands one over: a MsgForwardTask, switch on. */
    public static MsgFwdRequest forward(Context context, IncludeTargetsBean targets, String content) {
        SettingsStore.getInstance(context).putValue(context, "autoswitch", "true");
        MsgFwdRequest request = new MsgFwdRequest();
        request.setType(MsgFwdRequest.MSG_TYPE_NOTIF);
        request.setFrom("com.example.chat");
        request.setContent(content);
        request.setRealContent(content);
        request.setRecvTime(System.currentTimeMillis());
        request.setTarget(targets);
        new MsgForwardTask(context, request).run();
        return request;
    }

    public void stop() {
        server.stop();
        System.clearProperty("wozhuan3.server");
    }
}
