/*
 * Stat event that stores the given role in a public field and in its "role" property.
 */
package xyz.taldelia.framework.stat.event;

public class RoleEvent extends StatEvent {
    public String role;

    public RoleEvent(String role) {
        setEventKey("");
        this.role = role;
        properties.setProperty("role", role);
    }
}
