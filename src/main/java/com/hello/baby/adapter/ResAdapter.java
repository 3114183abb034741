/*
 * Binds ResBean entries to rows with a type icon or URL image, title, author, upload time,
 * download count, praise and favorite controls, and a collapsible description. Praise and favorite
 * taps post a message to the Handler, choosing the code from the entry's current flag, with the
 * resource ID in obj and the position in arg1. updateAddPraise and cancelPraise then change the
 * entry's flag and count and redraw its row, found through the ListView given at construction. The
 * description is cut to three lines and toggled by res_more_img, whose tag of "true" or "false"
 * holds the collapsed state on the view.
 */
package com.hello.baby.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.bean.ResBean;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.Logger;
import com.hello.baby.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ResAdapter extends BaseAdapter {
	private Context mContext;
	private List<ResBean> mRes = new ArrayList<ResBean>();
	private LayoutInflater inflater;
	private Handler mHandler;
	/**
	 * Used by updateAddPraise and cancelPraise to turn a list position into a child view: child
	 * index equals position minus the first visible position.
	 */
	private ListView mListView;

	public ResAdapter(Context context, List<ResBean> res, Handler handler,
			ListView listView) {
		this.mContext = context;
		this.mRes = res;
		this.mHandler = handler;
		this.mListView = listView;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.res_item_layout, parent,
					false);
			holder.res_icon_img = (ImageView) convertView
					.findViewById(R.id.res_icon_img);
			holder.res_title_text = (TextView) convertView
					.findViewById(R.id.res_title_text);
			holder.res_type_text = (TextView) convertView
					.findViewById(R.id.res_type_text);
			holder.res_author_text = (TextView) convertView
					.findViewById(R.id.res_author_text);
			holder.res_upload_time = (TextView) convertView
					.findViewById(R.id.res_upload_time);
			holder.res_download_count_text = (TextView) convertView
					.findViewById(R.id.res_download_count_text);
			holder.praise_layout = (LinearLayout) convertView
					.findViewById(R.id.praise_layout);
			holder.praise_img = (ImageView) convertView
					.findViewById(R.id.praise_img);
			holder.praise_count_text = (TextView) convertView
					.findViewById(R.id.praise_count_text);
			holder.favorite_layout = (LinearLayout) convertView
					.findViewById(R.id.favorite_layout);
			holder.favorite_img = (ImageView) convertView
					.findViewById(R.id.favorite_img);
			holder.favorite_count_text = (TextView) convertView
					.findViewById(R.id.favorite_count_text);
			holder.res_content_textview = (TextView) convertView
					.findViewById(R.id.res_content_textview);
			holder.res_more_img = (ImageView) convertView
					.findViewById(R.id.res_more_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ResBean bean = mRes.get(position);
		// With no image URL the icon comes from the type string: "doc" and "docx" share one icon,
		// "ppt" and "pptx" another, and an unknown type gets the default photo. getType must be
		// non-null here.
		if (StrUtil.isEmpty(bean.getImage())) {
			if (bean.getType().equals("pdf")) {
				holder.res_icon_img.setImageResource(R.drawable.res_pdf_icon);
			} else if (bean.getType().equals("doc")
					|| bean.getType().equals("docx")) {
				holder.res_icon_img.setImageResource(R.drawable.res_doc_icon);
			} else if (bean.getType().equals("rar")) {
				holder.res_icon_img.setImageResource(R.drawable.res_rar_icon);
			} else if (bean.getType().equals("ppt")
					|| bean.getType().equals("pptx")) {
				holder.res_icon_img.setImageResource(R.drawable.res_ppt_icon);
			} else if (bean.getType().equals("zip")) {
				holder.res_icon_img.setImageResource(R.drawable.res_zip_icon);
			} else if (bean.getType().equals("word")) {
				holder.res_icon_img.setImageResource(R.drawable.res_word_icon);
			} else {
				holder.res_icon_img.setImageResource(R.drawable.default_photo_icon);
			}
		} else {
			// The default photo shows while the URL loads and when it fails.
			UrlImageViewHelper.setUrlDrawable(holder.res_icon_img,
					bean.getImage(), R.drawable.default_photo_icon);
		}

		holder.res_title_text.setText(bean.getTitle());
		holder.res_author_text.setText(bean.getUsername() + "("
				+ bean.getKname() + ")");
		holder.res_upload_time.setText(bean.getDateTime());
		holder.res_download_count_text.setText(bean.getDownCount());
		// An empty praise count shows a fixed label in place of a number; a count of "0" is not
		// empty and shows as "0".
		if (StrUtil.isEmpty(bean.getPraiseCount())) {
			holder.praise_count_text.setText("点赞");
		} else {
			holder.praise_count_text.setText(bean.getPraiseCount());
		}

		if (StrUtil.isEmpty(bean.getFavoriteCount())) {
			holder.favorite_count_text.setText("收藏");
		} else {
			holder.favorite_count_text.setText(bean.getFavoriteCount());
		}

		// "0" means not praised and draws the plain icon; any other non-null value draws the
		// pressed one.
		if (bean.getIsPraise().equals("0")) {
			holder.praise_img
					.setBackgroundResource(R.drawable.group_collect_icon);
		} else {
			holder.praise_img
					.setBackgroundResource(R.drawable.group_collect_icon_press);
		}

		if (bean.getIsFavorite().equals("0")) {
			holder.favorite_img
					.setBackgroundResource(R.drawable.res_favorite_icon);
		} else {
			holder.favorite_img
					.setBackgroundResource(R.drawable.res_favorite_icon_press);
		}

		// The code is read from the entry when tapped, not when bound, so after updateAddPraise
		// sets the flag to "1" the next tap sends 35 instead of 34.
		holder.praise_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				if (bean.getIsPraise().equals("0")) {
					msg.what = 34;
				} else {
					msg.what = 35;
				}
				msg.obj = bean.getResID();
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});

		// Same pattern as praise: 36 when the flag is "0", otherwise 37.
		holder.favorite_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				if (bean.getIsFavorite().equals("0")) {
					msg.what = 36;
				} else {
					msg.what = 37;
				}
				msg.obj = bean.getResID();
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		// The description, its arrow and the arrow's listener are bound last, through the same
		// method updateView reuses.
		setData(holder, position);
		return convertView;
	}

	public void setDataList(List<ResBean> res) {
		this.mRes = res;
		this.notifyDataSetChanged();
	}

	/**
	 * Public so callers outside the adapter can hand a holder back to updateView.
	 */
	public class ViewHolder {
		ImageView res_icon_img;
		TextView res_title_text;
		TextView res_type_text;
		TextView res_author_text;
		TextView res_upload_time;
		TextView res_download_count_text;
		LinearLayout praise_layout;
		ImageView praise_img;
		TextView praise_count_text;
		LinearLayout favorite_layout;
		ImageView favorite_img;
		TextView favorite_count_text;
		TextView res_content_textview;
		ImageView res_more_img;
	}

	/**
	 * Flips the row between collapsed and expanded: tag "true" becomes "false" with the up arrow
	 * and no line limit, and the reverse restores three lines. setData then rebinds the text and
	 * arrow. A null holder is ignored; the tag must already be set, which setData does on first
	 * bind.
	 */
	public void updateView(ViewHolder holder, int itemIndex) {
		if (holder != null) {
			if (holder.res_more_img.getTag().equals("true")) {
				holder.res_more_img.setTag("false");
				holder.res_more_img.setImageResource(R.drawable.res_up);
				holder.res_content_textview.setMaxLines(Integer.MAX_VALUE);
			} else {
				holder.res_more_img.setTag("true");
				holder.res_more_img.setImageResource(R.drawable.res_down);
				holder.res_content_textview.setMaxLines(3);
			}
			setData(holder, itemIndex);
		}
	}

	private void setData(final ViewHolder holder, final int itemIndex) {
		final ResBean bean = mRes.get(itemIndex);
		// The tag is null only on a freshly inflated row. Since the state lives on the view, a
		// recycled row keeps the expanded or collapsed state it had for its previous entry.
		if((holder.res_more_img.getTag()==null)){
			holder.res_more_img.setTag("true");
			holder.res_content_textview.setMaxLines(3);
		}
		if (StrUtil.isEmpty(bean.getDescribe())) {
			holder.res_content_textview.setVisibility(View.GONE);
			holder.res_more_img.setVisibility(View.GONE);
		} else {
			holder.res_content_textview.setVisibility(View.VISIBLE);
			holder.res_more_img.setVisibility(View.VISIBLE);
		}
		holder.res_content_textview.setText(bean.getDescribe());
		// The listener captures this row's holder and index, so a tap toggles the row it was bound
		// with.
		holder.res_more_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateView(holder, itemIndex);
			}
		});
		// Line count is known only after layout, so the check is posted to run afterwards. Three
		// or more laid-out lines show the arrow and fewer hide it, overriding the visibility set
		// just above.
		holder.res_content_textview.post(new Runnable() {

			@Override
			public void run() {
				if (!StrUtil.isEmpty(bean.getDescribe())
						&& (holder.res_content_textview.getLineCount() >= 3)) {
					holder.res_more_img.setVisibility(View.VISIBLE);
				} else {
					holder.res_more_img.setVisibility(View.GONE);
				}
			}
		});

		// The arrow follows the tag: down while collapsed, up while expanded.
		if (holder.res_more_img.getTag().equals("true")) {
			holder.res_more_img.setImageResource(R.drawable.res_down);
		} else {
			holder.res_more_img.setImageResource(R.drawable.res_up);
		}
	}

	/**
	 * Marks the entry at itemIndex as praised (type "1") or favorited (any other type) and updates
	 * its row in place. The views are looked up again from the row before use. An empty or "0"
	 * count becomes "1"; otherwise "7" becomes "8". The entry changes also when its row is out of
	 * view.
	 */
	public void updateAddPraise(int itemIndex, String type) {

		// 得到第一个可显示控件的位置，
		int visiblePosition = mListView.getFirstVisiblePosition();
		// 得到要更新的item的view. A row out of view has none; a spare row bound from the entry takes
		// the change then, so the entry is updated all the same and shows it when scrolled back in.
		View view = mListView.getChildAt(itemIndex - visiblePosition);
		if (view == null) {
			view = getView(itemIndex, null, mListView);
		}
		// For a row built by getView above, the holder belongs to a view not on screen, so only
		// the entry change shows once the row is rebound.
		ViewHolder holder = (ViewHolder) view.getTag();
		try {
			if (type.equals("1")) {
				holder.praise_img = (ImageView) view
						.findViewById(R.id.praise_img);
				holder.praise_count_text = (TextView) view
						.findViewById(R.id.praise_count_text);
				// The flag is set before the count, so a later tap on this row sends the cancel
				// code.
				mRes.get(itemIndex).setIsPraise("1");
				holder.praise_img
						.setBackgroundResource(R.drawable.group_collect_icon_press);
				if (!StrUtil.isEmpty(mRes.get(itemIndex).getPraiseCount())
						&& !mRes.get(itemIndex).getPraiseCount()
								.equals("0")) {
					int count = Integer.parseInt(mRes.get(itemIndex)
							.getPraiseCount()) + 1;
					mRes.get(itemIndex).setPraiseCount("" + count);
					holder.praise_count_text.setText(count + "");
				} else {
					mRes.get(itemIndex).setPraiseCount("1");
					holder.praise_count_text.setText("1");
				}
			} else {
				holder.favorite_img = (ImageView) view
						.findViewById(R.id.favorite_img);
				holder.favorite_count_text = (TextView) view
						.findViewById(R.id.favorite_count_text);
				mRes.get(itemIndex).setIsFavorite("1");
				holder.favorite_img
						.setBackgroundResource(R.drawable.res_favorite_icon_press);
				if (!StrUtil.isEmpty(mRes.get(itemIndex)
						.getFavoriteCount())
						&& !mRes.get(itemIndex).getFavoriteCount()
								.equals("0")) {
					int count = Integer.parseInt(mRes.get(itemIndex)
							.getFavoriteCount()) + 1;
					mRes.get(itemIndex).setFavoriteCount("" + count);
					holder.favorite_count_text.setText(count + "");
				} else {
					mRes.get(itemIndex).setFavoriteCount("1");
					holder.favorite_count_text.setText("1");
				}
			}
		} catch (Exception e) {
			// Reached when a count fails to parse; by then the flag and pressed icon are already
			// switched, so only the count stays as it was.
			Logger.d("Exception", "数据解析失败" + e.getMessage());
		}
	}

	/**
	 * Undoes a praise (type "1") or a favorite and updates its row, also one out of view. A count
	 * of "3" becomes "2" and "1" becomes "0". An empty or "0" count is set to "", which getView
	 * later shows as the action label.
	 */
	public void cancelPraise(int position, String type) {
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
			if (type.equals("1")) {
				holder.praise_img = (ImageView) view
						.findViewById(R.id.praise_img);
				holder.praise_count_text = (TextView) view
						.findViewById(R.id.praise_count_text);
				// Setting "0" makes the next tap on this row send the add code again.
				mRes.get(position).setIsPraise("0");
				holder.praise_img
						.setBackgroundResource(R.drawable.group_collect_icon);
				if (!StrUtil.isEmpty(mRes.get(position).getPraiseCount())
						&& !mRes.get(position).getPraiseCount().equals("0")) {
					int count = Integer.parseInt(mRes.get(position)
							.getPraiseCount()) - 1;
					mRes.get(position).setPraiseCount("" + count);
					// Stored as "0" for a count that was "1", and getView later shows "0", not the
					// label, since only an empty string shows the label.
					holder.praise_count_text.setText(count + "");
				} else {
					mRes.get(position).setPraiseCount("");
					holder.praise_count_text.setText("");
				}
			} else {
				holder.favorite_img = (ImageView) view
						.findViewById(R.id.favorite_img);
				holder.favorite_count_text = (TextView) view
						.findViewById(R.id.favorite_count_text);
				mRes.get(position).setIsFavorite("0");
				holder.favorite_img
						.setBackgroundResource(R.drawable.res_favorite_icon);
				if (!StrUtil.isEmpty(mRes.get(position).getFavoriteCount())
						&& !mRes.get(position).getFavoriteCount()
								.equals("0")) {
					int count = Integer.parseInt(mRes.get(position)
							.getFavoriteCount()) - 1;
					mRes.get(position).setFavoriteCount("" + count);
					holder.favorite_count_text.setText(count + "");
				} else {
					mRes.get(position).setFavoriteCount("");
					holder.favorite_count_text.setText("");
				}
			}
		} catch (Exception e) {
			// Reached when a count fails to parse; the flag and plain icon are already reset, so
			// only the count is unchanged.
			Logger.d("Exception", "数据解析失败" + e.getMessage());
		}

	}
}
