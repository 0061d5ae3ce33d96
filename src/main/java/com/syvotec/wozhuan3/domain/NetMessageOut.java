/*
 * Extends MessageOut with a destination device id and a property map; neither new field takes part
 * in the inherited equals or hashCode.
 */
package com.syvotec.wozhuan3.domain;

import com.syvotec.wozhuan3.utils.JsonListCodec;

import java.util.Map;

public final class NetMessageOut extends MessageOut {

    private String destDeviceId;
    private Map<String, String> props;

    public String getDestDeviceId() {
        return destDeviceId;
    }

    public Map<String, String> getProps() {
        return props;
    }

    /**
     * A null or empty map gives an empty string instead of JSON.
     */
    public String getPropsJson() {
        if (null == props || props.size() == 0) {
            return "";
        }

        return JsonListCodec.stringMapToJson(props);
    }

    public void setDestDeviceId(String destDeviceId) {
        this.destDeviceId = destDeviceId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }
}
