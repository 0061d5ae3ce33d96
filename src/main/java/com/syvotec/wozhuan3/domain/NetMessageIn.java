/*
 * Extends MessageIn with a property map, a source device id and a source real address. It
 * overrides the inherited property accessors so that they use this class's own field.
 */
package com.syvotec.wozhuan3.domain;

import com.syvotec.wozhuan3.utils.JsonListCodec;

import java.util.Map;

public final class NetMessageIn extends MessageIn {

    private Map<String, String> props;
    private String srcDeviceId;
    private String srcRealAddress;

    @Override
    public Map<String, String> getProps() {
        return props;
    }

    /**
     * A null or empty map gives an empty string; otherwise the map is turned into JSON by
     * JsonListCodec.stringMapToJson.
     */
    public String getPropsJson() {
        if (null == props || props.size() == 0) {
            return "";
        }

        return JsonListCodec.stringMapToJson(props);
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public String getSrcRealAddress() {
        return srcRealAddress;
    }

    @Override
    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setSrcDeviceId(String srcDeviceId) {
        this.srcDeviceId = srcDeviceId;
    }

    public void setSrcRealAddress(String srcRealAddress) {
        this.srcRealAddress = srcRealAddress;
    }
}
