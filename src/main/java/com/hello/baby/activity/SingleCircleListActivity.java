/*
 * Shows the message feed of one circle in a pull-to-refresh list that pages through server
 * results. The circle's ID comes from the launching intent. Every user action from the list rows
 * and the comment dialog reaches the activity as a numbered message on mHandler, which either
 * opens the comment dialog or calls one of the posting methods. Each successful comment, reply,
 * praise change or deletion resets page to 1 and reloads the feed, as do onResume, pull-down and
 * the REFRESH_GROUP_SINGLE broadcast. A separate request finds the circle's name among the user's
 * circles to set the title.
 */
package com.hello.baby.activity;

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
import android.view.View;
import android.widget.ListView;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.GroupStatusAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.CircleStatusBean;
import com.hello.baby.bean.GroupNameBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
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

public class SingleCircleListActivity extends BaseActivity{

	
	/**
	 * Recreated for each comment or reply; sendComment and sendReComment dismiss whichever
	 * instance is current when their request succeeds.
	 */
	private CommentDialog commentDialog;
	private PullToRefreshListView mView;
	private ListView lisview;
	private GroupStatusAdapter adapter;
	/**
	 * Next page to request. A value of 1 means the next load replaces the list, and each
	 * successful non-null load advances it by one.
	 */
	private int page=1;
	private List<CircleStatusBean> mList=new ArrayList<CircleStatusBean>();
	private String circleID="";
	/**
	 * Target message of the pending comment or reply. Messages 26 and 27 set it and messages 28
	 * and 29 read it later, so a send depends on an earlier open.
	 */
	private String messageID="";
	/**
	 * Set only by message 27 and sent only with replies.
	 */
	private String reUserId="";
	/**
	 * Receives action codes from the adapter and from each CommentDialog, which are both given
	 * this handler. Code 26 opens a comment dialog for msg.obj, 27 opens a reply dialog from the
	 * bundle, 28 and 29 post the typed text, 30 and 31 toggle praise on the message in msg.obj,
	 * and 32 asks before deleting a comment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 26:
				messageID = msg.obj.toString();
				commentDialog = new CommentDialog(SingleCircleListActivity.this, mHandler,false);
				// The keyboard is raised after a 200 ms delay by a one-shot Timer that cancels
				// itself once it has fired.
				final Timer timer=new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						commentDialog.showKeyboard();
						timer.cancel();
					}
				}, 200);
				break;
			case 27:// 回复
				// The true flag selects reply mode, unlike the false passed in case 26.
				commentDialog = new CommentDialog(SingleCircleListActivity.this, mHandler,true);
				Bundle bundle=msg.getData();
				messageID=bundle.getString("messageID");
				reUserId=bundle.getString("reUserID");
				// The hint joins a fixed prefix with the name of the user being replied to.
				commentDialog.setHint("回复"+bundle.getString("reUserName"));
				final Timer timer1=new Timer();
				timer1.schedule(new TimerTask() {
					@Override
					public void run() {
						commentDialog.showKeyboard();
						timer1.cancel();
					}
				}, 200);
				break;
			case 28:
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
			isDelete(msg.getData().getString("messageID"),msg.getData().getString("commentID"));
			break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public int getContentView() {
		return R.layout.common_list_layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, reloading from page 1.
		page=1;
		getDataByCircle();
		MobclickAgent.onPageStart("SingleCircleListActivity"); //统计页面
		MobclickAgent.onResume(this);

	}
	  /**
	   * Closes the page tracking that onResume opens.
	   */
	  protected void onPause() {
		    super.onPause();
		    MobclickAgent.onPageEnd("SingleCircleListActivity");
		    MobclickAgent.onPause(this);

		  }
	private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any component can force a reload from page 1 by broadcasting this action.
			if (intent.getAction().equals("REFRESH_GROUP_SINGLE")) {
				page=1;
				getDataByCircle();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		this.unregisterReceiver(refreshBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		//注册动态刷新的广播事件
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_GROUP_SINGLE");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		this.registerReceiver(refreshBroadCastReceiver, filter);
		
		back_layout.setVisibility(View.VISIBLE);
		mView=(PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull-up is off but scroll loading is on, so reaching the end of the list triggers
		// onPullUpToRefresh for the next page.
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		lisview=mView.getRefreshableView();
		// The adapter shares mList and mHandler; the 5 is passed through as given.
		adapter=new GroupStatusAdapter(this,mList,mHandler,5);
		lisview.setAdapter(adapter);
		lisview.setDivider(new ColorDrawable(getResources().getColor(R.color.col_E7E7E7)));
		lisview.setDividerHeight(2);
		lisview.setSelector(R.color.tran);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
		mView.onPullDownRefreshComplete();
		mView.onPullUpRefreshComplete();

		// Turns has-more back on so paging works again after an earlier short page switched it
		// off; the page 1 reload may switch it off again.
		mView.setHasMoreData(true);
		CommonUtils.setLastUpdateTime(mView);
		page=1;
		getDataByCircle();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				// page already points at the next page: the last successful load moved it on.
				getDataByCircle();
			}
		});
	}

	@Override
	protected void initData() {
		// The title lookup runs only when a circle ID was passed in.
		circleID=getIntent().getStringExtra("circleID");
		if (!StrUtil.isEmpty(circleID)) {//如果不为空则读取秘密圈列表
			getSecretCircleList();
		}
	}
	
	
	/*** 根据圈子ID获取动态列表*/
	private void getDataByCircle() {
		// Posts the current circleID and page. With page 1 the result replaces mList; otherwise it
		// is appended.
		RequestParams params=new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("circleID", circleID);
		params.put("page", page);
		HttpUtils.post("circle/Message/getMessListOfCircle", params, new JsonArrayHttpResponse<CircleStatusBean>(CircleStatusBean.class) {
			@Override
			public void onSuccess(List<CircleStatusBean> result) {
				if (result==null||result.size()<0) {
					mView.setHasMoreData(false);
				}else {
					if (page==1) {
						mList.clear();
						// On the first page mList is rebound to the returned list, so setDataList
						// must hand the adapter the new reference.
						mList=result;
					}else {
						mList.addAll(result);
					}
					adapter.setDataList(mList);
					page+=1;
					// A page shorter than 15 items counts as the last one. Example: 15 items at
					// page 1 leaves page at 2 with more data on; a pull-up returning 7 items then
					// gives 22 rows, sets page to 3 and stops scroll loading.
					if (result.size()<15) {
						mView.setHasMoreData(false);
					}else {
						mView.setHasMoreData(true);
					}
				}
			}
			@Override
			public void onError() {
				
			}
		});
	}
	
	
	/**** 发表评论*/
	private void sendComment(String contentStr) {
		// Posts text typed in the comment dialog against the messageID set by case 26. On success
		// the dialog closes and the feed reloads from page 1 so the new comment appears.
		RequestParams params=new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("content", contentStr);
		HttpUtils.post("circle/Comment/addComment", params,new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				commentDialog.dismiss();
				page = 1;
				getDataByCircle();
			}
			@Override
			public void onError() {
				
			}
		});
	}
	
	
	/*** 回复别的评论*/
	private void sendReComment(String contentStr) {
		// Works like sendComment but also sends reUserId, which case 27 sets.
		RequestParams params=new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("content", contentStr);
		params.put("reUserID", reUserId);
		HttpUtils.post("circle/Comment/reComment", params,new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				commentDialog.dismiss();
				page = 1;
				getDataByCircle();
			}
			@Override
			public void onError() {
				
			}
		});		
	}
	
	
	/**** 增加点赞*/
	private void addPraise(String messageID) {
		// Praise is not updated locally; the list shows the change only after the page 1 reload.
		RequestParams params=new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		HttpUtils.post("circle/Comment/addPraise", params,new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				page = 1;
				getDataByCircle();
			}
			@Override
			public void onError() {
				
			}
		});
	}
	
	/**
	 * Counterpart of addPraise, with the same reload on success.
	 */
	private void cancelPraise(String messageID) {
		RequestParams params=new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		HttpUtils.post("circle/Comment/cancelPraise", params,new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				page = 1;
				getDataByCircle();
			}
			@Override
			public void onError() {
				
			}
		});
	}
	
	/**
	 * Asks for confirmation first. The button set with setNegativeButton is the one that calls
	 * deleteComment, while the positive button only closes the dialog.
	 */
	private void isDelete(final String messageID,final String commentID){
		//是否删除
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setMessage("确认删除?");
		dialog.setTitle("提示");
		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteComment(messageID,commentID);		
			}
		});
		dialog.create().show();
	}
	
	/****  删除评论*/
	private void deleteComment(String messageID,String commentID) {
		// Deletes commentID under messageID, then reloads from page 1 so the comment disappears
		// from the list.
		RequestParams params=new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("commentID", commentID);
		HttpUtils.post("circle/Comment/deleteComment", params,new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(BaseBean result) {
				page = 1;
				getDataByCircle();
			}
			@Override
			public void onError() {
				
			}
		});	
	}
	
	/*** 获取秘密圈列表*/
	private void getSecretCircleList() {
		// Requests the user's circles with type "1" and uses the name of the one whose ID equals
		// circleID as the title. With no match, the title is left unchanged.
		RequestParams params=new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("type", "1");
		HttpUtils.post("circle/CircleAdmin/getUserCircleByType", params, new JsonArrayHttpResponse<GroupNameBean>(GroupNameBean.class) {
			@Override
			public void onSuccess(List<GroupNameBean> result) {
				if (result==null||result.size()<=0) {
				}else {
				// The loop stops at the first matching circle.
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).getCircleID().equals(circleID)) {	
						setTitleText(result.get(i).getName());
						break;
					}
				}
				}
			}
			@Override
			public void onError() {
				
			}
		});
	}
}
