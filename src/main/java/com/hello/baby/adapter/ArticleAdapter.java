/*
 * Shows article beans as list rows with formatted time, title and author name, reusing row views
 * through a holder kept in the tag. The caller's list is kept by reference. setDataList swaps it
 * and asks the list view to redraw.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.ArticleBean;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.weight.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	private List<ArticleBean> mRes = new ArrayList<ArticleBean>();
	private Context mContext;
	private LayoutInflater inflater;

	public ArticleAdapter(Context context, List<ArticleBean> res) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No copy is made, so edits to the caller's list reach the rows only after
		// notifyDataSetChanged.
		mRes = res;
	}

	@Override
	public int getCount() {
		return mRes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A non-null convertView is assumed to carry the holder that was set when it was inflated
	 * here. Only a null convertView leads to inflation and the view lookups.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.article_item_layout,
					parent, false);
			holder = new ViewHolder();
			holder.article_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.article_icon_img);
			holder.article_time_text = (TextView) convertView
					.findViewById(R.id.article_time_text);
			holder.aticle_title_text = (TextView) convertView
					.findViewById(R.id.aticle_title_text);
			holder.article_author_text = (TextView) convertView
					.findViewById(R.id.article_author_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleBean bean = mRes.get(position);
		holder.article_time_text.setText(StrUtil.format(bean.getDateTime()));
		holder.aticle_title_text.setText(bean.getTitle());
		holder.article_author_text.setText(bean.getUsername());

		return convertView;
	}

	class ViewHolder {
		RoundedImageView article_icon_img;
		TextView article_time_text;
		TextView aticle_title_text;
		TextView article_author_text;
	}

	/**
	 * Replacing the reference and then notifying lets getCount and getView read the new list on
	 * the next layout pass.
	 */
	public void setDataList(List<ArticleBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}
}
