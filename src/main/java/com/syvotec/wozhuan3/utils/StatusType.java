package com.syvotec.wozhuan3.utils;

/**
 * The forwarding channel of a sent-status row; its name is stored as status_type.
 */
public enum StatusType {
    BARK, EMAIL, NET, TELEGRAM, WEB, WEBHOOK, WX
}
