/*
 * Receives Twitter composer broadcasts and turns them into ShareActionListener calls. The
 * upload-success action reports completion, and any other action delivered here reports an error.
 */
package com.ixtarix.sdk.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TwitterActionListener extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception, including one from reading the extras, is also reported as an error.
        try
        {
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction()))
            {
                Log.e("Twitter分享","分享成功");
                //获取broadcast传过来的值
                long mTweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
                ShareActionListener.onComplete();
            }
            else
            {
                Log.e("Twitter分享","分享失败");
                //上传失败，获取broadcast传过来的值
                Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
                ShareActionListener.onError();
            }
        }
        catch (Exception e)
        {
            Log.e("Twitter分享",e.toString());
            ShareActionListener.onError();
        }
    }
}
