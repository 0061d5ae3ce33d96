package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * The price list by subject code, and the order number to pay with.
 */
public class PriceResponse {
    private Map<String, String> priceMap;
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public Map<String, String> getPriceMap() {
        return priceMap;
    }
}
