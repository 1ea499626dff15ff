/*
 * Writes plain text to the system clipboard and reads it back, sharing the ClipboardManager
 * through a static field, and can also end the app process.
 */
package com.ixtarix.sdk.base;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardTools {

    /**
     * This is set only by copyTextToClipboard, so getTextFromClipboard returns an empty string
     * until a copy has run in this process.
     */
    public static ClipboardManager clipboard;

    public void copyTextToClipboard(Context context, String text) throws Exception {
        clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("data", text);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    public String getTextFromClipboard() {
        String data = "";
        if(clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
        {
            data = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        }

        return data;
    }

    /**
     * Both arguments are ignored, and the process kills its own pid before System.exit(0).
     */
    public void killProcess(String text, String text2)
    {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
