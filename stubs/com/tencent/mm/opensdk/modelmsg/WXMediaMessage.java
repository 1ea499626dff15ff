/* Stand-in for the WeChat OpenSDK's WXMediaMessage (a sign-in/share service, not rebuilt): a shared object with its title, description and thumbnail. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
