/*
 * Serializable record of one HTTP exchange for diagnosis. It holds error details, URLs and method,
 * protocol and TLS details, status, size and timing, header, certificate and redirect lists, and
 * both bodies. It only stores what callers set, and hasError reads errorType alone. The four list
 * fields start as empty ArrayLists, so a fresh result returns empty lists rather than null until a
 * setter replaces them.
 */
package com.brirodor.base.domain.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpDiagnosticResult implements Serializable {
    private String errorType;
    private String errorMessage;
    private String errorCause;
    private String errorStack;

    private String finalUrl;
    private String originalUrl;
    private String method;
    private String protocol;
    private String tlsVersion;
    private String cipherSuite;

    /**
     * Stays 0 until set, as do responseBytes and elapsedMs.
     */
    private int statusCode;
    private String statusMessage;
    private long responseBytes;
    private long elapsedMs;

    /**
     * Getters return these list objects themselves, so a caller adding to a returned list changes
     * this result.
     */
    private List<String> requestHeaders = new ArrayList<>();
    private List<String> responseHeaders = new ArrayList<>();
    private List<String> peerCertificates = new ArrayList<>();
    private List<String> redirectTrace = new ArrayList<>();

    private String requestBody;
    private String responseBody;

    public String getCipherSuite() {
        return cipherSuite;
    }

    public long getElapsedMs() {
        return elapsedMs;
    }

    public String getErrorCause() {
        return errorCause;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public String getMethod() {
        return method;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public List<String> getPeerCertificates() {
        return peerCertificates;
    }

    public String getProtocol() {
        return protocol;
    }

    public List<String> getRedirectTrace() {
        return redirectTrace;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public List<String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public long getResponseBytes() {
        return responseBytes;
    }

    public List<String> getResponseHeaders() {
        return responseHeaders;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTlsVersion() {
        return tlsVersion;
    }

    /**
     * Only a non-empty errorType counts: null or an empty string gives false, and "timeout" gives
     * true. The status code plays no part, so a 500 without an errorType reports false.
     */
    public boolean hasError() {
        return errorType != null && errorType.length() > 0;
    }

    public void setCipherSuite(String value) {
        cipherSuite = value;
    }

    public void setElapsedMs(long value) {
        elapsedMs = value;
    }

    public void setErrorCause(String value) {
        errorCause = value;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    public void setErrorStack(String value) {
        errorStack = value;
    }

    public void setErrorType(String value) {
        errorType = value;
    }

    public void setFinalUrl(String value) {
        finalUrl = value;
    }

    public void setMethod(String value) {
        method = value;
    }

    public void setOriginalUrl(String value) {
        originalUrl = value;
    }

    /**
     * Stores the given list itself, so later changes to that list show here; null is accepted, and
     * the getter then returns null.
     */
    public void setPeerCertificates(List<String> value) {
        peerCertificates = value;
    }

    public void setProtocol(String value) {
        protocol = value;
    }

    public void setRedirectTrace(List<String> value) {
        redirectTrace = value;
    }

    public void setRequestBody(String value) {
        requestBody = value;
    }

    public void setRequestHeaders(List<String> value) {
        requestHeaders = value;
    }

    public void setResponseBody(String value) {
        responseBody = value;
    }

    public void setResponseBytes(long value) {
        responseBytes = value;
    }

    public void setResponseHeaders(List<String> value) {
        responseHeaders = value;
    }

    public void setStatusCode(int value) {
        statusCode = value;
    }

    public void setStatusMessage(String value) {
        statusMessage = value;
    }

    public void setTlsVersion(String value) {
        tlsVersion = value;
    }
}
