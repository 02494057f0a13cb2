/*
 * Builds a date picker in code: a row with cancel and OK buttons above three equal-width wheels
 * for year, month and day. The constructor builds the views first, then wires the buttons and sets
 * up the popup window, and only then fills the wheels, because initWheel uses the wheel fields
 * that createView assigns. A change on the year or month wheel rebuilds the day wheel's adapter
 * from daysInMonth, which reads the current year and month items. On OK, getDate turns the three
 * selected indexes back into a Date for the listener.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drarevan.wheel.widget.OnWheelChangedListener;
import com.drarevan.wheel.widget.WheelView;
import com.drarevan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker: three wheels for year (1900 to this year), month and day, starting at the date
 * given (month counted from 0, as in Calendar; values out of range are brought into it). The day
 * wheel follows the length of the chosen month. OK reports the date to the listener; cancel
 * only closes.
 */
public class DatePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Year at index 0 of the year wheel; index i stands for FIRST_YEAR + i, so index 10 is 1910.
	 */
	private static final int FIRST_YEAR = 1900;

	private Activity context;
	private Button buttonOK;
	private Button buttonCancel;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * Current calendar year, read once in the constructor; it is the top of the year list and of
	 * the year clamp.
	 */
	private int lastYear;

	/**
	 * Gets the chosen date on OK; while it is null, OK only dismisses.
	 */
	private OnDatePopupWindow mDatePopupWindow = null;

	public DatePopupWindow(Activity context, int year, int month, int day) {
		super(context);
		this.context = context;
		// Must be set before initWheel, which sizes the year array from it.
		lastYear = Calendar.getInstance().get(Calendar.YEAR);

		// createView assigns the buttons and wheels, so it has to run before the click listeners
		// are set and before initWheel.
		View menuView = createView();
		buttonOK.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

		// 设置弹出窗体的view
		this.setContentView(menuView);
		// 设置弹出窗体的宽，充满父容器
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Runs last because it needs the wheels built above; out-of-range start values are clamped
		// there.
		initWheel(year, month, day);
	}

	private View createView() {
		// Converts the 10 dp padding below to pixels, e.g. 10 * 2.0 = 20 px at density 2.0.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setBackgroundColor(0xFFF2F2F2);
		buttonCancel = new Button(context);
		buttonCancel.setText("取消");
		buttons.addView(buttonCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View space = new View(context);
		// A zero-width spacer with weight 1 takes all the spare width, pushing cancel to the left
		// edge and OK to the right.
		buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
		buttonOK = new Button(context);
		buttonOK.setText("确定");
		buttons.addView(buttonOK, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		int padding = (int) (10 * density);
		wheels.setPadding(padding, padding, padding, padding);
		yearWheel = new WheelView(context);
		monthWheel = new WheelView(context);
		dayWheel = new WheelView(context);
		// Width 0 with weight 1 gives each of the three wheels a third of the row.
		wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private void initWheel(int year, int month, int day) {
		// One label per year from FIRST_YEAR to lastYear inclusive, hence the + 1.
		String years[] = new String[lastYear - FIRST_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (FIRST_YEAR + i) + "年";
		}
		ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(context, years);
		yearAdapter.setTextSize(16);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setVisibleItems(5);

		String months[] = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = (i + 1) + "月";
		}
		ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(context, months);
		monthAdapter.setTextSize(16);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setVisibleItems(5);
		dayWheel.setVisibleItems(5);

		// Clamps before converting to an index: 1850 becomes index 0, and a year after lastYear
		// becomes the last index.
		yearWheel.setCurrentItem(clamp(year, FIRST_YEAR, lastYear) - FIRST_YEAR);
		monthWheel.setCurrentItem(clamp(month, 0, 11));
		// Must run after year and month are set and before the day, since both the day list and
		// the day clamp depend on the chosen month; e.g. day 31 with month 1 in a non-leap year
		// clamps to 28, index 27.
		updateDays();
		dayWheel.setCurrentItem(clamp(day, 1, daysInMonth()) - 1);

		// One listener serves year and month so either change rebuilds the days; it is added after
		// the initial setCurrentItem calls, so those calls cannot trigger it.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(listener);
	}

	private static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * Sets a Calendar to the 1st of the chosen month and asks for its actual maximum day, which
	 * counts leap years: February gives 29 in 2000 and 28 in 1900.
	 */
	private int daysInMonth() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields so only the fields set next count.
		calendar.clear();
		calendar.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Gives the day wheel the days of the chosen month; a day past its end becomes the last.
	 */
	private void updateDays() {
		// One label per day of the chosen month, numbered from 1.
		String days[] = new String[daysInMonth()];
		for (int i = 0; i < days.length; i++) {
			days[i] = (i + 1) + "日";
		}
		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(context, days);
		dayAdapter.setTextSize(16);
		dayWheel.setViewAdapter(dayAdapter);
	}

	/**
	 * The day index starts at 0, so + 1 gives the day of the month; the month index goes in
	 * unchanged because Calendar months also start at 0. After clear the time is midnight.
	 */
	private Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
				dayWheel.getCurrentItem() + 1);
		return calendar.getTime();
	}

	public void setOnDatePopupWindowClickListener(OnDatePopupWindow listener) {
		mDatePopupWindow = listener;
	}

	@Override
	public void onClick(View v) {
		// Compared by reference, since the two buttons from createView are the only views with
		// this listener.
		if (buttonOK == v && mDatePopupWindow != null) {
			mDatePopupWindow.onDateClick(getDate());
		}
		// Cancel only dismisses. OK dismisses after reporting.
		this.dismiss();
	}

	/**
	 * 日期监听类
	 */
	public interface OnDatePopupWindow {
		public abstract void onDateClick(Date date);
	}
}
