/*
 * Robolectric tests of asking and answering questions. They answer from a list row and open the
 * detail, answer and delete in the detail and open its photo pager, list only the user's own
 * questions, and publish with album and camera photos. The static helpers below are shared with
 * QuestionRulesTest, and most of them wait on views filled by server replies. Photo picking is
 * done by hand: addPhoto taps the grid's last tile and chooses a source in the alert, and the test
 * then delivers the activity result itself with real bitmap files written to disk.
 */
package com.hello.baby.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.ImagePagerActivity;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.activity.MyQuestionActivity;
import com.hello.baby.activity.PictureActivity;
import com.hello.baby.activity.PublishQuestionActivity;
import com.hello.baby.activity.QuestionDetailActivity;
import com.hello.baby.activity.QuestionListActivity;
import com.hello.baby.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionTest extends AppTestBase {

	@Test
	public void answerFromAListRowRaisesItsCountAndTheRowOpensTheDetail() {
		loginAs("2", "2");
		MainActivity main = launch().get();
		main.findViewById(R.id.home_ask_answer_layout).performClick();
		QuestionListActivity list = follow(main);
		ListView rows = waitRows(list, 4);
		// Row 0 is the user's own question, so its answer control only toasts; row 1 takes the
		// answer.
		View own = rows.getChildAt(0), row = rows.getChildAt(1);
		own.findViewById(R.id.comment_layout).performClick();
		assertEquals("您不能回答自己的问题哦~", ShadowToast.getTextOfLatestToast());
		assertEquals("几岁开始学写字合适？", text(row, R.id.question_desc_text));
		assertEquals("0人回答", text(row, R.id.answer_count_text));
		// The header image starts as default_header_icon and changes once the user's avatar loads.
		waitFor(() -> shadowOf(((ImageView) row.findViewById(R.id.header_icon_img)).getDrawable())
				.getCreatedFromResId() != R.drawable.default_header_icon);
		row.findViewById(R.id.comment_layout).performClick();
		send("四五岁就可以");
		waitForText(row, R.id.answer_count_text, "1人回答");
		// The same row view, now showing 1 answer, opens the detail, where the new answer is
		// first.
		row.performClick();
		QuestionDetailActivity detail = follow(list);
		waitAnswer(detail, 0, "四五岁就可以");
		assertEquals("李妈妈", text(answerRow(detail, 0), R.id.answer_name_text));
	}

	@Test
	public void detailAnswersDeletesOwnAnswerAndOpensAPhotoInThePager() {
		loginAs("2", "2");
		QuestionDetailActivity detail = detail("2");
		View root = detail.getWindow().getDecorView();
		waitForText(root, R.id.answer_count_text, "1人回答");
		assertEquals("孩子挑食，不吃青菜", text(root, R.id.question_desc_text));
		assertEquals("2015-06-12", text(root, R.id.question_time_text));
		assertEquals(View.GONE, root.findViewById(R.id.delete_text).getVisibility());

		detail.findViewById(R.id.answer_btn).performClick();
		// A blank answer is not sent, and the dialog stays open for another try.
		send(" ");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		send("试试做成彩色饭团");
		waitForText(root, R.id.answer_count_text, "2人回答");
		// The user's own answer is first and tapping it asks to confirm deletion. Only the earlier
		// answer is left.
		answerRow(detail, 0).performClick();
		confirm();
		waitForToast("删除回答成功");
		assertEquals(1, answers(detail).getAdapter().getCount());
		// A fresh detail still shows one answer, so the deletion reached the server.
		QuestionDetailActivity again = detail("2");
		waitAnswer(again, 0, "试试做成彩色饭团");
		assertEquals(1, answers(again).getAdapter().getCount());

		GridView photos = (GridView) detail.findViewById(R.id.question_photo_grid);
		assertEquals(2, photos.getAdapter().getCount());
		// Tapping photo 1 opens the pager at the second of two images and passes it all the image
		// URLs.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		ImagePagerActivity pager = follow(detail);
		assertEquals("2/2", text(pager, R.id.indicator));
		assertTrue(pager.getIntent().getStringArrayListExtra("image_urls").get(1).endsWith("static/question_2b.png"));
	}

	@Test
	public void myQuestionsListOnlyTheUsersOwn() {
		// This user's list holds one question, and its author name is the user's.
		loginAs("5", "2");
		MainActivity main = launch().get();
		main.findViewById(R.id.mine_layout).performClick();
		idle();
		main.findViewById(R.id.my_ask_answer_layout).performClick();
		MyQuestionActivity mine = follow(main);
		ListView rows = waitRows(mine, 1);
		assertEquals("孩子挑食，不吃青菜", text(rows.getChildAt(0), R.id.question_desc_text));
		assertEquals("赵爸爸", text(rows.getChildAt(0), R.id.answer_name_text));
	}

	@Test
	public void askWithAlbumAndCameraPhotosHeadsTheList() throws Exception {
		loginAs("3", "3");
		QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		waitRows(list, 4);
		list.findViewById(R.id.rigth_text).performClick();
		PublishQuestionActivity ask = follow(list);
		// Publishing with no text is refused with a toast.
		ask.findViewById(R.id.rigth_text).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());

		addPhotos(ask, "a.jpg", "b.png");
		// Two album photos plus the add tile make 3 cells.
		waitGrid(ask, 3);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		addPhoto(ask, "拍照");
		Intent camera = shadowOf(ask).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera Intent names its output file. The test writes a bitmap there and returns
		// RESULT_OK with no data, as a camera that saved its picture would.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		CommonUtils.saveBitmap(shot, Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
		shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
		waitGrid(ask, 4);

		type(ask, R.id.desc_edit, "宝宝长牙发烧怎么办？");
		ask.findViewById(R.id.rigth_text).performClick();
		waitForToast("发布成功");
		assertTrue(ask.isFinishing());
		// The new question heads the list, now 5 rows, with the author name of user 3 and three
		// photos.
		ListView rows = waitRows(list, 5);
		View top = rows.getChildAt(0);
		assertEquals("宝宝长牙发烧怎么办？", text(top, R.id.question_desc_text));
		assertEquals("李奶奶", text(top, R.id.answer_name_text));
		assertEquals(3, ((GridView) top.findViewById(R.id.question_photo_grid)).getAdapter().getCount());
	}

	/** Stands in for the media scanner that starting the camera asks about its file:// output (Robolectric has none): answers the file's own Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Only call has an effect; every other override returns null or 0.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	// ---- shared steps ----

	static QuestionDetailActivity detail(String qid) {
		// setup runs the Activity through create, start and resume, so the detail starts loading
		// question qid right away.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
		return Robolectric.buildActivity(QuestionDetailActivity.class, intent.putExtra("qid", qid)).setup().get();
	}

	static ListView waitRows(Activity a, final int n) {
		final ListView rows = refreshableList(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one laid-out child is required before callers read getChildAt(0) and
				// getChildAt(1).
				return rows.getAdapter().getCount() - rows.getFooterViewsCount() == n && rows.getChildCount() > 1;
			}
		});
		return rows;
	}

	static void waitGrid(Activity a, final int n) {
		final GridView grid = (GridView) a.findViewById(R.id.photo_grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count includes the add tile.
				return grid.getAdapter().getCount() == n;
			}
		});
	}

	static void waitAnswer(final Activity detail, final int i, final String content) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row is null until the answer list has laid it out.
				View row = answers(detail).getChildAt(i);
				return row != null && content.equals(text(row, R.id.answer_content_text));
			}
		});
	}

	static ListView answers(Activity detail) {
		return (ListView) detail.findViewById(R.id.comment_list);
	}

	static View answerRow(Activity detail, int i) {
		// Runs pending work first, so the answer rows reflect the latest reply before a child is
		// read.
		idle();
		return answers(detail).getChildAt(i);
	}

	/** Types into the answer dialog and sends. */
	static void send(String answer) {
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input_comment_edit)).setText(answer);
		d.findViewById(R.id.send_text).performClick();
	}

	/** Taps the add tile and picks 相册 or 拍照. */
	static void addPhoto(PublishQuestionActivity ask, String source) {
		GridView grid = (GridView) ask.findViewById(R.id.photo_grid);
		idle();
		// The add tile is always the grid's last child.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.img_add).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// "相册" maps to the negative button and any other source to the positive button.
		d.getButton("相册".equals(source) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
	}

	/** Picks these new image files in the album, as PictureActivity returns them. */
	static void addPhotos(PublishQuestionActivity ask, String... names) {
		addPhoto(ask, "相册");
		Intent album = shadowOf(ask).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> fileNames = new ArrayList<String>();
		for (String name : names) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			// Real 20x10 image files are written so the publish screen can read them as it would
			// picked photos.
			CommonUtils.saveBitmap(f, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
			paths.add(f.getPath());
			fileNames.add(name);
		}
		Intent data = new Intent().putStringArrayListExtra("picturePath", paths)
				.putStringArrayListExtra("pictureName", fileNames);
		// Delivers the result to the album Intent the screen started, as if PictureActivity had
		// finished with these paths and names.
		shadowOf(ask).receiveResult(album, Activity.RESULT_OK, data);
	}
}
