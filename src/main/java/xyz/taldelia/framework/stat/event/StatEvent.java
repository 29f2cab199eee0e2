/*
 * Base analytics event: a key plus a Properties map, which subclass constructors fill and
 * StatHelper.trackEvent sends as key-value pairs.
 */
package xyz.taldelia.framework.stat.event;

import java.util.Properties;

public class StatEvent {
    private String eventKey;
    protected Properties properties;

    public StatEvent() {
        properties = new Properties();
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public Properties getProperties() {
        return properties;
    }
}
