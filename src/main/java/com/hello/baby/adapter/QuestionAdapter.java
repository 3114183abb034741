/*
 * Binds QuestionBean entries to rows showing content, formatted time, an avatar loaded from a URL,
 * the asker's name, the answer count and an optional grid of images. Taps go three ways: the row
 * opens QuestionDetailActivity for the question ID, a grid cell opens ImagePagerActivity at that
 * image, and the answer area posts message 38 to the Handler unless the asker is the current user,
 * who gets a toast instead. The ListView given at construction lets updateView find a row and
 * patch its count in place after an answer is added.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.ImagePagerActivity;
import com.hello.baby.activity.QuestionDetailActivity;
import com.hello.baby.bean.QuestionBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.Logger;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.ExpandGridView;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuestionBean> mRes = new ArrayList<QuestionBean>();
	private LayoutInflater inflater;
	private Handler mHandler;
	private ListView mListView;
	private ArrayList<String> imgUrlList = new ArrayList<String>();

	public QuestionAdapter(Context context, List<QuestionBean> res,
			Handler handler, ListView listview) {
		this.mContext = context;
		this.mRes = res;
		this.mHandler = handler;
		this.mListView = listview;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list must be non-null here, unlike in the photo adapter; a null list set by the
	 * constructor or setDataList throws.
	 */
	public int getCount() {
		return mRes.size();
	}

	public Object getItem(int position) {
		return mRes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.question_item_layout,
					parent, false);
			holder = new ViewHolder();
			holder.question_desc_text = (TextView) convertView
					.findViewById(R.id.question_desc_text);
			holder.question_photo_grid = (ExpandGridView) convertView
					.findViewById(R.id.question_photo_grid);
			holder.answer_time_text = (TextView) convertView
					.findViewById(R.id.answer_time_text);
			holder.header_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.header_icon_img);
			holder.answer_name_text = (TextView) convertView
					.findViewById(R.id.answer_name_text);
			holder.answer_count_text = (TextView) convertView
					.findViewById(R.id.answer_count_text);
			holder.comment_layout = (RelativeLayout) convertView
					.findViewById(R.id.comment_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each listener below captures this entry and is set again on every bind, so a recycled
		// row always acts on the question it currently shows.
		final QuestionBean bean = mRes.get(position);
		holder.question_desc_text.setText(bean.getContent());
		holder.answer_time_text.setText(StrUtil.format(bean.getDateTime()));
		// The default drawable stands in for the avatar until the URL loads, and also replaces a
		// previous row's avatar on a recycled view.
		UrlImageViewHelper.setUrlDrawable(holder.header_icon_img,
				bean.getUserImage(), R.drawable.default_header_icon);
		holder.answer_name_text.setText(bean.getUserName());
		holder.answer_count_text.setText(bean.getAnswerCount() + "人回答");
		if (bean.getImage() != null && bean.getImage().size() > 0) {
			holder.question_photo_grid.setVisibility(View.VISIBLE);
			// A fresh image adapter is built on each bind, so a reused row's grid never keeps the
			// previous question's images.
			holder.question_photo_grid.setAdapter(new QuestionImageAdapter(
					mContext, true, bean.getImage()));
			holder.question_photo_grid
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int index, long id) {
							// imgUrlList is shared by all rows, so it is cleared and rebuilt from
							// this question's images on each tap. index, the tapped cell, becomes
							// the pager's start index.
							imgUrlList.clear();
							for (int i = 0; i < bean.getImage().size(); i++) {
								imgUrlList.add(bean.getImage().get(i).getAvatar());
							}
							imageBrower(mContext, index, imgUrlList,"");

						}
					});

		} else {
			// With no images the grid is hidden; any listener from an earlier binding stays on it
			// but cannot be tapped while it is GONE.
			holder.question_photo_grid.setVisibility(View.GONE);
		}

		holder.comment_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The asker's ID is compared with the app's current user ID; a match shows a toast
				// and sends nothing.
				if (bean.getUserID().equals(HApplication.getUserID())) {
					Toast.makeText(mContext, "您不能回答自己的问题哦~",
							Toast.LENGTH_SHORT).show();
				} else {
					// arg1 carries the row position, which the owner can hand back to updateView,
					// and obj carries the question ID.
					Message msg = new Message();
					msg.arg1 = position;
					msg.obj = bean.getQuestionID();
					msg.what = 38;
					mHandler.sendMessage(msg);
				}
			}
		});
		// A tap anywhere else on the row opens the question's detail screen.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDetail(bean.getQuestionID());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView question_desc_text;
		ExpandGridView question_photo_grid;
		TextView answer_time_text;
		RoundedImageView header_icon_img;
		TextView answer_name_text;
		TextView answer_count_text;
		RelativeLayout comment_layout;
	}

	/**
	 * Replaces the list reference and rebinds the visible rows; later updateView calls index into
	 * this new list.
	 */
	public void setDataList(List<QuestionBean> res) {
		this.mRes = res;
		this.notifyDataSetChanged();
	}

	/**
	 * The detail screen receives only the question ID, under the key "qid".
	 */
	private void toDetail(String qid) {
		Intent intent = new Intent();
		intent.putExtra("qid", qid);
		intent.setClass(mContext, QuestionDetailActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * The URL list goes in as a serializable ArrayList and position as the pager's start index;
	 * the sole caller passes an empty suffix, and isNet is always true.
	 */
	private void imageBrower(Context context, int position,
			ArrayList<String> urls, String suffix) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("suffix", suffix);
		intent.putExtra("isNet", true);
		context.startActivity(intent);
	}

	/**
	 * Adds one answer to the entry at position and refreshes its row in place. The row's child
	 * index is position minus the first visible position. The entry changes also when its row is
	 * out of view. An empty or "0" count becomes "1"; otherwise "4" becomes "5" and the row reads
	 * "5人回答". A count that does not parse is logged and left as it was.
	 */
	public void updateView(int position) {
		// 得到第一个可显示控件的位置，
		int visiblePosition = mListView.getFirstVisiblePosition();
		// 得到要更新的item的view. A row out of view has none; a spare row bound from the entry takes
		// the change then, so the entry is updated all the same and shows it when scrolled back in.
		View view = mListView.getChildAt(position - visiblePosition);
		if (view == null) {
			view = getView(position, null, mListView);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		try {
			if (!(StrUtil.isEmpty(mRes.get(position).getAnswerCount())) && !mRes.get(position).getAnswerCount().equals("0")) {
				int count=Integer.parseInt(mRes.get(position).getAnswerCount())+1;
				mRes.get(position).setAnswerCount(count+"");
				holder.answer_count_text.setText(count+"人回答");
			} else {
				mRes.get(position).setAnswerCount("1");
				holder.answer_count_text.setText("1人回答");
			}
		} catch (Exception e) {
			Logger.d("Exception", "数据解析失败" + e.getMessage());
		}
	}
}
