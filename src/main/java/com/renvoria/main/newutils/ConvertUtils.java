/*
 * Converts text to a boxed value of a given primitive or wrapper class. It also reads the screen
 * size from Setting.GLOBAL_CONTEXT display metrics and converts between dip and pixels.
 */
package com.renvoria.main.newutils;

import android.util.TypedValue;

/**
 * 转换工具
 */
public class ConvertUtils {

	/**
	 * 值转换
	 * 
	 * @param string
	 *            字符串
	 * @param type
	 *            目标类型
	 * @return 转换后的值
	 */
	public static Object toValue(String string, Class<?> type) {
		Object object = null;
		try {
			// Gets null for any class not in this chain, such as String, and for a
			// NumberFormatException. For example, "12" with int.class gives 12, while "300" with
			// byte.class gives null. Boolean never throws here: any text other than true, in any
			// case, gives false.
			if (type.equals(boolean.class) || type.equals(Boolean.class)) {
				object = Boolean.parseBoolean(string);
			} else if (type.equals(byte.class) || type.equals(Byte.class)) {
				object = Byte.parseByte(string);
			} else if (type.equals(int.class) || type.equals(Integer.class)) {
				object = Integer.parseInt(string);
			} else if (type.equals(long.class) || type.equals(Long.class)) {
				object = Long.parseLong(string);
			} else if (type.equals(short.class) || type.equals(Short.class)) {
				object = Short.parseShort(string);
			} else if (type.equals(float.class) || type.equals(Float.class)) {
				object = Float.parseFloat(string);
			} else if (type.equals(double.class) || type.equals(Double.class)) {
				object = Double.parseDouble(string);
			}
		} catch (NumberFormatException ignore) {
		}
		return object;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidthPixels() {
		return Setting.GLOBAL_CONTEXT.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeightPixels() {
		return Setting.GLOBAL_CONTEXT.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * pxTodip
	 * 
	 * @param dipValue
	 * @return float
	 */
	public static float pxToDip(float dipValue) {
		final float scale = Setting.GLOBAL_CONTEXT.getResources().getDisplayMetrics().density;
		// Divides by density and adds 0.5 with no truncation, so 300 at density 2.0 gives 150.5.
		return (dipValue / scale + 0.5f);
	}

	public static float dipToPx(float dip) {
		// applyDimension multiplies by density, so 10 dip at density 3.0 gives 30.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Setting.GLOBAL_CONTEXT.getResources().getDisplayMetrics());
	}
}
