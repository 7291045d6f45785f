/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.json.bean;

import java.util.Collections;
import java.util.Map;

/** One message received from the device: topic, error type (0 = none) and string parameters. */
public class NotifyInfo {
    private final String topic;
    private final int errorType;
    private final Map<String, String> params;

    public NotifyInfo(String topic, int errorType, Map<String, String> params) {
        this.topic = topic;
        this.errorType = errorType;
        this.params = params == null ? Collections.<String, String>emptyMap() : params;
    }

    public String getTopic() {
        return topic;
    }

    public int getErrorType() {
        return errorType;
    }

    /** Never null; empty when the message carried no parameters. */
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "NotifyInfo{topic=" + topic + ", errorType=" + errorType + ", params=" + params + "}";
    }
}
