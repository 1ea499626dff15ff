/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in/share service, not rebuilt): the
 * activity hands it each result; the callback registered for that request code gets it.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
