/*
 * Models one SMS forwarding rule: which senders or message text it matches, which channels and
 * targets it forwards to, and extra options, together with helpers that turn these settings into
 * text for display. Rule identity for equals and hashCode comes from getRuleMD5, which hashes the
 * match fields chosen by type plus a joined target string from getToSingleString. Sorting by
 * compareTo uses only the enabled flag and createTime. The display helpers need an Android Context
 * for string resources and look up contact names through ContactNameResolver. A handful of setters
 * also stamp updateTime, which getRuleTime reads.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import app.config.ServerUrls;

import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.Md5Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances go into sorted lists through compareTo and into hashed collections through getRuleMD5.
 * Because equals and hashCode both derive from that one hash string, two rules with equal hashes
 * always agree on both, whatever their other fields hold.
 */
public class Rule implements Comparable<Rule>, Serializable {

    /**
     * Starts at 0 until setType is called, and its value picks the branch in getRuleMD5 and the
     * text in both getRuleTypeString methods. Any value outside the four handled branches leaves
     * getRuleMD5 returning an empty string.
     */
    private int type; //匹配和转发类型
    /**
     * getFromWithContacts splits this on a single space character and resolves each piece to a
     * contact name on its own.
     */
    private String from; // 要转发的短信发送号码，如有多个用空格分隔
    private String fromContent;//  要转发的短信内容
    private boolean fromContentCaseInsensitive;//  比较时是否忽略大小写
    private boolean fromContentDelimSpecial;//  比较时考虑分隔符
    /**
     * Only the default value is set in this class; nothing here reads the field to decide a match.
     */
    private int fromContentMatchType = MATCH_TYPE_CONTENT_ALL;//  比较时判断逻辑
    /**
     * getMatchTypeStr turns this value into a label, and any value other than the four number
     * constants gets the label for exact equality.
     */
    private int fromNumberMatchType = MATCH_TYPE_NUMBER_EQUALS;//  比较时号码匹配逻辑
    private boolean fromNumberLike;//  比较时号码类似匹配

