/* Stand-in for the QQ SDK's IUiListener (a sign-in/share service, not rebuilt): how a QQ request ended. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
