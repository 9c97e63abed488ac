/*
 * Stand-in for Play services' task (Google's push service can't be had here): a task already done, whose
 * listener is called on the Activity's thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        activity.runOnUiThread(() -> listener.onSuccess(result));
        return this;
    }
}
