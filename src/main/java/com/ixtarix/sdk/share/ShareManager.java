/*
 * Routes share requests from the game to per-platform share screens, and saves images to the
 * device gallery. InitSdk has to run first: it stores the activity and creates the Weibo and QQ
 * API objects, and Share returns -1 until the activity is set. Share switches on a platform
 * string. It either delegates to a platform helper or packs title, text, image name and target URL
 * into Intent extras and starts a share activity. The Weibo route also adds image bytes under
 * "photo_bmp", which getBitmapForIntent decodes on the receiving side. The instance from
 * getInstance holds the activity and SDK handles that those activities read back.
 */
package com.ixtarix.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixtarix.sdk.base.IGameShare;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareManager implements IGameShare
{
	/**
	 * Lazily created by getInstance. SinaWeiboShare reaches the activity and Weibo API through it,
	 * so InitSdk must have been called on this same instance.
	 */
	private static ShareManager _instance;
	/**
	 * Set only by InitSdk. Share checks it for null and returns -1, but the permission, gallery
	 * and install helpers use it without a check.
	 */
	private Activity _activity;
	private Tencent _tencentQQ;
	private IWBAPI _sinaWeibo;
	private final ArrayList<String> shareImages = new ArrayList<>();

	//记录是否是Unity引擎调用
	private boolean _isCallUnity = true;


	/**
	 * Returns true only when the permission is already granted. It never prompts, unlike
	 * handlePermission.
	 */
	private boolean checkPermission(String permission)
	{
		int checkPermission = ContextCompat.checkSelfPermission(_activity, permission);
		if(checkPermission == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}
		return false;
	}
	/**
	 * Broadcasts a media-scanner request for the file's URI so the saved picture gets indexed and
	 * appears in the gallery.
	 */
	private void galleryAddPic(String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		_activity.sendBroadcast(mediaScanIntent);
	}

	public static ShareManager getInstance()
	{
		if(_instance == null)
		{
			_instance = new ShareManager();
		}
		return _instance;
	}

	/**
	 * Writes the bitmap as a lossless PNG to path/imgName, creating the directory if needed.
	 * Returns the absolute path, or null when the directory cannot be made or the write throws.
	 */
	private String saveImage(String path, String imgName, Bitmap bitmap) {
		File dir = new File(path);
		boolean dirReady = true;
		if (!dir.exists()) {
			// mkdirs also creates missing parent folders. A false result skips the write, so the
			// method returns null.
			dirReady = dir.mkdirs();
		}
		String savePath = null;
		if(dirReady) {
			File file = new File(path, imgName);
			try {
				OutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				savePath = file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			galleryAddPic(savePath);
		}

		if (savePath != null) {
			Log.i("保存分享图片", "saveImage: " + savePath);
		}

		return savePath;
	}

	private void setBitmapToIntent(Intent intent, Bitmap bitmap)
	{
		// The bitmap is JPEG-encoded by BitmapToBytes so it can travel as a byte-array extra under
		// the key getBitmapForIntent reads.
		intent.putExtra("photo_bmp", BitmapToBytes(bitmap));
	}
	private void setBitmapToIntent(Intent intent, byte[] bytes)
	{
		intent.putExtra("photo_bmp", bytes);
	}

	/**
	 * Decodes the "photo_bmp" extra written by setBitmapToIntent. With no such extra, bis is null
	 * and the length access throws.
	 */
	public Bitmap getBitmapForIntent(Intent intent)
	{
		byte[] bis = intent.getByteArrayExtra("photo_bmp");
		return BitmapFactory.decodeByteArray(bis, 0, bis.length);
	}

	/**
	 * 检测APP是否安装
	 * @param packageName
	 * @return
	 */
	public boolean checkAppInstalled(String packageName) {
		// Null or empty names return false without querying the package manager.
		if (packageName == null || "".equals(packageName))
			return false;

		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, and the catch
			// turns that into false.
			return _activity.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void InitSdk(Activity activity)
	{
		_activity = activity;

		/**注册微博**/
		// 创建授权认证信息
        AuthInfo authInfo = new AuthInfo(_activity, "YOUR_WEIBO_APP_KEY", ShareConfig.REDIRECT_URL, ShareConfig.SCOPE);

        // The API object registered here with the key, redirect URL and scope in authInfo is what
        // shareSinaWeibo and SinaWeiboShare later use to check the client and send messages.
        _sinaWeibo = WBAPIFactory.createWBAPI(_activity);
        _sinaWeibo.registerApp(_activity, authInfo);
        _sinaWeibo.setLoggerEnable(true);

		/**注册QQ**/
		Tencent.setIsPermissionGranted(true);
		// getInstance().getActivity() is the activity stored above only when InitSdk is called on
		// the singleton itself.
		_tencentQQ = Tencent.createInstance(ShareConfig.QQ_APP_ID, getInstance().getActivity(), ShareConfig.QQ_AUTHORITIES);

		Log.d("分享", "InitSdk: 分享SDK初始化完成");
	}

	/**
	 * Requests one missing permission with request code 1. The user's answer arrives in the
	 * activity's permission-result callback, not here.
	 */
	public void handlePermission(String permission)
	{
		int checkPermission = ContextCompat.checkSelfPermission(_activity, permission);
		if (checkPermission != PackageManager.PERMISSION_GRANTED)
		{
			String[] permissions = new String[1];
			permissions[0] = permission;
			ActivityCompat.requestPermissions(_activity, permissions, 1);
		}
	}

	/**
	 * Gathers every listed permission that is not yet granted and asks for them in a single
	 * request. Nothing is requested when all are held.
	 */
	public void handleAllPermission()
	{
		ArrayList<String> permissionList = new ArrayList<>();

		if (!checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE))
		{
			permissionList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (!checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!checkPermission(android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS))
		{
			permissionList.add(android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
		}
		if (!checkPermission(android.Manifest.permission.MOUNT_FORMAT_FILESYSTEMS))
		{
			permissionList.add(android.Manifest.permission.MOUNT_FORMAT_FILESYSTEMS);
		}

		// 申请权限
		if (permissionList.size() > 0)
		{// 有权限没有通过，需要申请
			ActivityCompat.requestPermissions(_activity, permissionList.toArray(new String[permissionList.size()]), 1);
		}
	}

	/**
	 * Returns 1 after writing imgData as a JPEG under the external DCIM folder and announcing it
	 * to MediaStore and the media scanner. Returns -1 when read or write permission is missing or
	 * any step throws. On missing permission it calls OnSavePicturesAuth on the Unity GameManager
	 * object, or shows a toast when Unity mode is off.
	 */
	public int SaveImageToDirectoryPictures(String strFileName, byte[] imgData)
	{
		// 检查是否拥有读、写权限
		if(checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
				String strDir;
				// When the device brand equals that string the file goes into DCIM/Camera.
				// Otherwise it goes directly into DCIM, so "a.jpg" becomes <external>/DCIM/a.jpg.
				if(Build.BRAND.equals("Xiaomi")) // 小米手机
				{
					strDir = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+strFileName;
				}
				else
				{
					Log.v("qwe", "002");
					strDir = Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+strFileName;
				}

				File file = new File(strDir);
				// A file with the same name is removed first, so the new image replaces it.
				if (file.exists())
				{
					file.delete();
				}
				FileOutputStream out = new FileOutputStream(file);
				try {
					// MediaStore insertion runs only when compress at quality 90 reports success.
					if(bmp.compress(Bitmap.CompressFormat.JPEG, 90, out))
					{
						out.flush();
						out.close();
						MediaStore.Images.Media.insertImage(_activity.getContentResolver(),file.getAbsolutePath(), strDir, null);
					}
				} finally {
					// This close also runs after the earlier close on the success path; closing a
					// FileOutputStream a second time has no further effect.
					out.close();
				}

				_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+strDir)));
				return 1;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if(_isCallUnity)
			{
				UnityPlayer.UnitySendMessage("GameManager", "OnSavePicturesAuth", "");
			}
			else
			{
				Toast.makeText(getInstance().getActivity(), "请在设置界面授权访问相册", Toast.LENGTH_LONG).show();
			}
		}
		return -1;
	}

	/**
	 * Returns -1 before InitSdk, 0 for an unknown platform name, and otherwise the route's code.
	 * Several names return ShareConfig.OK without sharing anything.
	 */
	@Override
	public int Share(String strPlat, String strTitle, String strContent, String strImageUrl, byte[] bytes, String strTargetUrl)
	{
		if(_activity == null)
		{
			Log.e("分享","Share: 未初始化");
			return -1;
		}

		switch (strPlat)
		{
			case "Wechat":
				return WechatShare.getInstance(_activity).share(strTitle, strContent, strImageUrl, bytes, strTargetUrl);
			case "QQ":
				// QQ and Facebook receive only the image name string. The byte array is dropped on
				// these routes.
				return shareQQ(strTitle, strContent, strImageUrl, strTargetUrl);
			case "SinaWeibo":
				return shareSinaWeibo(strTitle, strContent, strImageUrl, bytes, strTargetUrl);
			case "Tiktok":
				Log.e("ShareManager","目前未接入Tiktok分享");
				return ShareConfig.OK;
			case "Douyin":
				Log.e("ShareManager", "目前未接入抖音分享");
				return ShareConfig.OK;
			case "Facebook":
				return shareFacebook(strTitle, strContent, strImageUrl, strTargetUrl);
			case "Twitter":
				// Twitter returns OK whatever happens. Its failures surface through
				// ShareActionListener calls made in TwitterShare.
				TwitterShare.getInstance(_activity).share(strTitle, strContent, strImageUrl, strTargetUrl);
				return ShareConfig.OK;
			case "Instagram":
				return InstagramShare.getInstance(_activity).share(strTitle, strContent, strImageUrl, bytes, strTargetUrl);
			case "QQ_Qzone":
				return ShareConfig.OK;
			case "QQ_Image":
				return ShareConfig.OK;
			case "QQ_Publish":
				return ShareConfig.OK;
			case "Littleredbook":
				Log.e("ShareManager","目前未接入小红书分享");
				return ShareConfig.OK;
			default:
				break;
		}
		return 0;
	}

	public void downloadShareImages()
	{
	}

	public ArrayList<String> getSharesImages()
	{
		return shareImages;
	}

	/**
	 * Chooses whether SaveImageToDirectoryPictures reports missing permission to Unity or by
	 * toast.
	 */
	public void setCallUnity(boolean isCallUnity)
	{
		_isCallUnity = isCallUnity;
	}

	public boolean getCallUnit()
	{
		return _isCallUnity;
	}


	public ShareManager() {

	}

	public IWBAPI getSinaWeibo()
	{
		return _sinaWeibo;
	}

	//------------  以下是分享内容  ------------
	//QQ分享
	private int shareQQ(String strTitle, String strContent, String strImageUrl, String strTargetUrl)
	{
		// A missing Tencent instance is treated like an uninstalled client and returns
		// ERROR_NOT_INSTALL, so calling before InitSdk does not throw here.
		if(_tencentQQ == null || !_tencentQQ.isQQInstalled(_activity))
		{
			Log.e("QQ分享","未安装QQ客户端");
			return ShareConfig.ERROR_NOT_INSTALL;
		}

		// The four values go as string extras under title, text, imgName and url, the same keys
		// SinaWeiboShare reads.
		Intent intent = new Intent(_activity,QQShare.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("text", strContent);
		intent.putExtra("imgName", strImageUrl);
		intent.putExtra("url", strTargetUrl);
		_activity.startActivity(intent);
		return ShareConfig.OK;
	}

	//Facebook分享
	private int shareFacebook(String strTitle, String strContent, String strImageUrl, String strTargetUrl)
	{
		// Facebook is detected by package name through checkAppInstalled, since no Facebook API
		// object is held here.
		if(!checkAppInstalled("com.facebook.katana"))
		{
			Log.e("Facebook分享", "未安装Facebook客户端");
			return ShareConfig.ERROR_NOT_INSTALL;
		}
		Intent intent = new Intent(_activity,FacebookShare.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("text", strContent);
		intent.putExtra("imgName", strImageUrl);
		intent.putExtra("url", strTargetUrl);
		_activity.startActivity(intent);
		return ShareConfig.OK;
	}

	//新浪微博分享
	private int shareSinaWeibo(String strTitle, String strContent, String strImageUrl, byte[] bytes, String strTargetUrl)
	{
		if(_sinaWeibo == null || !_sinaWeibo.isWBAppInstalled())
		{
			Log.e("新浪微博分享","未安装新浪微博客户端");
			return ShareConfig.ERROR_NOT_INSTALL;
		}

		Intent intentSina = new Intent(_activity,SinaWeiboShare.class);
		intentSina.putExtra("title", strTitle);
		intentSina.putExtra("text", strContent);
		intentSina.putExtra("imgName", strImageUrl);
		intentSina.putExtra("url", strTargetUrl);
		// Unlike the QQ and Facebook routes, this one also carries the raw image bytes, which
		// SinaWeiboShare decodes for the image and thumbnail.
		setBitmapToIntent(intentSina, bytes);

		_activity.startActivity(intentSina);
		return ShareConfig.OK;
	}

	public Activity getActivity()
	{
		return _activity;
	}

	public Tencent getTencentQQ()
	{
		return _tencentQQ;
	}

	/**
	 * Encodes at JPEG quality 100. JPEG has no alpha channel, so transparent pixels do not
	 * survive.
	 */
	public byte[] BitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Crops the top-left square whose side is the shorter edge, draws it into an RGB_565 bitmap,
	 * then JPEG-encodes it. With needRecycle the source is recycled after drawing.
	 */
	public byte[] BitmapToBytes(Bitmap bitmap, boolean needRecycle) {

		int bmpW, bmpH;
		// A 300×500 portrait gives 300 for both sides. An 800×600 landscape gives 600.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			bmpW = bitmap.getWidth();
			bmpH = bitmap.getWidth();
		} else {
			bmpW = bitmap.getHeight();
			bmpH = bitmap.getHeight();
		}
		Bitmap result = Bitmap.createBitmap(bmpW, bmpH,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		// 关闭输出流失败时重新绘制
		while (true) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, bmpW, bmpH), new Rect(0,
					0, bmpW, bmpH), null);
			if (needRecycle)
				bitmap.recycle();

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			result.compress(Bitmap.CompressFormat.JPEG, 100, output);
			result.recycle();
			byte[] arr = output.toByteArray();
			try {
				output.close();
				return arr;
			} catch (Exception e) {
				bmpW = bitmap.getHeight();
				bmpH = bitmap.getHeight();
			}
		}
	}


	/**
	 * Decodes the image file at path and re-encodes it as quality-100 JPEG.
	 */
	public byte[] BitmapToBytes(String path) {
		Bitmap result = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
