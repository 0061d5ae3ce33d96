package com.brirodor.base.domain;

/**
 * How HTTP requests treat certificate errors; saved by name as the "sslErrorName" setting.
 */
public enum SslErrorDealMethods {
    NoOp, UseLocalCa, TrustAll
}
