/*
 * Reads text messages from the Android SMS content provider (inbox, sent box, or both) and the
 * call log, and turns each row into a MessageIn, MessageOut or PhoneCall object. Paging runs
 * readRecentSMS, then readSMSPageFrom, then readAllSMSByPage, which queries readSMSBetween, fills
 * missing SIM slots, copies the list through mergeIsmsLists and sorts it newest first. Forwarding
 * checks pass inbox messages through a shared rule matcher, then drop those already found in the
 * forward logs. The only shared state is the static matcher, built on the first call that supplies
 * a non-null context. Every cursor-reading method closes its cursor before returning.
 */
package com.syvotec.wozhuan3.utils;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MessageOut;
import com.syvotec.wozhuan3.domain.PhoneCall;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SMSForwardLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SmsReader {
    /**
     * Rule matcher shared by all calls. findUnForwardedInboxSMS creates it once from the first
     * non-null context it receives and reuses it after that.
     */
    static EmailRuleMatcher ruleMatcher;
    /**
     * Comparator that puts newer items first. It returns a positive value when o2 occurred later
     * than o1. sortByOccurTimeDesc builds its own comparator instead of using this one.
     */
    private static Comparator byOccurTimeDesc = new Comparator() {
        public int compare(Object o1, Object o2) {
            return compareOccurTime((ISMS) o1, (ISMS) o2);
        }

        public int compareOccurTime(ISMS o1, ISMS o2) {
            return (int) (o2.getOccurTime() - o1.getOccurTime());
        }
    };
    /**
     * Reflected generic type that lets Gson build an ArrayList of SMSForwardLog from JSON. A plain
     * class literal cannot carry the element type.
     */
    private static final Type forwardLogListType = new TypeToken<ArrayList<SMSForwardLog>>() {
    }.getType();
    private static final Gson gson = new Gson();

    /**
     * Counts inbox messages whose body contains a keyword. The keyword depends on whether the app
     * channel is prefixed. Returns 0 when READ_SMS is not granted or the provider returns no
     * cursor.
     */
    public static int countOtpSMS(Context context) {
        if (!PermissionUtils.hasAllPermissions(context,
                new String[]{Manifest.permission.READ_SMS})) {
            DebugLog.recordDebugIfEnabled(context, "read_sms not granted, countOtpSMS abort");
            return 0;
        }
        Uri uri = Uri.parse("content://sms/inbox");
        String[] value;
        if (AppUtils.isAppChannelPrefixed(context)) {
            value = new String[]{"验证码"};
        } else {
            value = new String[]{"OTP"};
        }
        // The pattern is built inside SQL as '%' || ? || '%'. The keyword is bound as an argument
        // rather than pasted into the string, so it only ever acts as text. The count(*)
        // projection yields a single row that holds the total.
        Cursor cur = context.getContentResolver().query(uri, new String[]{"count(*) AS count"},
                " body like '%' || ? || '%' ", value, null);
        if (cur == null) {
            return 0;
        }
        int result = 0;
        // A count query gives one row. The getCount guard keeps getInt from being called on an
        // empty cursor.
        if (cur.getCount() > 0) {
            cur.moveToNext();
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }

    /**
     * Counts inbox messages whose date lies between timeStart and timeEnd, both ends included. If
     * either bound is -1, no filter is applied and the whole inbox is counted. For example, (-1,
     * 5000) counts every inbox row.
     */
    public static int countSMS(Context context, long timeStart, long timeEnd) {
        if (!PermissionUtils.hasAllPermissions(context,
                new String[]{Manifest.permission.READ_SMS})) {
            DebugLog.recordDebug(context, "read_sms not granted, countSMS abort");
            return 0;
        }
        Uri uri = Uri.parse("content://sms/inbox");
        String[] selectArgs = null;
        String selectArgString = null;
        if (timeStart != -1 && timeEnd != -1) {
            selectArgs = new String[]{Long.toString(timeStart), Long.toString(timeEnd)};
            selectArgString = " date>=? and date<=?";
        }
        Cursor cur = context.getContentResolver().query(uri, new String[]{"count(*) AS count"},
                selectArgString, selectArgs, null);
        if (cur == null) {
            return 0;
        }
        int result = 0;
        if (cur.getCount() > 0) {
            cur.moveToNext();
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }

    /**
     * Fills in the SIM slot for each MessageIn that still has the unset value -1, changing the
     * objects in place. MessageOut items and any other items are skipped.
     */
    private static void fillSimSlots(Context context, List items) {
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof MessageIn) {
                MessageIn msg = (MessageIn) item;
                if (msg.getSimcardSlotIndex() == -1) {
                    msg.setSimcardSlotIndex(AppUtils.getSimSlotForMessage(context, msg));
                }
            }
        }
    }

    /**
     * Maps a call-log type string to a localized label. The numbers are the CallLog.Calls type
     * values: 1 incoming, 2 outgoing, 3 missed, 4 voicemail, 5 rejected, 6 blocked. A blank or
     * unknown value gives "", and a non-numeric value throws NumberFormatException.
     */
    private static String getPhoneCallTypeLabel(Context context, String typeValue) {
        if (TextUtils2.isBlank(typeValue)) {
            return "";
        }
        int type = Integer.parseInt(typeValue);
        if (type == CallLog.Calls.INCOMING_TYPE) {
            return context.getString(R.string.str_call_incoming);
        }
        if (type == 2) {
            return context.getString(R.string.str_call_outgoing);
        }
        if (type == 3) {
            return context.getString(R.string.str_call_missed);
        }
        if (type == 5) {
            return context.getString(R.string.str_call_rejected);
        }
        if (type == 6) {
            return context.getString(R.string.str_call_blacklist);
        }
        if (type == 4) {
            return context.getString(R.string.str_call_voicemail);
        }
        return "";
    }

    /**
     * Same as findUnForwardedInboxSMS with the rule's time limit turned on, so messages older than
     * the rule are never returned.
     */
    public static List findUnForwardedInbox(Context context, Rule rule, List permFwdLogs, List inboxSMSInRange) {
        return findUnForwardedInboxSMS(context, rule, permFwdLogs, inboxSMSInRange, true);
    }

    /**
     * Returns inbox messages that match the rule and have no entry in fwdLogs. If fwdLogs is null
     * or empty, every matching message is returned. If nothing matches, the result is an empty
     * list. Messages are first filtered by the rule matcher, and only then checked against the
     * logs, one message at a time.
     */
    public static List findUnForwardedInboxSMS(Context context, Rule rule, List fwdLogs, List inboxSMSInRange, boolean useTimeLimit) {
        if (context != null && ruleMatcher == null)
            ruleMatcher = new EmailRuleMatcher(context);

        List<MessageIn> inboxSMSMatchedRule = new ArrayList<>();
        if (inboxSMSInRange != null && inboxSMSInRange.size() > 0) {
            for (Iterator itr = inboxSMSInRange.iterator(); itr.hasNext(); ) {
                MessageIn smsIn = (MessageIn) itr.next();
                // Rule 时间检查
                long timeLimit = rule.getUpdateTime() > rule.getCreateTime() ? rule.getUpdateTime() : rule.getCreateTime();
                // The loop stops at the first message older than the cut-off, and no later message
                // is checked. This relies on inboxSMSInRange being ordered newest first, like the
                // date desc queries in this class. With a limit of 5000, a message received at
                // 4000 ends the scan.
                if (useTimeLimit && smsIn.getRecvDate() < timeLimit) {
                    break;
                }
                // ruleMatcher is only created when a context is supplied. This call therefore
                // needs an earlier or current call with a non-null context.
                if (ruleMatcher.matches2(smsIn, rule)) {
                    inboxSMSMatchedRule.add(smsIn);
                }
            }
        }
        List inboxSMScandidates = new ArrayList();
        if (inboxSMSMatchedRule.size() > 0) {
            //有符合规则的收件箱短信
            Log.d("WoZhuan2", "checkUnForwardedInboxSMS got " + ((fwdLogs == null) ? "0" : (fwdLogs.size() + " FwdLogs")));
            if (fwdLogs == null || fwdLogs.size() <= 0) {
                // When there are no logs, there is nothing to compare against, so every
                // rule-matched message counts as not forwarded.
                return inboxSMSMatchedRule;
            }
            //有转发记录
            for (MessageIn smsIn : inboxSMSMatchedRule) {
                //判断是否转发过
                Iterator it = fwdLogs.iterator();
                boolean foundInFwdLog = false;
                while (it.hasNext()) {
                    SMSForwardLog log = (SMSForwardLog) it.next();
                    boolean isMatched = false;
                    if (log.isAutoForward()) {
                        // For auto-forward logs, the scan of this message's logs ends at the first
                        // log timed more than 24 hours (86,400,000 ms) before the message was
                        // received. Logs after it are never checked. For example, a message
                        // received at 90,000,000 and a log at 1,000,000 differ by 89,000,000 ms,
                        // which ends the scan without a match.
                        if (smsIn.getRecvDate() - log.getTime() > 1000 * 60 * 60 * 24) {
                            //日志短信时间和短信接收时间是否超过一天，确认不是同一条短信
                            break;
                        }
                        //24小时内
                        isMatched = SmsForwarder2.matchesSignature(context, smsIn.getBody(), log.getMsg());
                    } else {
                        // Manual logs must hold exactly the same body text. A null body here
                        // throws NullPointerException.
                        isMatched = smsIn.getBody().equals(log.getMsg());
                    }
                    if (isMatched) {
                        foundInFwdLog = true;
                        break;
                    }
                }
                if (!foundInFwdLog) {
                    Log.d("WoZhuan2", "no fwdlog found for:" + smsIn);
                    inboxSMScandidates.add(smsIn);
                }
            }
        }
        return inboxSMScandidates;
    }

    /**
     * Builds a new list: every element of sms2Out without any type check, followed by the ISMS
     * elements of each extra list. Null or empty extra lists, and non-ISMS elements, are skipped.
     * The input lists are not changed.
     */
    public static List mergeIsmsLists(List sms2Out, List... lists) {
        List ism = new ArrayList();
        if (sms2Out != null) {
            ism.addAll(sms2Out);
        }
        for (List sublist : lists) {
            if (sublist != null && sublist.size() != 0) {
                Iterator sublistI = sublist.iterator();
                while (sublistI.hasNext()) {
                    Object obj = sublistI.next();
                    if (obj instanceof ISMS) {
                        ism.add((ISMS) obj);
                    }
                }
            }
        }
        return ism;
    }

    /**
     * Returns at most pageSize messages, received or sent, dated before endDate and sorted newest
     * first.
     */
    public static List readAllSMSByPage(Context context, long endDate, int pageSize) {
        //pageSize 是最多返回多少
        //endDate,限定该时间之前的短信
        //最后 sort 降序排序
        DebugLog.recordDebug(context, "readAllSMSByPage " + endDate + "," + pageSize);

        // -1 as the start makes the date>= bound match every stored date. Only endDate and the row
        // limit narrow the result.
        List inboxList = readSMSBetween(context, -1L, endDate, pageSize);
        fillSimSlots(context, inboxList);
        // With two null extra lists, the merge just copies inboxList into a fresh list, so sorting
        // does not reorder the list that readSMSBetween returned.
        List out = mergeIsmsLists(inboxList, null, null);
        sortByOccurTimeDesc(out);
        if (out.size() >= pageSize) {
            // subList returns a view backed by out, not a separate copy.
            return out.subList(0, pageSize);
        } else {
            return out;
        }
    }

    //读取某时间之后的通话记录
    public static List readCallLogSince(Context context, long startTime) {
        // Collects calls dated from startTime (included) up to the current time (excluded), newest
        // first. Any exception, such as a non-numeric type or date, ends the loop and returns the
        // calls gathered so far.
        List<PhoneCall> phoneCallList = new ArrayList<PhoneCall>();

        Uri uri = CallLog.Calls.CONTENT_URI;

        Cursor cursor = null;
        try {
            // 结束 现在
            String selectStr = " date>=? and date<?";
            String[] selectArgs = new String[]{Long.toString(startTime), Long.toString(System.currentTimeMillis())};

            cursor = context.getContentResolver().query(uri,
                    null,
                    selectStr,
                    selectArgs,
                    "date desc");
            // The getCount check ensures moveToNext lands on a real row before the do-while reads
            // it. Without it, an empty cursor would be read at an invalid position.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                do {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    String date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                    String type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));

                    PhoneCall call = new PhoneCall();
                    call.setCallId(id);
                    call.setCallTime(Long.parseLong(date));
                    // The localized label is stored in the props map under "type". The raw numeric
                    // type string is kept separately through setType.
                    call.getProps().put("type", getPhoneCallTypeLabel(context, type));

                    call.setFromNumber(number);
                    call.setType(type);

                    phoneCallList.add(call);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return phoneCallList;
    }

    /**
     * Loads the next page of 20 messages dated before the given message. With no message, the end
     * is now plus 10 minutes (600,000 ms), so messages whose stored date runs slightly ahead of
     * the clock are still included. Passing a message returns the page that continues after it.
     */
    public static List readRecentSMS(Context context, ISMS last_msg) {
        long timeEnd;
        if (last_msg == null) {
            timeEnd = System.currentTimeMillis() + 10 * 60 * 1000;
        } else {
            timeEnd = last_msg.getOccurTime();
        }
        return readSMSPageFrom(context, timeEnd, 20);
    }

    //读取某时间之前的若干条短信
    private static List readSMSPageFrom(Context context, long endDate, int pageSize) {
        // Plain pass-through that keeps the paging entry point separate from readAllSMSByPage.
        return readAllSMSByPage(context, endDate, pageSize);
    }

    /**
     * Looks up one inbox message by its provider _id. Returns null for a null or blank id, a null
     * cursor, or no match. The SIM slot is filled in when it is still -1.
     */
    public static MessageIn readInboxSMSById(Context context, String msgId) {
        if (msgId == null || msgId.trim().length() == 0) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/inbox");

        String selectArgString = " _id=?";
        String[] selectArgs = new String[]{msgId};
        String[] columns = new String[]{BaseColumns._ID, "date", "address", "body"};
        Cursor cursor = context.getContentResolver().query(uri, columns, selectArgString, selectArgs, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageIn smsObj = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            smsObj = new MessageIn();

            smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
            smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
            smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
            smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
            if (smsObj.getSimcardSlotIndex() == -1) {
                smsObj.setSimcardSlotIndex(AppUtils.getSimSlotForMessage(context, smsObj));
            }
        }
        cursor.close();
        return smsObj;
    }

    /**
     * Returns the newest inbox message whose address and body exactly equal the arguments, or
     * null. Blank arguments return null without a query. The SIM slot is not filled in here.
     */
    public static MessageIn readInboxSMSByAddressBody(Context context, String smsAddress, String smsBody) {
        if (TextUtils2.isBlank(smsAddress) || TextUtils2.isBlank(smsBody)) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/inbox");

        String selectArgString = " address=? and body=?";
        String[] selectArgs = new String[]{smsAddress, smsBody};
        String[] columns = new String[]{BaseColumns._ID, "date", "address", "body"};
        Cursor cursor = context.getContentResolver().query(uri, columns, selectArgString, selectArgs, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageIn smsObj = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            smsObj = new MessageIn();

            smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
            smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
            smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
            smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
        }
        cursor.close();
        return smsObj;
    }

    /**
     * Like readInboxSMSByAddressBody, but the message's stored date must also equal smsDate to the
     * millisecond. This narrows duplicates of the same text down to one delivery.
     */
    public static MessageIn readInboxSMSByDateAddressBody(Context context, String smsAddress, String smsBody, long smsDate) {
        if (TextUtils2.isBlank(smsAddress) || TextUtils2.isBlank(smsBody)) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/inbox");

        String selectArgString = " date=? and address=? and body=?";
        String[] selectArgs = new String[]{String.valueOf(smsDate), smsAddress, smsBody};
        String[] columns = new String[]{BaseColumns._ID, "date", "address", "body"};
        Cursor cursor = context.getContentResolver().query(uri, columns, selectArgString, selectArgs, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageIn smsObj = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            smsObj = new MessageIn();

            smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
            smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
            smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
            smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
        }
        cursor.close();
        return smsObj;
    }

    //读取过去xx小时的短信, 过去 几 个小时
    public static List readInboxSMSWithinHours(Context context, int hours) {
        // Returns inbox messages newer than now minus the given hours (strictly later), newest
        // first. An empty list is returned when the cursor is null. Read state, thread id and SIM
        // slot are not set on the results.
        Uri uri = Uri.parse("content://sms/inbox");

        long currentTime = System.currentTimeMillis();

        String selectArgString = " date>?";
        // The offset is hours * 3,600,000 ms. For example, 2 hours subtract 7,200,000 from the
        // current time.
        String[] selectArgs = new String[]{Long.toString(currentTime - hours * 60 * 60 * 1000)};
        String[] columns = new String[]{BaseColumns._ID, "date", "address", "body", "read", "thread_id"};
        Cursor cursor = context.getContentResolver().query(uri, columns, selectArgString, selectArgs, "date desc");
        List inboxData = new ArrayList();
        if (cursor == null) {
            return inboxData;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            do {
                MessageIn smsObj = new MessageIn();

                smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));

                inboxData.add(smsObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return inboxData;
    }

    //读取过去xx分钟内的短信
    public static List readInboxSMSWithinMinutes(Context context, int minutes) {
        // Returns inbox messages received in the last given minutes (strictly later), newest
        // first, with the SIM slot filled in when unset. For example, 5 minutes selects dates
        // after now minus 300,000 ms.
        Uri uri = Uri.parse("content://sms/inbox");

        long currentTime = System.currentTimeMillis();

        String selectArgString = " date>?";
        String[] selectArgs = new String[]{Long.toString(currentTime - minutes * 60 * 1000)};
        String[] columns = new String[]{BaseColumns._ID, "date", "address", "body", "read", "thread_id"};
        Cursor cursor = context.getContentResolver().query(uri, columns, selectArgString, selectArgs, "date desc");
        List inboxData = new ArrayList();
        if (cursor == null) {
            return inboxData;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            do {
                MessageIn smsObj = new MessageIn();

                smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                if (smsObj.getSimcardSlotIndex() == -1) {
                    smsObj.setSimcardSlotIndex(AppUtils.getSimSlotForMessage(context, smsObj));
                }
                inboxData.add(smsObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return inboxData;
    }

    /**
     * Reads sent messages, newest first. If timeStart equals timeEnd, no date filter is used and
     * the whole sent box is returned. Otherwise both bounds are excluded.
     */
    public static List readSentSMSBetween(Context context, long timeStart, long timeEnd) {
        Uri uri = Uri.parse("content://sms/sent");

        Cursor cursor = null;
        String[] columns = new String[]{BaseColumns._ID, "date", "address", "body"};
        List smsOutAll = new ArrayList();
        try {
            if (timeStart == timeEnd) {
                cursor = context.getContentResolver().query(uri,
                        columns,
                        null,
                        null,
                        "date desc");
            } else {
                String selectArgString = " date>? and date<?";
                String[] selectArgs = new String[]{Long.toString(timeStart), Long.toString(timeEnd)};
                cursor = context.getContentResolver().query(uri,
                        columns,
                        selectArgString,
                        selectArgs,
                        "date desc");
            }
            // An empty list is returned from inside try, and the finally block still runs, though
            // it has no cursor to close.
            if (cursor == null) {
                return smsOutAll;
            }
            MessageOut smsObj;
            // Unlike the do-while readers, this loop needs no getCount check. On an empty cursor,
            // moveToNext leaves the position after the last row, so isAfterLast is true at once.
            // Exceptions are not caught here, so they reach the caller after the cursor is closed.
            for (cursor.moveToNext(); !cursor.isAfterLast(); cursor.moveToNext()) {
                smsObj = new MessageOut();

                smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                smsObj.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                smsObj.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));

                smsOutAll.add(smsObj);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smsOutAll;
    }

    /**
     * Reads every message, received or sent, whose address exactly equals the argument, newest
     * first and with no row limit. An exception returns what was collected up to that point.
     */
    public static List readSMSByAddress(Context context, String address) {
        Uri uri = Uri.parse("content://sms");

        Cursor cursor = null;
        List data = new ArrayList();
        try {
            String selectArgString = " address=?";
            String[] selectArgs = new String[]{address};
            cursor = context.getContentResolver().query(uri,
                    null,
                    selectArgString,
                    selectArgs,
                    "date desc ");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                do {
                    // Provider type 1 is a received message and 2 a sent one. Rows of any other
                    // type, such as drafts, are skipped. A null type throws, which the catch below
                    // turns into a partial result.
                    String msgType = cursor.getString(cursor.getColumnIndex("type"));
                    if (msgType.equals("1")) {
                        MessageIn smsObj = new MessageIn();

                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        // The provider stores read as 0 for unread, so the flag is inverted into
                        // an unread boolean.
                        smsObj.setUnRead(cursor.getInt(cursor.getColumnIndex("read")) == 0);
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    } else if (msgType.equals("2")) {
                        MessageOut smsObj = new MessageOut();
                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns up to pageSize messages, received or sent, dated strictly before endTime, newest
     * first.
     */
    public static List readSMSBeforeDate(Context context, long endTime, int pageSize) {
        Uri uri = Uri.parse("content://sms");

        Cursor cursor = null;
        List data = new ArrayList();
        try {
            String selectArgString = " date<?";
            String[] selectArgs = new String[]{Long.toString(endTime)};
            cursor = context.getContentResolver().query(uri,
                    null,
                    selectArgString,
                    selectArgs,
                    "date desc limit " + pageSize);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                do {
                    String msgType = cursor.getString(cursor.getColumnIndex("type"));
                    if (msgType.equals("1")) {
                        MessageIn smsObj = new MessageIn();

                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        smsObj.setUnRead(cursor.getInt(cursor.getColumnIndex("read")) == 0);
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    } else if (msgType.equals("2")) {
                        MessageOut smsObj = new MessageOut();
                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns up to pageSize messages, received or sent, with timeStart <= date < timeEnd, newest
     * first. Row conversion matches readSMSBeforeDate, and errors are handled the same way.
     */
    public static List readSMSBetween(Context context, long timeStart, long timeEnd, int pageSize) {
        Uri uri = Uri.parse("content://sms");

        Cursor cursor = null;
        List data = new ArrayList();
        try {
            String selectArgString = " date>=? and date<?";
            String[] selectArgs = new String[]{Long.toString(timeStart), Long.toString(timeEnd)};
            cursor = context.getContentResolver().query(uri,
                    null,
                    selectArgString,
                    selectArgs,
                    "date desc limit " + pageSize);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                do {
                    String msgType = cursor.getString(cursor.getColumnIndex("type"));
                    if (msgType.equals("1")) {
                        MessageIn smsObj = new MessageIn();

                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        smsObj.setUnRead(cursor.getInt(cursor.getColumnIndex("read")) == 0);
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    } else if (msgType.equals("2")) {
                        MessageOut smsObj = new MessageOut();
                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    //读取某时间之后的所有短信
    public static List readSMSSince(Context context, long startTime) {
        Uri uri = Uri.parse("content://sms");

        Cursor cursor = null;
        List data = new ArrayList();
        try {
            String selectArgString = " date>=? and date<?";
            String[] selectArgs = new String[]{Long.toString(startTime), Long.toString(System.currentTimeMillis())};
            cursor = context.getContentResolver().query(uri,
                    null,
                    selectArgString,
                    selectArgs,
                    "date desc");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                do {
                    String msgType = cursor.getString(cursor.getColumnIndex("type"));
                    if (msgType.equals("1")) {
                        MessageIn smsObj = new MessageIn();

                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setRecvDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setFromAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        smsObj.setUnRead(cursor.getInt(cursor.getColumnIndex("read")) == 0);
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    } else if (msgType.equals("2")) {
                        MessageOut smsObj = new MessageOut();
                        smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                        smsObj.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
                        smsObj.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
                        smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        smsObj.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));

                        data.add(smsObj);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Sent-box version of readInboxSMSByDateAddressBody. It needs an exact match on date,
     * recipient address and body, returns the newest match as a MessageOut, and returns null for
     * blank arguments or no match.
     */
    public static MessageOut readSentSMSByDateAddressBody(Context context, String smsAddress, String smsBody, long smsDate) {
        if (TextUtils2.isBlank(smsAddress) || TextUtils2.isBlank(smsBody)) {
            return null;
        }
        Uri uri = Uri.parse("content://sms/sent");

        String selectArgString = " date=? and address=? and body=?";
        String[] selectArgs = new String[]{String.valueOf(smsDate), smsAddress, smsBody};
        String[] columns = new String[]{BaseColumns._ID, "date", "address", "body"};
        Cursor cursor = context.getContentResolver().query(uri, columns, selectArgString, selectArgs, "date desc");
        if (cursor == null) {
            return null;
        }
        MessageOut smsObj = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            smsObj = new MessageOut();

            smsObj.setMessageId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
            smsObj.setSentDate(cursor.getLong(cursor.getColumnIndex("date")));
            smsObj.setToAddress(cursor.getString(cursor.getColumnIndex("address")));
            smsObj.setBody(cursor.getString(cursor.getColumnIndex("body")));
        }
        cursor.close();
        return smsObj;
    }

    /**
     * Sorts the list in place, newest occurrence first, and does nothing for null or empty lists.
     * Every element must be an ISMS, or the cast throws ClassCastException.
     */
    public static void sortByOccurTimeDesc(List out) {
        if (out == null || out.size() == 0) return;
        Collections.sort(out, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareOccurTime((ISMS) o1, (ISMS) o2);
            }

            public int compareOccurTime(ISMS o1, ISMS o2) {
                // The long difference is reduced to its sign. For example, o1 at 100 and o2 at 200
                // give 100, which returns 1, so o2 is placed before o1.
                long ret = o2.getOccurTime() - o1.getOccurTime();
                if (ret > 0) return 1;
                if (ret == 0) return 0;
                return -1;
            }
        });
    }
}
