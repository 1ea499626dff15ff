/*
 * Opens the Twitter tweet composer with the share text and link. getInstance initialises the
 * Twitter SDK on its first call and records the latest activity on every call, and share builds
 * the composer from that activity. Failures before the composer opens go to
 * ShareActionListener.OnShareFail.
 */
package com.ixtarix.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

public class TwitterShare {

    private static TwitterShare _instance;

    private Activity _context;

    /**
     * The first call initializes Twitter once. Every call keeps the given activity, so shares use
     * the current one.
     */
    public static TwitterShare getInstance(Activity activity)
    {
        if(_instance == null)
        {
            _instance = new TwitterShare();
            TwitterConfig config = new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.INFO))
                    .twitterAuthConfig(new TwitterAuthConfig(
                            "YOUR_TWITTER_CONSUMER_KEY",
                            "YOUR_TWITTER_CONSUMER_SECRET"))
                    .debug(false)
                    .build();
            Twitter.initialize(config);
        }
        _instance._context = activity;
        return _instance;
    }

    /**
     * Sends the upload-success action to this app's own package only, so TwitterActionListener can
     * be exercised without posting. That receiver never reads the MyKey extra.
     */
    public void sendTestOrdered(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        intent.putExtra("MyKey", "我是自定义发送的广播");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    public void share(String strTitle, String strContent, String strImageUrl, String strTargetUrl)
    {
        Log.e("Twitter分享","启动分享");
        try
        {
            TweetComposer.Builder builder = new TweetComposer.Builder(_context);
            // Title and content are joined with no separator, so "Hi" and "there" give "Hithere".
            builder.text(strTitle + strContent);

            // A null or malformed target URL throws MalformedURLException before show(), so no
            // composer opens and the failure is reported.
            URL url = new URL(strTargetUrl);
            builder.url(url);
            builder.show();
        }
        catch (Exception e)
        {
            Log.e("Twitter分享",e.toString());
            ShareActionListener.OnShareFail("客户端异常");
        }
    }
}
