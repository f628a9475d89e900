// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID).
package com.google.firebase.iid;

/**
 * Firebase's version also has getId.
 */
public interface InstanceIdResult {

    String getToken();
}
