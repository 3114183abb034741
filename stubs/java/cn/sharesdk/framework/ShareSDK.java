/*
 * Stand-in for the ShareSDK share-service SDK's entry point: no registry serves it. It holds one
 * platform, WeChat friends (cn.sharesdk.wechat.friends.Wechat), the same instance on every call.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static final Platform[] platforms = { new Wechat() };

	/**
	 * Nothing to set up: the platforms are local.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * The platform of that name, or null for a name it does not hold.
	 */
	public static Platform getPlatform(String name) {
		for (Platform platform : platforms) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList() {
		return platforms.clone();
	}
}
