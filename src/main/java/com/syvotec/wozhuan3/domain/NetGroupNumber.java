package com.syvotec.wozhuan3.domain;

/**
 * A net-forward target group in a checkable list. It is a NetNumber whose number is the group id,
 * so the list screens can show and check it like a number.
 */
public class NetGroupNumber extends NetNumber {

    public NetGroupNumber(String groupId, boolean checked) {
        super(groupId, checked);
    }

    public String getGroupId() {
        return getNumber();
    }
}
