/*
 * Stand-in for Play services' task listener (Google's push service can't be had here).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
