/*
 * Stand-in for the ShareSDK share-service SDK's platform: no registry serves it. Nothing leaves
 * the device: share keeps the params (getShareParams reads the last ones) and reports onComplete
 * to the listener at once, on the calling thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private ShareParams shareParams;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		shareParams = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/**
	 * The params of the last share, or null before any.
	 */
	public ShareParams getShareParams() {
		return shareParams;
	}

	/**
	 * What to share; only the text is kept for reading.
	 */
	public static class ShareParams {
		private String text;

		public void setShareType(int shareType) {
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
		}

		public void setImagePath(String imagePath) {
		}
	}
}
