/* Stand-in for the WeChat OpenSDK's WXWebpageObject (a sign-in/share service, not rebuilt): a web page to share. */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
