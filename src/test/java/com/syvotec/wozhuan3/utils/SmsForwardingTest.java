package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.Spinner;

import app.config.SmsForwardService;
import app.forward.IncomingMessageThread;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.NewSMSProcessor4;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.ui.main.fwdlogs.FwdLogsActivity;
import com.syvotec.wozhuan3.ui.misc.EditMessageInActivity;
import com.syvotec.wozhuan3.ui.misc.EditNotifyActivity;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import server.StubSupport;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class SmsForwardingTest {

    /**
     * Contacts (every number is "Bank"), and the MMS store: one MMS from 10086, dated now in
     * seconds as the store keeps it, with one inline text part.
     */
    public static class FakeStores extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c;
            if (u.getAuthority().equals("com.android.contacts")) {
                (c = new MatrixCursor(p)).addRow(new Object[]{"Bank"});
            } else if (u.getAuthority().equals("mms-sms")) {
                (c = new MatrixCursor(new String[]{"_id", "thread_id", "date", "address", "read", "ct_t"}))
                        .addRow(new Object[]{7, 1, System.currentTimeMillis() / 1000, "10086", 0, "application/vnd.wap.multipart.related"});
            } else {
                (c = new MatrixCursor(new String[]{"_id", "ct", "_data", "text"})).addRow(new Object[]{70, "text/plain", null, "Parcel 88 arrived"});
            }
            return c;
        }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    private Application app;

    /** Starts forwarding as the ongoing service does: the pipeline, then the SMS store observer. */
    private void startForwarding() {
        SmsForwardService.getInstance(app).run();
        SmsForwarder2.unregisterSmsObserver((App) app, app);
        SmsForwarder2.registerSmsObserver((App) app, app);
    }

    private static MessageIn sms(String from, String body) {
        MessageIn mi = new MessageIn();
        mi.setFromAddress(from);
        mi.setBody(body);
        mi.setRecvDate(System.currentTimeMillis());
        return mi;
    }

    private static Rule rule(int type, String from, String content) {
        Rule r = new Rule();
        r.setType(type);
        r.setFrom(from);
        r.setFromContent(content);
        return r;
    }

    @Before
    public void setUp() {
        app = ForwardingFixtures.freshState();
        PhoneTables.install();
    }

    @After
    public void tearDown() {
        ForwardingFixtures.clearRules();
        App.paramMap = null;
    }

    @Test
    public void inboxSmsGoesThroughUserRuleToSmsAndSmtpMail() throws Exception {
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        try {
            mail.setUser("sender@example.test", "sender@example.test", "secret");
            ForwardingFixtures.saveSmtp(mail.getSmtp().getPort(), "sender@example.test", "secret");
            assertEquals(1, ForwardingFixtures.save(ForwardingFixtures.openRule("10086", "13800000001", "me@example.test")));
            startForwarding();

            PhoneTables.receiveSms("10086", "Code 4711 for login", System.currentTimeMillis());
            assertEquals("13800000001: Code 4711 for login" + app.getString(R.string.footer1) + "10086", PhoneTables.awaitSent(10000));
            assertTrue("no mail arrived", mail.waitForIncomingEmail(10000, 1));
            MimeMessage m = mail.getReceivedMessages()[0];
            assertEquals("Code 4711 for login", m.getSubject());
            assertEquals("me@example.test", m.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(m).contains("Code 4711 for login"));
            // 10086 is no contact: the mail names the number, and the forward log the sender.
            assertTrue(GreenMailUtil.getBody(m).contains(app.getString(R.string.sender) + " </b>10086"));
            FwdLogsActivity logs = Robolectric.setupActivity(FwdLogsActivity.class);
            ArrayList<View> shown = new ArrayList<>();
            logs.getWindow().getDecorView().findViewsWithText(shown, "10086 -> 13800000001", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, shown.size());
        } finally {
            mail.stop();
        }
    }

    /** The observer's pipeline and the start's re-check see one SMS at once: its webhook gets it once. */
    @Test
    public void smsSeenByThePipelineAndTheStartRecheckGoesOutOnce() throws Exception {
        MockWebServer hook = new MockWebServer();
        hook.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}").setHeadersDelay(1, TimeUnit.SECONDS));
        hook.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        hook.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            Rule r = rule(Rule.RULE_COUNTER, "10086", null);
            r.setFwdWebhook(true);
            r.setWebhookUrl(hook.url("/hook").toString());
            r.setCreateTime(System.currentTimeMillis() - 600000);
            RuleDao.insertRule(app, r, "user.rules");
            // The retry timers of services that other tests started would resend the pending
            // webhook while it is in flight.
            SettingsStore.getInstance(app).putValue(app, "DB_RETRY_SWITCH", "false");
            startForwarding();
            PhoneTables.receiveSms("10086", "Code 9 once", System.currentTimeMillis());
            assertNotNull(hook.takeRequest(10, TimeUnit.SECONDS));
            SmsForwarder2.checkUnforwardedSms(app, true, 10);
            assertNull(hook.takeRequest(2, TimeUnit.SECONDS));
        } finally {
            SettingsStore.getInstance(app).removeValue(app, "DB_RETRY_SWITCH");
            hook.shutdown();
        }
    }

    @Test
    public void smsSeenAgainWithinSixHoursIsNotForwardedAgain() throws Exception {
        long t = System.currentTimeMillis();
        Rule r = ForwardingFixtures.storeRule(Rule.RULE_COUNTER, "10010", null, "13800000005");
        startForwarding();
        PhoneTables.receiveSms("10010", "Bill 12.30 due", t);
        assertTrue(PhoneTables.awaitSent(10000).startsWith("13800000005: Bill 12.30"));

        // The user points the rule at another phone; the service restarts its observer and the
        // inbox is read again, now with one more (older) message after the forwarded one.
        String md5 = r.getRuleMD5();
        r.setTo("13800000006");
        r.setUpdateTime(r.getCreateTime());
        RuleDao.updateRule(app, md5, r);
        PhoneTables.clearSent();
        startForwarding();
        PhoneTables.receiveSms("10010", "Bill 45.00 due", t - 1000);
        assertTrue(PhoneTables.awaitSent(10000).startsWith("13800000006: Bill 45.00"));
        for (FwdLog log : ForwardCountUtil.getFwdLogs(app)) {
            assertFalse(log.getContent(), "13800000006".equals(log.getFwdTo()) && log.getContent().contains("12.30"));
        }
    }

    @Test
    public void forwardedTextCarriesContactNameSimSuffixReplacementsAndCustomSuffix() throws Exception {
        Robolectric.setupContentProvider(FakeStores.class, "com.android.contacts");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("CarrierA").buildSubscriptionInfo());
        App.paramMap = null;
        Rule r = rule(Rule.RULE_COUNTER, "10086", null);
        r.setTo("13800000003");
        r.setToSms(true);
        r.setReplaceRuleJsonString("[{\"from\":\"4711\",\"to\":\"****\"}]");
        r.setFwdContentSettings(true);
        r.setFwdContentSettingsJson("{\"includeSourceContactName\":true,\"includeSourcePhoneNumber\":true,"
                + "\"useCustomSuffix\":true,\"customSuffix\":\" via my phone\"}");
        r.setIncludeSimCard(true);
        RuleDao.insertRule(app, r, "user.rules");

        MessageIn mi = sms("10086", "Code 4711");
        mi.setSimcardSlotIndex(0);
        new IncomingMessageThread(app, mi, true, null).run();
        assertEquals("13800000003: Code ****" + app.getString(R.string.footer1) + "Bank(10086) (SIM1 CarrierA) via my phone",
                PhoneTables.awaitSent(10000));
    }

    /** The notification and incoming-message settings screens change what a forward does. */
    @Test
    public void notificationAndIncomingMessageSettingsChangeWhatAForwardDoes() throws Exception {
        ForwardingFixtures.storeRule(Rule.RULE_COUNTER, "10010", null, "13800000007");
        EditNotifyActivity notify = Robolectric.setupActivity(EditNotifyActivity.class);
        notify.findViewById(R.id.cb_sms_fwd_state).performClick();
        notify.findViewById(R.id.cb_vibrate).performClick();
        EditMessageInActivity messageIn = Robolectric.setupActivity(EditMessageInActivity.class);
        messageIn.findViewById(R.id.cb_set_read).performClick();
        messageIn.findViewById(R.id.cb_forward_to_sentbox).performClick();
        startForwarding();

        PhoneTables.receiveSms("10010", "Bill one", System.currentTimeMillis());
        assertTrue(PhoneTables.awaitSent(10000).startsWith("13800000007: Bill one"));
        assertTrue(StubSupport.waitFor(() -> count("read = 1 AND body = 'Bill one'") == 1));
        assertEquals(1, count("type = 2 AND address = '13800000007'"));
        assertEquals(1, forwardNotices().size());
        assertTrue((forwardNotices().get(0).defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(forwardNotices().get(0).getChannelId()));

        ((Spinner) notify.findViewById(R.id.sp_notify_method)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        messageIn.findViewById(R.id.cb_delete_sms).performClick();
        PhoneTables.clearSent();
        PhoneTables.receiveSms("10010", "Bill two", System.currentTimeMillis());
        assertTrue(PhoneTables.awaitSent(10000).startsWith("13800000007: Bill two"));
        assertTrue(StubSupport.waitFor(() -> count("body LIKE 'Bill two'") == 0));
        assertEquals(1, count("body = 'Bill one'"));
        assertEquals(1, forwardNotices().size());
    }

    private List<Notification> forwardNotices() {
        List<Notification> notices = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (n.extras.getString(Notification.EXTRA_TITLE, "").startsWith("SMS: ")) {
                notices.add(n);
            }
        }
        return notices;
    }

    private int count(String where) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void rulesMatchBySenderContentKeywordsTypeExcludesAndSim() {
        EmailRuleMatcher m = new EmailRuleMatcher(app);
        Rule bySender = rule(Rule.RULE_COUNTER, "955 10086", null);
        bySender.setFromNumberMatchType(2); // prefix
        assertTrue(m.matches2(sms("95588", "x"), bySender));
        assertTrue(m.matches2(sms("10086", "x"), bySender));
        assertFalse(m.matches2(sms("+8695588", "x"), bySender));

        Rule anyWord = rule(Rule.RULE_FIRST, null, "code otp");
        anyWord.setFromContentCaseInsensitive(true);
        assertTrue(m.matches2(sms("1", "Your OTP: 12"), anyWord));
        Rule allWords = rule(Rule.RULE_FIRST, null, "code otp");
        allWords.setFromContentMatchType(1);
        assertFalse(m.matches2(sms("1", "your otp: 12"), allWords));
        assertTrue(m.matches2(sms("1", "otp code 12"), allWords));
        Rule both = rule(Rule.RULE_SECOND, "95588", "balance");
        assertTrue(m.matches2(sms("95588", "balance 3"), both));
        assertFalse(m.matches2(sms("95599", "balance 3"), both));

        Rule all = rule(3, null, null);
        all.setExcludeNumbers("106*");
        all.setExcludeKeywords("ad");
        assertTrue(m.matches2(sms("10086", "hello"), all));
        assertFalse(m.matches2(sms("+861069999", "hello"), all));
        assertFalse(m.matches2(sms("10086", "big ad here"), all));
        all.setExcludeNumbers("106*  9555");
        assertTrue(m.matches2(sms("10086", "hello"), all));
        MessageIn old = sms("10086", "hello");
        old.setRecvDate(all.getRuleTime() - 1);
        assertFalse(m.matches2(old, all));
        all.setApplySimCard(true);
        all.setApplySimCardSlotIndex("1");
        assertFalse(m.matches2(sms("10086", "hello"), all));

        Rule off = rule(3, null, null);
        off.setEnable(false);
        RuleDao.insertRule(app, off, "user.rules");
        RuleDao.insertRule(app, bySender, "user.rules");
        assertEquals(Collections.singletonList(bySender), m.matchRules(sms("95588", "x")));
    }

    @Test
    public void unlicensedForwardingStopsOnceFifteenAreExceededThisMonth() throws Exception {
        ForwardingFixtures.storeRule(3, null, null, "13800000004");
        ForwardCountUtil.setMonthlyCount(app, 15);
        new IncomingMessageThread(app, sms("10086", "first"), true, null).run();
        assertTrue(PhoneTables.awaitSent(10000).startsWith("13800000004: first"));
        assertEquals(16, ForwardCountUtil.getMonthlyCount(app));

        PhoneTables.clearSent();
        new IncomingMessageThread(app, sms("10086", "second"), true, null).run();
        assertNull(PhoneTables.awaitSent(300));
    }

    /**
     * An MMS (dated in whole seconds) that comes in the second its rule is saved, while the
     * service starts in a process whose pipeline thread is busy for the first second.
     */
    @Test
    public void newMmsRightAfterTheRuleIsSavedIsReadFromItsPartsAndForwarded() throws Exception {
        Robolectric.setupContentProvider(FakeStores.class, "mms-sms;mms");
        SettingsStore.getInstance(app).putValue(app, "DB_MMS_FWD_SWITCH", "true");
        EditRuleActivity editor = ForwardingFixtures.openRule("10086", "13800000008", null);
        while (System.currentTimeMillis() % 1000 > 200) {
            Thread.sleep(5);
        }
        ForwardingFixtures.save(editor);
        CountDownLatch busy = new CountDownLatch(1);
        ReflectionHelpers.<Executor>getStaticField(NewSMSProcessor4.class, "serialExecutor").execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        SmsForwardService.getInstance(app).run();
        SmsForwarder2.unregisterMmsObserver((App) app, app);
        SmsForwarder2.registerMmsObserver((App) app, app);
        app.getContentResolver().notifyChange(Uri.parse("content://mms/7"), null);
        Thread.sleep(1000);
        busy.countDown();
        assertEquals("13800000008: Parcel 88 arrived" + app.getString(R.string.footer1) + "10086", PhoneTables.awaitSent(10000));
    }
}
