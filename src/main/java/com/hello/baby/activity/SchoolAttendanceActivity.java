/*
 * Shows a class's attendance for the day as two grids: a default grid whose kids are all stamped
 * status "1" on load, and a leave grid filled from the server's second kid list. Tapping a kid
 * records which grid and position were tapped, then opens a PopuJar popup that reports the chosen
 * status back to mHandler as msg.what. The handler skips choices that would not change anything
 * and otherwise posts a single-kid update. When that update succeeds, the kid is either moved
 * between the lists or given its new status in place, and the adapters are refreshed. getData also
 * stores kinder ID, class ID and today's date in HApplication, and submitOneAttend sends the two
 * IDs with every update.
 */
package com.hello.baby.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.SchoolAttendanceAdapter;
import com.hello.baby.bean.AttendanceBean;
import com.hello.baby.bean.AttendanceKidsBean;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.weight.PopuJar;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolAttendanceActivity extends BaseActivity {
	private GridView leave_grid, default_grid;
	private LinearLayout leave_layout;
	private SchoolAttendanceAdapter defaultAdapter, leaveAdapter;
	private List<AttendanceKidsBean> defaultList = new ArrayList<AttendanceKidsBean>(), leaveList = new ArrayList<AttendanceKidsBean>();
	private PopuJar pop;
	private SimpleDateFormat format;
	/**
	 * Popup message codes; each tag maps to the status string what + 1, so TAG_SICK (1) is sent as
	 * "2" and TAG_UNKNOW (3) as "4".
	 */
	private final static int TAG_ATTEND = 0, TAG_SICK = 1, TAG_PERSONAL = 2,
			TAG_UNKNOW = 3;
	/**
	 * Index into whichever list fromDefaultGrid selects; -1 until the first tap.
	 */
	private int curPos = -1;
	// true when the tapped kid comes from the default grid, false when from the leave grid
	private boolean fromDefaultGrid = false;
	// Receives the status chosen in the popup for the tapped kid
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AttendanceKidsBean bean;
			// curPos came from the click on the grid that fromDefaultGrid names, so it indexes the
			// list backing that same grid.
			if (fromDefaultGrid) {
				bean = defaultList.get(curPos);
			} else {
				bean = leaveList.get(curPos);
			}

			switch (msg.what) {
			// Attend only applies to leave-grid kids, because getData already set every
			// default-grid kid to "1".
			case TAG_ATTEND:
				if (!fromDefaultGrid) {
					submitOneAttend(bean, "1", msg.what);
				}
				break;
			case TAG_SICK:
				// Sends nothing if the kid already has the chosen status, so re-picking sick for a
				// kid marked "2" makes no request.
				if (!bean.getStatus().equals("2")) {
					submitOneAttend(bean, "2", msg.what);
				}
				break;
			case TAG_PERSONAL:
				if (!bean.getStatus().equals("3")) {
					submitOneAttend(bean, "3", msg.what);
				}
				break;
			case TAG_UNKNOW:
				if (!bean.getStatus().equals("4")) {
					submitOneAttend(bean, "4", msg.what);
				}
				break;
			}
		};
	};

	@Override
	public int getContentView() {
		return R.layout.school_attendance_layout;
	}

	@Override
	protected void initView() {
		// Pattern used to stamp the current day into HApplication each time the list loads.
		format = new SimpleDateFormat("yyyy-MM-dd");
		setTitleText(R.string.attendance);
		initPopWindow();
		back_layout.setVisibility(View.VISIBLE);
		rigth_text.setTextColor(getResources().getColor(
				R.color.col_09BB07));
		rigth_text.setVisibility(View.VISIBLE);
		rigth_text.setText(getResources().getString(
				R.string.history_record));
		rigth_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toHistoryRecord();
			}
		});
		leave_grid = (GridView) findViewById(R.id.leave_grid);
		default_grid = (GridView) findViewById(R.id.default_grid);
		// Each adapter wraps the same list object that getData and submitOneAttend modify, so
		// notifyDataSetChanged shows those edits.
		leaveAdapter = new SchoolAttendanceAdapter(this, leaveList);
		defaultAdapter = new SchoolAttendanceAdapter(this, defaultList);
		leave_grid.setAdapter(leaveAdapter);
		default_grid.setAdapter(defaultAdapter);

		// Both listeners set the source grid and position before showing the popup, because the
		// handler reads them once the choice arrives.
		default_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				fromDefaultGrid = true;
				curPos = position;
				pop.show(view);
			}
		});

		leave_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				fromDefaultGrid = false;
				curPos = position;
				pop.show(view);
			}
		});

		leave_layout = (LinearLayout) findViewById(R.id.leave_layout);
	}

	private void initPopWindow() {
		// The popup gets mHandler so the chosen status comes back as a Message on the UI thread.
		pop = new PopuJar(this, mHandler);
	}

	@Override
	protected void initData() {
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SchoolAttendanceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SchoolAttendanceActivity");
		MobclickAgent.onPause(this);
	}

	private void toHistoryRecord() {
		Intent intent = new Intent();
		intent.setClass(this, AttendanceHistoryActivity.class);
		startActivity(intent);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// Only the user ID is sent; the response supplies the kinder and class IDs used by later
		// submissions.
		params.put("uid", HApplication.getUserID());
		HttpUtils.post("Attendance/getKidsList",
				params, new JsonObjectHttpResponse<AttendanceBean>(
						AttendanceBean.class) {
					@Override
					public void onSuccess(AttendanceBean result) {
						// These values stay in HApplication after this screen, and submitOneAttend
						// reads the kinder and class IDs back from there.
						HApplication.setKinderID(result.getKinderID());
						HApplication.setClassID(result.getClassID());
						HApplication.setAttendDate(format.format(new Date()));

						// The leave section is shown only when kidList2 has at least one kid;
						// otherwise it is hidden.
						if (result.getKidList2() != null
								&& result.getKidList2().size() > 0) {
							leave_layout.setVisibility(View.VISIBLE);
							leaveList.clear();
							leaveList.addAll(result.getKidList2());
							leaveAdapter.setDataList(leaveList);
						} else {
							leave_layout.setVisibility(View.GONE);
						}

						// defaultList is emptied on every load, and each kid from kidList1 is
						// forced to status "1" whatever status the server sent.
						defaultList.clear();
						if (result.getKidList1() != null
								&& result.getKidList1().size() > 0) {
							for (int i = 0; i < result.getKidList1().size(); i++) {
								AttendanceKidsBean bean = result.getKidList1()
										.get(i);
								bean.setStatus("1");
								defaultList.add(bean);
							}
						}
						defaultAdapter.setDataList(defaultList);
					}

					// On failure both grids keep whatever they already held.
					@Override
					public void onError() {
					}
				});
	}

	private void submitOneAttend(final AttendanceKidsBean bean,
			String statusStr, final int type) {
		// The loading indicator stays up until one of the two callbacks dismisses it.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("kinderID", HApplication.getKinderID());
		params.put("classID", HApplication.getClassID());
		params.put("kidID", bean.getKidID());
		// statusStr is one of "1" to "4", chosen by the handler from the tag.
		params.put("status", statusStr);
		HttpUtils.post("Attendance/submitOneAttend", params,
				new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(BaseBean result) {
						dismissLoading();
						// Lists change locally only after the server accepts, using fromDefaultGrid
						// and curPos as they are when the response arrives.
						switch (type) {
						// A leave kid marked present moves to the front of the default list. Once
						// the leave list is empty, the leave section is hidden.
						case TAG_ATTEND:
							if (!fromDefaultGrid) {
								bean.setStatus("1");
								leaveList.remove(curPos);
								if ((leaveList == null || leaveList.size() <= 0)
										&& leave_layout.getVisibility() == View.VISIBLE) {
									leave_layout.setVisibility(View.GONE);
								}
								defaultList.add(0, bean);
								leaveAdapter.notifyDataSetChanged();
								defaultAdapter.notifyDataSetChanged();
							}
							break;
						case TAG_SICK:
							// A leave kid keeps its place and only its status changes. A default
							// kid is removed at curPos and added to the end of the leave list, and
							// the leave section is shown if it was hidden.
							if (!fromDefaultGrid) {
								bean.setStatus("2");
								leaveAdapter.notifyDataSetChanged();
							} else {
								bean.setStatus("2");
								defaultList.remove(curPos);
								if (leave_layout.getVisibility() == View.GONE) {
									leave_layout.setVisibility(View.VISIBLE);
								}
								leaveList.add(bean);
								leaveAdapter.notifyDataSetChanged();
								defaultAdapter.notifyDataSetChanged();
							}
							break;
						case TAG_PERSONAL:
							if (!fromDefaultGrid) {
								bean.setStatus("3");
								leaveAdapter.notifyDataSetChanged();
							} else {
								bean.setStatus("3");
								defaultList.remove(curPos);
								if (leave_layout.getVisibility() == View.GONE) {
									leave_layout.setVisibility(View.VISIBLE);
								}
								leaveList.add(bean);
								leaveAdapter.notifyDataSetChanged();
								defaultAdapter.notifyDataSetChanged();
							}
							break;
						case TAG_UNKNOW:
							if (!fromDefaultGrid) {
								bean.setStatus("4");
								leaveAdapter.notifyDataSetChanged();
							} else {
								bean.setStatus("4");
								defaultList.remove(curPos);
								if (leave_layout.getVisibility() == View.GONE) {
									leave_layout.setVisibility(View.VISIBLE);
								}
								leaveList.add(bean);
								leaveAdapter.notifyDataSetChanged();
								defaultAdapter.notifyDataSetChanged();
							}
							break;
						}
					}

					@Override
					public void onError() {
						// Only the loading indicator is cleared, so the bean and both lists keep
						// the status they had before the tap.
						dismissLoading();
					}
				});
	}

}
