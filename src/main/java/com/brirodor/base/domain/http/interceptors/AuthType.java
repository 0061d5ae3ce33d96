package com.brirodor.base.domain.http.interceptors;

/**
 * Kinds of HTTP authentication an AuthConfig can carry.
 */
public enum AuthType {
    basicAuth("Basic Auth"),
    apiKeyAuth("API Key"),
    bearerAuth("Bearer Token"),
    digestAuth("Digest Auth");

    private final String desc;

    AuthType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
