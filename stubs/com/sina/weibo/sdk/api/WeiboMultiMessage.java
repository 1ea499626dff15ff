/* Stand-in for the Weibo SDK's WeiboMultiMessage (a sign-in/share service, not rebuilt): the parts of one share. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
