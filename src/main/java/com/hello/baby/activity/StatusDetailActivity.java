/*
 * Shows one circle status, fetched by the messageID passed in the intent, and lets the user like
 * it, comment on it, reply to a comment, share it, or delete it. Taps are turned into Message
 * codes 26 to 32 and posted to mHandler, which either opens a CommentDialog or calls a server
 * endpoint. getDetail fills the whole screen with the status and the first page of comments, and
 * getCommentList appends later pages into commentList. Once a change is accepted, the success
 * handler resets page to 1, calls refreshList to broadcast a list refresh chosen by mCirCleType,
 * and then reloads the detail. State shared across these steps: bean, messageID, reUserId, page,
 * commentList and imageList.
 */
package com.hello.baby.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.CommentAdapter;
import com.hello.baby.adapter.GroupImageAdapter;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.CircleStatusBean;
import com.hello.baby.bean.StatusCommentBean;
import com.hello.baby.bean.StatusImageBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonArrayHttpResponse;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.imageloader.UrlImageViewHelper;
import com.hello.baby.utils.CommonUtils;
import com.hello.baby.utils.StrUtil;
import com.hello.baby.view.StatusDetailView;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.weight.CommentDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StatusDetailActivity extends BaseActivity {
	private StatusDetailView mView;
	/**
	 * Image URLs kept in the same order as imageList, so a grid position doubles as the start
	 * index in ImagePagerActivity.
	 */
	private ArrayList<String> imgUrlList = new ArrayList<String>();
	private CircleStatusBean bean;
	/**
	 * Status being shown; set from the intent and overwritten by handler cases 26 and 27 with the
	 * id they carry.
	 */
	private String messageID = "";
	List<StatusImageBean> imageList = new ArrayList<StatusImageBean>();
	List<StatusCommentBean> commentList = new ArrayList<StatusCommentBean>();
	private GroupImageAdapter imgAdapter;
	private CommentAdapter commentAdapter;
	private CommentDialog commentDialog;
	/**
	 * User being replied to; set in case 27 and sent by sendReComment.
	 */
	private String reUserId = "";
	/**
	 * 1-based comment page; getDetail brings page 1 and each scroll load adds one.
	 */
	private int page = 1;
	/**
	 * Circle kind from the intent, defaulting to -1; refreshList uses it to choose the broadcast
	 * action, and toRetweet passes it on.
	 */
	private int mCirCleType = -1;
	/**
	 * Runs on the thread that builds the activity. Codes: 26 opens the comment dialog, 27 the
	 * reply dialog, 28 and 29 send the text in msg.obj, 30 and 31 like or unlike, 32 asks before
	 * deleting a comment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj holds the status id; the dialog receives mHandler so the typed text can come
			// back as a message.
			case 26:
				messageID = msg.obj.toString();
				commentDialog = new CommentDialog(StatusDetailActivity.this,mHandler, false);
				// showKeyboard runs 200 ms after the dialog is created, on the Timer's own thread
				// rather than this handler's; the thread ends after it.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					public void run() {
						
						commentDialog.showKeyboard();
						timer.cancel();
					}
				}, 200);
				break;
			case 27:// 回复评论
				// Reply mode: messageID, reUserId and a hint naming the replied-to user all come
				// from the message's Bundle.
				commentDialog = new CommentDialog(StatusDetailActivity.this,mHandler, true);
				Bundle bundle = msg.getData();
				messageID = bundle.getString("messageID");
				reUserId = bundle.getString("reUserID");
				commentDialog.setHint("回复" + bundle.getString("reUserName"));
				// Same delayed keyboard as case 26, using its own one-shot Timer.
				final Timer timer1 = new Timer();
				timer1.schedule(new TimerTask() {

					public void run() {
						commentDialog.showKeyboard();
						timer1.cancel();
					}
				}, 200);
				break;
			case 28:// 评论
				// The text typed into the dialog is in msg.obj.
				sendComment(msg.obj.toString());
				break;
			case 29:// 回复
				sendReComment(msg.obj.toString());
				break;
			case 30:// 赞
				addPraise(msg.obj.toString());
				break;
			case 31:// 取消赞
				cancelPraise(msg.obj.toString());
				break;
			case 32:// 删除评论
				// Shows a confirmation first; the comment is deleted only if the user confirms.
				isDelete(msg.getData().getString("messageID"),msg.getData().getString("commentID"));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public int getContentView() {
		return R.layout.status_detail_layout;
	}
	
	@Override
	protected void initView() {
		setTitleText(R.string.status_detail);
		back_layout.setVisibility(View.VISIBLE);
		mView = (StatusDetailView) findViewById(R.id.status_detail_view);
		mView.setPullLoadEnabled(false);
		mView.setScrollLoadEnabled(true);
		mView.setPullRefreshEnabled(true);
		mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<View> refreshView) {
				// Both refresh indicators are closed at once rather than when the reply arrives;
				// then the page resets and the full detail reloads.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				mView.setHasMoreData(true);
				CommonUtils.setLastUpdateTime(mView);
				page = 1;
				getDetail();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<View> refreshView) {
				// The detail shows page 1 of the comments, so each scroll load asks for the next page.
				mView.onPullDownRefreshComplete();
				mView.onPullUpRefreshComplete();
				page += 1;
				getCommentList();
			}
		});
		// The adapters are bound once here; later data arrives through setDataList.
		commentAdapter = new CommentAdapter(this, false,
				commentList);
		mView.getComment_list().setAdapter(commentAdapter);

		imgAdapter = new GroupImageAdapter(this, false,
				imageList);
		mView.getGroup_photo_grid().setAdapter(imgAdapter);
		
		mView.getGroup_photo_grid().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Opens the pager at the tapped picture; an empty suffix leaves the URLs as they
				// are.
				imageBrower(StatusDetailActivity.this, position, imgUrlList, "");
			}
		});
		
		mView.getPraise_count_layout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// bean stays null until getDetail first succeeds, so taps before that do nothing.
				// An isPraise of "1" sends 31 (unlike); any other value sends 30 (like).
				if (bean != null) {
					
					Message msg = new Message();
					msg.obj = messageID;
					if (bean.getIsPraise().equals("1")) {
						msg.what = 31;
						mHandler.sendMessage(msg);
					}else {
						msg.what = 30;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		
		// Posts code 26 with the current status id to open the comment dialog.
		mView.getComment_count_layout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Message msg = new Message();
				msg.obj = messageID;
				msg.what = 26;
				mHandler.sendMessage(msg);
			}
		});
		
		mView.getShare_count_layout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (bean != null) {
					
					// A status with no retweet text is shared as itself. If it is already a
					// retweet, its original (getRetweetID) is shared only when getReDelete() is
					// "1"; any other value shows a toast saying the original status was deleted.
					if (StrUtil.isEmpty(bean.getRetweet())) {
						toRetweet(bean.getMessageID());
					}else {
						if (bean.getReDelete().equals("1")) {
							toRetweet(bean.getRetweetID());
						}else {
							Toast.makeText(StatusDetailActivity.this, "原状态已删除", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		mView.getComment_list().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Message msg = new Message();
				Bundle bundle = new Bundle();
				// If the tapped comment is the current user's, its id goes into code 32 to ask for
				// deletion; any other comment opens a reply to its author through code 27.
				if (commentList.get(position).getUserID().equals(HApplication.getUserID())) {
					bundle.putString("messageID", messageID);
					bundle.putString("commentID", commentList.get(position).getCommentID());
					msg.what = 32;
				} else {
				
					bundle.putString("messageID", messageID);
					bundle.putString("reUserID", commentList.get(position).getUserID());
					bundle.putString("reUserName", commentList.get(position).getUsername());
					msg.what = 27;
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		
		mView.getDelete_text().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The delete text is visible only on the user's own status, as set in getDetail.
				if (!StrUtil.isEmpty(bean.getMessageID())) {
					deleteDialog(bean.getMessageID());
				}else {
					toastMsg("数据错误");
				}
			}
		});
	}

	@Override
	protected void initData() {
		
		// getDetail needs messageID, so it must be read before the call.
		messageID = getIntent().getStringExtra("messageID");
		mCirCleType = getIntent().getIntExtra("circleType", -1);
		getDetail();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// The page tracking uses the same name in onResume and onPause so the start and end calls
		// pair up.
		MobclickAgent.onPageStart("StatusDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPageEnd("StatusDetailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * isNet set to true tells the pager the URLs point to remote images.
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
	 * Sends uid and messageID, then fills every part of the screen from the CircleStatusBean it
	 * gets back. onError does nothing, so the last content stays on screen.
	 */
	private void getDetail() {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		HttpUtils.post("circle/Message/getMessInfo", params, new JsonObjectHttpResponse<CircleStatusBean>(
				CircleStatusBean.class) {

			@Override
			public void onSuccess(CircleStatusBean result) {
				
				bean = result;
				// Only the author of the status sees the delete control.
				if (bean.getUserID().equals(HApplication.getUserID())) {
					mView.getDelete_text().setVisibility(View.VISIBLE);
				}else {
					mView.getDelete_text().setVisibility(View.GONE);
				}
				UrlImageViewHelper.setUrlDrawable(
						mView.getBaby_icon_img(), result.getUserImage(),
						R.drawable.default_header_icon);
				mView.getParent_name_text().setText(result.getUserName());
				// An empty or "0" count shows the action label instead. For example, praiseCount
				// "3" shows "3", while "0" shows the like label.
				if (StrUtil.isEmpty(result.getPraiseCount())
						|| result.getPraiseCount().equals("0")) {

					mView.getPraise_count_text().setText("赞");
				} else {
					mView.getPraise_count_text().setText(
							result.getPraiseCount() + "");
				}

				if (StrUtil.isEmpty(result.getCommentCount())
						|| result.getCommentCount().equals("0")) {
					mView.getComment_count_text().setText("评论");
				} else {
					mView.getComment_count_text().setText(
							result.getCommentCount() + "");
				}
				
				if (StrUtil.isEmpty(result.getRetweetCount())
						|| result.getRetweetCount().equals("0")) {
					mView.getShare_count_text().setText("分享");
				} else {
					mView.getShare_count_text().setText(
							result.getRetweetCount() + "");
				}
				// The pressed icon marks a status the user has already liked; the praise click
				// listener reads the same flag.
				if (result.getIsPraise().equals("1")) {
					mView.getPraise_img().setBackgroundResource(
							R.drawable.group_collect_icon_press);
				} else {
					mView.getPraise_img().setBackgroundResource(
							R.drawable.group_collect_icon);
				}
				// The like/comment block appears if either list has entries; the divider line
				// appears only when both do.
				if ((result.getPraise() != null && result.getPraise().size() > 0)
						|| (result.getComment() != null && result.getComment()
								.size() > 0)) {

					mView.getPraise_comment_layout().setVisibility(
							View.VISIBLE);
					if ((result.getPraise() != null && result.getPraise().size() > 0)
							&& (result.getComment() != null && result
									.getComment().size() > 0)) {

						mView.getLine_view().setVisibility(View.VISIBLE);
					} else {
						mView.getLine_view().setVisibility(View.GONE);
					}
					if ((result.getPraise() != null && result.getPraise()
							.size() > 0)) {
						mView.getPraise_detail_layout().setVisibility(
								View.VISIBLE);
						// Likers are joined with commas and no trailing comma. For example, A, B,
						// C becomes "A,B,C".
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < result.getPraise().size(); i++) {
							if (i == (result.getPraise().size() - 1)) {
								buffer.append(result.getPraise().get(i)
										.getUsername());
							} else {
								buffer.append(result.getPraise().get(i)
										.getUsername()
										+ ",");
							}
						}
						mView.getPraise_name_text().setText(
								buffer.toString());
					} else {
						mView.getPraise_detail_layout().setVisibility(
								View.GONE);
					}
					
					if ((result.getComment() != null && result.getComment()
							.size() > 0)) {
						mView.getComment_list().setVisibility(View.VISIBLE);
						// The field now points at the server's list, so comment pages loaded later
						// are appended to this list.
						commentList.clear();
						commentList = result.getComment();
						commentAdapter.setDataList(commentList);
						// A page holds up to 15 comments. For example, 9 comments turn scroll
						// loading off, while exactly 15 leave it on so page 2 is requested.
						if (result.getComment().size() < 15) {
							mView.setHasMoreData(false);
						} else {
							mView.setHasMoreData(true);
						}
					} else {
						mView.getComment_list().setVisibility(View.GONE);
						mView.setHasMoreData(false);
					}
				}else {
					
					mView.getPraise_comment_layout().setVisibility(View.GONE);
				}
				mView.getPublish_time_text().setText(result.getDateTime());
				// With retweet text present, the status reads "转自：" + retweet + "，" + content.
				if (StrUtil.isEmpty(bean.getContent()) && StrUtil.isEmpty(bean.getRetweet())) {
					
					mView.getDesc_text().setVisibility(View.GONE);
				}else {
					
					mView.getDesc_text().setVisibility(View.VISIBLE);
					if (StrUtil.isEmpty(bean.getRetweet())) {
						
						mView.getDesc_text().setText(bean.getContent());
					}else {
						mView.getDesc_text().setText("转自：" + bean.getRetweet() + "，" + bean.getContent());
					}
				}
				if ((result.getImage() != null && result.getImage()
						.size() > 0)) {
					mView.getGroup_photo_grid()
							.setVisibility(View.VISIBLE);
					imageList.clear();
					// imgUrlList is rebuilt from each image's getAvatar() so its indexes match the
					// grid.
					imageList = result.getImage();
					imgUrlList.clear();
					for (int i = 0; i < imageList.size(); i++) {
						imgUrlList.add(imageList.get(i).getAvatar());
					}
					imgAdapter.setDataList(imageList);
				}else {
					
					mView.getGroup_photo_grid().setVisibility(View.GONE);
				}
			}

			@Override
			public void onError() {
				
			}
		});
	}
	
	private void sendComment(String contentStr) {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("content", contentStr);
		HttpUtils.post("circle/Comment/addComment", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						
						// The dialog closes only on success; the page resets so the reloaded
						// detail starts again from the first comments.
						commentDialog.dismiss();
						page = 1;
						refreshList();
						getDetail();
					}

					@Override
					public void onError() {
						
					}
				});
	}
	
	/**
	 * Same as sendComment, with the target user from case 27 added as reUserID.
	 */
	private void sendReComment(String contentStr) {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("content", contentStr);
		params.put("reUserID", reUserId);
		HttpUtils.post("circle/Comment/reComment", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						
						commentDialog.dismiss();
						page = 1;
						refreshList();
						getDetail();
					}

					@Override
					public void onError() {
						
					}
				});
	}
	
	/**
	 * Requests the current page and appends it, so page must already point at the next page.
	 */
	private void getCommentList() {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("page", page);
		HttpUtils.post("circle/Comment/getCommentOfMessage", params, new JsonArrayHttpResponse<StatusCommentBean>(
				StatusCommentBean.class) {

			@Override
			public void onSuccess(List<StatusCommentBean> result) {
				
				commentList.addAll(result);
				commentAdapter.setDataList(commentList);
				// Fewer than 15 results means this was the last page. For example, 4 comments on
				// page 2 stop further scroll loads.
				if (result != null && result.size() >= 0) {
					
					if (result.size() < 15) {
						mView.setHasMoreData(false);
					}else {
						mView.setHasMoreData(true);
					}
				}else {
					mView.setHasMoreData(false);
				}
			}

			@Override
			public void onError() {
				
			}
		});
	}
	
	/**
	 * The messageID parameter takes the place of the field here; its value comes from msg.obj.
	 */
	private void addPraise(String messageID) {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		HttpUtils.post("circle/Comment/addPraise", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						
						// After the server accepts the like, the page resets, list screens are
						// told to refresh, and getDetail brings back the new count and icon.
						page = 1;
						refreshList();
						getDetail();
					}

					@Override
					public void onError() {
						
					}
				});
	}
	
	private void cancelPraise(String messageID) {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		HttpUtils.post("circle/Comment/cancelPraise", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {

					@Override
					public void onSuccess(BaseBean result) {
						
						// Same follow-up as addPraise, after the server removes the like.
						page = 1;
						refreshList();
						getDetail();
					}

					@Override
					public void onError() {
						
					}
				});
	}
	
	private void isDelete(final String messageID, final String commentID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除?");
		builder.setTitle("提示");
		// The positive button ("取消") only closes the dialog; the negative button ("确定") performs
		// the deletion.
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteComment(messageID, commentID);
					}
				});
		builder.create().show();
	}
	
	/**
	 * Sends uid, messageID and commentID; on success the screen reloads from page 1 and list
	 * screens are told to refresh.
	 */
	private void deleteComment(String messageID, String commentID) {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);
		params.put("commentID", commentID);

		HttpUtils.post("circle/Comment/deleteComment", params, new JsonObjectHttpResponse<BaseBean>(
				BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				
				page = 1;
				refreshList();
				getDetail();
			}

			@Override
			public void onError() {
				
			}
		});
	}
	
	/**
	 * Opens the retweet screen for the given status id and passes the circle type along.
	 */
	private void toRetweet(String retweetID) {
		
		Intent intent = new Intent();
		intent.putExtra("retweetID", retweetID);
		intent.putExtra("circleType", mCirCleType);
		intent.setClass(this, RetweetCircleListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * After a successful delete, the status is gone. Two broadcasts go out ("refresh_status_list"
	 * and the circle-specific action), then the keyboard is hidden and the activity closes.
	 */
	private void deleteStatus(String messageID) {
		
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("messageID", messageID);

		HttpUtils.post("circle/Message/deleteMessage", params, new JsonObjectHttpResponse<BaseBean>(
				BaseBean.class) {

			@Override
			public void onSuccess(BaseBean result) {
				
				toastMsg("删除成功");
				Intent intent = new Intent();
				intent.setAction("refresh_status_list");
				sendBroadcast(intent);
				refreshList();
				CommonUtils.hideSoftkeyboard(StatusDetailActivity.this);
				finish();
			}

			@Override
			public void onError() {
				
			}
		});
	}
	
	private void deleteDialog(final String messageID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除?");
		builder.setTitle("提示");
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The deletion runs only on "确定", which sits on the negative button, as in isDelete.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteStatus(messageID);
					}
				});
		builder.create().show();
	}
	
	private void refreshList() {
		
		Intent intent = new Intent();
		// Types 1 to 5 each pick their own refresh action. Any other value, such as the default
		// -1, leaves the intent without an action, but it is still broadcast.
		switch (mCirCleType) {
		case 1:
			intent.setAction("REFRESH_GROUP_SECRET");
			break;
		case 2:
			intent.setAction("REFRESH_GROUP_RELATIVES");
			break;
		case 3:
			intent.setAction("REFRESH_GROUP_CLASS");
			break;
		case 4:
			intent.setAction("REFRESH_GROUP_GLOBAL");
			break;
		case 5:
			intent.setAction("REFRESH_GROUP_SINGLE");
			break;
		}
		sendBroadcast(intent);
	}
}
