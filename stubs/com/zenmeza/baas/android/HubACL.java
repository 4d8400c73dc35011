/* Stand-in for the backend SDK: a role and its grant on a document; the one-device store (HubStore) has no roles to check them against. */
package com.zenmeza.baas.android;

public class HubACL {
    final String role;
    final Grant grant;

    private HubACL(String role, Grant grant) {
        this.role = role;
        this.grant = grant;
    }

    public static HubACL grantRole(String role, Grant grant) {
        return new HubACL(role, grant);
    }
}
