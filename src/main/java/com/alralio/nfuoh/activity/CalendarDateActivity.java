/*
 * Lets the user pick a booking day from six tabs and a half-hour slot, then returns both to the
 * caller as an activity result. onCreate binds the tab views, then setData fills dateList and
 * weekList with "MM.dd" days starting today, running into next month when fewer than six days
 * remain. Tab 0 is then selected and setDateList builds the slot grid. Tapping a tab reselects it,
 * rebuilds the grid and sets the title to yyyy-MM-dd through getYear and getDate. The grid adapter
 * reports the picked slot to mHandler as message 8, which packs title and time into the result and
 * finishes.
 */
package com.alralio.nfuoh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.TimeGridAdapter;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.pop.CalanderPopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约日期、时间
 * @ClassName: CalendarDateActivity 
 */
@SuppressLint("NewApi")
public class CalendarDateActivity extends BaseActivity {

	public final static int REQUEST_TIME_CODE = 0x01;

	private ImageButton mBack;
	private MyGridView mGridview;
	private TextView title;

	private LinearLayout layoutOne;
	private LinearLayout layoutTwo;
	private LinearLayout layoutThree;
	private LinearLayout layoutFour;
	private LinearLayout layoutFive;
	private LinearLayout layoutSix;

	private TextView oneDay;
	private TextView twoDay;
	private TextView threeDay;
	private TextView fourDay;
	private TextView fiveDay;
	private TextView sixDay;

	private TextView oneDate;
	private TextView twoDate;
	private TextView threeDate;
	private TextView fourDate;
	private TextView fiveDate;
	private TextView sixDate;
	/**当前日期与本月最后一天**/
	private Date startDate;
	private Date endDate;

	/**
	 * The slot range for setDateList. If startTime is not before endTime, the half-hour count is
	 * zero or less and the grid is empty. Neither field is reassigned here, so every day gets the
	 * same range.
	 */
	private String startTime = "08:00";// 起始时间一定要小于结束时间
	private String endTime = "21:30";
	/**
	 * setData overwrites these defaults with the "startTime" and "closeTime" intent extras, which
	 * are null when absent. They are only passed on to TimeGridAdapter.
	 */
	private String shopStartTime = "10:00";
	private String shopCloseTime = "22:00";
	
	private String nowMonth;
	private String startMonth;
	private String endMonth;

