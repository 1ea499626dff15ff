/*
 * Hands an image to the Instagram app for a feed post. share is the entry point. It checks through
 * ShareManager that Instagram is installed and decodes the byte array into a Bitmap. shareImageTo
 * then writes the bitmap as a JPEG to the external cache, wraps the file in a content URI on API
 * 24 and later (a file URI before that), and starts an ADD_TO_FEED intent aimed at the Instagram
 * package. The singleton keeps whichever activity was last passed to getInstance, so getInstance
 * must be called with a live activity before sharing.
 */
package com.ixtarix.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstagramShare {

    /**
     * Overwritten on every getInstance call. Every intent is started from it, and the FileProvider
     * authority is built from its package name.
     */
    private Activity _activity;
    private static InstagramShare _instance;
    private static final String PACK_NAME = "com.instagram.android";
    private static final String FEED = "com.instagram.share.ADD_TO_FEED";
    private static final String STORY = "com.instagram.share.ADD_TO_STORY";

    /**
     * Creates the single instance lazily and rebinds it to the given activity on each call, so the
     * most recent caller's activity is the one used.
     */
    public static InstagramShare getInstance(Activity activity){
        if(_instance == null){
            _instance = new InstagramShare();
        }
        _instance._activity = activity;
        return _instance;
    }

    /**
     * Sends a video through a generic ACTION_SEND to the Instagram package. A missing file returns
     * quietly with no listener event, and unlike shareVideoTo no read-grant flag is set.
     */
    private void shareVideo(String url) {
        File mediaFile = new File(url);
        if(!mediaFile.exists()) {
            return;
        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("video/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            String fileProvider =	_activity.getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(_activity.getApplicationContext(), fileProvider, mediaFile);
        } else {
            uri = Uri.fromFile(mediaFile);
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setPackage(PACK_NAME);
        _activity.startActivity(share);
    }

    /**
     * dest selects the target: 1 for the feed action and 2 for the story action. Any other value
     * returns without starting anything, and so does a missing file.
     */
    private void shareVideoTo(String filePath, short dest) {
        
        File mediaFile = new File(filePath);
        if(!mediaFile.exists()) {
            return;
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            String fileProvider =	_activity.getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(_activity.getApplicationContext(), fileProvider, mediaFile);
        } else {
            uri = Uri.fromFile(mediaFile);
        }

        Intent share = null;
        if(dest == 1){
            share = new Intent(FEED);
        }else if(dest == 2){
            share = new Intent(STORY);
        }
        
        if(share == null){
            return;
        }

        share.setPackage(PACK_NAME);
        share.setDataAndType(uri, "video/*");
        // setFlags replaces any flags set earlier instead of adding to them.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        _activity.startActivity(share);
    }

    private void shareText(String title, String text, String imgName, String url){
        // The parts are joined with no separators, and a null part appears as the text null. For
        // example, title "A", text null, imgName "" and url "u" give "Anullu".
        String caption = title+text+imgName+url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACK_NAME);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, caption);
        _activity.startActivity(intent);
    }

    private void shareImageTo(String title, String text, String imgName, Bitmap bitmap, String url) throws IOException {
        String caption = title+text+imgName+url;
        // The file name is fixed, so each share overwrites the image from the previous one.
        File dir = FacebookSdk.getApplicationContext().getExternalCacheDir();
        File file = new File(dir, "InstagramShare.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100. If writing fails, nothing is shared and share() reports the failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        Uri uri;
        // getUriForFile throws IllegalArgumentException unless the manifest declares a
        // FileProvider with authority <package>.fileprovider whose paths cover the external cache.
        if (Build.VERSION.SDK_INT >= 24) {
            String fileProvider =	_activity.getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(_activity.getApplicationContext(), fileProvider, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(FEED);
        intent.setPackage(PACK_NAME);
        intent.setType("image/*");
        // Without this read grant Instagram cannot open the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, caption);
        _activity.startActivity(intent);
    }

    /**
     * Returns ShareConfig.OK once the intent is started, otherwise 0. Null pixels, bytes
     * BitmapFactory cannot decode (a null bitmap), or a failed write throw inside the try and are
     * reported through OnShareFail.
     */
    public int share(String title, String text, String imgName, byte[] pixels, String url){
        // This check runs before the try, so an exception from it is not caught here. When
        // Instagram is absent, the method only logs and returns 0, with no listener event.
        boolean isInstagram = ShareManager.getInstance().checkAppInstalled(PACK_NAME);
        
        try{
            if(isInstagram){
                Log.v("Instagram分享", "启动Instagram分享");
                Bitmap bitmap = BitmapFactory.decodeByteArray(pixels, 0, pixels.length);
                shareImageTo(title, text, imgName, bitmap, url);
                return ShareConfig.OK;
            }
            else{
                Log.e("Instagram分享", "未安装Instagram客户端");
            }
        }catch(Exception e){
            Log.e("Instagram分享", e.toString());
            ShareActionListener.OnShareFail(ShareConfig._errorThrowable);
        }

        return 0;
    }
}
