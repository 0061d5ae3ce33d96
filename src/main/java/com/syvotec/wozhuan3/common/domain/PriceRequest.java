package com.syvotec.wozhuan3.common.domain;

/**
 * Request for the price list of a subject type.
 */
public class PriceRequest {
    private String subjectType;
    private String buildType;

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }
}
