/*
 * Stat event with a fixed key and an empty property set.
 */
package xyz.taldelia.framework.stat.event;

public class LaunchEvent extends StatEvent {
    public LaunchEvent() {
        setEventKey("10003");
    }
}
