/*
 * Robolectric tests drive ShareManager as Unity calls it: Share takes a platform, title, text,
 * image name, image bytes and url, returns a code, and the outcome reaches Unity as
 * GameManager.OnShare* lines read through UnityLog.received(). A client app counts as present once
 * install() adds its package to the shadow package manager. shareAndAnswer replays the Android
 * round trip: Share starts a per-platform activity, the test builds that activity from the started
 * intent, takes the intent it sent to the client for a result and feeds back a result code and
 * data. Other tests cover the Twitter composer and its upload broadcasts, the Instagram hand-off
 * through a FileProvider, WeChat, gallery saving under storage permissions, and bitmap conversion.
 */
package com.ixtarix.sdk.share;

import static com.ixtarix.sdk.UnityLog.received;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.content.ContentResolver;
import androidx.core.content.FileProvider;
import com.facebook.FacebookSdk;
import com.ixtarix.sdk.MyUnityPlayerActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing through ShareManager as Unity calls it; clients are "installed" and answer as they would. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * The link passed to every share; the Twitter test also passes "not a url" to reach the
     * failure path.
     */
    private static final String URL = "https://game.example/invite";
    private Activity activity;
    private ShareManager share;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MyUnityPlayerActivity.class);
        // ShareManager is a singleton, so setUp turns Unity calls back on
        // (saveImageNeedsBothStoragePermissions turns them off) and rebinds it to the newly built
        // activity.
        share = ShareManager.getInstance();
        share.setCallUnity(true);
        share.InitSdk(activity);
    }

    private void install(String packageName) {
        // Both the package and its applicationInfo name the client, and checkAppInstalled and the
        // per-platform install checks then see it.
        PackageInfo client = new PackageInfo();
        client.packageName = packageName;
        client.applicationInfo = new ApplicationInfo();
        client.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(client);
    }

    private static byte[] png(int width, int height) {
        // Encodes a blank ARGB bitmap of the given size as PNG; the size checks below rely on it,
        // such as 40×60 for a portrait image and 70×30 for a wide one.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String lastReceived() {
        // Only the newest message is checked, because earlier shares in the same test leave their
        // own lines behind.
        List<String> lines = received();
        return lines.get(lines.size() - 1);
    }

    /** Shares, opens the platform's activity as Android would, and hands the client's result back to it. */
    private Intent shareAndAnswer(String platform, Class<? extends Activity> type, int resultCode, Intent data) {
        assertEquals(1, share.Share(platform, "Title", "Text", "img.png", png(40, 60), URL));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity hop = Robolectric.buildActivity(type, started).setup().get();
        ShadowActivity.IntentForResult client = shadowOf(hop).getNextStartedActivityForResult();
        shadowOf(hop).receiveResult(client.intent, resultCode, data);
        assertTrue(hop.isFinishing());
        return client.intent;
    }

    /**
     * The result code alone does not decide the outcome: RESULT_OK with success data gives
     * OnShareSucc, RESULT_CANCELED with null data gives OnShareCancel, and RESULT_OK with error
     * data gives OnShareFail.
     */
    private void assertResultsReachUnity(String platform, Class<? extends Activity> type, Intent ok, Intent canceled, Intent error) {
        shareAndAnswer(platform, type, Activity.RESULT_OK, ok);
        assertEquals("GameManager.OnShareSucc()", lastReceived());
        shareAndAnswer(platform, type, Activity.RESULT_CANCELED, canceled);
        assertEquals("GameManager.OnShareCancel()", lastReceived());
        shareAndAnswer(platform, type, Activity.RESULT_OK, error);
        assertEquals("GameManager.OnShareFail()", lastReceived());
    }

    @Test
    public void shareRoutesEachPlatform() {
        // A ShareManager that never had InitSdk returns -1.
        assertEquals(-1, new ShareManager().Share("QQ", "t", "c", "i", null, URL));
        assertNotNull(share.getSinaWeibo());
        assertNotNull(share.getTencentQQ());
        // An unknown platform returns 0.
        assertEquals(0, share.Share("Myspace", "t", "c", "i", null, URL));
        // These return 1 with no client installed, and no activity is started for them (checked
        // after the loops).
        for (String platform : Arrays.asList("Tiktok", "Douyin", "Littleredbook", "QQ_Qzone", "QQ_Image", "QQ_Publish")) {
            assertEquals(platform, 1, share.Share(platform, "t", "c", "i", null, URL));
        }
        for (String platform : Arrays.asList("QQ", "SinaWeibo", "Facebook")) {
            // QQ, SinaWeibo and Facebook return -2 while their client is missing.
            assertEquals(platform, -2, share.Share(platform, "t", "c", "i", null, URL));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qqShareReachesUnity() {
        install("com.tencent.mobileqq");
        Intent client = shareAndAnswer("QQ", QQShare.class, Activity.RESULT_OK, new Intent());
        // The intent for the client names QQ's package and carries the link as targetUrl; an
        // "error" extra in the answer counts as failure.
        assertEquals("com.tencent.mobileqq", client.getPackage());
        assertEquals(URL, client.getStringExtra("targetUrl"));
        assertResultsReachUnity("QQ", QQShare.class, new Intent(), null, new Intent().putExtra("error", -6));
    }

    @Test
    public void sinaWeiboShareReachesUnity() {
        install("com.sina.weibo");
        // Weibo reports through errCode: 0 is success and 2 is failure. The image bytes reach the
        // client as a decodable image.
        Intent client = shareAndAnswer("SinaWeibo", SinaWeiboShare.class, Activity.RESULT_OK, new Intent().putExtra("errCode", 0));
        assertEquals("Title", client.getStringExtra("title"));
        assertNotNull(BitmapFactory.decodeByteArray(client.getByteArrayExtra("image"), 0, client.getByteArrayExtra("image").length));
        assertResultsReachUnity("SinaWeibo", SinaWeiboShare.class, new Intent().putExtra("errCode", 0), null,
                new Intent().putExtra("errCode", 2));
        // no image bytes: the activity reports the failure and closes
        assertEquals(1, share.Share("SinaWeibo", "t", "c", "i", null, URL));
        Activity hop = Robolectric.buildActivity(SinaWeiboShare.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(hop.isFinishing());
        // With no image bytes the Weibo activity sends OnShareFail with the client-error text and
        // finishes without starting the client.
        assertEquals("GameManager.OnShareFail(客户端异常)", lastReceived());
    }

    @Test
    public void facebookShareReachesUnity() {
        install("com.facebook.katana");
        Intent client = shareAndAnswer("Facebook", FacebookShare.class, Activity.RESULT_OK, new Intent());
        assertEquals("com.facebook.katana", client.getPackage());
        // Facebook gets the link as "link"; an "error" extra in the answer, a string here, counts
        // as failure.
        assertEquals(URL, client.getStringExtra("link"));
        assertResultsReachUnity("Facebook", FacebookShare.class, new Intent(), null, new Intent().putExtra("error", "denied"));
        // no url: the activity reports the failure and closes
        assertEquals(1, share.Share("Facebook", "t", "c", "i", null, null));
        Activity hop = Robolectric.buildActivity(FacebookShare.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(hop.isFinishing());
        assertEquals("GameManager.OnShareFail(客户端异常)", lastReceived());
    }

    @Test
    public void twitterComposerAndItsUploadBroadcast() {
        assertEquals(1, share.Share("Twitter", "Hi", "there", "i", null, URL));
        Uri composer = shadowOf(activity).getNextStartedActivity().getData();
        // The composer's text is the title and text joined with no separator ("Hi" + "there" =
        // "Hithere"), and the link goes in its own url parameter.
        assertEquals("Hithere", composer.getQueryParameter("text"));
        assertEquals(URL, composer.getQueryParameter("url"));
        // An unusable link still returns 1 but sends OnShareFail with the client-error text.
        assertEquals(1, share.Share("Twitter", "Hi", "there", "i", null, "not a url"));
        assertEquals("GameManager.OnShareFail(客户端异常)", lastReceived());
        // the activity is recreated (rotated): the next share opens the composer from the new one
        activity.finish();
        activity = Robolectric.setupActivity(MyUnityPlayerActivity.class);
        share.InitSdk(activity);
        assertEquals(1, share.Share("Twitter", "Hi", "again", "i", null, URL));
        // TwitterShare keeps its own singleton in _instance, and after InitSdk and another share
        // its _context is the new activity, not the finished one; both private fields are read by
        // reflection.
        assertSame(activity, ReflectionHelpers.getField(ReflectionHelpers.getStaticField(TwitterShare.class, "_instance"), "_context"));

        // After the looper runs, sendTestOrdered ends in OnShareSucc.
        TwitterShare.getInstance(activity).sendTestOrdered(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GameManager.OnShareSucc()", lastReceived());
        // setPackage limits the UPLOAD_FAILURE broadcast to this app's receivers, and the idle()
        // that follows lets them run; the result is OnShareFail() with no text.
        activity.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GameManager.OnShareFail()", lastReceived());
    }

    @Test
    public void instagramWritesTheImageAndOpensTheFeed() {
        // With Instagram missing the share returns 0, not the -2 the QQ, SinaWeibo and Facebook
        // shares return.
        assertEquals(0, share.Share("Instagram", "t", "c", "i", png(40, 60), URL));
        install("com.instagram.android");
        assertEquals(1, share.Share("Instagram", "t", "c", "i", png(40, 60), URL));
        // The image is written as InstagramShare.jpg in the external cache dir of the Facebook
        // SDK's application context.
        File image = new File(FacebookSdk.getApplicationContext().getExternalCacheDir(), "InstagramShare.jpg");
        assertTrue(image.length() > 0);
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.share.ADD_TO_FEED", feed.getAction());
        assertEquals("com.instagram.android", feed.getPackage());
        // the image goes out as a content URI that Instagram may read, not as a raw file URI
        Uri stream = feed.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the app's own file provider, and the read flag lets Instagram open it.
        assertEquals("com.ixtarix.whirlduel.fileprovider", stream.getAuthority());
        assertTrue((feed.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider is created from its manifest entry, with meta-data, so FileProvider can
        // read its path configuration before the URI is queried.
        Robolectric.buildContentProvider(FileProvider.class)
                .create(activity.getPackageManager().resolveContentProvider(stream.getAuthority(), PackageManager.GET_META_DATA));
        try (Cursor shared = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The display name and size reported for the URI match the cache file, which shows the
            // URI resolves to that file.
            assertEquals("InstagramShare.jpg", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(image.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void wechatSendsTheWebPage() {
        // A missing WeChat client gives ERROR_NOT_INSTALL; once installed, the request names
        // WeChat's package, carries the text as description, the link as webpageUrl and the
        // thumbnail bytes unchanged.
        assertEquals(ShareConfig.ERROR_NOT_INSTALL, share.Share("Wechat", "t", "c", "i", null, URL));
        install("com.tencent.mm");
        byte[] thumb = png(8, 8);
        assertEquals(ShareConfig.OK, share.Share("Wechat", "Title", "Text", "i", thumb, URL));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("Text", request.getStringExtra("description"));
        assertEquals(URL, request.getStringExtra("webpageUrl"));
        assertArrayEquals(thumb, request.getByteArrayExtra("thumbData"));
        // the client is there but nothing in it takes the request
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(ShareConfig.ERROR_EXCEPTION, share.Share("Wechat", "Title", "Text", "i", thumb, URL));
        assertEquals("GameManager.OnShareFail(客户端异常)", lastReceived());
    }

    /**
     * The host's gap, not the project's: Robolectric's legacy ImageDecoder can't read a File source,
     * which insertImage(path) uses from SDK 29 on. This decodes the file and hands on to the real
     * insertImage(bitmap).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class FileDecodingMedia {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(path), name, description);
        }
    }

    @Test
    @Config(shadows = FileDecodingMedia.class)
    public void saveImageNeedsBothStoragePermissions() {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // DCIM/Camera must not exist beforehand (mkdirs returns true only when it creates it); the
        // Xiaomi case at the end writes there.
        assertTrue(new File(dcim, "Camera").mkdirs());
        // With no storage permission the save returns -1 and asks Unity for authorisation through
        // OnSavePicturesAuth().
        assertEquals(-1, share.SaveImageToDirectoryPictures("shot.jpg", png(40, 60)));
        assertEquals("GameManager.OnSavePicturesAuth()", lastReceived());
        share.setCallUnity(false);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With Unity calls off and only WRITE granted, the save still returns -1 and shows a toast
        // instead.
        assertEquals(-1, share.SaveImageToDirectoryPictures("shot.jpg", png(40, 60)));
        assertEquals("请在设置界面授权访问相册", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(1, share.SaveImageToDirectoryPictures("shot.jpg", png(40, 60)));
        assertTrue(new File(dcim, "shot.jpg").length() > 0);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + dcim + "/shot.jpg"), scan.getData());

        // With the brand set to Xiaomi, the same call writes into DCIM/Camera instead.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        assertEquals(1, share.SaveImageToDirectoryPictures("mi.jpg", png(40, 60)));
        assertTrue(new File(dcim, "Camera/mi.jpg").length() > 0);
    }

    @Test
    public void permissionsAreRequestedOnlyWhenMissing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An already granted permission starts no request; a missing one is requested alone.
        share.handlePermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        share.handlePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        share.handleAllPermission();
        // handleAllPermission asks for these three together.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.MOUNT_FORMAT_FILESYSTEMS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        assertFalse(share.checkAppInstalled("com.tencent.mm"));
        // An empty package name counts as not installed, and a name only counts once install() has
        // added it.
        assertFalse(share.checkAppInstalled(""));
        install("com.tencent.mm");
        assertTrue(share.checkAppInstalled("com.tencent.mm"));
    }

    @Test
    public void bitmapsToBytesAndBack() throws Exception {
        Bitmap tall = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // The plain conversion keeps the bitmap's size (60 high in, 60 high out).
        Bitmap decoded = BitmapFactory.decodeByteArray(share.BitmapToBytes(tall), 0, share.BitmapToBytes(tall).length);
        assertEquals(60, decoded.getHeight());

        // The flagged conversion recycles its input; read back through the photo_bmp extra it
        // gives a 40×40 square from the 40×60 bitmap.
        byte[] square = share.BitmapToBytes(tall, true);
        assertTrue(tall.isRecycled());
        Bitmap cropped = share.getBitmapForIntent(new Intent().putExtra("photo_bmp", square));
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());

        File file = new File(activity.getFilesDir(), "wide.png");
        java.nio.file.Files.write(file.toPath(), png(70, 30));
        // The path overload reads the file from disk and keeps its 70-pixel width.
        Bitmap fromFile = BitmapFactory.decodeByteArray(share.BitmapToBytes(file.getPath()), 0, share.BitmapToBytes(file.getPath()).length);
        assertEquals(70, fromFile.getWidth());
    }
}
