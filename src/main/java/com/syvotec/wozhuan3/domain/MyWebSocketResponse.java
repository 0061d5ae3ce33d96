/*
 * Mutable envelope that pairs a string type tag with a list of payload items of any element type;
 * nothing ties the tag to the list contents.
 */
package com.syvotec.wozhuan3.domain;

import java.util.List;

public class MyWebSocketResponse {
    private List<? extends Object> data;
    private String type;

    public List<? extends Object> getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(List<? extends Object> data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