    /**
     * The four number match constants are read here only by getMatchTypeStr; they are private, so
     * code outside the class can set the field only with raw integers.
     */
    private static final int MATCH_TYPE_NUMBER_EQUALS = 0;
    private static final int MATCH_TYPE_NUMBER_SHORT = 1;
    private static final int MATCH_TYPE_NUMBER_LONG = 2;
    private static final int MATCH_TYPE_NUMBER_BOTH = 3;
    /**
     * Used here only as the initial value of fromContentMatchType.
     */
    private static final int MATCH_TYPE_CONTENT_ALL = 0;
    // Rule types (ServerUrls.flagCounter/flagFirst/flagSecond); 3 = all SMS.
    public static final int RULE_COUNTER = 0, RULE_FIRST = 1, RULE_SECOND = 2;
    private boolean enable;//  是否可用
    private boolean deleteOriginSMS;//  是否删除源短信
    private boolean disableWhenRoaming;//  是否在漫游时禁用
    private boolean applySimCard;//  是否只针对特定SIM卡
    /**
     * Kept as a String, not an int, with "-1" as the value a new rule starts with.
     */
    private String applySimCardSlotIndex = "-1";//  适用的SIM卡槽位
    private String description;//  规则描述
    private String simCard;//  操作卡数据
    /**
     * Not included in the identity hash, so ticking a rule for a batch action never changes how it
     * compares with equals.
     */
    private boolean checked;//  批量操作时是否选中
    /**
     * May hold several numbers separated by single spaces, which getToWithContacts splits and
     * resolves one by one; it also forms the first part of getToSingleString.
     */
    private String to; // 本地短信转发目标号码
    private boolean toSms;//  是否直接转发短信
    private boolean toWeb;//  是否以提交WEB的方式转发短信
    private String toEmailAddresses;//  email转发目标邮箱
    private boolean readAfterFwd;//  处理之后标记已读
    private boolean onlyFwdUnRead;//  只转发未读短信
    private int manuFwdCount;//  手动转发次数
    private boolean onlyFwdContacts;//  只转发通讯录内号码
    private boolean onlyFwdContactGroups;//  只转发指定通讯录分组内号码
    private boolean checkUnFwdHistory;//  查看/监控时不展示已转发短信
    private boolean includeSimCard;//  目标号码格式添加SIMCARD
    private String groups;//  作用分组
    private boolean fwdSlack;// 接口转发slack
    private String toSlackUrl;
    private boolean fwdDingding;// 接口转发钉钉
    private String toDingdingUrl;
    private boolean fwdFeishu;// 接口转发飞书
    private String toFeishuUrl;
    private boolean fwdQywx;// 接口转发企业微信
    private String toQywxUrl;
    private String excludeKeywords;//  排除关键字
    private String excludeNumbers;//  排除号码
    private boolean fwdWebhook;//  http webhook转发
    private String webhookUrl;//  http webhook转发URL
    private boolean fwdByNet;// 网络转发(自建服务器)
    private boolean fwdByNetOld;// 网络转发(自建服务器)
    private boolean fwdByNetGroup;// 网络转发(自建服务器)
    private String fwdByNetNumberJson;//  网络转发jsonString
    private boolean fwdBySimCard;
    private boolean fwdWx;// 网络转发(微信)
    private String fwdWxNumbersJson;//  网络转发jsonString
    private boolean fwdTelegram;// 网络转发(Telegram)
    private String fwdTelegramTargetUsernames;
    private boolean fwdBark;// IOS 推送设备
    private String toBarkUrl;
    private boolean notFwdByNet;// 不通过网络转发
    private int unReadTimeLimit;//  转发特定时间前的短信
    private String timeRangeJsonString;//  规则转发时间范围
    private String replaceRuleJsonString;//  来源和内容固定替换
    private String replaceRuleDynamicJsonString;//  来源和内容动态替换
    private boolean customTemplate;//  是否自定义内容模板
    private String customTemplateContent;//  内容模板
    private boolean onlyFwdPrefixLength;//  截取转发内容前面字符
    private boolean onlyFwdSuffixLength;//  截取转发内容后面字符
    private int fwdPrefixLength;//  截取转发内容前面字符长度
    private int fwdSuffixLength;//  截取转发内容后面字符长度
    private boolean fwdContentSettings;//  内容过滤、内容关键字转发设置
    private String fwdContentSettingsJson;//  内容过滤、内容关键字转发设置

    // =========== 以下是逻辑控制 ===================

    private long createTime;// 规则创建时间
    private long updateTime;// 规则修改时间

    /**
     * Not part of identity or toString; it is only stored and returned through its getter and
     * setter.
     */
    private String realForwardedContent;

    /**
     * createTime is stamped at construction while updateTime stays 0, so getRuleTime returns
     * createTime until one of the stamping setters runs; new rules start enabled with SMS
     * forwarding on.
     */
    public Rule() {
        createTime = System.currentTimeMillis();
        enable = true;
        toSms = true;
    }

    /**
     * Chains to the no-argument constructor first so the timestamp and defaults are set, then
     * assigns description directly without stamping updateTime.
     */
    public Rule(String description) {
        this();
        this.description = description;
    }

