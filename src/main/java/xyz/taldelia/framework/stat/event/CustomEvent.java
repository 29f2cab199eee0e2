/*
 * Stat event with a fixed key that carries the given text as its "event" property.
 */
package xyz.taldelia.framework.stat.event;

public class CustomEvent extends StatEvent {

    public CustomEvent(String event) {
        setEventKey("20001");
        properties.setProperty("event", event);
    }
}
