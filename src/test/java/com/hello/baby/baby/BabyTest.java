/*
 * Exercises the baby list, the baby info screen with its editors, and the baby avatar upload
 * against StubServer. Info screens are built with a babyID extra. Each editor is opened from a row
 * of the info screen, completed with its 完成 button, and its result returned to the info screen, so
 * the rows update locally. A reload then checks what the server kept. Editors built directly take
 * a kidID extra instead.
 */
package com.hello.baby.baby;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.ModifyBabyBirthdayActivity;
import com.hello.baby.activity.ModifyBabyNameActivity;
import com.hello.baby.activity.MyBabyInfoActivity;
import com.hello.baby.activity.MyBabyListActivity;
import com.hello.baby.config.HConstants;
import com.hello.baby.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BabyTest extends AppTestBase {

	@Test
	public void myBabiesRowOpensTheBabyInfo() {
		MainActivity main = home("5", "2");
		main.findViewById(R.id.mine_layout).performClick();
		main.findViewById(R.id.my_baby_layout).performClick();
		MyBabyListActivity list = follow(main);
		final ListView rows = refreshableList(list);
		// Rows are counted without the footer view. This account has two babies, and the first is
		// a girl.
		waitFor(() -> rows.getChildCount() - rows.getFooterViewsCount() == 2);
		assertEquals("女", text(rows.getChildAt(0), R.id.baby_gender_text));
		// Clicking 赵小刚 passes babyID 3 to the info screen, whose fields and 96-wide seed avatar
		// then load.
		shadowOf(rows).clickFirstItemContainingText("赵小刚");
		MyBabyInfoActivity info = follow(list);
		assertEquals("3", info.getIntent().getStringExtra("babyID"));
		waitForText(info, R.id.baby_name_text, "赵小刚");
		assertEquals("男", text(info, R.id.baby_gender_text));
		assertEquals("2011-01-20", text(info, R.id.baby_birthday_text));
		assertEquals("108", text(info, R.id.baby_height_text));
		assertEquals("19", text(info, R.id.baby_weight_text));
		waitForAvatar(info, 96);
	}

	@Test
	public void eachRowEditsThroughItsScreenAndTheServerKeepsIt() {
		loginAs("2", "2");
		MyBabyInfoActivity info = info("1");
		waitForText(info, R.id.baby_name_text, "李小明");

		Activity edit = tapToOpen(info, R.id.baby_name_layout);
		type(edit, R.id.content_edit, "李明明");
		complete(edit, info);
		edit = tapToOpen(info, R.id.baby_gender_layout);
		edit.findViewById(R.id.female_layout).performClick();
		complete(edit, info);
		edit = tapToOpen(info, R.id.baby_birthday_layout);
		// The month picker is 1-based as shown: 6 ends up as 2012-06-01.
		pick(edit, 2012, 6, 1);
		complete(edit, info);
		edit = tapToOpen(info, R.id.baby_height_layout);
		type(edit, R.id.content_edit, "110");
		complete(edit, info);
		edit = tapToOpen(info, R.id.baby_weight_layout);
		type(edit, R.id.content_edit, "20");
		complete(edit, info);
		// Rows updated locally append cm and Kg. A reload of the same baby shows the bare values
		// from the server, as the next assertion expects.
		assertEquals("李明明 女 2012-06-01 110cm 20Kg", rows(info));

		MyBabyInfoActivity reload = info("1");
		waitForText(reload, R.id.baby_name_text, "李明明");
		assertEquals("李明明 女 2012-06-01 110 20", rows(reload));
	}

	@Test
	public void avatarCropIsSavedAndUploaded() {
		loginAs("2", "2");
		MyBabyInfoActivity info = info("1");
		info.findViewById(R.id.baby_header_layout).performClick();
		dialogButton(DialogInterface.BUTTON_NEGATIVE, "相册").performClick();
		idle();
		Intent pick = shadowOf(info).getNextStartedActivity();
		// A cancelled pick must start nothing. The same pick intent is then answered with a file,
		// so the crop request follows.
		shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(info).getNextStartedActivity());

		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		CommonUtils.saveBitmap(picked, photo);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("上传成功");
		assertTrue(new File(HConstants.BABY_HEAD_SAVE_PATH).exists());

		// Reloading must show the 40-pixel upload rather than the 96-pixel seed image.
		waitForAvatar(info("1"), 40);
	}

	@Test
	public void editorsRefuseEmptyFutureAndOthersBabiesAndTeachersHaveNoBabyRow() {
		MainActivity main = home("1", "1");
		main.findViewById(R.id.mine_layout).performClick();
		// A teacher's mine tab hides the my-baby row.
		assertFalse(main.findViewById(R.id.my_baby_layout).isShown());

		loginAs("5", "2");
		Intent kid1 = new Intent().putExtra("kidID", "1");
		// This account may not edit baby 1. The local empty check comes first; then the server
		// refuses the name, and the editor stays open.
		ModifyBabyNameActivity name = Robolectric.buildActivity(ModifyBabyNameActivity.class, kid1).setup().get();
		name.findViewById(R.id.rigth_text).performClick();
		assertTrue(ShadowToast.showedToast("请输入内容"));
		type(name, R.id.content_edit, "赵小明");
		name.findViewById(R.id.rigth_text).performClick();
		waitForToast("只能修改自己的宝宝");
		assertFalse(name.isFinishing());

		ModifyBabyBirthdayActivity birthday = Robolectric.buildActivity(ModifyBabyBirthdayActivity.class, kid1).setup().get();
		// A birthday in the next year is refused locally as not yet born, so the editor stays
		// open.
		pick(birthday, Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
		birthday.findViewById(R.id.rigth_text).performClick();
		assertTrue(ShadowToast.showedToast("宝贝还没出生呐"));
		assertFalse(birthday.isFinishing());
	}

	/**
	 * Builds and sets up an info screen for the given baby, passed as the babyID extra.
	 */
	private static MyBabyInfoActivity info(String kidID) {
		return Robolectric.buildActivity(MyBabyInfoActivity.class, new Intent().putExtra("babyID", kidID)).setup().get();
	}

	/** Taps 完成, waits for the editor to close and hands its result back. */
	private static void complete(Activity editor, Activity info) {
		// 完成 sends the change. The editor finishes only after a successful reply, which is why
		// this waits before returning the result.
		editor.findViewById(R.id.rigth_text).performClick();
		waitFor(() -> editor.isFinishing());
		returnResult(editor, info);
	}

	/**
	 * Sets the three pickers directly, without any date check.
	 */
	private static void pick(Activity editor, int year, int month, int day) {
		((NumberPicker) editor.findViewById(R.id.year)).setValue(year);
		((NumberPicker) editor.findViewById(R.id.month)).setValue(month);
		((NumberPicker) editor.findViewById(R.id.day)).setValue(day);
	}

	private static String rows(Activity info) {
		// Joins the five row texts with single spaces, in the order the assertions list them.
		return text(info, R.id.baby_name_text) + " " + text(info, R.id.baby_gender_text) + " "
				+ text(info, R.id.baby_birthday_text) + " " + text(info, R.id.baby_height_text) + " "
				+ text(info, R.id.baby_weight_text);
	}

	/** Waits until the avatar shows the loaded bitmap of this width (seed images are 96 wide). */
	private static void waitForAvatar(Activity info, int width) {
		// Passes only once a BitmapDrawable of that width is shown; a placeholder drawable of
		// another type or width keeps it waiting.
		waitFor(() -> {
			Drawable d = ((ImageView) info.findViewById(R.id.baby_header_img)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
		});
	}
}
