/*
 * Runs a short-lived activity that takes title, text, image name, URL and image bytes from
 * ShareManager's Intent and sends them to the Weibo SDK as one multi-part message. onCreate
 * rebuilds the bitmap, checks the client through the shared IWBAPI and calls share. The SDK's
 * result comes back to onActivityResult, where doResultIntent hands it to onComplete, onError or
 * onCancel, each forwarding to ShareActionListener. The activity finishes in onActivityResult, or
 * in onCreate when the client is missing or an exception occurs.
 */
package com.ixtarix.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class SinaWeiboShare extends  Activity implements WbShareCallback {

    /**
     * actionUrl carries the target link alongside the visible title and text.
     */
    private TextObject getTextObj(String strTitle, String strContent, String strTargetUrl)
    {
        TextObject textObject = new TextObject();
        textObject.title = strTitle;
        textObject.text = strContent;
        textObject.actionUrl = strTargetUrl;
        return textObject;
    }
    /**
     * Builds the link card with a fresh random UUID as its identifier and the bitmap compressed to
     * JPEG quality 85 as its thumbnail. If compression throws, thumbData stays unset and the
     * object is still returned.
     */
    private WebpageObject getWebpageObj(String strTitle, String strContent, Bitmap bitmap, String strTargetUrl)
    {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.actionUrl = strTargetUrl;
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = strTitle;
        mediaObject.description = strContent;

        ByteArrayOutputStream os = null;
        try
        {
            // 设置 Bitmap 内容
            os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            mediaObject.thumbData = os.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mediaObject;
    }

    /**
     * The same bitmap serves as the full image part here and as the link thumbnail in
     * getWebpageObj.
     */
    private ImageObject getImageObj(Bitmap bitmap)
    {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bitmap);
        return imageObject;
    }

    private void share(String strTitle, String strContent, Bitmap bitmap, String strTargetUrl)
    {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = getTextObj(strTitle, strContent, strTargetUrl);
        message.imageObject = getImageObj(bitmap);
        message.mediaObject = getWebpageObj(strTitle, strContent, bitmap, strTargetUrl);

        // Needs the IWBAPI created in ShareManager.InitSdk. If it is absent, getSinaWeibo returns
        // null and this throws into onCreate's catch.
        ShareManager.getInstance().getSinaWeibo().shareMessage(SinaWeiboShare.this, message, true); // 第3个参数为是否用客户端分享
    }

    /**
     * 微博客户端 SDK 需要在接收到分享数据的 Activity 中，在 onActivityResult 中调用 doResultIntent
     * 接口，这样才能接收到分享结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // Any exception while handling the result is reported as a failure, and finish runs
            // either way so the activity closes after one attempt.
            ShareManager.getInstance().getSinaWeibo().doResultIntent(data, this);
        }catch (Exception e) {
            Log.e("新浪微博分享",e.toString());
            ShareActionListener.OnShareFail("客户端异常");
        }
        finish();
    }

    /*
     * Weibo implements the microblogging functional components WbShareCallback
     * Sharing state callback interface, you need to implement the interface,
     * when the sharing is complete it will call back these methods
     */
    @Override
    public void onComplete()
    {
        // Listener exceptions in this and the two callbacks below are logged and swallowed, so the
        // SDK callback returns normally.
        try
        {
            Log.e("新浪微博分享","分享成功");
            ShareActionListener.onComplete();
        }
        catch (Exception e)
        {
            Log.e("新浪微博分享",e.toString());
        }
    }
    @Override
    public void onError(UiError uiError)
    {
        try
        {
            Log.e("新浪微博分享","分享失败");
            ShareActionListener.onError();
        }
        catch (Exception e)
        {
            Log.e("新浪微博分享",e.toString());
        }
    }

    @Override
    public void onCancel()
    {
        try
        {
            Log.e("新浪微博分享","取消分享");
            ShareActionListener.onCancel();
        }
        catch (Exception e)
        {
            Log.e("新浪微博分享",e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            Intent intent = getIntent();
            String strTitle = intent.getStringExtra("title");
            String strContent = intent.getStringExtra("text");
            String strImageUrl = intent.getStringExtra("imgName");
            // Throws when the Intent has no image bytes, which lands in the catch below and
            // reports a failure.
            Bitmap bitmap = ShareManager.getInstance().getBitmapForIntent(intent);
            String strTargetUrl = intent.getStringExtra("url");
            Log.v("新浪微博分享", "新浪微博分享,title="+strTitle+",text="+strContent+",imgName="+strImageUrl+",url="+strTargetUrl);
            // A missing client finishes the activity without any ShareActionListener call, unlike
            // the exception path.
            if (!ShareManager.getInstance().getSinaWeibo().isWBAppInstalled())
            {
                Log.e("新浪微博分享","未安装新浪微博客户端");
                finish();
            }
            else
            {
                share(strTitle, strContent, bitmap, strTargetUrl);
            }
        }catch (Exception e) {
            Log.e("新浪微博分享",e.toString());
            ShareActionListener.OnShareFail("客户端异常");
            finish();
        }
    }
}
