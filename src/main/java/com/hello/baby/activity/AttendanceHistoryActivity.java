/*
 * Attendance history screen: a month calendar whose chosen day lists the children recorded for
 * that date in two grids. The calendar opens on today and its date is requested in initData. The
 * arrow buttons only move the calendar and update the title; tapping a day fetches that date.
 * curYear and curMonth mirror the month on screen, so tapping a day from a neighbouring month
 * steps the calendar one month that way before loading. Each reply fills the shared noList and
 * yesList that back the two grid adapters.
 */
package com.hello.baby.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.baby.HApplication;
import com.hello.baby.R;
import com.hello.baby.adapter.AttendanceHistoryAdapter;
import com.hello.baby.bean.AttendanceBean;
import com.hello.baby.bean.AttendanceKidsBean;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.http.JsonObjectHttpResponse;
import com.hello.baby.view.CalendarView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史考勤
 */
public class AttendanceHistoryActivity extends BaseActivity {
	
	private CalendarView                 calendar;
	/**
	 * Day-level pattern used both for display and for the date sent to the server.
	 */
	private SimpleDateFormat             format;
	private LinearLayout                 last_month_layout;
	private LinearLayout                 next_month_layout;
	private TextView                     calendarCenter;
	/**
	 * Updated only through setCenterText, so it always matches the title's year.
	 */
	private int                          curYear = 0;
	private int                          curMonth = 0;
	/**
	 * Shared with noAdapter, which is why replies clear and refill it in place.
	 */
	private List<AttendanceKidsBean> 	 noList = new ArrayList<AttendanceKidsBean>();
	private List<AttendanceKidsBean> 	 yesList = new ArrayList<AttendanceKidsBean>();
	private GridView                     attendance_no_grid;
	private GridView                     attendance_yes_grid;
	private AttendanceHistoryAdapter     noAdapter;
	private AttendanceHistoryAdapter     yesAdapter;

	@Override
	public int getContentView() {
		return R.layout.attendance_history_layout;
	}

	@Override
	protected void initView() {
		setTitleText(R.string.attendance);
		initCalendar();
		back_layout.setVisibility(View.VISIBLE);
		attendance_no_grid = (GridView) findViewById(R.id.attendance_no_grid);
		attendance_yes_grid = (GridView) findViewById(R.id.attendance_yes_grid);
		noAdapter = new AttendanceHistoryAdapter(AttendanceHistoryActivity.this, noList);
		yesAdapter = new AttendanceHistoryAdapter(AttendanceHistoryActivity.this, yesList);
		attendance_no_grid.setAdapter(noAdapter);
		attendance_yes_grid.setAdapter(yesAdapter);
		attendance_no_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Taps on grid items do nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		
		attendance_yes_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	private void initCalendar() {
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		// Single-day selection, so the click listener below takes its else branch.
		calendar.setSelectMore(false);
		last_month_layout = (LinearLayout) findViewById(R.id.last_month_layout);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		next_month_layout = (LinearLayout) findViewById(R.id.next_month_layout);
		// 设置初始化日历时间
		try {
			// The calendar opens on today, and initData requests the attendance for it.
			Date date = format.parse(format.format(new Date()));
			// Formatting then parsing drops the time of day, leaving midnight of today.
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Split into a year and month pair for setCenterText.
		String[] ya = calendar.getYearAndmonth().split("-");
		setCenterText(ya);
		// 日历左点击方法
		last_month_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the calendar and title change here; no attendance is requested until a day
				// is tapped.
				String[] ya = calendar.clickLeftMonth().split("-");
				setCenterText(ya);
			}
		});
		// 日历右点击方法
		next_month_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				setCenterText(ya);
			}
		});
		// 设置日历点击事件
		calendar.setOnDateItemClickListener(new CalendarView.OnDateItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				if (calendar.isSelectMore()) {
					Toast.makeText(
							getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),
							Toast.LENGTH_SHORT).show();
				} else {
					String dateStr = format.format(downDate);
					String[] ya = dateStr.split("-");
					// The calendar can show days of neighbouring months. If the tapped day's year
					// or month comes before the one shown, the calendar steps left one month; if
					// after, it steps right; within the same month it stays.
					if (curYear > Integer.parseInt(ya[0])) {
						calendar.clickLeftMonth();
						setCenterText(ya);
					} else if (curYear < Integer.parseInt(ya[0])) {
						calendar.clickRightMonth();
						setCenterText(ya);
					} else {
						if (curMonth > Integer.parseInt(ya[1])) {
							calendar.clickLeftMonth();
							setCenterText(ya);
						} else if (curMonth < Integer.parseInt(ya[1])) {
							calendar.clickRightMonth();
							setCenterText(ya);
						}
					}
					// Loads attendance for the tapped day in every case, including one outside the
					// shown month.
					getData(dateStr);
				}

			}
		});
	}

	@Override
	protected void initData() {
		// Requests today's record, set by initCalendar.
		getData(format.format(calendar.getCalendatData()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AttendanceHistoryActivity");
		MobclickAgent.onResume(AttendanceHistoryActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AttendanceHistoryActivity");
		MobclickAgent.onPause(AttendanceHistoryActivity.this);
	}
	
	/**
	 * 显示日历标题年月，并记录当前年月
	 */
	private void setCenterText(String[] ya) {
		// Pads a one-digit month, so "3" is shown as "03"; a date from format already has two
		// digits.
		if(ya[1].length() < 2){
			calendarCenter.setText(ya[0] + "年" + "0" + ya[1] + "月");
		}else {
			calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		}
		// Records the month now on screen for the day-click comparison.
		curYear = Integer.parseInt(ya[0]);
		curMonth = Integer.parseInt(ya[1]);
	}
	
	/**
	 * 获取考勤历史数据
	 * @param date 传入日期
	 */
	private void getData(String date) {
		// Every reply path closes this indicator again.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uid", HApplication.getUserID());
		params.put("date", date);
		HttpUtils.post("Attendance/getHistoryAttend",
				params, new JsonObjectHttpResponse<AttendanceBean>(AttendanceBean.class) {
					@Override
					public void onError() {
						// On failure the grids keep the previous date's data.
						dismissLoading();
					}

					@Override
					public void onSuccess(AttendanceBean result) {
						noList.clear();
						yesList.clear();
						// The second kid list fills the "no" grid and the first fills the "yes"
						// grid.
						noList.addAll(result.getKidList2());
						yesList.addAll(result.getKidList1());
						noAdapter.setDataList(noList);
						yesAdapter.setDataList(yesList);
						dismissLoading();
					}
				});
	}
}
