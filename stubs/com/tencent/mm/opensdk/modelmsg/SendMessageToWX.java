/* Stand-in for the WeChat OpenSDK's SendMessageToWX (a sign-in/share service, not rebuilt): the request that sends a message to a chat. */
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
