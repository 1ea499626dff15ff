/* Stand-in for the Weibo SDK's WebpageObject (a sign-in/share service, not rebuilt): a message's web page part. */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
}
