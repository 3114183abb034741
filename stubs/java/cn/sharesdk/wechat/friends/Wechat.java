/*
 * Stand-in for the ShareSDK share-service SDK's WeChat friends platform: no registry serves it.
 * Sharing behaves as in Platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}
}
