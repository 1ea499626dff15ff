/* Stand-in for the WeChat OpenSDK's IWXAPI (a sign-in/share service, not rebuilt): see WXAPIFactory. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
