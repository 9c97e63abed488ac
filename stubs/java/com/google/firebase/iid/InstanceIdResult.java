/*
 * Stand-in for Firebase's instance id result (Google's push service can't be had here).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
