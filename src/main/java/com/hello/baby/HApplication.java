/*
 * Sets up app-wide services when the process starts and then acts as a static store for the
 * logged-in user's profile. onCreate records the instance, starts JPush and the shared
 * ImageLoader, records the screen size, opens the private "hellobaby" preferences file, creates
 * the image cache folder, initialises the chat helper and writes the share icon to disk. Every
 * static setter and getter for user data reads or writes that one preferences file, so none of
 * them can be used before onCreate has run. Setters commit at once, and clearCache blanks the user
 * keys.
 */
package com.hello.baby;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.android.api.JPushInterface;

import com.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.hello.baby.config.HConstants;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.utils.SysInfoUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class HApplication extends Application {

	/**
	 * Built when the class loads, but only made ready by the onInit call in onCreate.
	 */
	public static DemoHXSDKHelper             hxSDKHelper = new DemoHXSDKHelper();
	private static HApplication               instance;
	/**
	 * Assigned in onCreate; the static accessors dereference it directly, so any call before that
	 * throws a NullPointerException.
	 */
	private static SharedPreferences          sharedPreferences;
	/**
	 * After onCreate this always holds the shorter screen side and systemHeight the longer,
	 * whatever the orientation at launch.
	 */
	public static  int                        systemWidth; // 手机系统的宽度
	public static  int                        systemHeight; // 手机系统的高度
	
	public void onCreate() {
		super.onCreate();
		// Set first because the preferences lookup further down goes through getInstance().
		instance = this;
		//极光推送
		JPushInterface.setDebugMode(true); 	//设置开启日志
        JPushInterface.init(this);     		// 初始化 JPush
        initImageLoader(this);
		SysInfoUtil sysInfo = new SysInfoUtil(this);
		systemWidth = sysInfo.getWidth();
		systemHeight = sysInfo.getHeight();
		// Normalises to portrait: a reported 1920 by 1080 becomes width 1080 and height 1920.
		if(systemWidth > systemHeight){
			int change = systemWidth;
			systemWidth = systemHeight;
			systemHeight = change;
		}
		// Opens the preferences file that all static user accessors below share.
		sharedPreferences = HApplication.getInstance().getSharedPreferences("hellobaby", Context.MODE_PRIVATE);
	    File file = new File(HConstants.IMAGE_CACHE);
		// mkdirs also creates any missing parent folders of the cache path.
		if(!file.exists()){
			file.mkdirs();
		}
	    hxSDKHelper.onInit(this);
	    initIcon();
	  }
	
	/**
	 * 保存app Icon 到指定文件夹
	 */
	private void initIcon(){
		File file = new File(HConstants.APP_ICON_PATH);
	    // The bitmap is decoded and saved only when the file is absent, so later launches reuse
	    // the stored icon.
	    if(!file.exists()){
	    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_app_icon);
	    	CommonUtils.saveBitmap(file, bitmap);
	    }
	}
	
    public static void initImageLoader(Context context) {
		// Global loader setup: thread priority 3, one cached size per image in memory, MD5 file
		// names on disk, newest requests first, debug logging on.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		// Must run before any ImageLoader display call, which is why onCreate calls it early.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * @return HApplication
	 * 
	 *         定义返回当前对象
	 */
	public static HApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	/**
	 * @param roleStatus
	 * 
	 *            定义设置登陆角色状态
	 */
	public static void setRoleStatus(String roleStatus) {
		// commit writes synchronously on the calling thread before returning; every setter below
		// follows this pattern.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hellobaby_role", roleStatus);
		editor.commit();
	}

	/**
	 * @return roleStatus
	 * 
	 *         定义获取登陆角色状态
	 */
	public static String getRoleStatus() {
		return sharedPreferences.getString("hellobaby_role", "");
	}

	
	/**
	 * 检查账号是否已登录
	 * @return
	 */
	public static boolean isLogin(){
		// Login state depends only on the stored user id; role, name and the other keys are not
		// checked.
		String userID = sharedPreferences.getString("hellobaby_userid", "");
		if(StrUtil.isEmpty(userID)){
			return false;
		}
		return true;
	}
	
	/**
	 * @param userID
	 * 
	 *            定义设置用户USERID
	 */
	public static void setUserID(String userID) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hellobaby_userid", userID);
		editor.commit();
	}

	/**
	 * @return 定义获取用户USERID
	 */
	public static String getUserID() {
		return sharedPreferences.getString("hellobaby_userid", "");
	}

	
	/**
	 * @param userName
	 * 
	 *            定义设置用户userName
	 */
	public static void setUserName(String userName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hellobaby_username", userName);
		editor.commit();
	}

	/**
	 * @return 定义获取用户userName
	 */
	public static String getUserName() {
		return sharedPreferences.getString("hellobaby_username", "");
	}
	
	/**
	 * @param sex
	 * 
	 *            定义设置用户性别
	 */
	public static void setUserSex(String sex) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hellobaby_usersex", sex);
		editor.commit();
	}

	/**
	 * @return 定义获取用户sex
	 */
	public static String getUserSex() {
		return sharedPreferences.getString("hellobaby_usersex", "");
	}
	
	/**
	 * @param avatar
	 * 
	 *            定义设置用户头像
	 */
	public static void setUserAvatar(String avatar) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hellobaby_useravatar", avatar);
		editor.commit();
	}

	/**
	 * @return 定义获取用户头像
	 */
	public static String getUserAvatar() {
		return sharedPreferences.getString("hellobaby_useravatar", "");
	}
	
	/**
	 * @param phone
	 * 
	 *            定义设置用户电话
	 */
	public static void setUserPhone(String phone) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hellobaby_userphone", phone);
		editor.commit();
	}

	/**
	 * @return 定义获取用户电话
	 */
	public static String getUserPhone() {
		return sharedPreferences.getString("hellobaby_userphone", "");
	}
	
	/**
	 * Blanks the six hellobaby_ keys, so isLogin then reports false; kinder_id, class_id and
	 * attend_date are left unchanged.
	 */
	public static void clearCache() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hellobaby_userphone", "");
		editor.putString("hellobaby_useravatar", "");
		editor.putString("hellobaby_role", "");
		editor.putString("hellobaby_userid", "");
		editor.putString("hellobaby_usersex", "");
		editor.putString("hellobaby_username", "");
		editor.commit();
	}
	
	/**
	 * 初始化环信
	 * @param applicationContext 
	 */
	private void initEaseMob(Context applicationContext) {
		EMChat.getInstance().init(applicationContext); // 初始化环信SDK
		EMChat.getInstance().setDebugMode(false);// 关闭debug log
		HXSDKHelper.getInstance().onInit(applicationContext);  // 初始化HXSDKHelper

	}
	
	/**
	 * @param kinderID
	 * 
	 *            定义设置用户幼园ID
	 */
	public static void setKinderID(String kinderID) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("kinder_id", kinderID);
		editor.commit();
	}

	/**
	 * @return 定义获取用户幼园ID
	 */
	public static String getKinderID() {
		return sharedPreferences.getString("kinder_id", "");
	}
	
	/**
	 * @param classID
	 * 
	 *            定义设置用户班级ID
	 */
	public static void setClassID(String classID) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("class_id", classID);
		editor.commit();
	}

	/**
	 * @return 定义获取用户班级ID
	 */
	public static String getClassID() {
		return sharedPreferences.getString("class_id", "");
	}
	
	/**
	 * @param attendDate
	 * 
	 *            设置考勤的日期
	 */
	public static void setAttendDate(String attendDate) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("attend_date", attendDate);
		editor.commit();
	}

	/**
	 * @return 获取要考勤的日期
	 */
	public static String getAttendDate() {
		return sharedPreferences.getString("attend_date", "");
	}
}
