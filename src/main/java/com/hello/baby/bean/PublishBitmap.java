package com.hello.baby.bean;

import android.graphics.Bitmap;

/**
 * A photo picked for a post or a question. id -1 marks the add tile.
 */
public class PublishBitmap {
	private long id;
	private String path;
	private Bitmap bitmap;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
