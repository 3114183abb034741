/*
 * Single callback receiving a ShareSDK Platform together with its ShareParams.
 */
package com.hello.baby.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分别为每个平台定制分享内容 
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
