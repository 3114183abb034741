package com.hello.baby.config;

import com.hello.baby.imageloader.Constants;

/**
 * Files the app keeps under external storage, all inside IMAGE_CACHE.
 */
public class HConstants {
	public static final String IMAGE_CACHE = Constants.IMAGE_CACHE;
	public static final String CAMERA_TEMP_PATH = Constants.CAMERA_TEMP_PATH;
	/** The app icon that shares send */
	public static final String APP_ICON_PATH = IMAGE_CACHE + "/app_icon.png";
	/** The user's cropped avatar before its upload */
	public static final String PARENT_HEAD_SAVE_PATH = IMAGE_CACHE + "/parent_head.jpg";
	/** The baby's cropped avatar before its upload */
	public static final String BABY_HEAD_SAVE_PATH = IMAGE_CACHE + "/baby_head.jpg";
}
