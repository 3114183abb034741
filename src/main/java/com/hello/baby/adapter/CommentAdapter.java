/*
 * Lists status comments as rows of styled text, in a compact list mode or a full mode chosen at
 * construction. List mode shows at most the first five comments and hides the leading icon. Full
 * mode shows every comment and puts the icon only on the first row. Each row's text is a markup
 * string built by StrUtil and parsed by Html.fromHtml. The reply form is used when the comment's
 * re value is "1".
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.StatusCommentBean;
import com.hello.baby.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<StatusCommentBean> mRes = new ArrayList<StatusCommentBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private boolean mIsList = false;

	public CommentAdapter(Context context, boolean isList,
			List<StatusCommentBean> res) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsList = isList;
		mRes = res;
	}

	@Override
	public int getCount() {
		// With 8 comments, list mode reports 5 rows and full mode reports 8. With 3 comments, both
		// report 3.
		if (mIsList) {
			if (mRes.size() < 5) {
				return mRes.size();
			} else {
				return 5;
			}
		} else {
			return mRes.size();
		}

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_item_layout,
					parent, false);
			holder.collect_icon_img = (ImageView) convertView
					.findViewById(R.id.collect_icon_img);
			holder.comment_name_text = (TextView) convertView
					.findViewById(R.id.comment_name_text);
			holder.comment_desc_text = (TextView) convertView
					.findViewById(R.id.comment_desc_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mIsList) {
			holder.collect_icon_img.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				holder.collect_icon_img.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space in the row layout.
				holder.collect_icon_img.setVisibility(View.INVISIBLE);
			}
		}
		StatusCommentBean bean = mRes.get(position);
		// The re value must not be null. The reply form also passes the replied-to user's name to
		// StrUtil.
		if (bean.getRe().equals("1")) {// 回复
			holder.comment_desc_text.setText(Html.fromHtml(StrUtil
					.initColorText(bean.getUsername(), bean.getReUserName(),
							bean.getContent())));
		} else {
			holder.comment_desc_text
					.setText(Html.fromHtml(StrUtil.initSingNameColorText(
							bean.getUsername(), bean.getContent())));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView collect_icon_img;
		TextView comment_name_text;
		TextView comment_desc_text;
	}

	public void setDataList(List<StatusCommentBean> res) {
		mRes = res;
		notifyDataSetChanged();
	}

}
