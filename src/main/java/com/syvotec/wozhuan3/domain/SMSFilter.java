/*
 * Collects filter conditions through chained addSMSFilter calls and applies them in
 * getFilteredSMS. Only conditions of type 4 are routed to filterByTag, which checks its inputs
 * before any tag matching.
 */
package com.syvotec.wozhuan3.domain;

import java.util.ArrayList;
import java.util.List;

public class SMSFilter {
    /**
     * One stored condition: a numeric type that getFilteredSMS dispatches on, and the value that
     * goes with it.
     */
    class FilterCond {
        int filterType;
        String filterValue;

        public FilterCond(int filterType, String filterValue) {
            this.filterType = filterType;
            this.filterValue = filterValue;
        }
    }

    private List<FilterCond> condList = new ArrayList<FilterCond>();

    /**
     * 通过标签来过滤短信
     */
    private List<ISMS> filterByTag(String tag, List<ISMS> smsList) {
        // A null or empty list yields null rather than an empty list, and a null or blank tag
        // passes the list through unchanged.
        if (smsList == null || smsList.size() == 0) {
            return null;
        }
        if (tag == null || tag.trim().length() == 0) {
            return smsList;
        }
        for (ISMS sms : smsList) {
            // 按标签过滤尚未实现
        }
        return null;
    }

    /**
     * Returns this so that conditions can be chained. Conditions keep their insertion order, and
     * duplicates are kept.
     */
    public SMSFilter addSMSFilter(int filterType, String filterValue) {
        condList.add(new FilterCond(filterType, filterValue));
        return this;
    }

    public List<ISMS> getFilteredSMS() {
        // With no conditions added, the result is null, not an empty list.
        if (condList == null || condList.size() == 0) {
            return null;
        }
        List<ISMS> result = new ArrayList<ISMS>();
        for (FilterCond cond : condList) {
            if (cond.filterType == 4) {
                result = filterByTag(cond.filterValue, result);
            }
        }
        return result;
    }
}