	/**
	 * These hold the six tab views in tab order. Index n here pairs with index n of dateList and
	 * weekList.
	 */
	private List<TextView> dayViewList = new ArrayList<TextView>();
	private List<TextView> dateViewList = new ArrayList<TextView>();
	private List<String> timeList;
	/**
	 * setData fills these once with "MM.dd" days and weekday names. In both of its first two
	 * branches dateList ends with six entries, one per tab.
	 */
	private List<String> dateList = new ArrayList<String>();
	private List<String> weekList = new ArrayList<String>();
	/**
	 * Epoch milliseconds of the last generated slot. setDateList sets it to the grid's start and
	 * advances it in 30-minute steps.
	 */
	private long nowTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_date);
	
		initInfo();
		
		// setData must run after initInfo, because it writes into the view lists that initInfo
		// fills. It must also run before dateList.get(0), which needs at least one entry.
		setData();

		setCurrentTab(0);
		setDateList(dateList.get(0));
		
		// The title reads yyyy-MM-dd because getYear gives the date's year followed by "-" and
		// getDate turns "MM.dd" into "MM-dd".
		title.setText(getYear(dateList.get(0))+getDate(dateList.get(0)));
	}


	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		mGridview = (MyGridView) findViewById(R.id.calendar_date_gridview);
		title = (TextView) findViewById(R.id.title);

		layoutOne = (LinearLayout) findViewById(R.id.date_time_layout_one);
		layoutTwo = (LinearLayout) findViewById(R.id.date_time_layout_two);
		layoutThree = (LinearLayout) findViewById(R.id.date_time_layout_three);
		layoutFour = (LinearLayout) findViewById(R.id.date_time_layout_four);
		layoutFive = (LinearLayout) findViewById(R.id.date_time_layout_five);
		layoutSix = (LinearLayout) findViewById(R.id.date_time_layout_six);

		// 星期
		oneDay = (TextView) findViewById(R.id.date_time_one_day);
		twoDay = (TextView) findViewById(R.id.date_time_two_day);
		threeDay = (TextView) findViewById(R.id.date_time_three_day);
		fourDay = (TextView) findViewById(R.id.date_time_four_day);
		fiveDay = (TextView) findViewById(R.id.date_time_five_day);
		sixDay = (TextView) findViewById(R.id.date_time_six_day);
		dayViewList.add(oneDay);
		dayViewList.add(twoDay);
		dayViewList.add(threeDay);
		dayViewList.add(fourDay);
		dayViewList.add(fiveDay);
		dayViewList.add(sixDay);
		// 日期
		oneDate = (TextView) findViewById(R.id.date_time_one_date);
		twoDate = (TextView) findViewById(R.id.date_time_two_date);
		threeDate = (TextView) findViewById(R.id.date_time_three_date);
		fourDate = (TextView) findViewById(R.id.date_time_four_date);
		fiveDate = (TextView) findViewById(R.id.date_time_five_date);
		sixDate = (TextView) findViewById(R.id.date_time_six_date);
		dateViewList.add(oneDate);
		dateViewList.add(twoDate);
		dateViewList.add(threeDate);
		dateViewList.add(fourDate);
		dateViewList.add(fiveDate);
		dateViewList.add(sixDate);

		layoutOne.setOnClickListener(this);
		layoutTwo.setOnClickListener(this);
		layoutThree.setOnClickListener(this);
		layoutFour.setOnClickListener(this);
		layoutFive.setOnClickListener(this);
		layoutSix.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_time_layout_one:
			// Each tab case reselects its tab, rebuilds the slot grid from scratch and retitles
			// the screen for that day. Tab n reads dateList.get(n), so dateList must hold at least
			// n + 1 entries.
			nowTime = 0;
			setCurrentTab(0);
			setDateList(dateList.get(0));
			
			title.setText(getYear(dateList.get(0))+getDate(dateList.get(0)));
			
			break;
		case R.id.date_time_layout_two:
			nowTime = 0;
			setCurrentTab(1);
			setDateList(dateList.get(1));
			
			title.setText(getYear(dateList.get(1))+getDate(dateList.get(1)));
			
			break;
		case R.id.date_time_layout_three:
			nowTime = 0;
			setCurrentTab(2);
			setDateList(dateList.get(2));
			
			title.setText(getYear(dateList.get(2))+getDate(dateList.get(2)));
			
			break;
		case R.id.date_time_layout_four:
			nowTime = 0;
			setCurrentTab(3);
			setDateList(dateList.get(3));
			
			title.setText(getYear(dateList.get(3))+getDate(dateList.get(3)));
			
			break;
		case R.id.date_time_layout_five:
			nowTime = 0;
			setCurrentTab(4);
			setDateList(dateList.get(4));
			
			title.setText(getYear(dateList.get(4))+getDate(dateList.get(4)));
			
			break;
		case R.id.date_time_layout_six:
			nowTime = 0;
			setCurrentTab(5);
			setDateList(dateList.get(5));
			
			title.setText(getYear(dateList.get(5))+getDate(dateList.get(5)));
			
			break;
			
		case R.id.btn_back:
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * 初始化日期数据
	 */
	private void setData() {
		// Missing extras make these null, which replaces the defaults.
		shopStartTime = getIntent().getStringExtra("startTime");
		shopCloseTime = getIntent().getStringExtra("closeTime");

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat timeformat = new SimpleDateFormat("MM.dd");
		try {
			// Only getDate() (the day of month) is compared. Both dates are in this year, so a leap
			// year's February ends on the 29th.
			endDate = CalanderPopView.getLastDayOfMonth(calendar.getTime());// 本月最后一天
			startDate = calendar.getTime();// 本月当前日期
			System.out.println("==本月剩余天数=="
					+ (endDate.getDate() - startDate.getDate()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 本月剩余天数大于六天
		if (endDate.getDate() - startDate.getDate() >= 6) {
			for (int i = 0; i < 6; i++) {
				calendar.set(Calendar.DAY_OF_MONTH, startDate.getDate() + i);
				dateList.add(timeformat.format(calendar.getTime()));
				weekList.add(getWeek(calendar.getTime()));
				System.out.println("本月可以预约天数" + dateList.toString());
			}
		} else if (endDate.getDate() - startDate.getDate() >= 0
				&& endDate.getDate() - startDate.getDate() < 6) { // 本月剩余天数不足六天

			for (int i = 0; i < endDate.getDate() - startDate.getDate() + 1; i++) {
				calendar.set(Calendar.DAY_OF_MONTH, startDate.getDate() + i);// 把日期值赋给当月日期
				dateList.add(timeformat.format(calendar.getTime()));
				weekList.add(getWeek(calendar.getTime()));
				System.out.println("不足6天的本月天数" + i
						+ timeformat.format(calendar.getTime()));
			}
			
			// calendar still sits on the month's last day. add moves it into next month and clamps
			// the day if that month is shorter, then each pass sets day 1, 2, … to add 5 - diff
			// days.
			calendar.add(Calendar.MONTH,1);
			for (int i = 1; i < 6 - (endDate.getDate() - startDate.getDate()); i++) {
				calendar.set(Calendar.DAY_OF_MONTH, i);// 不足6天的日期值赋给下月
				dateList.add(timeformat.format(calendar.getTime()));
				weekList.add(getWeek(calendar.getTime()));
				System.out.println("不足6天下个月可约天数" + i
						+ timeformat.format(calendar.getTime()));
			}
		} else { // 下个月可预约天数
			calendar.add(Calendar.MONTH, 1);
			for (int i = 1; i < 6 - (endDate.getDate() - startDate.getDate()); i++) {
				calendar.set(Calendar.DAY_OF_MONTH, startDate.getDate() + i);
				dateList.add(timeformat.format(calendar.getTime()));
				weekList.add(getWeek(calendar.getTime()));
			

				System.out.println("下个月可预约天数" + i
						+ timeformat.format(calendar.getTime()));
			}
		}

		// Only as many date views as there are dates get text, so any tab beyond dateList keeps
		// its layout text.
		for (int i = 0; i < dateList.size(); i++) {
			dateViewList.get(i).setText(dateList.get(i).toString());
		}

		// The first three tabs get relative labels (today, tomorrow, the day after) and the rest
		// get the weekday name from weekList.
		for (int i = 0; i < weekList.size(); i++) {
			
			switch (i) {
			case 0:
				dayViewList.get(i).setText("今天");
				break;
			case 1:
				dayViewList.get(i).setText("明天");
				break;
			case 2:
				dayViewList.get(i).setText("后天");
				break;

			default:
				dayViewList.get(i).setText(weekList.get(i).toString());
				break;
			}
		}

	}

	/**
	 * 设置焦点
	 * @param c
	 */
	public void setCurrentTab(int c) {
		// Selects both the date and weekday views of tab c and clears the other five. A c outside
		// 0..5 clears all six.
		for (int i = 0; i < 6; i++) {

			if (i == c) {
				dateViewList.get(i).setSelected(true);
				dayViewList.get(i).setSelected(true);
			} else {
				dateViewList.get(i).setSelected(false);
				dayViewList.get(i).setSelected(false);
			}
		}
	}

	/**
	 * 根据每天的时间，设置GridView数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void setDateList(String currentTime) {
		try {

			// Parsing "HH:mm" gives times on the epoch day in the device time zone, so beginTime
			// and finishTime are epoch milliseconds of that day.
			SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
			// 上班时间
			Date startData = dateformat.parse(startTime);
			// 下班时间
			Date endData = dateformat.parse(endTime);
			// 格式化后重新解析
			startData = dateformat.parse(dateformat.format(startData));
			endData = dateformat.parse(dateformat.format(endData));

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startData);
			// 将起始日期转换为毫秒
			long beginTime = calendar.getTimeInMillis();
			calendar.setTime(endData);
			// 将结束日期转换为毫秒
			int i = (int) beginTime / (30 * 60 * 1000);
			long finishTime = calendar.getTimeInMillis();
			// 半小时一个时间段
			int num = (int) (finishTime - beginTime) / (30 * 60 * 1000);

			timeList = new ArrayList<String>();
			// The slots count from the start time, in whatever time zone the device is.
			nowTime = beginTime;

			for (int j = 0; j < num; j++) {

				// nowTime starts at beginTime, grows by 30 minutes each step and never passes
				// finishTime: step one is 08:30 and step 27 is 21:30.
				if (nowTime >= finishTime) {
					nowTime = finishTime;
				} else {
					nowTime = nowTime + (30 * 60 * 1000);
					System.out.println("===" + nowTime);
				}

				// The step's time is formatted as "HH:mm" and parsed back, so the label holds only
				// hour and minute.
				calendar.setTime(dateformat.parse(dateformat.format(nowTime)));
				String time_miniute = dateformat.format(calendar.getTime());

				// The first three steps are dropped; the kept labels run from 10:00 to 21:30, 24
				// entries.
				if (j > 2)
					timeList.add(time_miniute);
			}
			System.out.println("===时间段====" + timeList);

			// currentTime is the chosen "MM.dd" date; mHandler receives the picked slot as message
			// 8.
			TimeGridAdapter mAdapter = new TimeGridAdapter(this,
					timeList, currentTime, mHandler, shopStartTime,
					shopCloseTime);
			// A new adapter replaces the old one on every call, so the grid is rebuilt each time a
			// tab is tapped.
			mGridview.setAdapter(mAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当月第一日
	 * 
	 * @return
	 */
	public static String getFirstDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat timeformat = new SimpleDateFormat("MM.dd");

		// Moves today's calendar to day 1 before formatting, so the returned "MM.dd" always ends
		// in 01.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return timeformat.format(calendar.getTime());
	}

	/**
	 * 根据日期获取当前是周几
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getWeek(Date date) {
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and weeks starts with Sunday, so one
		// is subtracted. For example, a Wednesday is 4, giving index 3.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}

	/**
	 * 从handler中获取数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 8 is acted on. orderTime is the title (yyyy-MM-dd), a space and the
			// slot, such as "10:30"; without a "time" key both extras fall back to "00:00".
			// setResult comes before finish so the caller receives the result.
			switch (msg.what) {
			case 8:// 选择时间
				Intent intent = new Intent();
				intent.putExtra("orderTime", title.getText().toString()+" "+msg.getData().getString("time","00:00"));// 预约日期、时间
				intent.putExtra("hour_miniute", msg.getData().getString("time","00:00"));// hour_miniute
				setResult(RESULT_OK, intent);
				finish();
				break;

			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 根据MM.dd获取 MM-dd 
	 * @param times
	 * @return
	 */
	  public String getDate(String times){
		   String ss = "";
		   Calendar calendar = Calendar.getInstance();
		   SimpleDateFormat Format = new SimpleDateFormat("MM.dd");
		   SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		   try {
		    // With no year in the input, the parsed Date falls in 1970, but only month and day are
		    // printed. Unparseable input returns the empty string.
		    Date date = Format.parse(times);
		    ss = dateFormat.format(date.getTime());
		   } catch (ParseException e) {
		    e.printStackTrace();
		   }
		   return ss;
	  }
	  
	  /**
	   * 获取当前年份: the year of the tab's "MM.dd", a date within six days from today, so a month
	   * before this one falls in the next year
	   * @return
	   */
	  public String getYear(String times){
		  Calendar calendar = Calendar.getInstance();// 取得当前时间的年月日 时分秒
		  SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		  // Compares the tab's two-digit month with the current month, adding 1 because MONTH is
		  // zero-based. A smaller tab month is taken to fall in next year.
		  if (Integer.parseInt(times.substring(0, 2)) < calendar.get(Calendar.MONTH) + 1) {
			  calendar.add(Calendar.YEAR, 1);
		  }
		  
		  return yearFormat.format(calendar.getTime())+"-";
	  }

}
