/* Stand-in for the Weibo SDK's WbShareCallback (a sign-in/share service, not rebuilt): how a share ended. */
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
