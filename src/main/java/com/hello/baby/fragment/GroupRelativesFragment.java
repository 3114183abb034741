/*
 * Shows a paged, pull-to-refresh list of status messages for one circle type, or for a single
 * circle once refresh(circleId) has been called, under a header bar that shows the unread comment
 * count. Every reload goes through getDataByCircle or getDataByCircleType, chosen by isByCircle.
 * Both share page and mList: page 1 replaces the list and later pages append to it. The adapter
 * reports taps through mHandler, which opens the comment dialog or posts comment, praise and
 * delete requests, and each success reloads from page 1. A broadcast receiver, live between
 * onActivityCreated and onDestroy, triggers the same reload, and subclasses change the feed by
 * overriding getCircleType and getRefreshAction.
 */
package com.hello.baby.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.activity.UnReadCommentListActivity;
import com.hello.baby.adapter.GroupStatusAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.CircleStatusBean;
import com.hello.baby.bean.UnReadNumBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.hello.baby.weight.CommentDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 群内亲友Frag
 */
public class GroupRelativesFragment extends BaseFragment implements View.OnClickListener
{

	/** 页数 */
	private int page = 1;

	/** 我的status列表 */
	private List<CircleStatusBean> mList = new ArrayList<CircleStatusBean>();

	/**
	 * Pull-to-refresh wrapper: pull-down reloads page 1, and since pull-up is disabled but scroll
	 * loading is on, the next page loads when the list is scrolled to its end.
	 */
	private PullToRefreshListView mView;

	/**
	 * Inner ListView of mView; headerView is its first row, above the adapter's items.
	 */
	private ListView lisview;

	/** adapter */
	private GroupStatusAdapter adapter;

	/** 圈子ID */
	private String circleID = "2";

	/** 是否按圈子查看 */
	private boolean isByCircle = false;

	/** messageID */
	private String messageID = "";

	/** 评论人ID */
	private String reUserId = "";

	/** 评论 */
	private CommentDialog commentDialog;

	/** 未读信息条数 */
	private TextView unread_num_text;

	/** 未读信息条 */
	private RelativeLayout unread_num_layout;

	private ImageView header_icon_img;

	private View headerView;

	private LayoutInflater inflater;

	@Override
	protected int getContentView()
	{
		// The layout must contain R.id.refresh_listview, which initView looks up.
		return R.layout.common_list_layout;
	}