    /**
     * Demo of the sort order: r2 is disabled, so it prints first, then r1 and r3 follow newest
     * first.
     */
    public static void main(String[] args) {
        Rule r1 = new Rule("r1");
        Rule r2 = new Rule("r2");
        Rule r3 = new Rule("r3");
        r2.setEnable(false);
        List<Rule> list = new ArrayList<>();
        list.add(r1);
        list.add(r2);
        list.add(r3);
        // Collections.sort is stable, so if r1 and r3 get the same millisecond createTime,
        // compareTo returns 0 and they keep insertion order, r1 before r3.
        Collections.sort(list);
        for (Rule r : list) {
            System.out.println(r.getDescription());
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal rules give equal hash codes; a
        // rule whose type has no branch hashes the empty string.
        return this.getRuleMD5().hashCode();
    }

    private String getToSingleString() {
        // Concatenation turns null fields into the text "null" and booleans into "true" or
        // "false". Webhook details count only while fwdWebhook is true. Slack and Telegram
        // settings, exclusions and the other options are not in this string, so rules that differ
        // only there get the same identity.
        return to + toEmailAddresses + toWeb + (fwdWebhook ? ("webhook:" + webhookUrl) : "") + fwdWx + fwdBark + fwdByNet + fwdDingding + fwdQywx + fwdFeishu + fwdWxNumbersJson + fwdByNetNumberJson + getToBarkUrl() + getToDingdingUrl() + getToQywxUrl() + getToFeishuUrl();
    }

    @Override
    public boolean equals(Object rule) {

        // A null argument is not equal, and getRuleMD5 is never called on it.
        if (rule == null) {
            return false;
        }
        // Objects of any other type are not equal, even if their text looks alike.
        if (rule instanceof Rule) {
            // Compares the hash strings instead of the fields, so two rules match whenever their
            // type-selected match fields and joined target strings produce the same hash.
            return ((Rule) rule).getRuleMD5().equals(this.getRuleMD5());
        }
        return false;
    }

    /**
     * 获取规则描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置规则描述
     */
    public void setDescription(String description) {
        this.description = description;
        // One of the few setters that also stamps updateTime; setFrom, setFromContent, setTo and
        // setEnable do the same, and the remaining setters leave it unchanged.
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * 获取规则ID（匹配条件+转发目标的MD5）
     */
    public String getRuleMD5() {
        // The branches are checked in order and the first match wins. Each branch joins different
        // match fields ahead of the target string before hashing: from only, "*" for type 3,
        // fromContent only, or from followed by fromContent. Changing type therefore changes the
        // identity even when no field changes.
        if (this.type == ServerUrls.flagCounter) {// 仅号码
            return Md5Utils.md5(from + getToSingleString());
        } else if (this.type == 3) {
            // The literal "*" stands in for match fields, so two type 3 rules with the same
            // targets are equal whatever their from or fromContent hold.
            return Md5Utils.md5("*" + getToSingleString());
        } else if (this.type == ServerUrls.flagFirst) {// 仅内容
            return Md5Utils.md5(fromContent + getToSingleString());
        } else if (this.type == ServerUrls.flagSecond) {// 号码+内容
            return Md5Utils.md5(from + fromContent + getToSingleString());
        }
        // Every type outside the handled values yields the same empty string, so all such rules
        // are equal to each other and share one hash code.
        return "";
    }

    /**
     * 获取发送短信方
     */
    public String getFrom() {
        return from;
    }

    /**
     * 设置发送短信方
     */
    public void setFrom(String from) {
        this.from = from;
        this.updateTime = System.currentTimeMillis();
    }

    //获得from_content内容
    public String getFromContent() {
        return fromContent;
    }

    //定义from_content内容
    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * 获取接收短信方
     */
    public String getTo() {
        return to;
    }

    /**
     * 设置接收短信方
     */
    public void setTo(String to) {
        this.to = to;
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * 获取更新时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 设置更新时间
     */
    public void setUpdateTime(long updateTime) {
        // Stores the value as given without comparing it to createTime; getRuleTime picks the
        // larger of the two anyway.
        this.updateTime = updateTime;
    }

    /**
     * 获取创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Replaces the constructor stamp, which is what compareTo sorts on among rules with the same
     * enabled state.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 比较两条规则的创建时间，用于排序
     * 1. 未启用的规则排在前面
     * 2. 将创建时间降序排列
     */
    @Override
    public int compareTo(Rule another) {
        // Disabled rules sort before enabled ones. Among rules with the same state the arguments are swapped
        // in Long.compare so the newest createTime comes first, e.g. 2000 before 1000. updateTime
        // plays no part.
        if (!enable && another.isEnable()) {
            return -1;
        }
        if (enable && !another.isEnable()) {
            return 1;
        }
        // Only enable and createTime are compared, so two rules with the same state and the same
        // createTime return 0 even when equals says they differ.
        return Long.compare(another.getCreateTime(), createTime);
    }

    /**
     * 获取类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        // Does not stamp updateTime, although changing the type changes getRuleMD5 and therefore
        // equals and hashCode.
        this.type = type;
    }

    /**
     * 规则是否启用
     */

    public boolean isEnable() {
        return enable;
    }

    /**
     * 设置规则启用状态
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        // Goes through setUpdateTime, so toggling a rule both moves it between the disabled and
        // enabled groups in compareTo and advances getRuleTime.
        setUpdateTime(System.currentTimeMillis());
    }

    public boolean isToSms() {
        return toSms;
    }

    public void setToSms(boolean toSms) {
        // Unlike setDescription, setFrom, setFromContent, setTo and setEnable, this and the plain
        // setters that follow do not touch updateTime.
        this.toSms = toSms;
    }

    public boolean isToWeb() {
        return toWeb;
    }

    public void setToWeb(boolean toWeb) {
        this.toWeb = toWeb;
    }

    public String getToEmailAddresses() {
        return toEmailAddresses;
    }

    public void setToEmailAddresses(String toEmailAddresses) {
        this.toEmailAddresses = toEmailAddresses;
    }

    public boolean isReadAfterFwd() {
        return readAfterFwd;
    }

    public void setReadAfterFwd(boolean readAfterFwd) {
        this.readAfterFwd = readAfterFwd;
    }


    public boolean isOnlyFwdUnRead() {
        return onlyFwdUnRead;
    }

    public void setOnlyFwdUnRead(boolean onlyFwdUnRead) {
        this.onlyFwdUnRead = onlyFwdUnRead;
    }

    public int getManuFwdCount() {
        return manuFwdCount;
    }

    public void setManuFwdCount(int manuFwdCount) {
        this.manuFwdCount = manuFwdCount;
    }

    public boolean isOnlyFwdContacts() {
        return onlyFwdContacts;
    }

    public void setOnlyFwdContacts(boolean onlyFwdContacts) {
        this.onlyFwdContacts = onlyFwdContacts;
    }

    public boolean isOnlyFwdContactGroups() {
        return onlyFwdContactGroups;
    }

    public void setOnlyFwdContactGroups(boolean onlyFwdContactGroups) {
        this.onlyFwdContactGroups = onlyFwdContactGroups;
    }

    public boolean isCheckUnFwdHistory() {
        return checkUnFwdHistory;
    }

    public void setCheckUnFwdHistory(boolean checkUnFwdHistory) {
        this.checkUnFwdHistory = checkUnFwdHistory;
    }

    public boolean isIncludeSimCard() {
        return includeSimCard;
    }

    public void setIncludeSimCard(boolean includeSimCard) {
        this.includeSimCard = includeSimCard;
    }

    public boolean isFwdSlack() {
        return fwdSlack;
    }

    public void setFwdSlack(boolean fwdSlack) {
        this.fwdSlack = fwdSlack;
    }

    public String getToSlackUrl() {
        return toSlackUrl;
    }

    public void setToSlackUrl(String toSlackUrl) {
        this.toSlackUrl = toSlackUrl;
    }

    public boolean isFwdDingding() {
        return fwdDingding;
    }

    public void setFwdDingding(boolean fwdDingding) {
        this.fwdDingding = fwdDingding;
    }


    public String getToDingdingUrl() {
        return toDingdingUrl;
    }

    public void setToDingdingUrl(String toDingdingUrl) {
        this.toDingdingUrl = toDingdingUrl;
    }


    public boolean isFwdFeishu() {
        return fwdFeishu;
    }

    public void setFwdFeishu(boolean fwdFeishu) {
        this.fwdFeishu = fwdFeishu;
    }


    public String getToFeishuUrl() {
        return toFeishuUrl;
    }

    public void setToFeishuUrl(String toFeishuUrl) {
        this.toFeishuUrl = toFeishuUrl;
    }

    public boolean isFwdQywx() {
        return fwdQywx;
    }

    public void setFwdQywx(boolean fwdQywx) {
        this.fwdQywx = fwdQywx;
    }

    public String getToQywxUrl() {
        return toQywxUrl;
    }

    public void setToQywxUrl(String toQywxUrl) {
        this.toQywxUrl = toQywxUrl;
    }

    public boolean isFwdWebhook() {
        return fwdWebhook;
    }

    public void setFwdWebhook(boolean fwdWebhook) {
        this.fwdWebhook = fwdWebhook;
    }

    public String getWebhookUrl() {
        return webhookUrl;
    }

    public void setWebhookUrl(String webhookUrl) {
        this.webhookUrl = webhookUrl;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public boolean isDeleteOriginSMS() {
        return deleteOriginSMS;
    }

    public void setDeleteOriginSMS(boolean deleteOriginSMS) {
        this.deleteOriginSMS = deleteOriginSMS;
    }

    public boolean isDisableWhenRoaming() {
        return disableWhenRoaming;
    }

    public void setDisableWhenRoaming(boolean disableWhenRoaming) {
        this.disableWhenRoaming = disableWhenRoaming;
    }

    public String getExcludeKeywords() {
        return excludeKeywords;
    }

    public void setExcludeKeywords(String excludeKeywords) {
        this.excludeKeywords = excludeKeywords;
    }

    public String getExcludeNumbers() {
        return excludeNumbers;
    }

    public void setExcludeNumbers(String excludeNumbers) {
        this.excludeNumbers = excludeNumbers;
    }


    public boolean isFwdByNet() {
        return fwdByNet;
    }

    public void setFwdByNet(boolean fwdByNet) {
        this.fwdByNet = fwdByNet;
    }

    public boolean isNotFwdByNet() {
        return notFwdByNet;
    }

    public void setNotFwdByNet(boolean notFwdByNet) {
        this.notFwdByNet = notFwdByNet;
    }

    public boolean isFwdByNetGroup() {
        return fwdByNetGroup;
    }

    public void setFwdByNetGroup(boolean fwdByNetGroup) {
        this.fwdByNetGroup = fwdByNetGroup;
    }

    public String getFwdByNetNumberJson() {
        return fwdByNetNumberJson;
    }

    public void setFwdByNetNumberJson(String fwdByNetNumberJson) {
        this.fwdByNetNumberJson = fwdByNetNumberJson;
    }

    public boolean isFwdBySimCard() {
        return fwdBySimCard;
    }

    public void setFwdBySimCard(boolean fwdBySimCard) {
        this.fwdBySimCard = fwdBySimCard;
    }

    public boolean isFwdWx() {
        return fwdWx;
    }

    public void setFwdWx(boolean fwdWx) {
        this.fwdWx = fwdWx;
    }

    public String getFwdWxNumbersJson() {
        return fwdWxNumbersJson;
    }

    public void setFwdWxNumbersJson(String fwdWxNumbersJson) {
        this.fwdWxNumbersJson = fwdWxNumbersJson;
    }

    public int getUnReadTimeLimit() {
        return unReadTimeLimit;
    }

    public void setUnReadTimeLimit(int unReadTimeLimit) {
        this.unReadTimeLimit = unReadTimeLimit;
    }

    public String getSimCard() {
        return simCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 勾选标记的切换
     * 主要用于列表选定设置
     */
    public void toggleChecked() {
        // Goes through setChecked, so any change made to that setter also applies here; updateTime
        // is not stamped.
        this.setChecked(!checked);
    }

    public String getToBarkUrl() {
        return toBarkUrl;
    }

    public void setToBarkUrl(String toBarkUrl) {
        this.toBarkUrl = toBarkUrl;
    }

    public boolean isFwdBark() {
        return fwdBark;
    }

    public void setFwdBark(boolean fwdBark) {
        this.fwdBark = fwdBark;

    }

    public boolean isFwdTelegram() {
        return fwdTelegram;
    }

    public void setFwdTelegram(boolean fwdTelegram) {
        this.fwdTelegram = fwdTelegram;

    }

    public String getFwdTelegramTargetUsernames() {
        return fwdTelegramTargetUsernames;
    }

    public void setFwdTelegramTargetUsernames(String fwdTelegramTargetUsernames) {
        this.fwdTelegramTargetUsernames = fwdTelegramTargetUsernames;
    }

    public boolean isApplySimCard() {
        return applySimCard;
    }

    public void setApplySimCard(boolean applySimCard) {
        this.applySimCard = applySimCard;
    }

    public String getApplySimCardSlotIndex() {
        return applySimCardSlotIndex;
    }

    public void setApplySimCardSlotIndex(String applySimCardSlotIndex) {
        this.applySimCardSlotIndex = applySimCardSlotIndex;
    }

    public String getReplaceRuleJsonString() {
        return replaceRuleJsonString;
    }

    public void setReplaceRuleJsonString(String replaceRuleJsonString) {
        this.replaceRuleJsonString = replaceRuleJsonString;
    }

    public String getReplaceRuleDynamicJsonString() {
        return replaceRuleDynamicJsonString;
    }

    public void setReplaceRuleDynamicJsonString(String replaceRuleDynamicJsonString) {
        this.replaceRuleDynamicJsonString = replaceRuleDynamicJsonString;
    }

    public boolean isCustomTemplate() {
        return customTemplate;
    }

    public void setCustomTemplate(boolean customTemplate) {
        this.customTemplate = customTemplate;
    }

    public String getCustomTemplateContent() {
        return customTemplateContent;
    }

    public void setCustomTemplateContent(String customTemplateContent) {
        this.customTemplateContent = customTemplateContent;
    }

    public boolean isOnlyFwdPrefixLength() {
        return onlyFwdPrefixLength;
    }

    public void setOnlyFwdPrefixLength(boolean onlyFwdPrefixLength) {
        this.onlyFwdPrefixLength = onlyFwdPrefixLength;
    }

    public boolean isOnlyFwdSuffixLength() {
        return onlyFwdSuffixLength;
    }

    public void setOnlyFwdSuffixLength(boolean onlyFwdSuffixLength) {
        this.onlyFwdSuffixLength = onlyFwdSuffixLength;
    }

    public int getFwdPrefixLength() {
        return fwdPrefixLength;
    }

    public void setFwdPrefixLength(int fwdPrefixLength) {
        this.fwdPrefixLength = fwdPrefixLength;
    }

    public int getFwdSuffixLength() {
        return fwdSuffixLength;
    }

    public void setFwdSuffixLength(int fwdSuffixLength) {
        this.fwdSuffixLength = fwdSuffixLength;
    }

    public boolean isFwdContentSettings() {
        return fwdContentSettings;
    }

    public void setFwdContentSettings(boolean fwdContentSettings) {
        this.fwdContentSettings = fwdContentSettings;
    }

    public String getFwdContentSettingsJson() {
        return fwdContentSettingsJson;
    }

    public void setFwdContentSettingsJson(String fwdContentSettingsJson) {
        this.fwdContentSettingsJson = fwdContentSettingsJson;
    }

    public String getRealForwardedContent() {
        return realForwardedContent;
    }

    public void setRealForwardedContent(String realForwardedContent) {
        this.realForwardedContent = realForwardedContent;
    }

    public int getFromContentMatchType() {
        return fromContentMatchType;
    }

    public void setFromContentMatchType(int fromContentMatchType) {
        this.fromContentMatchType = fromContentMatchType;
    }

    public boolean isFromContentCaseInsensitive() {
        return fromContentCaseInsensitive;
    }

    public void setFromContentCaseInsensitive(boolean fromContentCaseInsensitive) {
        this.fromContentCaseInsensitive = fromContentCaseInsensitive;
    }

    public boolean isFromContentDelimSpecial() {
        return fromContentDelimSpecial;
    }

    public void setFromContentDelimSpecial(boolean fromContentDelimSpecial) {
        this.fromContentDelimSpecial = fromContentDelimSpecial;
    }

    public int getFromNumberMatchType() {
        return fromNumberMatchType;
    }

    public void setFromNumberMatchType(int fromNumberMatchType) {
        this.fromNumberMatchType = fromNumberMatchType;
    }

    public boolean isFromNumberLike() {
        return fromNumberLike;
    }

    public void setFromNumberLike(boolean fromNumberLike) {
        this.fromNumberLike = fromNumberLike;
    }

    public boolean isFwdByNetOld() {
        return fwdByNetOld;
    }

    public void setFwdByNetOld(boolean fwdByNetOld) {
        this.fwdByNetOld = fwdByNetOld;
    }

    public long getRuleTime() {
        // Returns the later of the two stamps; for example createTime 1000 with updateTime 0 gives
        // 1000, and updateTime 1500 gives 1500.
        if (this.getUpdateTime() > this.getCreateTime()) {
            return this.getUpdateTime();
        } else {
            return this.getCreateTime();
        }
    }

    public String getToWithContacts(Context context) {
        // Builds a multi-line summary of targets: SMS numbers first, then email addresses, then
        // "WEB", then one line for each enabled network channel, in a fixed order.
        StringBuffer sb = new StringBuffer();

        if (isToSms() && TextUtils2.isNotBlank(to)) {
            // A single number is looked up directly and shown as "Name(number)" when a non-blank
            // contact name comes back; for example "Alice(10086)", or just "10086" when no name is
            // found.
            if (to.indexOf(" ") == -1) {
                String contactsName = ContactNameResolver.getContactName(context, to);
                if (contactsName != null && contactsName.trim().length() != 0) {
                    sb.append(String.format("%s(%s)", contactsName, to));
                } else {
                    sb.append(to);
                }
            } else {
                // Each space-separated piece is resolved the same way as the single case, and
                // every piece gets a trailing space, so "1 2" with no names becomes "1 2 " before
                // the line break.
                String[] numbers = to.split(" ");
                for (String number : numbers) {
                    String contactsName = ContactNameResolver.getContactName(context, number);
                    if (contactsName != null && contactsName.trim().length() != 0) {
                        sb.append(String.format("%s(%s)", contactsName, number) + " ");
                    } else {
                        sb.append(number + " ");
                    }
                }
            }
        }
        // Adds a line break only when numbers were written. The next check sees the same non-empty
        // buffer, so to "123" with no email and toWeb true gives "123\n\nWEB".
        if (sb.length() > 0) {
            sb.append("\n");
        }
        if (TextUtils2.isNotBlank(getToEmailAddresses())) {
            sb.append(getToEmailAddresses());
        }
        // Appends a second break whenever anything precedes it, whether numbers or email, so the
        // WEB marker always starts on a fresh line.
        if (sb.length() > 0) {
            sb.append("\n");
        }
        if (isToWeb()) {
            sb.append("WEB");
        }
        // Each channel block adds its own leading break, so a rule with only network channels
        // returns text that begins with a line break.
        if (fwdWx) {
            sb.append("\n");
            sb.append(context.getString(R.string.fwd_to_wxnumber) + "(" + fwdWxNumbersJson + ")");
        }
        if (fwdByNet) {
            sb.append("\n");
            sb.append(context.getString(R.string.fwd_to_bynet) + "(" + fwdByNetNumberJson + ")");
        }
        if (fwdTelegram) {
            sb.append("\n");
            sb.append("telegram(" + fwdTelegramTargetUsernames + ")");
        }
        if (fwdDingding) {
            sb.append("\n");
            sb.append(context.getString(R.string.fwd_dingding));
        }
        if (fwdFeishu) {
            sb.append("\n");
            sb.append(context.getString(R.string.fwd_feishu));
        }
        if (fwdQywx) {
            sb.append("\n");
            sb.append(context.getString(R.string.fwd_qywx));
        }
        if (fwdSlack) {
            sb.append("\n");
            sb.append(context.getString(R.string.fwd_slack));
        }
        if (fwdBark) {
            sb.append("\n");
            sb.append(context.getString(R.string.fwd_bark));
        }
        return sb.toString();
    }

    public String getTimeRangeJsonString() {
        return timeRangeJsonString;
    }

    public void setTimeRangeJsonString(String timeRangeJsonString) {
        this.timeRangeJsonString = timeRangeJsonString;
    }

    /**
     * Returns the same field as isFwdByNetGroup.
     */
    public boolean getFwdByNetGroup() {
        return fwdByNetGroup;
    }

    @Override
    public String toString() {
        // Only type, from, fromContent and to appear, with null fields printed as "null"; targets
        // on other channels are left out.
        return String.format("Rule(type=%d,from=%s,fromContent=%s,to=%s)", type, from, fromContent, to);
    }

    public String getRuleTypeString(Context context){
        // Same mapping as the static overload below but with no branch for 4, so an instance of
        // type 4 gets an empty string instead of the message label.
        String ruleDescription = null;
        int ruleType = getType();
        if (ruleType == ServerUrls.flagCounter) {//按号码转发
            ruleDescription = context.getString(R.string.rule_description_by_number);
        } else if (ruleType == ServerUrls.flagFirst) {//按内容转发
            ruleDescription = context.getString(R.string.rule_description_by_content);
        } else if (ruleType == 3) {//所有短信
            ruleDescription = context.getString(R.string.rule_description_all);
        } else if (ruleType == ServerUrls.flagSecond) {//组合转发
            ruleDescription = context.getString(R.string.rule_description_by_number_and_content);
        } else {
            ruleDescription = "";
        }
        return ruleDescription;
    }
    /**
     * Lets callers label a type value without a Rule instance; unlike the instance method it maps
     * 4 to the message resource, and any other unmatched value gives "".
     */
    public static String getRuleTypeString(Context context,int ruleType){
        String ruleDescription = null;
        if (ruleType == ServerUrls.flagCounter) {//按号码转发
            ruleDescription = context.getString(R.string.rule_description_by_number);
        } else if (ruleType == ServerUrls.flagFirst) {//按内容转发
            ruleDescription = context.getString(R.string.rule_description_by_content);
        } else if (ruleType == 3) {//所有短信
            ruleDescription = context.getString(R.string.rule_description_all);
        } else if (ruleType == ServerUrls.flagSecond) {//组合转发
            ruleDescription = context.getString(R.string.rule_description_by_number_and_content);
        }else if (ruleType == 4) {//短信详情记录
            ruleDescription = context.getString(R.string.message);
        } else {
            ruleDescription = "";
        }
        return ruleDescription;
    }
    public String getMatchTypeStr(Context context){
        String matchStr = "";
        // Switches over the private number match constants; a value set through
        // setFromNumberMatchType that is outside 0 to 3 lands in the default branch.
        switch (this.fromNumberMatchType) {
            case Rule.MATCH_TYPE_NUMBER_EQUALS:
                matchStr = context.getString(R.string.str_match_type_number_equals);
                break;
            case Rule.MATCH_TYPE_NUMBER_SHORT:
                matchStr = context.getString(R.string.str_match_type_number_short);
                break;
            case Rule.MATCH_TYPE_NUMBER_LONG:
                matchStr = context.getString(R.string.str_match_type_number_long);
                break;
            case Rule.MATCH_TYPE_NUMBER_BOTH:
                matchStr = context.getString(R.string.str_match_type_number_both);
                break;
            default:
                // Unknown match types reuse the equality label, so the screen shows exact matching
                // for any unexpected value.
                matchStr = context.getString(R.string.str_match_type_number_equals);
                break;
        }
        return matchStr;
    }
    public String getFromWithContacts(Context context) {
        // A rule without a sender yields an empty string instead of throwing on indexOf.
        if(from == null){
            return "";
        }
        // Mirrors the SMS number block in getToWithContacts: a single number becomes
        // "Name(number)" or stays bare when no contact name is found.
        if (from.indexOf(" ") == -1) {
            String contactsName = ContactNameResolver.getContactName(context, from);
            if (contactsName != null && contactsName.trim().length() != 0) {
                return String.format("%s(%s)", contactsName, from);
            } else {
                return from;
            }
        } else {
            // Splits on single spaces and formats each piece the same way, adding a trailing space
            // after every entry.
            String[] numbers = from.split(" ");
            StringBuffer sb = new StringBuffer();
            for (String number : numbers) {
                String contactsName = ContactNameResolver.getContactName(context, number);
                if (contactsName != null && contactsName.trim().length() != 0) {
                    sb.append(String.format("%s(%s)", contactsName, number) + " ");
                } else {
                    sb.append(number + " ");
                }
            }
            // The result for several numbers always ends with a space, for example "1 2 " for the
            // input "1 2" when neither number has a contact name.
            return sb.toString();
        }
    }
}
