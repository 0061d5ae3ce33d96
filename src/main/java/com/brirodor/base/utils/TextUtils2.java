package com.brirodor.base.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.text.StringUtils;

/**
 * The string tests of StringUtils plus the checks the forwarding targets need. Not final:
 * RandomStringUtils extends it.
 */
public class TextUtils2 extends StringUtils {

    /**
     * An absolute http or https URL with a host, e.g. a bot webhook address.
     */
    public static boolean isHttpUrl(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            URI uri = new URI(text.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && isNotBlank(uri.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * A Bark push address: an http(s) URL whose path carries the device key, e.g.
     * https://host/KEY. A bare host fails.
     */
    public static boolean isBarkLink(String text) {
        if (!isHttpUrl(text)) {
            return false;
        }
        String path = URI.create(text.trim()).getPath();
        return path != null && path.replace("/", "").length() > 0;
    }

    /**
     * The whitespace-separated words of the text; empty words are dropped, so "a  b " gives [a, b].
     */
    public static List<String> splitTokens(String text) {
        List<String> tokens = new ArrayList<>();
        if (isBlank(text)) {
            return tokens;
        }
        for (String token : text.trim().split("\\s+")) {
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return tokens;
    }
}
