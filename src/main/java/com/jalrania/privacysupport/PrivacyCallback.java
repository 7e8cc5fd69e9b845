/*
 * Notifies the caller once the user's agreement is found or given.
 */
package com.jalrania.privacysupport;

public interface PrivacyCallback {
    void onAgree();
}
