/*
 * Connects Unity calls to the SDK's image actions. Each method packs its arguments into
 * SsjjFNParams, invokes a named action with the activity, and reports the outcome to the Unity
 * callback object through UnitySendMessage. Code 0 counts as success; any other code sends a
 * Failure or Cancel message carrying the SDK's msg. When cropper is true, camera and local picks
 * go on to PickImageFromCrop, so Unity receives the crop messages instead of the pick ones.
 */
package com.jaldato.union;

import android.os.Environment;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FnsdkImageManager {
	protected UnityPlayerActivity mActivity;
	
	public FnsdkImageManager(UnityPlayerActivity activity) {
		mActivity = activity;
	}

	public void SetOauthData(String data) {
		SsjjFNSDK.getInstance().setOauthData(mActivity, data);
	}
	/** 
	 * 上传图片
	 */
	public void UpLoadImage(String imgPath) {
		
		SsjjFNParams mParams = new SsjjFNParams();
		mParams.add("imagePath",imgPath);
		SsjjFNSDK.getInstance().invoke(mActivity, "uploadImage", mParams, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				// On success Unity gets the "url" value from the callback params; otherwise it
				// gets msg as OnUploadImageFailure.
				if (code == 0) {
					String imageUrl = params.get("url");
					UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnUploadImageSucc", imageUrl);
				}else {
					UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnUploadImageFailure", msg);
				}
			}
		});
	}
	/**
	 * 相机拍照获取图片
	 */
	public void PickImageFromCamera(final boolean cropper) {
		// 保存在sd卡
		File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
		// Creates DCIM/Camera if it is missing; the result of mkdirs is not checked.
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		// The name has per-second resolution, so two photos taken within the same second get the
		// same path.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String outpath = imageDir +"/" + sdf.format(new Date()) + ".jpg";

		SsjjFNParams mParams = new SsjjFNParams();
		mParams.add("outputPath", outpath);
		SsjjFNSDK.getInstance().invoke(mActivity, "pickImageFromCamera", mParams, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg, SsjjFNParams params) {
						if (code == 0) {
							// The path is read back from the callback params rather than reusing
							// outpath.
							String imagePath = params.get("outputPath");
							if (cropper){
								PickImageFromCrop(imagePath);
							}else {
								UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnPickImageFromCamera", imagePath);
							}
						} else {
							UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, 
									"OnPickImageFromCameraCancel", msg);
						}
					}
				});
	}
	/**
	 * 从本地选取图片
	 *
	 * @param cropper 是否进行图像剪切
	 */
	public void PickImageFromLocal(final boolean cropper) {
			// No output path is given here; the path Unity receives comes from the "outputPath"
			// value in the callback.
			SsjjFNParams mParams = new SsjjFNParams();
			SsjjFNSDK.getInstance().invoke(mActivity, "pickImageFromLocal", mParams, new SsjjFNListener() {
						@Override
						public void onCallback(int code, String msg, SsjjFNParams params) {
							if (code == 0) {
								String imagePath = params.get("outputPath");
								if (cropper){
									PickImageFromCrop(imagePath);
								}else {
									UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK,
											"OnPickImageFromLocal", imagePath);
								}
							} else {
								UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK,
										"OnPickImageFromLocalCancel", msg);
							}
						}
					});
	}
	/**
	 * 裁剪
	 */
	public void PickImageFromCrop(String imagePath) {
		// The suffix is added after the full name, so ".../a.jpg" becomes ".../a.jpg_crop.jpg",
		// and the source image is kept.
		String saveimagePath = imagePath+"_crop.jpg";
		SsjjFNParams mParams = new SsjjFNParams();
		// 源图路径
		mParams.add("inputPath", imagePath);
		
		mParams.add("outputPath", saveimagePath);
		 //裁剪的宽高比例 1:1
		mParams.add("aspectW", "1");
		mParams.add("aspectH", "1");
		SsjjFNSDK.getInstance().invoke(mActivity, "pickImageFromCrop", mParams, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg, SsjjFNParams params) {
						if (code == 0) {
							// This local imagePath hides the method parameter and holds the
							// cropped file's path returned by the SDK.
							String imagePath = params.get("outputPath");
							UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, 
									"OnPickImageFromCrop", imagePath);
						} else {
							UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, 
									"OnPickImageFromCropCancel", msg);
						}
					}
				});
	}
}
