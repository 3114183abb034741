/*
 * Tests the rules of the question screens against the backend. A user cannot answer their own
 * question, and a deletion refreshes both the all-questions and the my-questions lists. Scrolling
 * pages and pulling down restarts, overlapping scrolls add a page once, answers count on rows
 * built off screen, a detail's answers end, and photos are limited or dropped when unreadable.
 * Steps come from QuestionTest by static import and from AppTestBase. Extra data is posted before
 * loginAs and before the screens are built, so the first pages include it.
 */
package com.hello.baby.question;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.MyQuestionActivity;
import com.hello.baby.activity.PictureActivity;
import com.hello.baby.activity.PublishQuestionActivity;
import com.hello.baby.activity.QuestionDetailActivity;
import com.hello.baby.activity.QuestionListActivity;
import com.hello.baby.bean.QuestionBean;
import com.hello.baby.config.HConstants;
import com.hello.baby.view.QuestionDetailView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.hello.baby.question.QuestionTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionRulesTest extends AppTestBase {

	@Test
	public void ownQuestionTakesNoAnswerAndItsDeletionRefreshesBothLists() {
		loginAs("2", "2");
		QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
		waitRows(list, 4);
		waitRows(mine, 2);
		QuestionDetailActivity detail = detail("1");
		waitAnswer(detail, 0, "睡前一小时关掉电视，讲个故事。");
		detail.findViewById(R.id.answer_btn).performClick();
		assertEquals("您不能回答自己的问题哦~", ShadowToast.getTextOfLatestToast());
		// Tapping answer 0 of this question must open no alert. In QuestionTest, by contrast,
		// tapping the user's own answer opens a confirmation to delete it.
		answerRow(detail, 0).performClick();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		detail.findViewById(R.id.delete_text).performClick();
		confirm();
		waitForToast("删除成功");
		assertTrue(detail.isFinishing());
		// Both lists were built before the deletion and drop one row each, from 4 to 3 and from 2
		// to 1, without being reopened.
		waitRows(list, 3);
		waitRows(mine, 1);
		detail("1");
		waitForToast("该问题不存在或已删除");
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingDownStartsAgain() {
		// With the 4 questions the list shows by default, the 16 added make 20. The first page
		// shows 15, newest first, and the second page shows the other 5.
		for (int i = 1; i <= 16; i++) {
			postToServer("resource/Question/addQuestion", "uid", "3", "content", "第" + i + "个问题");
		}
		loginAs("2", "2");
		QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		final ListView rows = waitRows(list, 15);
		assertEquals("第16个问题", text(rows.getChildAt(0), R.id.question_desc_text));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The drag is repeated on every check, because a single drag may not reach the
				// point that starts loading the next page.
				drag(rows, 400, 10);
				return rows.getAdapter().getCount() - rows.getFooterViewsCount() == 20;
			}
		});
		// Item 19 is the oldest question, one of the four shown before anything was added.
		assertEquals("孩子晚上不肯睡觉怎么办？", ((QuestionBean) rows.getAdapter()
				.getItem(19)).getContent());
		// The pull-down only works from the top. Afterwards the list restarts with the first page
		// of 15, dropping the second page.
		rows.setSelection(0);
		idle();
		pullDown(rows);
		waitRows(list, 15);
	}

	@Test
	public void scrollingToTheEndAgainWhileAPageLoadsAddsItOnce() throws Exception {
		// The added questions are the user's own. All questions become 4+14=18, a page of 15 plus
		// 3, and the user's own become 2+14=16, a page of 15 plus 1.
		for (int i = 1; i <= 14; i++) {
			postToServer("resource/Question/addQuestion", "uid", "2", "content", "第" + i + "个问题");
		}
		loginAs("2", "2");
		ListView all = waitRows(Robolectric.buildActivity(QuestionListActivity.class).setup().get(), 15);
		ListView mine = waitRows(Robolectric.buildActivity(MyQuestionActivity.class).setup().get(), 15);
		synchronized (backend()) { // the backend answers no request till both lists are scrolled twice
			for (ListView rows : new ListView[] { all, mine }) {
				// Selecting index 14 puts the last row of the first page in view, so the drags
				// reach the end of the list.
				rows.setSelection(14);
				idle();
				drag(rows, 400, 10);
				drag(rows, 400, 10);
			}
		}
		waitFor(() -> rowCount(all) >= 18 && rowCount(mine) >= 16);
		settle(); // second replies, if any, come meanwhile
		// The waits above accept at least 18 and 16. These exact counts then show that the doubled
		// scroll did not add a page twice.
		assertEquals(18, rowCount(all));
		assertEquals(16, rowCount(mine));
	}

	@Test
	public void anAnswerToARowOutOfViewCountsWhenItComesBack() {
		loginAs("3", "3");
		ListView rows = waitRows(Robolectric.buildActivity(QuestionListActivity.class).setup().get(), 4);
		// Row 3 is not laid out, so its view is built through the adapter to tap its answer
		// control and to read it again later.
		assertNull(rows.getChildAt(3));
		rows.getAdapter().getView(3, null, rows).findViewById(R.id.comment_layout).performClick();
		send("关了电视讲个故事");
		// One answer raises the row's count to 3, as read from a freshly built view of the same
		// position.
		waitFor(() -> text(rows.getAdapter().getView(3, null, rows), R.id.answer_count_text).equals("3人回答"));
	}

	@Test
	public void scrollingADetailWithFifteenAnswersToTheEndEndsItsLoading() {
		// Fifteen answers fill exactly one page, so the footer still offers more until a scroll to
		// the end finds none.
		for (int i = 1; i <= 15; i++) {
			postToServer("resource/Question/addAnswer", "uid", "2", "qid", "3", "content", "第" + i + "个回答");
		}
		loginAs("2", "2");
		QuestionDetailActivity detail = detail("3");
		waitAnswer(detail, 14, "第15个回答");
		assertEquals("上拉加载更多", text(detail, R.id.pull_to_load_footer_hint_textview));
		ScrollView scroll = (ScrollView) ((QuestionDetailView) detail.findViewById(R.id.question_detail_view)).getRefreshableView();
		scrollToEnd(scroll);
		assertEquals("没有更多数据了", text(detail, R.id.pull_to_load_footer_hint_textview));
	}

	@Test
	public void aPhotoThatCannotBeReadIsLeftOutAndFreesTheScreen() {
		loginAs("3", "3");
		PublishQuestionActivity ask = Robolectric.buildActivity(PublishQuestionActivity.class).setup().get();
		addPhoto(ask, "相册");
		// a picked file that is no longer there
		Intent data = new Intent().putStringArrayListExtra("picturePath", new ArrayList<String>(Arrays.asList(
				new File(ask.getCacheDir(), "gone.jpg").getPath()))).putStringArrayListExtra("pictureName",
				new ArrayList<String>(Arrays.asList("gone.jpg")));
		// The album result names a file that was never written, so the photo cannot be read.
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, data);
		// loadingView is read by reflection and must end up hidden after each failed photo.
		View loading = ReflectionHelpers.getField(ask, "loadingView");
		waitFor(() -> loading.getVisibility() == View.GONE);
		addPhoto(ask, "相册");
		// Reopening the album shows zero of six picked, so the unreadable photo was not counted.
		assertEquals("完成(0/6)", text(follow(ask), R.id.rigth_text));
		// Registers QuestionTest.MediaScanner under the MediaStore authority before the camera is
		// started.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		addPhoto(ask, "拍照");
		new File(HConstants.CAMERA_TEMP_PATH).delete(); // the camera left no picture
		// The temporary camera file was deleted, and the result comes with no data, so there is no
		// picture to read.
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void photosStopAtSixAndAPickedPhotoIsNotAddedTwice() {
		loginAs("3", "3");
		PublishQuestionActivity ask = Robolectric.buildActivity(PublishQuestionActivity.class).setup().get();
		addPhotos(ask, "a.jpg", "b.jpg", "c.jpg");
		// The grid holds the photos plus the add tile, so 3 photos give 4 cells.
		waitGrid(ask, 4);
		addPhotos(ask, "c.jpg", "d.jpg", "e.jpg", "f.jpg");
		// "c.jpg" is picked again with three new files. 7 cells means 6 photos plus the tile, so
		// the repeated file was not added twice.
		waitGrid(ask, 7);
		addPhoto(ask, "相册");
		PictureActivity album = follow(ask);
		// With six photos already added, the album offers zero more.
		assertEquals("完成(0/0)", text(album, R.id.rigth_text));
		addPhoto(ask, "拍照");
		// The camera is refused outright: no Activity starts, and an alert states the limit of
		// six.
		assertNull(shadowOf(ask).getNextStartedActivity());
		assertEquals("图片上限总数6张", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
