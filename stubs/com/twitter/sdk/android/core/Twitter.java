/* Stand-in for Twitter Kit's Twitter (a sign-in/share service, not rebuilt): keeps the configuration it is initialized with. */
package com.twitter.sdk.android.core;

import android.util.Log;

public final class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        config.logger.log(Log.INFO, "Twitter", "initialized, debug " + config.debug);
    }
}
