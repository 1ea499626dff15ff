/*
 * Holds constants shared by the share classes: result codes, the two failure messages passed to
 * ShareActionListener.OnShareFail, and per-platform keys and settings.
 */
package com.ixtarix.sdk.share;

public class ShareConfig {

    // tag
    public static final String TAG = "分享";

    // results
    public static final int OK = 1;
    /**
     * InstagramShare.share returns OK on success but returns 0 on failure, which is not one of
     * these error codes.
     */
    public static final int ERROR_EXCEPTION  = -1;
    public static final int ERROR_NOT_INSTALL  = -2;
    public static final String _errorNoInstall = "客户端未安装";
    /**
     * This is the message that every catch block in the share classes passes to OnShareFail, and
     * QQShare's image size rejection uses it too.
     */
    public static final String _errorThrowable = "客户端异常";

    // sina
    public static final String SINAWB_APP_KEY = "YOUR_SINAWB_APP_KEY";
    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * SCOPE is a single comma-separated string, and the concatenation adds no spaces between the
     * entries.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    // twitter
    public static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    public static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    // tencent qq
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Has to equal the provider authority. InstagramShare builds "<package>.fileprovider" at
     * runtime, and the two agree only while the package is com.ixtarix.whirlduel.
     */
    public static final String QQ_AUTHORITIES = "com.ixtarix.whirlduel.fileprovider";

    // wechat
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final int WECHAT_TIMELINE_SUPPORTED_VERSION = 654314752;

    public static final String WECHAT_id = "xxxxxx";

    public static final String WECHAT_pageUrl = "xxxxxx";
}
