/*
 * Represents a named event with optional string properties, a type code, session and device ids
 * and an occurrence time. It converts single events and lists of them to and from JSON with one
 * shared Gson. Equality looks only at the name and the properties, and hashCode uses the same two
 * fields. The id is rebuilt from the device id and the occurrence time each time setDeviceId runs.
 */
package com.syvotec.wozhuan3.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Event {
    public static final int EVENT_TYPE_NORMAL = 0;
    public static final int EVENT_TYPE_SESSION_START = 1;
    public static final int EVENT_TYPE_SESSION_END = 2;
    public static final int EVENT_TYPE_ERROR = 3;
    public static final int EVENT_TYPE_DEBUG = 4;
    private static Gson gson = new Gson();
    /**
     * The TypeToken keeps the element type, so toList builds Event objects rather than generic
     * maps.
     */
    private static Type eventListType = new TypeToken<ArrayList<Event>>() {
    }.getType();
    private String deviceId;
    private String eventName;
    private Map<String, String> eventProps;
    private int eventType = EVENT_TYPE_NORMAL;
    private String id;
    private String sessionId;
    /**
     * Defaults to the moment the object is created. Gson overwrites it when the JSON carries the
     * field.
     */
    private long occurTime = System.currentTimeMillis();

    /**
     * When both property maps are null or empty, only the names are compared, and event1's name
     * must be non-null. Otherwise both maps must be present and the same size. Each key of props1
     * is then compared by value, skipping keys whose value is null on either side, and the names
     * are not compared. For example, {a=1} and {a=1} match even under different names, while {a=1}
     * and {a=2} do not.
     */
    private boolean eventContentEquals(Event event1, Event event2) {
        boolean retVal = true;
        Map<String, String> props1 = event1.getEventProps();
        Map<String, String> props2 = event2.getEventProps();
        boolean isProps1NullOrEmpty = (props1 == null || props1.size() == 0) ? true : false;
        boolean isProps2NullOrEmpty = (props2 == null || props2.size() == 0) ? true : false;
        if (isProps1NullOrEmpty && isProps2NullOrEmpty) {
            return event1.getEventName().equals(event2.getEventName());
        } else {
            if (props1 != null && props2 != null && props1.size() == props2.size()) {
                Set<String> keys = props1.keySet();
                for (String key : keys) {
                    String value1 = props1.get(key);
                    String value2 = props2.get(key);
                    if (value1 != null && value2 != null) {
                        if (!value1.equals(value2)) {
                            retVal = false;
                            break;
                        }
                    }
                }
                return retVal;
            } else {
                return false;
            }
        }
    }

    public static String toEventListString(List<Event> events) {
        if (events == null) {
            return null;
        }
        return gson.toJson(events, eventListType);
    }

    public static List<Event> toList(String eventListStr) {
        if (eventListStr == null) {
            return null;
        }
        return gson.fromJson(eventListStr, eventListType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        return eventContentEquals(this, event);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getEventProps() {
        return eventProps;
    }

    public int getEventType() {
        return eventType;
    }

    public String getId() {
        return id;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Equal events always share this value, because the property branch of equals requires equal
     * sizes and the empty branch requires equal names.
     */
    @Override
    public int hashCode() {
        // eventName must be non-null before hashing when there are no props.
        if (eventProps != null && eventProps.size() != 0) {
            return eventProps.size();
        }
        return eventName.hashCode();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // The id is the device id with the occurrence time appended as text: device "abc" and time
        // 1000 give "abc1000". Calling setOccurTime afterwards does not refresh it.
        this.id = deviceId + occurTime;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventProps(Map<String, String> eventProps) {
        this.eventProps = eventProps;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "Event{" +
                "eventName='" + eventName + '\'' +
                ", eventType=" + eventType +
                ", id='" + id + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", occurTime=" + occurTime +
                '}';
    }
}
