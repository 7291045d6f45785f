/*
 * Holds a header map by reference and returns that same map, with no copy made.
 */
package com.obnevan.base.http;

import java.util.Map;

/**
 * 一次请求要带的请求头（名称 -> 值）。
 */
public class HeaderMap {

    private final Map<String, String> headersMap;

    public HeaderMap(Map<String, String> headersMap) {
        this.headersMap = headersMap;
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }
}
