/*
 * Mutable holder for a single result string. The field is package-private, so classes in the same
 * package can also write it directly.
 */
package com.syvotec.wozhuan3.domain;

public class LcInfo {

    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
