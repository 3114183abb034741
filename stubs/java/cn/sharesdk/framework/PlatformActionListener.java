/*
 * Stand-in for the ShareSDK share-service SDK (result callback of a share): no registry serves
 * it. See Platform for the stand-in behaviour.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
