/*
 * Shows a full-screen popup with six day tabs starting today and a grid of half-hour time slots,
 * and reports the chosen day to the caller's Handler. The constructor fills dateList and weekList
 * in setData, labels the tabs, then selects tab 0. Each tab click repeats the same three steps for
 * its index: setCurrentTab highlights the tab, setDateList rebuilds the grid adapter with that
 * tab's "MM.dd" string and the shop hours, and setDate sends message what 7 with a "yyyy-MM-dd"
 * date. The view lists and date lists share one index per tab.
 */
package com.alralio.nfuoh.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.TimeGridAdapter;
import com.alralio.nfuoh.coustom.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalanderPopView extends PopupWindow{
	private static final String TAG = "CalanderPopView";
	private View mMenuView;
	private MyGridView mGridview;
	private Context context;
	private Handler mHandler;
	private LinearLayout layoutOne,layoutTwo,layoutThree,layoutFour,layoutFive,layoutSix;
	private TextView oneDay,twoDay,threeDay,fourDay,fiveDay,sixDay;
	private TextView oneDate,twoDate,threeDate,fourDate,fiveDate,sixDate;
	/**
	 * Replaced by a new list on every setDateList call; it holds the "HH:mm" labels handed to the
	 * grid adapter.
	 */
	private List<String> timeList;
	private long timestamp;
	/**
	 * These defaults are always overwritten by the constructor arguments, which are only passed on
	 * to TimeGridAdapter.
	 */
	private String shopStartTime="10:00";
	private String shopCloseTime="22:00";
	/**
	 * Index i of these four lists belongs to tab i; the two view lists always hold six entries,
	 * and the string lists are filled once by setData.
	 */
	private List<TextView> dayViewList = new ArrayList<TextView>();
	private List<TextView> dateViewList = new ArrayList<TextView>();
	private List<String> dateList = new ArrayList<String>();
	private List<String> weekList = new ArrayList<String>();
	/**
	 * Span of the slot grid, parsed as "HH:mm"; every tab gets the same slots, from 09:00 through
	 * 22:30.
	 */
	private String startTime = "09:00";
	private String endTime = "22:30";
	/**
	 * Set by setData: startDate is the current moment, and endDate is the same moment moved to
	 * this month's last day.
	 */
	private Date endDate ;
	private Date startDate;
	public CalanderPopView(Context context,Handler mHandler,String shopStartTime,String shopCloseTime) {
		super();
		this.context=context;
		this.mHandler = mHandler;
		this.shopStartTime = shopStartTime;
		this.shopCloseTime = shopCloseTime;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_view_calander, null);
		setContentView(mMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.calendar_pop_view_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						CalanderPopView.this.dismiss();
					}
				}
				return true;
			}
		});
		
		mGridview = (MyGridView) mMenuView.findViewById(R.id.calendar_pop_view_gridview);
		layoutOne = (LinearLayout) mMenuView.findViewById(R.id.date_time_layout_one);
		layoutTwo = (LinearLayout) mMenuView.findViewById(R.id.date_time_layout_two);
		layoutThree = (LinearLayout) mMenuView.findViewById(R.id.date_time_layout_three);
		layoutFour = (LinearLayout) mMenuView.findViewById(R.id.date_time_layout_four);
		layoutFive = (LinearLayout) mMenuView.findViewById(R.id.date_time_layout_five);
		layoutSix = (LinearLayout) mMenuView.findViewById(R.id.date_time_layout_six);
		
		oneDay = (TextView) mMenuView.findViewById(R.id.date_time_one_day);
		twoDay = (TextView) mMenuView.findViewById(R.id.date_time_two_day);
		threeDay = (TextView) mMenuView.findViewById(R.id.date_time_three_day);
		fourDay = (TextView) mMenuView.findViewById(R.id.date_time_four_day);
		fiveDay = (TextView) mMenuView.findViewById(R.id.date_time_five_day);
		sixDay = (TextView) mMenuView.findViewById(R.id.date_time_six_day);
		
		dayViewList.add(oneDay);
		dayViewList.add(twoDay);
		dayViewList.add(threeDay);
		dayViewList.add(fourDay);
		dayViewList.add(fiveDay);
		dayViewList.add(sixDay);
		
		oneDate = (TextView) mMenuView.findViewById(R.id.date_time_one_date);
		twoDate = (TextView) mMenuView.findViewById(R.id.date_time_two_date);
		threeDate = (TextView) mMenuView.findViewById(R.id.date_time_three_date);
		fourDate = (TextView) mMenuView.findViewById(R.id.date_time_four_date);
		fiveDate = (TextView) mMenuView.findViewById(R.id.date_time_five_date);
		sixDate = (TextView) mMenuView.findViewById(R.id.date_time_six_date);
		
		dateViewList.add(oneDate);
		dateViewList.add(twoDate);
		dateViewList.add(threeDate);
		dateViewList.add(fourDate);
		dateViewList.add(fiveDate);
		dateViewList.add(sixDate);
		// Order matters here: the view lists must be filled before setData writes their labels,
		// and dateList must be filled before dateList.get(0). setDate(0) then posts the first date
		// to the Handler while the popup is still being built.
		setData();
		setCurrentTab(0);
		setDateList(dateList.get(0));
		setDate(0);
		setListner();
	}
	
	private void setListner()
	{
		// All six listeners run the same three steps, each with its own tab index.
		layoutOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentTab(0);
				setDateList(dateList.get(0));
				setDate(0);
			}
		});
		
		layoutTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentTab(1);
				setDateList(dateList.get(1));
				setDate(1);
			}
		});
		
		layoutThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentTab(2);
				setDateList(dateList.get(2));
				setDate(2);
			}
		});
		
		layoutFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentTab(3);
				setDateList(dateList.get(3));
				setDate(3);
			}
		});
		layoutFive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentTab(4);
				setDateList(dateList.get(4));
				setDate(4);
			}
		});
		layoutSix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentTab(5);
				setDateList(dateList.get(5));
				setDate(5);
			}
		});
	}
	/**
	 * Sends today plus i days, not a date taken from dateList. The parse of dateList.get(i) only
	 * decides whether the message goes out: a failed parse or an out-of-range index lands in the
	 * catch, and then nothing is sent.
	 */
	private void setDate(int i)
	{
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat Format = new SimpleDateFormat("MM.dd");
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
			
			Date date = Format.parse(dateList.get(i));
			
			// Tab i is i days from today, so "yyyy-MM-dd" carries the next year's date after 12.31.
			cal.add(Calendar.DAY_OF_MONTH, i);
			Message msg = new Message();
			msg.what = 7;
			Bundle data = new Bundle();
			data.putString("date", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
			msg.setData(data);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fills dateList ("MM.dd") and weekList for the tabs, then writes their labels. The day
	 * numbers compared are those of today and of this month's last day, in this year.
	 */
	private void setData()
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
		try {
			// On 01.15 the difference is 31 - 15 = 16.
			endDate = getLastDayOfMonth(cal.getTime());
			startDate = cal.getTime();
			int lastDate = endDate.getDate()-startDate.getDate();
			Log.i(TAG, "剩余天数"+lastDate+"endDate"+endDate+"startDate"+startDate+"结束时间"+endDate.getDate()+"开始时间"+startDate.getDate());
			System.out.println("==本月剩余天数=="+(endDate.getDate()-startDate.getDate()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// At least six days remain, counting today, so all six tabs fall in this month: today's
		// day number plus 0 through 5.
		if ((endDate.getDate()-startDate.getDate())>=6) {
			for (int i = 0; i < 6; i++) {
				cal.set(Calendar.DAY_OF_MONTH, startDate.getDate()+i);
				dateList.add(dateFormat.format(cal.getTime()));
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					weekList.add(this.getWeek(format.parse(format.format(cal.getTime()))));
					Log.i(TAG, i+"日期"+format.format(cal.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				System.out.println("本月可以预约天数"+ dateList.toString());
			}
		}
		else{
			// Fewer than six days remain. The tabs take today through the month's last day (diff +
			// 1 tabs), then day 1 onward of next month for the other 5 - diff. On 01.28, diff is
			// 3: 01.28 to 01.31, then 02.01 and 02.02, six in all.
			if (endDate.getDate()-startDate.getDate()>=0&&(endDate.getDate()-startDate.getDate())<6) {
				for (int i = 0; i < (endDate.getDate()-startDate.getDate()+1); i++) {
					cal.set(Calendar.DAY_OF_MONTH, startDate.getDate()+i);
					dateList.add(dateFormat.format(cal.getTime()));
					weekList.add(this.getWeek(cal.getTime()));
					System.out.println("不足6天的本月天数"+i+dateFormat.format(cal.getTime()));
				}
				// cal sits on this month's last day here. Adding one month moves into the next
				// year after December, and the loop below resets the day.
				cal.add(Calendar.MONTH, 1);
				for (int i = 1; i < (6-(endDate.getDate()-startDate.getDate())); i++) {
					cal.set(Calendar.DAY_OF_MONTH, i);
					dateList.add(dateFormat.format(cal.getTime()));
					weekList.add(this.getWeek(cal.getTime()));
					System.out.println("不足6天下个月可约天数"+i+dateFormat.format(cal.getTime()));
				}
			}else{
				cal.add(Calendar.MONTH, 1);
				for (int i = 1; i < (6-(endDate.getDate()-startDate.getDate())); i++) {
					cal.set(Calendar.DAY_OF_MONTH, startDate.getDate()+i);
					dateList.add(dateFormat.format(cal.getTime()));
					weekList.add(this.getWeek(cal.getTime()));
					System.out.println("下个月可预约天数"+i+dateFormat.format(cal.getTime()));
				}
			}
		}
		// Each date view gets its "MM.dd" entry. The first three day views read today, tomorrow
		// and the day after tomorrow; the rest show the weekday name from weekList.
		for (int i = 0; i < dateList.size(); i++) {
			dateViewList.get(i).setText(dateList.get(i).toString());
		}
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
	 * Marks tab c's day and date views as selected and clears the other five; a c outside 0..5
	 * leaves all six unselected.
	 */
	public void setCurrentTab(int c)
	{
		for (int i = 0; i < 6; i++) {
			if (i==c) {
				dateViewList.get(i).setSelected(true);
				dayViewList.get(i).setSelected(true);
			}else{
				dateViewList.get(i).setSelected(false);
				dayViewList.get(i).setSelected(false);
			}
		}
	}
	
	
	/**
	 * Builds slot labels from startTime to endTime in 30-minute steps and swaps in a new
	 * TimeGridAdapter for this tab. Times are encoded as hours * 60000 + minutes * 1000, the scale
	 * that getTimeFromInt decodes.
	 */
	private void setDateList(String currentTime)
	{
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
			Date startData = dateformat.parse(startTime);
			Date endData = dateformat.parse(endTime);
			long st = startData.getHours()*60*1000+startData.getMinutes()*1000;
			long et = endData.getHours()*60*1000+endData.getMinutes()*1000;
			// 09:00 gives st = 540000 and 22:30 gives et = 1350000, so num = 810000 / 30000 = 27
			// steps; with the start slot that makes 28 labels. If endTime is not after startTime,
			// only the start slot is listed.
			int num = (int) ((et-st)/30000);
			timeList = new ArrayList<String>();
			timestamp = st;
			timeList.add(getTimeFromInt((int) st));
			for (int i = 0; i < num; i++) {
				if (timestamp>=et) {
					timestamp=et;
				}else{
					timestamp+=30000;
				}
				timeList.add(getTimeFromInt((int) timestamp));
			}
			TimeGridAdapter mAdapter = new TimeGridAdapter(context, timeList,currentTime,mHandler,this.shopStartTime,this.shopCloseTime);
			mGridview.setAdapter(mAdapter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
			/**
			 * Current month's first day as "MM.dd", for example "01.01" in January.
			 */
			public static String getFirstDayOfMonth() {

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
				cal.set(Calendar.DAY_OF_MONTH, 1);
				return dateFormat.format(cal.getTime());
			}
			/**
			 * This month's last day: called on 01.15 it returns "01.31".
			 */
			public static String getLastDayOfMonth() {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				return dateFormat.format(cal.getTime());
			}
			
		    /**
		     * Returns the same moment with its day of month set to that month's actual maximum,
		     * keeping year, month and time of day; a date in a 30-day month gets day 30.
		     */
		    public static Date getLastDayOfMonth(Date sDate1) {
		    	Calendar cDay1 = Calendar.getInstance();
		    	cDay1.setTime(sDate1);

		    	final int lastDay = cDay1.getActualMaximum(Calendar.DAY_OF_MONTH);
		    	 Date lastDate = cDay1.getTime();
		    	 lastDate.setDate(lastDay);
		    	return lastDate;
		    }
		    
		    
		    
		    
			/**
			 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weeks, which
			 * starts with Sunday.
			 */
			public static String getWeek( Date date) {
				String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
				Calendar cal = Calendar.getInstance();
				 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				Log.i(TAG, "传进来的日期"+format.format(date));
				cal.setTime(date);
				Log.i(TAG, "设置成的日期"+format.format(cal.getTime()));
				int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
				Log.i(TAG, "一周第几天"+(cal.get(Calendar.DAY_OF_WEEK)-1));
				if (week_index < 0) {
					week_index = 0;
				}
				return weeks[week_index];
			}
			
			/**
			 * Converts "MM.dd" to "MM-dd", so "01.15" becomes "01-15"; input that fails to parse
			 * returns an empty string.
			 */
			public String getDate(String times)
			{
				String ss = "";
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat Format = new SimpleDateFormat("MM.dd");
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
				try {
					Date date = Format.parse(times);
					ss = dateFormat.format(date.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return ss;
			}
		    
		    public String getYear()
		    {
		    	Calendar cal = Calendar.getInstance();
		    	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		    	String year =  yearFormat.format(cal.getTime())+"-";
		    	Log.i(TAG, "年"+year);
		    	return year;
		    }
		    
			/**
			 * time / 1000 / 60 gives the hours and time / 1000 % 60 the minutes, so 570000 gives
			 * "09:30". Negative input returns "00:00", and hours are not wrapped at 24.
			 */
			public static String getTimeFromInt(int time)
			{
				String s ;
				if (time<0) {
					s = "00:00";
					return s;
				}
				s = "";
				// Hours and minutes are each zero-padded to two digits below 10.
				int hours = time/1000/60;
		        int minutes = time/1000%60;
		        String f = String.valueOf(hours);
		        String m = String.valueOf(minutes);
		        if (hours>=10&&minutes>=10) {
		        	s = f+":"+m;
				}
		        if (hours>=10&&minutes<10) {
		        	s = f+":0"+m;
				}
		        if (hours<10&&minutes>=10) {
		        	s = "0"+f+":"+m;
				}
		        if (hours<10&&minutes<10) {
		        	s = "0"+f+":0"+m;
				}
		        return s;
			}
		    
			/**
			 * Only logs the current time, with raw Calendar fields: MONTH is zero-based, HOUR is
			 * on the 12-hour clock, and DAY_OF_WEEK counts Sunday as 1.
			 */
			public void getTimeByCalendar()
			{
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR);
				int minute = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);
				int WeekOfYear = cal.get(Calendar.DAY_OF_WEEK);
				Log.i(TAG,"现在的时间是：公元" + year + "年" + month + "月" + day + "日      " + hour + "时" + minute + "分" + second + "秒       星期" + WeekOfYear );
			}
			
}
