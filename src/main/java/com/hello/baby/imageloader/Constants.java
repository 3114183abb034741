/*
 * Shared constants: file paths under one external-storage directory, a log tag and switch, an API
 * level, and small integer codes and counts.
 */
package com.hello.baby.imageloader;

import android.os.Environment;

public interface Constants {

    /**
     * Built once when the interface is initialized, so a later change of the external storage
     * directory is not reflected in these paths.
     */
    public static final String CAMERA_TEMP_PATH = Environment.getExternalStorageDirectory() + "/12/camera_temp.jpg";
    /**
     * Unlike the other paths, this one is a fixed file URI and is not built from Environment.
     */
    public static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    public static final String IMAGE_CACHE = Environment.getExternalStorageDirectory() + "/12";
    public static final String START_PIC_PATH = Environment.getExternalStorageDirectory() + "/12/start_pic.png";
    public static final String HEAD_SAVE_PATH =Environment.getExternalStorageDirectory() + "/12/twelfth_head.jpg";
    public static final String BACKGROUND_SAVE_PATH =Environment.getExternalStorageDirectory() + "/12/twelfth_back.jpg";
    public final static String LOGTAG = "UrlImageViewHelper";
    public final static boolean LOG_ENABLED = false;

    /**
     * API level 11, the Android Honeycomb release.
     */
    public final static int HONEYCOMB = 11;
    
    public final static int DELETE_IMG = 0;
    public final static int ADD_IMG = 1;
    public final static int BEYOND = 2;
    public final static int IMAGE_COUNT = 9;
    public static final int HAS_NEW_MSG_OR_FANS = 3;      
}