	@Override
	protected void initData()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction(getRefreshAction());
		// The receiver is registered on the host activity here and unregistered from the same
		// activity in onDestroy, so the two calls must stay paired.
		this.getActivity().registerReceiver(this.refreshBroadCastReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		this.getActivity().unregisterReceiver(this.refreshBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("GroupRelativesFragment");
		// Back to page 1, so the reload replaces the list instead of appending the next page.
		// isByCircle picks which endpoint is used.
		page = 1;
		// The unread count is a separate request; its response and the list response may arrive in
		// either order.
		getUnReadCount();
		if (isByCircle)
		{
			getDataByCircle();
		}
		else
		{
			getDataByCircleType();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("GroupRelativesFragment");
	}

	@Override
	protected void initView()
	{
		inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached as a list header before setAdapter is called
		// below, which older Android versions require.
		headerView = inflater.inflate(R.layout.group_relatives_header_layout, null);
		unread_num_layout = (RelativeLayout) headerView.findViewById(R.id.unread_num_layout);
		unread_num_text = (TextView) headerView.findViewById(R.id.unread_num_text);
		header_icon_img = (ImageView) headerView.findViewById(R.id.header_icon_img);
		mView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Next pages come from scroll loading rather than a pull-up gesture.
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview = mView.getRefreshableView();
		lisview.addHeaderView(headerView);
		lisview.setHeaderDividersEnabled(false);
		// The adapter reports user actions back through mHandler using the what codes 26 to 32
		// handled below. getCircleType() matches the type value sent to the server.
		this.adapter = new GroupStatusAdapter(getActivity(), this.mList, this.mHandler, getCircleType());
		lisview.setAdapter(this.adapter);
		lisview.setDivider(new ColorDrawable(getResources().getColor(R.color.col_E7E7E7)));
		lisview.setDividerHeight(2);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Both indicators are closed at once instead of after the response, and
				// setHasMoreData(true) re-enables scroll loading that a short last page had turned
				// off.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				page = 1;
				getUnReadCount();
				if (isByCircle)
				{
					getDataByCircle();
				}
				else
				{
					getDataByCircleType();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mView.onPullDownRefreshComplete();
				// Closes the indicators immediately; if the request fails, page is unchanged, so
				// the next scroll asks for the same page again.
				mView.onPullUpRefreshComplete();
				// page already points at the next page: the last successful load moved it on.
				if (isByCircle)
				{
					getDataByCircle();
				}
				else
				{
					getDataByCircleType();
				}
			}
		});
		unread_num_layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), UnReadCommentListActivity.class);
				// The circle type is sent as a string extra, for example "2" for this class.
				intent.putExtra("type", "" + getCircleType());
				getActivity().startActivity(intent);
				// Hides the bar only locally; the next getUnReadCount response decides its
				// visibility again.
				unread_num_layout.setVisibility(View.GONE);
			}
		});
	}

	/** 圈子类型：1家园 2亲友 3班级 4全平台 */
	protected int getCircleType()
	{
		// Used for the type-based list request, the unread count request, the adapter and the
		// unread-list extra, so a subclass changes all four by overriding this.
		return 2;
	}

	/** 刷新广播 */
	protected String getRefreshAction()
	{
		// The receiver compares the incoming action with this value, so each subclass reloads only
		// for its own action string.
		return "REFRESH_GROUP_RELATIVES";
	}

	@Override
	protected void resume()
	{

	}

	@Override
	protected void pause()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			default:
				break;
		}
	}

	/** 获取数据 */
	private void getDataByCircle()
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("circleID", circleID);
		// page is 1-based and moves forward only inside onSuccess, so a failed request leaves it
		// pointing at the same page.
		params.put("page", page);
		HttpUtils.post("circle/Message/getMessListOfCircle", params,
				new JsonArrayHttpResponse<CircleStatusBean>(CircleStatusBean.class)
				{
					@Override
					public void onSuccess(List<CircleStatusBean> result)
					{
						// A null result stops scroll loading and leaves page unchanged.
						if (result != null && result.size() >= 0)
						{
							// On page 1 the old items are dropped and mList becomes the returned
							// list itself, which later pages append to.
							if (page == 1)
							{
								mList.clear();
								mList = result;
							}
							else
							{
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							// Advances to the next page only after a successful load.
							page++;
							// A page shorter than 15 items counts as the last one: page 1 with 15
							// items sets page to 2 with more data; page 2 with 7 items sets page
							// to 3 and stops scroll loading.
							if (result.size() < 15)
							{
								mView.setHasMoreData(false);
							}
							else
							{
								mView.setHasMoreData(true);
							}
						}
						else
						{
							mView.setHasMoreData(false);
						}
					}

					public void onError()
					{
					}
				});
	}

	/** 切换圈子开始请求数据 */
	public void refresh(String circleId)
	{
		// Later reloads (resume, pull, comment, praise) check isByCircle, which is true here.
		// They keep using circleID.
		circleID = circleId;
		// Starts over at page 1, so the new circle's first page replaces the previous list.
		page = 1;
		isByCircle = true;
		getDataByCircle();
	}

	/** 获取所有群内亲友发表的status */
	private void getDataByCircleType()
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		// Filters by circle type instead of a circle ID.
		params.put("type", getCircleType());
		params.put("page", page);
		// Same paging rules as getDataByCircle, using the circle type instead of a circle ID.
		HttpUtils.post("circle/Message/getMessListByCircleType", params,
				new JsonArrayHttpResponse<CircleStatusBean>(CircleStatusBean.class)
				{
					@Override
					public void onSuccess(List<CircleStatusBean> result)
					{
						if (result != null && result.size() >= 0)
						{
							if (page == 1)
							{
								mList.clear();
								mList = result;
							}
							else
							{
								mList.addAll(result);
							}
							adapter.setDataList(mList);
							page++;
							if (result.size() < 15)
							{
								mView.setHasMoreData(false);
							}
							else
							{
								mView.setHasMoreData(true);
							}
						}
						else
						{
							mView.setHasMoreData(false);
						}
					}

					public void onError()
					{
					}
				});
	}

	/** 发送评论 */
	private void sendComment(String contentStr)
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		// messageID is the value stored by handler case 26.
		params.put("messageID", messageID);
		params.put("content", contentStr);
		HttpUtils.post("circle/Comment/addComment", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class)
				{
					@Override
					public void onSuccess(BaseBean result)
					{
						// After posting, the list reloads from page 1 through whichever endpoint
						// was last in use, so the new comment appears.
						commentDialog.dismiss();
						page = 1;
						if (isByCircle)
						{
							getDataByCircle();
						}
						else
						{
							getDataByCircleType();
						}
					}

					public void onError()
					{
					}
				});
	}

	/** 回复评论 */
	private void sendReComment(String contentStr)
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("content", contentStr);
		// reUserId and messageID come from the Bundle read in handler case 27.
		params.put("reUserID", reUserId);
		HttpUtils.post("circle/Comment/reComment", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class)
				{
					@Override
					public void onSuccess(BaseBean result)
					{
						commentDialog.dismiss();
						page = 1;
						if (isByCircle)
						{
							getDataByCircle();
						}
						else
						{
							getDataByCircleType();
						}
					}

					public void onError()
					{
					}
				});
	}

	/** 获取未读消息个数 */
	private void getUnReadCount()
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("type", getCircleType());
		HttpUtils.post("circle/Comment/getUnReadNum", params,
				new JsonObjectHttpResponse<UnReadNumBean>(UnReadNumBean.class)
				{
					@Override
					public void onSuccess(UnReadNumBean result)
					{
						// The bar is hidden when num is empty or "0"; a value such as "3" shows it
						// with the count and the last user's avatar.
						if (StrUtil.isEmpty(result.getNum()) || result.getNum().equals("0"))
						{
							unread_num_layout.setVisibility(View.GONE);
						}
						else
						{
							unread_num_layout.setVisibility(View.VISIBLE);
							unread_num_text.setText(result.getNum() + "条新消息");
							// default_header_icon is used as the placeholder while the image
							// loads.
							UrlImageViewHelper.setUrlDrawable(header_icon_img, result.getLastUserImage(), R.drawable.default_header_icon);
						}
					}

					public void onError()
					{
					}
				});
	}

	/** 点赞 */
	private void addPraise(String messageID)
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);

		HttpUtils.post("circle/Comment/addPraise", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class)
				{
					@Override
					public void onSuccess(BaseBean dataBean)
					{
						// Reloading from page 1 drops any later pages already appended.
						page = 1;
						if (isByCircle)
						{
							getDataByCircle();
						}
						else
						{
							getDataByCircleType();
						}
					}

					@Override
					public void onError()
					{
					}
				});

	}

	/** 取消点赞 */
	private void cancelPraise(String messageID)
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);

		HttpUtils.post("circle/Comment/cancelPraise", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class)
				{
					@Override
					public void onSuccess(BaseBean dataBean)
					{
						page = 1;
						if (isByCircle)
						{
							getDataByCircle();
						}
						else
						{
							getDataByCircleType();
						}
					}

					@Override
					public void onError()
					{

					}
				});
	}

	/** 是否删除 */
	private void isDelete(final String messageID, final String commentID)
	{
		// Asks for confirmation before calling deleteComment.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确认删除?");
		builder.setTitle("提示");
		// The positive button only closes the dialog; deletion runs from the negative button
		// below.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Passes on the IDs taken from the case 32 message Bundle.
				deleteComment(messageID, commentID);
			}
		});
		builder.create().show();
	}

	/** 删除 */
	private void deleteComment(String messageID, String commentID)
	{
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("commentID", commentID);
		// Success reloads from page 1, so the removed comment disappears; failures do nothing.
		HttpUtils.post("circle/Comment/deleteComment", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class)
				{
					@Override
					public void onSuccess(BaseBean result)
					{
						page = 1;
						if (isByCircle)
						{
							getDataByCircle();
						}
						else
						{
							getDataByCircleType();
						}
					}

					public void onError()
					{
					}
				});
	}

	/**************************************** Handler *******************************************/
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Codes sent by the adapter and CommentDialog: 26 opens a comment dialog, 27 a reply
			// dialog, 28 and 29 post their text, 30 and 31 add or cancel praise, 32 asks to
			// delete. msg.obj carries the message ID for 26, 30 and 31 and the typed text for 28
			// and 29; 27 and 32 use the Bundle.
			switch (msg.what)
			{
				case 26:// 发送评论
					messageID = msg.obj.toString();
					// The boolean differs from case 27, which passes true.
					commentDialog = new CommentDialog(getActivity(), mHandler, false);
					// The keyboard is requested 200 ms after the dialog is created, from a Timer
					// thread that ends after it.
					final Timer timer = new Timer();
					// The keyboard is requested 200 ms after the dialog is created.
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							commentDialog.showKeyboard();
							// Cancelling after the one run ends the Timer's thread.
							timer.cancel();
						}
					}, 200);
					break;
				case 27:// 评论回复
					commentDialog = new CommentDialog(getActivity(), mHandler, true);
					Bundle bundle = msg.getData();
					messageID = bundle.getString("messageID");
					reUserId = bundle.getString("reUserID");
					// The hint names the user being replied to, taken from the Bundle's
					// reUserName.
					commentDialog.setHint("回复" + bundle.getString("reUserName"));
					final Timer timer1 = new Timer();
					timer1.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							commentDialog.showKeyboard();
							timer1.cancel();
						}
					}, 200);
					break;
				case 28:
					// The typed text becomes the content of a comment on the messageID stored in
					// case 26.
					sendComment(msg.obj.toString());
					break;
				case 29:
					sendReComment(msg.obj.toString());
					break;
				case 30:
					addPraise(msg.obj.toString());
					break;
				case 31:
					cancelPraise(msg.obj.toString());
					break;
				case 32:
					// Both IDs come from the Bundle, not msg.obj.
					isDelete(msg.getData().getString("messageID"), msg.getData().getString("commentID"));
					break;
				default:
					break;
			}
		}
	};

	/** 广播接收器 */
	private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any sender of getRefreshAction() triggers a full reload from page 1 plus a new
			// unread count.
			if (intent.getAction().equals(getRefreshAction()))
			{
				page = 1;
				getUnReadCount();
				if (isByCircle)
				{
					getDataByCircle();
				}
				else
				{
					getDataByCircleType();
				}
			}
		}
	};

}
