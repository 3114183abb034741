package com.hello.baby.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.PictureActivity;
import com.hello.baby.bean.CircleStatusBean;
import com.hello.baby.fragment.GroupFragment;
import com.hello.baby.view.refresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the circle tests: the group tab's feeds and their rows. */
class Feeds {

	/** Launches the app as the launcher does and opens the group tab. */
	static GroupFragment groupTab() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hello.baby");
		return groupTab(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());
	}

	/** Opens the group tab of the main screen. */
	static GroupFragment groupTab(MainActivity main) {
		main.findViewById(R.id.group_layout).performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof GroupFragment) {
				return (GroupFragment) f;
			}
		}
		throw new AssertionError("no group tab");
	}

	/** The list of the feed the group tab shows. */
	static ListView shownFeed(GroupFragment group) {
		for (Fragment f : group.getChildFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.refresh_listview)).getRefreshableView();
			}
		}
		throw new AssertionError("no feed shown");
	}

	/** The texts of the posts in the list, in order. */
	static String posts(ListView list) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			b.append(b.length() > 0 ? "|" : "").append(((CircleStatusBean) a.getItem(i)).getContent());
		}
		return b.toString();
	}

	/** The row the list shows for the post with this text, as its adapter draws it. */
	static View row(ListView list, String content) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof CircleStatusBean && content.equals(((CircleStatusBean) o).getContent())) {
				return a.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + content);
	}

	/** The texts of the comments a row or the detail shows. */
	static String comments(View root) {
		ListView l = (ListView) root.findViewById(R.id.comment_list);
		StringBuilder b = new StringBuilder();
		if (l.getVisibility() == View.VISIBLE && l.getAdapter() != null) {
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				View v = l.getAdapter().getView(i, null, l);
				b.append(b.length() > 0 ? "|" : "").append(((TextView) v.findViewById(R.id.comment_desc_text)).getText());
			}
		}
		return b.toString();
	}

	/** Taps the comment at this position of a row's or the detail's comment list. */
	static void tapComment(View root, int position) {
		ListView l = (ListView) root.findViewById(R.id.comment_list);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the comment box that is showing and sends it. */
	static Dialog sendInCommentBox(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) d.findViewById(R.id.input_comment_edit);
		edit.requestFocus();
		edit.setText(text);
		d.findViewById(R.id.send_text).performClick();
		return d;
	}

	/** A small picture file at this path, as the album or the camera leaves one. */
	static String picture(String path) {
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return path;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the add tile of the publish screen and picks 相册 or 拍照 in the dialog it shows. */
	static Intent addPhotoBy(Activity publish, int button) {
		GridView grid = (GridView) publish.findViewById(R.id.photo_grid);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.img_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(publish).getNextStartedActivityForResult().intent;
	}

	/** Adds one album photo to the publish screen, as PictureActivity returns it. */
	static void addAlbumPhoto(Activity publish, String name) {
		Intent album = addPhotoBy(publish, DialogInterface.BUTTON_NEGATIVE);
		if (!album.getComponent().getClassName().equals(PictureActivity.class.getName())) {
			throw new AssertionError(album);
		}
		String path = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/" + name);
		Intent picked = new Intent();
		picked.putStringArrayListExtra("picturePath", new ArrayList<String>(Arrays.asList(path)));
		picked.putStringArrayListExtra("pictureName", new ArrayList<String>(Arrays.asList(name)));
		shadowOf(publish).receiveResult(album, Activity.RESULT_OK, picked);
	}
}
