/*
 * Decides which stored forwarding rules an incoming message satisfies. matchRules loads the rules
 * through RuleDao, skips disabled ones and passes each to matchRule, which runs evaluateRule with
 * a reason map only while debug is on. evaluateRule checks in a fixed order: rule age, time range,
 * the type-specific sender and content tests, then the excludes, contact, contact-group and
 * SIM-slot filters, each of which can only clear a match. Failure reasons are keyed by MatchItem
 * and turned into text lines that either go to the debug log or are returned by explainMatch.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MmsMessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.db.RuleDao;

import app.config.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class EmailRuleMatcher {
    private final Context context;
    private static Gson gson = new Gson();

    /**
     * A null map means reasons are not being collected, so nothing is stored. A null reason is
     * stored as empty text, and a second reason for the same item replaces the first.
     */
    private void recordReason(MatchItem item, Map<MatchItem, String> reasonMap, String reason) {
        if (reasonMap != null) reasonMap.put(item, reason == null ? "" : reason);
    }

    /**
     * Builds one indented line per entry, each ending in an HTML break and a newline. The order
     * follows HashMap iteration, not the order in which the checks ran. An empty map gives an
     * empty string.
     */
    private String formatReasons(Map<MatchItem, String> reasonMap) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<MatchItem, String> e: reasonMap.entrySet()) {
            sb.append("    " + e.getKey().name());
            sb.append(": ");
            sb.append(e.getValue());
            sb.append("<br>\n");
        }
        return sb.toString();
    }

    /**
     * Number excludes are split on runs of spaces, and each entry is tried with matchNumber after
     * '__' is turned back into a space. Keyword excludes are tried only when no number matched.
     */
    private boolean isExcluded(Rule rule, String from, String body) {
        boolean exclude = false;
        if (rule.getExcludeNumbers() != null && rule.getExcludeNumbers().length() > 0 && from != null) {
            String[] excludeNums = rule.getExcludeNumbers().split(" +");
            if (excludeNums != null && excludeNums.length > 0) {
                for (String excludeNum : excludeNums) {
                    if (matchNumber(from, unescapeSpaces(excludeNum))) {
                        exclude = true;
                        break;
                    }
                }
            }
        }
        String excludeKeywords = rule.getExcludeKeywords();
        if (!exclude && excludeKeywords != null && excludeKeywords.length() > 0 && body != null) {
            List<String> synonyms = com.brirodor.base.utils.TextUtils2.splitTokens(excludeKeywords);
            if (synonyms != null && synonyms.size() > 0) {
                for (String keyword : synonyms) {
                    // A plain contains on the raw body, so unlike matchText this test is
                    // case-sensitive and does not trim.
                    if (body.contains(keyword)) {
                        exclude = true;
                        break;
                    }
                }
            }
        }
        return exclude;
    }

    /**
     * matchType selects the comparison: 0 is contains, 1 is equals, 2 is starts-with and 3 is
     * ends-with, and any other value falls back to contains. All comparisons ignore case. Type 1
     * trims both sides; the other types trim only the body. For example, body ' 10086 ' with type
     * 2 and '100' matches.
     */
    private static boolean matchText(String body, String str, int matchType) {
        switch (matchType) {
            case 0:
                return body.trim().toLowerCase().indexOf(str.toLowerCase()) != -1;
            case 1:
                return body.trim().equalsIgnoreCase(str.trim());
            case 2:
                return body.trim().toLowerCase().startsWith(str.toLowerCase());
            case 3:
                return body.trim().toLowerCase().endsWith(str.toLowerCase());
            default:
                return body.trim().toLowerCase().indexOf(str.toLowerCase()) != -1;
        }
    }

    /**
     * Passes when the rule does not restrict the SIM slot. Otherwise the stored slot text is
     * parsed. Text that is not a number drops the restriction, so the message passes. A parsed
     * slot must equal the message's slot: '1' rejects a message from slot 0.
     */
    private boolean matchSimCard(Rule rule, MessageIn emailEntity) {
        if (rule.isApplySimCard()) {
            try {
                int rsc = Integer.parseInt(rule.getApplySimCardSlotIndex());
                if (rsc != emailEntity.getSimcardSlotIndex()) {
                    return false;
                }
            } catch (Exception e) {
                // ignore, invalid input was passed
            }
        }
        return true;
    }

    /**
     * Keywords are split on '@@' when the rule marks its delimiter as special, and on single
     * spaces otherwise. Case is folded on both sides only when the rule asks for it and both
     * strings are present.
     */
    private static boolean matchContent(Rule rule, String msgBody) {
        String keyword = rule.getFromContent();
        int matchType = rule.getFromContentMatchType();
        boolean ignoreCase = rule.isFromContentCaseInsensitive();
        boolean isSpecial = rule.isFromContentDelimSpecial();

        if (ignoreCase && keyword != null && msgBody != null) {
            keyword = keyword.toLowerCase();
            msgBody = msgBody.toLowerCase();
        }

        String split = isSpecial ? "@@" : " ";
        if (keyword != null && keyword.trim().length() > 0 && msgBody != null) {
            // A keyword with no delimiter is one substring test, whatever the match type.
            if (keyword.indexOf(split) == -1) {
                if (msgBody.trim().indexOf(keyword) != -1) {
                    return true;
                }
            } else {
                // Parts are searched exactly as split, without trimming, so 'a @@ b' looks for 'a
                // ' and ' b'. Blank parts are skipped.
                String[] arr = keyword.trim().split(split);
                // Type 0 needs any part to appear in the body, and type 1 needs every part. Any
                // other type falls through to false. For example, 'otp@@code' with type 1 matches
                // 'your code: otp' but not 'your otp'.
                if (matchType == 0) {
                    for (String s : arr) {
                        if (s.trim().length() == 0) {
                            continue;
                        }
                        if (msgBody.trim().indexOf(s) != -1) {
                            return true;
                        }
                    }
                } else if (matchType == 1) {
                    for (String s : arr) {
                        if (s.trim().length() == 0) {
                            continue;
                        }
                        if (msgBody.trim().indexOf(s) == -1) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A sender list with no space is compared as a whole with matchText, using the rule's number
     * match type. Otherwise it is split on single spaces, and one matching non-blank entry is
     * enough.
     */
    private static boolean matchFromNumber(Context context, Rule rule, String originatingAddress) {
        String fromNumber = rule.getFrom();
        if (fromNumber != null && fromNumber.trim().length() > 0 && originatingAddress != null) {
            DebugLog.recordDebugIfEnabled(context, "matchFromNumber :" + originatingAddress + "," + fromNumber);
            String splitStr = " ";
            if (fromNumber.indexOf(splitStr) == -1) {
                return matchText(originatingAddress, rule.getFrom(), rule.getFromNumberMatchType());
            } else {
                String[] arr = fromNumber.trim().split(splitStr);
                for (String s : arr) {
                    if (s.trim().length() == 0) {
                        continue;
                    }

                    // Only split entries have '__' turned into a space, so '95__588' is compared
                    // as '95 588'.
                    boolean result = matchText(originatingAddress, unescapeSpaces(s), rule.getFromNumberMatchType());
                    if (result) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A blank phone never matches, and a blank format matches any phone.
     */
    private boolean matchNumber(String phone, String format) {
        if (TextUtils2.isBlank(phone)) return false;
        if (TextUtils2.isBlank(format)) return true;
        // Each '*' becomes '.*' and the pattern must match the whole number after CallHelper
        // strips the China country code; for example, '106*' matches '10690001'. Other characters
        // keep their regex meaning, and a pattern that fails to compile gives no match.
        if (format.contains("*")) {
            try {
                Pattern pattern = Pattern.compile(format.replace("*", ".*"));
                phone = CallHelper.stripChinaCountryCode(phone);
                return pattern.matcher(phone).matches();
            } catch (Exception e) {
            }
            return false;
        }

        // Without '*', the test is a plain substring search on the unstripped number.
        return phone.contains(format);
    }

    private void logReasons(Map<MatchItem, String> reasonMap) {
        // A full match records no reasons, so nothing is logged for it.
        if (reasonMap == null || reasonMap.size() == 0) return;
        String s = formatReasons(reasonMap);
        DebugLog.recordDebugIfEnabled(context, s);
    }

    /**
     * Reasons are collected and written to the debug log only while debug is on.
     */
    private boolean matchRule(Rule rule, MessageIn emailEntity) {
        if (AutoSwitchUtil.isDebugEnabled(context)) {
            // A fresh map per rule keeps one rule's reasons out of the next rule's log.
            Map<MatchItem, String> reasonMap = new HashMap<>();
            return evaluateRule(rule, emailEntity, true, reasonMap);
        } else {
            return evaluateRule(rule, emailEntity, false, null);
        }
    }

    /**
     * Returns early only for the age and time-range checks. After that, a flag is carried through
     * the type tests and each later filter may clear it. A rule type handled by none of the four
     * type tests leaves the flag false. In verbose mode, failing checks add entries to reasonMap,
     * which is logged once at the end.
     */
    private boolean evaluateRule(Rule rule, MessageIn emailEntity, boolean verbose, Map<MatchItem, String> reasonMap) {
        String originatingAddress = emailEntity.getFromAddress();
        boolean realMatchRule = false;
        String msgBody = emailEntity.getBody();
        long recvTime = emailEntity.getRecvDate();

        // Manual forwards skip the age check, so they are not rejected for predating the rule.
        boolean isManualForward = SmsForwarder2.isManualForward(emailEntity);

        if (!isManualForward) {
            // An MMS is dated in whole seconds, so the rule's time is compared at its second.
            long ruleTime = emailEntity instanceof MmsMessageIn ? rule.getRuleTime() / 1000 * 1000 : rule.getRuleTime();
            // Example: a rule time of 1700000000500 becomes 1700000000000 for an MMS, so an MMS
            // stamped in that second still passes.
            if (recvTime < ruleTime) {
                DebugLog.recordDebugIfEnabled(context, "message too old to fwd," + recvTime + "," + rule.getRuleTime());
                if (verbose) recordReason(MatchItem.bySmsRecvTime, reasonMap, "message too old to fwd," + recvTime + "," + rule.getRuleTime());
                return false;
            }
        }
        // The time-range check still applies to manual forwards.
        if (!DateUtil.inRuleTimeRange(context, recvTime, rule)) {
            DebugLog.recordDebugIfEnabled(context, "message  not in rule " + rule.getDescription() + " timeRange,realMatchRule false:recvTime:" + recvTime);
            if (verbose) recordReason(MatchItem.byRuleTimeRange, reasonMap, "message not in rule " + rule.getDescription() + " timeRange,realMatchRule false:recvTime:" + recvTime);
            return false;
        }
        // Sender-only rule type: at least one listed sender must match.
        if (rule.getType() == ServerUrls.flagCounter) {
            if (matchFromNumber(context, rule, originatingAddress)) {
                realMatchRule = true;
            } else {
                if (verbose) recordReason(MatchItem.bySourceNumber, reasonMap, "message not in rule " + rule.getDescription() + " fromNumber,realMatchRule false:originatingAddress:" + originatingAddress);
            }
        }
        // Type 3 accepts any sender and body at this stage; only the later filters can reject it.
        if (rule.getType() == 3) {
            realMatchRule = true;
        }
        // Content-only rule type: the keyword test alone decides.
        if (rule.getType() == ServerUrls.flagFirst) {
            if (matchContent(rule, msgBody)) {
                realMatchRule = true;
            } else {
                if (verbose) recordReason(MatchItem.byContentKeyword, reasonMap, "message not in rule " + rule.getDescription() + " fromContent,realMatchRule false:msgBody:" + msgBody);
            }
        }
        if (rule.getType() == ServerUrls.flagSecond) {
            // Both tests must pass, and the content test is skipped when the sender fails. On
            // failure, both reasons are recorded because the && does not tell which test failed.
            if (matchFromNumber(context, rule, originatingAddress) && matchContent(rule, msgBody)) {
                realMatchRule = true;
            } else {
                realMatchRule = false;
                if (verbose) {
                    recordReason(MatchItem.bySourceNumber, reasonMap, "message not in composite rule " + rule.getDescription() + " fromNumber,realMatchRule false:originatingAddress:" + originatingAddress);
                    recordReason(MatchItem.byContentKeyword, reasonMap, "message not in composite rule " + rule.getDescription() + " fromContent,realMatchRule false:msgBody:" + msgBody);
                }
            }
        }
        if (realMatchRule) {
            // check excludes
            if (isExcluded(rule, originatingAddress, msgBody)) {
                realMatchRule = false;
                DebugLog.recordDebugIfEnabled(context, "message" + emailEntity.getMessageId() + " in rule " + rule.getDescription() + " excludes");
                if (verbose) recordReason(MatchItem.byExcludes, reasonMap, "message in rule " + rule.getDescription() + " excludes");
            }
        }

        if (realMatchRule){
            // The contact and contact-group filters apply only when their rule flags are set, and
            // they check the raw sender address.
            if (rule.isOnlyFwdContacts()) {
                boolean inContacts = com.brirodor.base.utils.ContactNameResolver.isInContacts(context, emailEntity.getFromAddress());
                if (!inContacts) {
                    realMatchRule = false;
                    String msg = "message" + emailEntity.getMessageId() + " not match rule " + rule.getDescription() + ",because  " + emailEntity.getFromAddress() + " not in contacts.";
                    DebugLog.recordDebugIfEnabled(context, msg);
                    if (verbose) recordReason(MatchItem.byOnlyContacts, reasonMap, "message not match rule " + rule.getDescription() + ",because  " + emailEntity.getFromAddress() + " not in onlyContacts.");
                } else {
                    realMatchRule = true;
                }
            }

        }

        if (realMatchRule){
            if (rule.isOnlyFwdContactGroups()) {
                boolean inContactGroups = com.brirodor.base.utils.ContactNameResolver.isInContactGroups(context, emailEntity.getFromAddress(), rule.getGroups(), " ");
                if (!inContactGroups) {
                    realMatchRule = false;
                    String msg = "message" + emailEntity.getMessageId() + " not match rule " + rule.getDescription() + ",because  " + emailEntity.getFromAddress() + " not in contact groups.";
                    DebugLog.recordDebugIfEnabled(context, msg);
                    if (verbose) recordReason(MatchItem.byOnlyContactGroups, reasonMap, "message not match rule " + rule.getDescription() + ",because  " + emailEntity.getFromAddress() + " not in only contact groups.");
                } else {
                    realMatchRule = true;
                }
            }

        }

        if (realMatchRule) {
            // The SIM-slot filter runs last, after every other filter has passed.
            if (!matchSimCard(rule, emailEntity)) {
                String msg = "message" + emailEntity.getMessageId() + "," + emailEntity.getBody() + ",sim:" + emailEntity.getSimcardSlotIndex() + " in rule " + rule.getDescription() + " not match source SIMCard";
                DebugLog.recordDebugIfEnabled(context, msg);
                realMatchRule = false;
                if (verbose) recordReason(MatchItem.bySourceSimCard, reasonMap, "message in rule " + rule.getDescription() + " not match source SIMCard,sim:" + emailEntity.getSimcardSlotIndex());
            }
        }
        if (verbose) {
            logReasons(reasonMap);
        }

        return realMatchRule;
    }

    /**
     * In stored number lists, '__' stands for a space because spaces separate the entries; for
     * example, '400__800' becomes '400 800'. Null, or text without '__', is returned unchanged.
     */
    private static String unescapeSpaces(String str) {
        if (str == null || str.indexOf("__") == -1) return str;
        return str.replace("__", " ");
    }

    public EmailRuleMatcher(Context context) {
        this(context, false);
    }

    /**
     * Always collects reasons, whatever the debug setting, and returns them as text. An empty
     * string means no check recorded a failure.
     */
    public String explainMatch(Context context, Rule rule, MessageIn msg) {
        Map<MatchItem, String> reasons = new HashMap<>();
        evaluateRule(rule, msg, true, reasons);
        return formatReasons(reasons);
    }

    public EmailRuleMatcher(Context context, boolean ruleOnly) {
        // Only the context is kept. Every later rule lookup and log call goes through it.
        this.context = context;
    }


    /**
     * 检验输入的短信是否匹配规则设置（from, body, sim card id, fwd contacts, timing
     *
     * @param emailEntity 收到的短信实体
     * @return 匹配的规则列表（空列表表示没匹配）
     */
    public List<Rule> matchRules(MessageIn emailEntity) {
        List<Rule> result = new ArrayList<>();
        // Without a context the DAO cannot be reached, so an empty list is returned.
        if (context == null){
            Log.w("WoZhuan2", "context is null,match rule failed");
            return result;
        }
        List<Rule> allRules = RuleDao.getAllRules(context);
        if (allRules == null || allRules.size() == 0) {
            DebugLog.recordDebugIfEnabled(context, "no rules found now,match rule cancelled," + emailEntity.getMessageId());
            return result;
        }

        AppUtils.checkUpgradeReplaceRules(context);

        // Rules are checked in DAO order and every enabled match is kept, so one message can match
        // several rules.
        for (Rule rule : allRules) {
            if (!rule.isEnable()) {
                continue;
            }

            boolean matchRule = matchRule(rule, emailEntity);

            if (matchRule) {
                result.add(rule);
            }
        }

        return result;
    }

    /**
     * The single-rule form of matchRules. It does not check isEnable, so a disabled rule can still
     * match here.
     */
    public boolean matches2(MessageIn emailEntity, Rule rule){
        return matchRule(rule, emailEntity);
    }
}
