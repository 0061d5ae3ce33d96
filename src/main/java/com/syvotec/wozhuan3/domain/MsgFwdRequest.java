/*
 * Describes one item to forward, typed by the constants below as a notification, missed call or
 * low-battery alert. It carries sender, content, receive time, an optional target and a property
 * map. Identity is a key built lazily: the first getKey joins the receive time, sender, type,
 * content and target key, hashes them, and caches the result. equals and hashCode compare only
 * that key. Setters called after the first getKey, equals or hashCode leave the cached key
 * unchanged.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.syvotec.wozhuan3.R;

import app.text.CryptoHelper;
import app.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MsgFwdRequest {
    public static final int MSG_TYPE_NOTIF = 0;
    public static final int MSG_TYPE_MISSEDCALL = 1;
    public static final int MSG_TYPE_LOWBATTERY = 2;

    private String content;
    private IncludeTargetsBean target;
    private String from;
    private long recvTime;
    private int type;
    private String realContent;
    private Map<String, String> props;
    private String key;

    public MsgFwdRequest() {
        // Starts with an empty map, so getProps is non-null until setProps replaces it.
        this.props = new HashMap<>();
    }

    public static String getTypeDesc(Context context, MsgFwdRequest msg) {
        switch (msg.getType()) {
            case MSG_TYPE_NOTIF:
                return context.getString(R.string.notifications);
            case MSG_TYPE_MISSEDCALL:
                return context.getString(R.string.missed_call);
            case MSG_TYPE_LOWBATTERY:
                return context.getString(R.string.text_lowbattery);
            default:
                // Any type code other than the three constants yields an empty description.
                return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MsgFwdRequest that = (MsgFwdRequest) o;

        return getKey().equals(that.getKey());
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getKey() {
        if (StringUtils.isNotBlank(key)) {
            return key;
        }

        // A missing target adds nothing and null fields join as the text null; for example,
        // recvTime 100, from A, type 1, content x and no target give 100A1x.
        String key2 = recvTime + from + type + content +
                (null == target ? "" : target.getKey());

        try {
            // The CryptoHelper digest is used when it succeeds. On any exception the key becomes
            // the decimal text of String.hashCode of the same joined text.
            key = CryptoHelper.getInstance().digest(key2);
        } catch (Exception e) {
            key = String.valueOf(key2.hashCode());
        }
        return key;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public String getRealContent() {
        return realContent;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public IncludeTargetsBean getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setRealContent(String realContent) {
        this.realContent = realContent;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public void setTarget(IncludeTargetsBean target) {
        this.target = target;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the key field directly, so it reads null until getKey has run.
        return "MsgFwdRequest{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", target=" + target +
                ", from='" + from + '\'' +
                ", recvTime=" + recvTime +
                ", realContent" + realContent +
                ", key='" + key + '\'' +
                '}';
    }
}
