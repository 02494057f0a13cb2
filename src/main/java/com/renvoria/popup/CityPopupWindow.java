/*
 * Full-width popup with a province wheel and a city wheel, both filled from the province list held
 * by App. The city wheel is rebuilt from the chosen province's city list when the province wheel
 * changes. While the user drags, the shared scrolling flag holds that rebuild until scrolling
 * stops. On OK the popup checks both wheel positions, reports the province and city names to the
 * listener, then closes; any other click just closes it.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drarevan.wheel.widget.OnWheelChangedListener;
import com.drarevan.wheel.widget.OnWheelScrollListener;
import com.drarevan.wheel.widget.WheelView;
import com.drarevan.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.drarevan.wheel.widget.adapters.ArrayWheelAdapter;
import com.renvoria.entity.XzCity;
import com.renvoria.entity.XzProvince;
import com.renvoria.main.App;
import com.renvoria.main.R;

import java.util.List;

public class CityPopupWindow extends PopupWindow implements View.OnClickListener {

	private Button buttonOK;
	private Button buttonCancel;

	private View mMenuView;
	private WheelView country;
	private WheelView city;
	private Activity context;
	private boolean scrolling = false;

	private OnCityPopupWindow mCityPopupWindow = null;	

	/**
	 * Field initialisers run before the constructor body, so App's province list must already be
	 * loaded when the popup is built. Both wheels index this same list.
	 */
	private List<XzProvince> list = App.getInstance().getXzProvinceList();
	
	public CityPopupWindow(Activity context) {
		super(context);
		this.context = context;

		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.city_popupmenu, null);

		buttonOK = (Button) mMenuView.findViewById(R.id.button_ok);
		buttonCancel = (Button) mMenuView.findViewById(R.id.button_cancel);

		mMenuView.setOnClickListener(this);
		buttonOK.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

		// 设置弹出窗体的view
		this.setContentView(mMenuView);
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

		// 触摸弹出框视图时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the root view closes the popup, and returning true
				// consumes that touch.
				dismiss();
				return true;
			}
		});
		initWheel();
	}
	
	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}	
	
	private void selectedCallback(String privince,String city) {
		if (mCityPopupWindow != null){
			mCityPopupWindow.onCityClick(privince,city);
		}		
	}

	public void setOnCityPopupWindow(OnCityPopupWindow listener) {
		mCityPopupWindow = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (buttonOK == v){
			// Each check returns early without calling the listener or closing the popup. This
			// covers a province index past the end of the list, a null province, a null city list,
			// and a city index past the end.
			if (country.getCurrentItem() > list.size() - 1){
				return;
			}
			XzProvince xzProvince = list.get(country.getCurrentItem());
			if (xzProvince==null){
				return;
			}
			List<XzCity> xzCityList = xzProvince.getCityList();
			if (xzCityList==null || (city.getCurrentItem() > xzCityList.size() - 1)){
				return;
			}
			XzCity xzCity = xzCityList.get(city.getCurrentItem());
			selectedCallback(xzProvince.getProvince(),xzCity.getCity());
		}
		// Reached after a valid OK, and also for Cancel and for clicks on the root, none of which
		// report a selection.
		this.dismiss();
	}
	
	private void initWheel(){
		
		country = (WheelView)mMenuView.findViewById(R.id.country);
		country.setVisibleItems(3);
		CountryAdapter countryAdapter = new CountryAdapter(context);
		countryAdapter.setTextSize(16);
		country.setViewAdapter(countryAdapter);
		city = (WheelView)mMenuView.findViewById(R.id.city);
		// The city wheel gets an adapter only from updateCities, so it stays empty until the
		// province wheel reports a change.
		city.setVisibleItems(5);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes that happen during a drag are skipped here. onScrollingFinished rebuilds
				// the cities once for the province the wheel settles on.
				if (!scrolling) {
					updateCities(city,newValue);
				}
			}
		});
		country.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city,country.getCurrentItem());
			}
		});
		country.setCurrentItem(1);		
	}
	
	/**
	 * A null city list gives an empty wheel. The selection starts in the middle: with 7 cities, 7
	 * / 2 = 3 selects the fourth, and with 0 cities it is 0.
	 */
	private void updateCities(WheelView city, int position){
		List<XzCity> cyList = list.get(position).getCityList();
		int count = cyList == null ? 0 : cyList.size();
		
		String citys[] = new String[count];
		for(int year=0;cyList != null && year<count;year++){
			citys[year]=cyList.get(year).getCity();
		} 
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, citys);
		adapter.setTextSize(16);
		city.setViewAdapter(adapter);
		city.setCurrentItem(count / 2);
		
	}

	/**
	 * Country adapter
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			super(context);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The row count and each row's text come straight from the shared province list, so
			// the wheel shows provinces in list order.
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index).getProvince();
		}
	}

	/**
	 * 城市监听类
	 */
	public interface OnCityPopupWindow {
		public abstract void onCityClick(String province,String city);
	}	
}
