/*
 * Drives password login, SMS login, registration, logout, profile edits, password change and form
 * checks through the real activities against StubServer. Each test checks the session kept in
 * HApplication and the chat user and push alias set at login. Tests move between screens with
 * follow, which takes the activity the current one started. They wait with waitFor or waitForToast
 * for replies that arrive off the main thread. The private helpers fill the login or register
 * fields and tap complete; login also waits for the next screen and returns it.
 */
package com.hello.baby.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.hello.baby.AppTestBase;
import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.LoginActivity;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.ModifyPwdActivity;
import com.hello.baby.activity.ModifyUserNameActivity;
import com.hello.baby.activity.PersonInfoActivity;
import com.hello.baby.activity.RegistActivity;
import com.hello.baby.config.HConstants;
import com.hello.baby.fragment.MineFragment;
import com.hello.baby.fragment.ParentsFragment;
import com.hello.baby.fragment.TeacherFragment;
import com.hello.baby.server.StubServer;
import com.hello.baby.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

	@Test
	public void passwordLoginStoresTheUserAndOpensTheMessageTabOfTheRole() {
		// Nothing logs in first, so the mine tab starts LoginActivity, which follow hands back.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mine_layout).performClick();
		LoginActivity login = follow(main);
		MainActivity home = login(login, "13800000001", "123456");
		// Login sets the chat user and the push alias to the same name. This account is a teacher,
		// so TeacherFragment fills the content area.
		assertEquals("koala1", EMChatManager.getInstance().getCurrentUser());
		assertEquals("koala1", JPushInterface.getAlias());
		assertEquals("王老师", HApplication.getUserName());
		assertEquals("13800000001", HApplication.getUserPhone());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TeacherFragment);
		// The login screen finishes once it has opened the home screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void smsCodeLoginTakesTheCodeTheServerSent() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_by_verify_code_text).performClick();
		type(login, R.id.phone_edit, "13800000003");
		login.findViewById(R.id.get_verify_btn).performClick();
		waitForToast("短信发送成功");
		// The code can't be known in advance; lastSmsCode reads the one the server recorded for
		// that phone. Waiting for the send toast first ensures the request has completed.
		MainActivity home = login(login, "13800000003", StubServer.lastSmsCode("13800000003"));
		assertEquals("3", HApplication.getUserID());
		assertEquals("koala3", JPushInterface.getAlias());
		// This account is a parent, so ParentsFragment is shown instead.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ParentsFragment);
	}

	@Test
	public void registeredAccountLogsIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.regist_account_text).performClick();
		RegistActivity regist = follow(login);
		type(regist, R.id.phone_edit, "13912345678");
		regist.findViewById(R.id.get_verify_btn).performClick();
		waitForToast("短信发送成功");
		// Typing the phone number before requesting a code matters, since submitRegister doesn't
		// fill it.
		submitRegister(regist, StubServer.lastSmsCode("13912345678"), "Baby2024", "Baby2024");
		waitForToast("注册成功");
		assertTrue(regist.isFinishing());
		// The first login screen is still open under the finished registration screen and is used
		// again.
		login(login, "13912345678", "Baby2024");
		// A new account gets a display name built from the last four digits of its phone
		// (13912345678 gives 用户5678) and role status 4.
		assertEquals("用户5678", HApplication.getUserName());
		assertEquals("4", HApplication.getRoleStatus());
	}

	@Test
	public void logoutAfterConfirmClearsTheUserAndShowsLogin() {
		MainActivity main = home("2", "2");
		main.findViewById(R.id.mine_layout).performClick();
		main.findViewById(R.id.system_setting_layout).performClick();
		// This dialog puts 取消 on the positive button and 退出 on the negative one. Cancelling
		// therefore uses BUTTON_POSITIVE and must leave the user logged in.
		dialogButton(DialogInterface.BUTTON_POSITIVE, "取消").performClick();
		idle();
		assertTrue(HApplication.isLogin());
		main.findViewById(R.id.system_setting_layout).performClick();
		// Confirming must clear the login flag, empty the role status, start LoginActivity and
		// finish the main screen.
		dialogButton(DialogInterface.BUTTON_NEGATIVE, "退出").performClick();
		idle();
		assertFalse(HApplication.isLogin());
		assertEquals("", HApplication.getRoleStatus());
		assertTrue(follow(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
	}

	@Test
	public void personInfoEditsTheNicknameAndUploadsTheAvatar() {
		loginAs("2", "2");
		// The controller is kept so the screen can be paused and resumed later, after which the
		// mine fragment must show the new nickname.
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		main.findViewById(R.id.mine_layout).performClick();
		main.findViewById(R.id.person_info_layout).performClick();
		PersonInfoActivity info = follow(main);
		waitForText(info, R.id.nick_name_text, "李妈妈");
		assertEquals("13800000002", text(info, R.id.phone_with_login_text));

		info.findViewById(R.id.nick_name_layout).performClick();
		ModifyUserNameActivity edit = follow(info);
		// An empty submit is refused locally with a toast, before any request.
		edit.findViewById(R.id.rigth_text).performClick();
		assertTrue(ShadowToast.showedToast("请输入内容"));
		type(edit, R.id.content_edit, "小明妈妈");
		edit.findViewById(R.id.rigth_text).performClick();
		// The editor finishes only after the server accepts the change. returnResult then hands
		// its result to PersonInfoActivity, which shows the new name.
		waitFor(() -> edit.isFinishing());
		returnResult(edit, info);
		assertEquals("小明妈妈", text(info, R.id.nick_name_text));
		mainController.pause().resume();
		assertEquals("小明妈妈", text(mine(main).getView(), R.id.baby_name_text));

		info.findViewById(R.id.header_layout).performClick();
		// The choice dialog's negative button is the album, which fires ACTION_PICK.
		dialogButton(DialogInterface.BUTTON_NEGATIVE, "相册").performClick();
		idle();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		CommonUtils.saveBitmap(picked, photo);
		// A pick result pointing at a 40×30 bitmap saved in the cache makes the screen request a
		// crop of that same file.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked.getPath(), crop.getData().getPath());
		// The crop result carries the bitmap in the data extra. Handling it writes
		// PARENT_HEAD_SAVE_PATH and uploads the image, and the returned URL
		// (…/uploads/u<digits>.jpg) is stored as the user's avatar.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("上传成功");
		assertTrue(new File(HConstants.PARENT_HEAD_SAVE_PATH).exists());
		assertTrue(HApplication.getUserAvatar().matches(".*/uploads/u\\d+\\.jpg"));

		// A newly created screen must show the new nickname and the uploaded 40-pixel-wide avatar.
		PersonInfoActivity again = Robolectric.setupActivity(PersonInfoActivity.class);
		waitForText(again, R.id.nick_name_text, "小明妈妈");
		waitFor(() -> {
			Drawable d = ((ImageView) again.findViewById(R.id.header_img)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
		});
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() {
		loginAs("2", "2");
		// The password screen prefills its phone field from HApplication, so the phone is set here
		// after loginAs.
		HApplication.setUserPhone("13800000002");
		PersonInfoActivity info = Robolectric.setupActivity(PersonInfoActivity.class);
		info.findViewById(R.id.modify_pwd_layout).performClick();
		ModifyPwdActivity pwd = follow(info);
		assertEquals("13800000002", text(pwd, R.id.phone_edit));
		pwd.findViewById(R.id.get_verify_btn).performClick();
		waitForToast("短信发送成功");
		type(pwd, R.id.verify_edit, StubServer.lastSmsCode("13800000002"));
		type(pwd, R.id.pwd_edit, "Sun789");
		// This differs from the first entry only in case, and must be refused as unequal before
		// any request.
		type(pwd, R.id.pwd_again_edit, "sun789");
		pwd.findViewById(R.id.complete_btn).performClick();
		assertTrue(ShadowToast.showedToast("请输入相同密码"));
		type(pwd, R.id.pwd_again_edit, "Sun789");
		pwd.findViewById(R.id.complete_btn).performClick();
		waitForToast("修改密码成功");
		assertTrue(pwd.isFinishing());

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The old password 123456 must now fail, and only the new one may log in.
		submitLogin(login, "13800000002", "123456");
		waitForToast("密码错误");
		login(login, "13800000002", "Sun789");
		assertEquals("2", HApplication.getUserID());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Each refusal is recognised by its toast. An empty phone and an empty password are caught
		// locally; the wrong password needs a server reply, hence the wait.
		submitLogin(login, "", "123456");
		assertTrue(ShadowToast.showedToast("请输入手机号码"));
		submitLogin(login, "13800000002", "");
		assertTrue(ShadowToast.showedToast("请输入密码"));
		submitLogin(login, "13800000002", "654321");
		waitForToast("密码错误");

		// In code-login mode the get-code button appears, and the same secret field is then
		// checked as a verification code.
		login.findViewById(R.id.login_by_verify_code_text).performClick();
		assertTrue(login.findViewById(R.id.get_verify_btn).isShown());
		submitLogin(login, "13800000002", "");
		assertTrue(ShadowToast.showedToast("请输入验证码"));

		// None of the failures may start another screen, finish the login screen or log anyone in.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(HApplication.isLogin());
	}

	@Test
	public void registerRefusesAnEmptyOrUnequalPasswordAndNoAgreement() {
		RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
		type(regist, R.id.phone_edit, "13912345678");
		// No code was requested. Each case below is refused by a local check, and its toast is
		// asserted.
		String code = "123456";
		submitRegister(regist, code, "", "");
		assertTrue(ShadowToast.showedToast("请输入密码"));
		submitRegister(regist, code, "Baby2024", "baby2024");
		assertTrue(ShadowToast.showedToast("请输入相同密码"));
		((android.widget.CheckBox) regist.findViewById(R.id.is_agree_checkbox)).setChecked(false);
		submitRegister(regist, code, "Baby2024", "Baby2024");
		assertTrue(ShadowToast.showedToast("请确认用户注册协议"));
		assertFalse(regist.isFinishing());
	}

	/**
	 * Looks through the fragments the main screen's manager holds; returns null when no
	 * MineFragment is attached.
	 */
	private static Fragment mine(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The secret field takes the password or the SMS code, depending on the mode chosen on the
	 * screen.
	 */
	private static void submitLogin(LoginActivity login, String phone, String secret) {
		type(login, R.id.phone_edit, phone);
		type(login, R.id.pwd_verify_edit, secret);
		login.findViewById(R.id.complete_btn).performClick();
	}

	/** Logs in and answers the MainActivity that the login opens. */
	private static MainActivity login(LoginActivity login, String phone, String secret) {
		submitLogin(login, phone, secret);
		// The next activity is started only after the server reply, so this waits for it before
		// follow takes it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	/**
	 * Fills the code, the password and its repeat, then taps complete; the phone must already have
	 * been typed.
	 */
	private static void submitRegister(RegistActivity regist, String code, String pwd, String again) {
		type(regist, R.id.verify_edit, code);
		type(regist, R.id.pwd_edit, pwd);
		type(regist, R.id.pwd_again_edit, again);
		regist.findViewById(R.id.complete_btn).performClick();
	}
}
