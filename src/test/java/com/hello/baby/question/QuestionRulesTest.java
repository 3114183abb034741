package com.hello.baby.question;

import android.widget.ListView;

import com.hello.baby.AppTestBase;
import com.hello.baby.R;
import com.hello.baby.activity.MyQuestionActivity;
import com.hello.baby.activity.PictureActivity;
import com.hello.baby.activity.PublishQuestionActivity;
import com.hello.baby.activity.QuestionDetailActivity;
import com.hello.baby.activity.QuestionListActivity;
import com.hello.baby.bean.QuestionBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
		answerRow(detail, 0).performClick();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		detail.findViewById(R.id.delete_text).performClick();
		confirm();
		waitForToast("删除成功");
		assertTrue(detail.isFinishing());
		waitRows(list, 3);
		waitRows(mine, 1);
		detail("1");
		waitForToast("该问题不存在或已删除");
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingDownStartsAgain() {
		for (int i = 1; i <= 16; i++) {
			postToServer("resource/Question/addQuestion", "uid", "3", "content", "第" + i + "个问题");
		}
		loginAs("2", "2");
		QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		final ListView rows = waitRows(list, 15);
		assertEquals("第16个问题", text(rows.getChildAt(0), R.id.question_desc_text));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				drag(rows, 400, 10);
				return rows.getAdapter().getCount() - rows.getFooterViewsCount() == 20;
			}
		});
		assertEquals("孩子晚上不肯睡觉怎么办？", ((QuestionBean) rows.getAdapter()
				.getItem(19)).getContent());
		rows.setSelection(0);
		idle();
		pullDown(rows);
		waitRows(list, 15);
	}

	@Test
	public void photosStopAtSixAndAPickedPhotoIsNotAddedTwice() {
		loginAs("3", "3");
		PublishQuestionActivity ask = Robolectric.buildActivity(PublishQuestionActivity.class).setup().get();
		addPhotos(ask, "a.jpg", "b.jpg", "c.jpg");
		waitGrid(ask, 4);
		addPhotos(ask, "c.jpg", "d.jpg", "e.jpg", "f.jpg");
		waitGrid(ask, 7);
		addPhoto(ask, "相册");
		PictureActivity album = follow(ask);
		assertEquals("完成(0/0)", text(album, R.id.rigth_text));
		addPhoto(ask, "拍照");
		assertNull(shadowOf(ask).getNextStartedActivity());
		assertEquals("图片上限总数6张", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
