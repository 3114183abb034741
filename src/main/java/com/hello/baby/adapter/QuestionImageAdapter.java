package com.hello.baby.adapter;

import android.content.Context;

import com.hello.baby.R;
import com.hello.baby.bean.StatusImageBean;

import java.util.List;

/**
 * Photo grid of a question. In a list row (isList true) it shows at most the first 9 photos; the
 * detail shows them all.
 */
public class QuestionImageAdapter extends GroupImageAdapter {

	public QuestionImageAdapter(Context context, boolean isList,
			List<StatusImageBean> res) {
		super(context, isList, res, R.layout.question_image_item_layout, R.id.photo_img);
	}
}
