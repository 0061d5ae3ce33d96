/*
 * Lists the rule criteria that can be compared when checking whether two forwarding rules agree.
 */
package com.syvotec.wozhuan3.utils;

/**
 * 规则一致性的比较
 */
public enum MatchItem {
    bySourceNumber,
    byContentKeyword,
    bySmsRecvTime,
    byRuleTimeRange,
    byExcludes,
    byOnlyContacts,
    byOnlyContactGroups,
    bySourceSimCard,
    byRuleType
}
