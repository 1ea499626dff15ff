/* Stand-in for the Weibo SDK's TextObject (a sign-in/share service, not rebuilt): a message's text part. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
    public String actionUrl;
}
