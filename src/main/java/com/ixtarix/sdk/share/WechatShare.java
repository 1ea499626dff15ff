package com.ixtarix.sdk.share;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Singleton that keeps only the activity from the most recent getInstance call, as InstagramShare
 * does. Shares a web page to a WeChat chat: the title, the text as description, the image bytes as
 * thumbnail when given, and the url.
 */
public class WechatShare {

    private Activity _activity;
    private static WechatShare _instance;

    public static WechatShare getInstance(Activity activity){
        if(_instance == null){
            _instance = new WechatShare();
        }
        _instance._activity = activity;
        return _instance;
    }

    /**
     * Returns ShareConfig.OK once the request is sent, ERROR_NOT_INSTALL without the WeChat client,
     * and ERROR_EXCEPTION, reported through OnShareFail, when a step throws.
     */
    public int share(String title, String text, String imgName, byte[] pixels, String url){
        try{
            IWXAPI api = WXAPIFactory.createWXAPI(_activity, ShareConfig.WECHAT_APP_ID, true);
            if(!api.isWXAppInstalled()){
                Log.e("微信分享", "未安装微信客户端");
                return ShareConfig.ERROR_NOT_INSTALL;
            }
            api.registerApp(ShareConfig.WECHAT_APP_ID);
            Log.v("微信分享", "启动微信分享");

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = text;
            if(pixels != null){
                msg.thumbData = pixels;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            return ShareConfig.OK;
        }catch(Exception e){
            Log.e("微信分享", e.toString());
            ShareActionListener.OnShareFail(ShareConfig._errorThrowable);
            return ShareConfig.ERROR_EXCEPTION;
        }
    }
}
