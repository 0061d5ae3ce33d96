package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * The text wrapper of a web request sent in text format.
 */
public class SendWebRequestContent implements Serializable {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
