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
import java.net.URL;
import java.util.Scanner;

/**
 * Test support: the app's server stand-in on a free port of 127.0.0.1, set as the app's server
 * (ServerUrls reads wozhuan3.server), and what its relays stored.
 */
public class StubSupport {
    public final StubServer server = new StubServer();
    public final String base;

    public StubSupport() throws IOException {
        server.start(0);
        base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("wozhuan3.server", base);
    }

    public String get(String path) throws IOException {
        try (InputStream in = new URL(base + "/x/" + path).openStream()) {
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }

    /** What relay kind (saveWebhook, saveBark, ...) stored, once it holds n entries or after 10 s. */
    public JsonArray await(String kind, int n) throws Exception {
        JsonArray got = null;
        for (int i = 0; i < 100; i++) {
            got = JsonParser.parseString(get("stored?kind=" + kind)).getAsJsonArray();
            if (got.size() >= n) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return got;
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
