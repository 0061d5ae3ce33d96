package app.config;

import android.content.Context;

import com.syvotec.wozhuan3.domain.Rule;

/**
 * Every server address of the app. One setting, the system property "wozhuan3.server", names the
 * server; it defaults to this machine (DEFAULT_SERVER). All endpoint URLs are built from it, so no
 * fixed host is ever contacted.
 */
public class ServerUrls {
    public static final String SERVER_PROPERTY = "wozhuan3.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

    /** Rule types: by sender number, by content, by number and content (3 = all SMS). */
    public static final int flagCounter = Rule.RULE_COUNTER;
    public static final int flagFirst = Rule.RULE_FIRST;
    public static final int flagSecond = Rule.RULE_SECOND;
    /** A rule made from one sender ("forward messages from this number"). */
    public static final int FORWARD_RULE_TYPE = flagCounter;
    public static final int INSTR_FWDRULE = flagCounter;

    /** readState of a message that has been read (as the read column of the SMS provider). */
    public static final int flagNone = 1;

    /** Values of the settings contain_source_name and contain_source_number. */
    public static final String containSourceName = "true";
    public static final String notContainSourceName = "false";
    public static final String containSourceNumber = "true";
    public static final String notContainSourceNumber = "false";

    /**
     * The server base, without a trailing slash.
     */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            server = DEFAULT_SERVER;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** The web site: pages, help pages and update files. */
    public static String getSiteUrl(Context context) {
        return getServer();
    }

    public static String getHelpUrl(Context context, String page) {
        return getSiteUrl(context) + "/helps/" + page;
    }

    /** The web service; callers append /lcInfo, /feedback, /regall, /regVip2 and the like. */
    public static String getSmsWebServiceUrl(Context context) {
        return getServer() + "/appweb/SMSWebService/sms";
    }

    public static String getEmailSaveUrl(Context context) {
        return getSmsWebServiceUrl(context) + "/saveEmail";
    }

    public static String getEmailVerifyUrl(Context context) {
        return getSmsWebServiceUrl(context) + "/verifyEmailTarget";
    }

    /** Where the images of forwarded MMS are uploaded. */
    public static String getEmailBaseUrl(Context context) {
        return getSmsWebServiceUrl(context) + "/uploadImage";
    }

    public static String getBarkSaveUrl(Context context) {
        return getSmsWebServiceUrl(context) + "/saveBark";
    }

    public static String getFcmSaveUrl(Context context) {
        return getSmsWebServiceUrl(context) + "/saveFcm";
    }

    public static String getPriceQueryUrl() {
        return getSmsWebServiceUrl(null) + "/queryPrice";
    }

    public static String getAlipayOrderUrl() {
        return getSmsWebServiceUrl(null) + "/alipayOrder";
    }

    public static String getWechatOrderUrl() {
        return getSmsWebServiceUrl(null) + "/wechatOrder";
    }

    public static String getOrderQueryUrl() {
        return getSmsWebServiceUrl(null) + "/queryOrder";
    }
}
