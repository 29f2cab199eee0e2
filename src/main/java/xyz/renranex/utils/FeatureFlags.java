package xyz.renranex.utils;

import kp.corporation.Authority;

import xyz.renranex.manager.SessionManager;

/**
 * Rights of the staff in session, read from the bits of its role (Authority). Without a role
 * every test is false.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * Tests authority1, the general rights: 1 across stores, 32 all customers, 64 all providers.
     */
    public static boolean isEnabled(long flag) {
        Authority role = SessionManager.getInstance().getRole();
        return role != null && (role.getAuthority1() & flag) != 0;
    }

    /**
     * Tests authority3, the order rights: 1 view orders.
     */
    public static boolean isGranted(long flag) {
        Authority role = SessionManager.getInstance().getRole();
        return role != null && (role.getAuthority3() & flag) != 0;
    }

    /**
     * Tests the cross-store right in authority1 (bit 1), which widens a granted order right to
     * every store's orders.
     */
    public static boolean isGrantedAll(long flag) {
        return isEnabled(flag);
    }
}
