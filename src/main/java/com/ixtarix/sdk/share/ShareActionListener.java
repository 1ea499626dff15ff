/*
 * Routes share outcomes either to Unity or to a toast. When ShareManager's getCallUnit is true,
 * each method sends a message to the GameManager object; otherwise it shows a long toast on
 * ShareManager's activity. onError and OnShareFail both reach the Unity method OnShareFail, but
 * only OnShareFail passes a message, while onError passes an empty string.
 */
package com.ixtarix.sdk.share;

import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

// Listener
public class ShareActionListener {

	public static void OnShareFail(String message) {
		if (ShareManager.getInstance().getCallUnit()) {
			UnityPlayer.UnitySendMessage("GameManager", "OnShareFail", message);
		} else {
			Toast.makeText(ShareManager.getInstance().getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	public static void onCancel() {
		if (ShareManager.getInstance().getCallUnit()) {
			UnityPlayer.UnitySendMessage("GameManager", "OnShareCancel", "");
		} else {
			Toast.makeText(ShareManager.getInstance().getActivity(), "取消分享", Toast.LENGTH_LONG).show();
		}
	}

	public static void onComplete() {
		if (ShareManager.getInstance().getCallUnit()) {
			UnityPlayer.UnitySendMessage("GameManager", "OnShareSucc", "");
		} else {
			Toast.makeText(ShareManager.getInstance().getActivity(), "分享成功", Toast.LENGTH_LONG).show();
		}
	}

	public static void onError() {
		if (ShareManager.getInstance().getCallUnit()) {
			UnityPlayer.UnitySendMessage("GameManager", "OnShareFail", "");
		} else {
			Toast.makeText(ShareManager.getInstance().getActivity(), "分享失败", Toast.LENGTH_LONG).show();
		}
	}

}
