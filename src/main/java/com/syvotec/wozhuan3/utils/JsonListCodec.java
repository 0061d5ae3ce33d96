/*
 * Converts lists and maps of the app's domain objects to and from JSON with one shared Gson
 * instance, so they can be stored as plain strings in settings. Each encode/decode pair reads a
 * precomputed generic Type built with a TypeToken, which gives Gson the element class that a raw
 * List or Map parameter hides. Nearly every method turns null input into null output rather than
 * the JSON text "null", so an absent setting stays absent after a round trip. Callers such as the
 * Telegram retry queue read a stored string, decode it here, edit the list and encode it back.
 */
package com.syvotec.wozhuan3.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.domain.TimeRange;
import com.syvotec.wozhuan3.common.domain.BarkTask;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.WebhookTask;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.domain.EmailTarget;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MonthFwdRankInfo;
import com.syvotec.wozhuan3.domain.NetGroupNumber;
import com.syvotec.wozhuan3.domain.ReplaceDynamicRule;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SMSForwardLog;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.domain.SendWebRequest;
import com.syvotec.wozhuan3.domain.Tag;
import com.syvotec.wozhuan3.domain.TagedMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsonListCodec {

    /**
     * Each TypeToken is an anonymous subclass so that its generic argument survives erasure;
     * without these Types, Gson would decode list elements as generic maps instead of the domain
     * classes.
     */
    private static final Type smsForwardLogListType = new TypeToken<ArrayList<SMSForwardLog>>() {
    }.getType();

    private static final Type emailTargetListType = new TypeToken<ArrayList<EmailTarget>>() {
    }.getType();

    private static final Type messageInListType = new TypeToken<ArrayList<MessageIn>>() {
    }.getType();
    private static final Type ismsListType = new TypeToken<ArrayList<ISMS>>() {
    }.getType();
    private static final Type timeRangeListType = new TypeToken<ArrayList<TimeRange>>() {
    }.getType();
    private static final Type replaceRuleListType = new TypeToken<ArrayList<ReplaceRule>>() {
    }.getType();
    private static final Type replaceDynamicRuleListType = new TypeToken<ArrayList<ReplaceDynamicRule>>() {
    }.getType();
    private static final Type tagedMessageListType = new TypeToken<ArrayList<TagedMessage>>() {
    }.getType();
    private static final Type stringListType = new TypeToken<ArrayList<String>>() {
    }.getType();
    private static final Type tagListType = new TypeToken<ArrayList<Tag>>() {
    }.getType();
    private static final Type ruleListType = new TypeToken<ArrayList<Rule>>() {
    }.getType();

    /**
     * String keys mapped to lists of strings, used only by listMapFromJson and listMapToJson.
     */
    private static final Type stringListMapType =
            new TypeToken<Map<String, List<String>>>() {
            }.getType();
    private static final Type booleanMapType = new TypeToken<Map<String, Boolean>>() {
    }.getType();

    private static final Type stringMapType = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * All methods except listFromJson share this instance; a Gson object can be used from several
     * threads at once.
     */
    private static final Gson gson = new Gson();

    private static HttpRequestHelper asyncHelper = new HttpRequestHelper();

    private static Type sendMailRequestListType = new TypeToken<ArrayList<SendMailRequest>>(){}.getType();

    private static Type sendWebRequestListType = new TypeToken<ArrayList<SendWebRequest>>(){}.getType();

    private static Type sendWxRequestListType = new TypeToken<ArrayList<SendWxRequest>>(){}.getType();
    private static Type wzBotTasksListType = new TypeToken<ArrayList<WzBotTasks>>(){}.getType();

    private static Type webhookTaskListType = new TypeToken<ArrayList<WebhookTask>>(){}.getType();

    private static Type barkTaskListType = new TypeToken<ArrayList<BarkTask>>(){}.getType();

    /**
     * This is the Type the string-list pair below uses; it describes the same ArrayList of String
     * as stringListType.
     */
    private static Type plainStringListType = new TypeToken<ArrayList<String>>(){}.getType();

    private static Type monthFwdRankInfoListType = new TypeToken<ArrayList<MonthFwdRankInfo>>(){}.getType();

    private static Type sendNetRequestListType = new TypeToken<ArrayList<SendNetRequest>>(){}.getType();

    private static Type netGroupNumberListType = new TypeToken<ArrayList<NetGroupNumber>>(){}.getType();

    private JsonListCodec() {
    }

    /**
     * The null guard matters because gson.toJson(null) would return the text "null", which a
     * caller could store as if it were data.
     */
    public static String timeRangesToJson(List timeRanges) {
        if (timeRanges == null) {
            return null;
        }
        // With an explicit Type, Gson writes each element with the adapter for the declared
        // element class rather than looking only at each object's runtime class.
        return gson.toJson(timeRanges, timeRangeListType);
    }

    /**
     * Yields an ArrayList of TimeRange; malformed JSON makes Gson throw instead of returning null.
     */
    public static List timeRangesFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, timeRangeListType);
    }

    public static String sendWebRequestsToJson(List sendWebRequests) {
        if (sendWebRequests == null) {
            return null;
        }
        return gson.toJson(sendWebRequests, sendWebRequestListType);
    }

    public static List sendWebRequestsFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, sendWebRequestListType);
    }

    public static String webhookTasksToJson(List webhookTasks) {
        if (webhookTasks == null) {
            return null;
        }
        return gson.toJson(webhookTasks, webhookTaskListType);
    }

    public static List webhookTasksFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, webhookTaskListType);
    }

    public static String sendWxRequestsToJson(List sendWxRequests) {
        if (sendWxRequests == null) {
            return null;
        }
        return gson.toJson(sendWxRequests, sendWxRequestListType);
    }

    public static List sendWxRequestsFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, sendWxRequestListType);
    }

    public static String wzBotTasksToJson(List wzBotTasksList) {
        if (wzBotTasksList == null) {
            return null;
        }
        return gson.toJson(wzBotTasksList, wzBotTasksListType);
    }

    public static List wzBotTasksFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, wzBotTasksListType);
    }

    public static String barkTasksToJson(List l) {
        if (l == null) {
            return null;
        }
        return gson.toJson(l, barkTaskListType);
    }

    public static List barkTasksFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, barkTaskListType);
    }

    public static String sendMailRequestsToJson(List sendMailRequests) {
        if (sendMailRequests == null) {
            return null;
        }
        return gson.toJson(sendMailRequests, sendMailRequestListType);
    }

    public static List emailTargetsFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, emailTargetListType);
    }

    public static String emailTargetsToJson(List emailTargets) {
        if (emailTargets == null) {
            return null;
        }
        return gson.toJson(emailTargets, emailTargetListType);
    }

    public static List sendMailRequestsFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, sendMailRequestListType);
    }

    public static String messageInsToJson(List messageIns) {
        if (messageIns == null) {
            return null;
        }
        return gson.toJson(messageIns, messageInListType);
    }

    public static List messageInsFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, messageInListType);
    }

    public static String sendNetRequestsToJson(List sendNetRequests) {
        if (sendNetRequests == null) {
            return null;
        }
        return gson.toJson(sendNetRequests, sendNetRequestListType);
    }

    public static List sendNetRequestsFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, sendNetRequestListType);
    }

    public static String replaceDynamicRulesToJson(List replaceDynamicRules) {
        if (replaceDynamicRules == null) {
            return null;
        }
        return gson.toJson(replaceDynamicRules, replaceDynamicRuleListType);
    }

    public static List replaceDynamicRulesFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, replaceDynamicRuleListType);
    }

    public static String replaceRulesToJson(List replaceRules) {
        if (replaceRules == null) {
            return null;
        }
        return gson.toJson(replaceRules, replaceRuleListType);
    }

    public static List replaceRulesFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, replaceRuleListType);
    }

    public static String rulesToJson(List rules) {
        if (rules == null) {
            return null;
        }
        return gson.toJson(rules, ruleListType);
    }

    public static List rulesFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, ruleListType);
    }

    /**
     * The Type is built on every call; with Object as the element type, Gson serializes each
     * element by its runtime class, so a list mixing classes still encodes field by field.
     */
    public static String objectListToJson(List objectList) {
        if (objectList == null) {
            return null;
        }
        Type myType = new TypeToken<ArrayList<Object>>() {
        }.getType();
        return gson.toJson(objectList, myType);
    }

    /**
     * clz must be an array class such as Foo[].class, because the parsed value is cast to
     * Object[]; the list from Arrays.asList is fixed-size, so set works but add or remove throws
     * UnsupportedOperationException. This method builds its own Gson instead of using the shared
     * one.
     */
    public static final List listFromJson(Class clz, String json) {
        return Arrays.asList((Object[]) new Gson().fromJson(json, clz));
    }

    /**
     * JSON true and false become Boolean values under string keys.
     */
    public static Map booleanMapFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, booleanMapType);
    }

    public static String booleanMapToJson(Map map) {
        if (map == null) {
            return null;
        }
        return gson.toJson(map, booleanMapType);
    }

    /**
     * Unlike the other decoders, any parse failure gives an empty list instead of an exception,
     * while null input still gives null; for example "abc" yields an empty list and null yields
     * null.
     */
    public static List stringListFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            return gson.fromJson(jsonString, plainStringListType);
        } catch (Exception ex) {
            return new ArrayList();
        }
    }

    /**
     * An empty list encodes to null rather than "[]", so an empty list and an absent one are
     * stored the same way and decode back as null.
     */
    public static String stringListToJson(List list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        return gson.toJson(list, plainStringListType);
    }

    public static Map stringMapFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, stringMapType);
    }

    public static String stringMapToJson(Map map) {
        if (map == null) {
            return null;
        }
        return gson.toJson(map, stringMapType);
    }

    /**
     * Each value decodes to a list of strings; for example {"a":["x","y"]} gives one key "a"
     * holding a two-element list.
     */
    public static Map listMapFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        return gson.fromJson(jsonString, stringListMapType);
    }

    public static String listMapToJson(Map map) {
        if (map == null) {
            return null;
        }
        return gson.toJson(map, stringListMapType);
    }
}
