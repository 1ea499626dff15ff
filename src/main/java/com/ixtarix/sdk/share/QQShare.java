/*
 * Runs a QQ share as a short-lived activity. onCreate reads the title, text, imgName and url
 * extras and calls shareWebLink, which sends a link share through the Tencent instance held by
 * ShareManager. The Tencent SDK reports back through onActivityResult, which passes results with
 * request code 10103 to Tencent.onActivityResultData so that qqShareListener fires, and then
 * finishes. qqShareListener relays each outcome to ShareActionListener. The other share methods
 * build their own req_type bundles, and two of them take their image from ShareManager's shared
 * image list.
 */
package com.ixtarix.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class QQShare extends Activity {
	
	/**
	 * QQ分享
	 */
	IUiListener qqShareListener = new DefaultUiListener() {
		// None of these callbacks calls finish. The activity ends in onActivityResult after the
		// SDK has dispatched to them.
		@Override
		public void onCancel() {
			try {
				Log.e("QQ分享", "取消分享");
				ShareActionListener.onCancel();
			} catch (Exception e) {
				Log.e("QQ分享", e.toString());
			}
		}

		@Override
		public void onError(UiError error) {
			try {
				Log.e("QQ分享", "分享失败");
				ShareActionListener.onError();
			} catch (Exception e) {
				Log.e("QQ分享", e.toString());
			}
		}

		@Override
		public void onComplete(Object response) {
			try {
				Log.e("QQ分享", "分享成功");
				ShareActionListener.onComplete();
			} catch (Exception e) {
				Log.e("QQ分享", e.toString());
			}
		}

		// A warning counts as a failure, so Unity receives the same OnShareFail message that
		// onError sends.
		@Override
		public void onWarning(int error) {
			try {
				Log.e("QQ分享", "分享失败");
				ShareActionListener.onError();
			} catch (Exception e) {
				Log.e("QQ分享", e.toString());
			}
		}
	};
	
	/**
	 * 发表说说到QZone
	 */
	private void publishToQzone(String title, String text, String imgName, String url) {
		Log.v("QQ分享", "发表说说,title=" + title + ",text=" + text+",imgName="+imgName+",url="+url);
		//分享类型
		Bundle params = new Bundle();
		params.putInt("req_type", 3);
		params.putString("summary", title);
		
		ArrayList<String> img = new ArrayList<String>();
		// Only the first entry of ShareManager's image list is posted. title is used as the
		// summary, while text and imgName go only to the log.
		img.add(ShareManager.getInstance().getSharesImages().get(0));
		params.putStringArrayList("imageUrl", img);

		ShareManager.getInstance().getTencentQQ().publishToQzone(QQShare.this, params, qqShareListener);
	}
	
	/**
	 * 分享纯图片到qq
	 */
	private void shareImage(String title, String text, String imgName, String url) {
		String imageLocalUrl = ShareManager.getInstance().getSharesImages().get(0);
		Log.v("QQ分享", "分享本地图片,title=" + title + ",text=" + text+",imgName="+imageLocalUrl+",url="+url);
		Bundle params = new Bundle();
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl",imageLocalUrl);
		params.putString("appName",title);

		// The size check applies only to a non-empty path. 5*1024*1024 is 5,242,880 bytes, so a
		// file of exactly that size is rejected while 5,242,879 bytes passes. A path that does not
		// exist has length 0 and passes.
		if(!TextUtils.isEmpty(imageLocalUrl)){
			File imageFile = new File(imageLocalUrl);
			if(imageFile.length()>= 5*1024*1024){
				ShareActionListener.OnShareFail(ShareConfig._errorThrowable);
				return;
			}
		}
		
		ShareManager.getInstance().getTencentQQ().shareToQQ(QQShare.this, params, qqShareListener);
	}

	private void shareToQzone(String title, String text, String imgName, String url) {

		Log.v("QQ分享", "分享到朋友圈,title=" + title + ",text=" + text+",imgName="+imgName+",url="+url);
		//分享类型
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", text);
		params.putString("targetUrl", url);
		
		ArrayList<String> img = new ArrayList<String>();
		// Unlike shareWebLink, the image goes in as a one-element list under imageUrl, and here it
		// is the imgName extra rather than the ShareManager list.
		img.add(imgName);
		params.putStringArrayList("imageUrl", img);

		ShareManager.getInstance().getTencentQQ().shareToQzone(QQShare.this, params, qqShareListener);
	}
	
	private void shareWebLink(String title, String text, String imgName, String url) {
		
		Log.v("QQ分享","shareWebLink,title=" + title + ",text=" + text+",imgName="+imgName+",url="+url);
		
		Bundle params = new Bundle();
		//分享类型
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("targetUrl", url);
		params.putString("summary", text);
		// Here imageUrl is a single string, and title also serves as appName.
		params.putString("imageUrl", imgName);
		params.putString("appName", title);

		ShareManager.getInstance().getTencentQQ().shareToQQ(QQShare.this, params, qqShareListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes are not forwarded, yet the activity still finishes.
		if (requestCode == 10103) {
			try {
				Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
			} catch (Exception e) {
				Log.e("QQ分享", e.toString());
				ShareActionListener.OnShareFail(ShareConfig._errorThrowable);
			}
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 获取参数
			Intent starter = getIntent();
			
			shareWebLink(
				starter.getStringExtra("title"),
				starter.getStringExtra("text"), 
				starter.getStringExtra("imgName"),
				starter.getStringExtra("url")
			);
		} catch (Exception e) {
			Log.e("QQ分享", e.toString());
			ShareActionListener.OnShareFail(ShareConfig._errorThrowable);
			// finish is called only on failure, so the activity stays alive to receive the SDK
			// result.
			finish();
		}
	}
}
