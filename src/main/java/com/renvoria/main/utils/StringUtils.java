/*
 * Gives static helpers for blank checks, phone and email checks, date formatting, URL prefixing,
 * parsing tagged content and Baidu map distances.
 */
package com.renvoria.main.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
	public static boolean isBlank(String str)
	{
		// Whitespace-only strings count as blank, because trim removes leading and trailing spaces
		// and control characters.
		return str == null || (str != null && str.trim().equals(""));
	}

	// 验证邮箱
	public static boolean isEmailAddress(String strEmail)
	{
		// 验证邮箱的正则表达式
		String checkemail = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		// Needs alphanumeric runs joined by single separators, an "@", dot-ended domain labels and
		// a letter suffix of at least two characters. The result is also printed to stdout.
		Pattern regexemail = Pattern.compile(checkemail);
		Matcher matcheremail = regexemail.matcher(strEmail);
		boolean isMatchedEmail = matcheremail.matches();
		System.out.println(isMatchedEmail);
		return isMatchedEmail;
	}

	// 手机号正则表达式
	public static boolean isTelphone(String strPhone)
	{
		boolean isvalid;
		if (strPhone.length() != 11)
		{
			return false;
		}
		// Only 11-character, all-digit strings starting with 13, 15 or 18 pass. For example,
		// "13812345678" is true and "14812345678" is false.
		String Temp = strPhone.substring(0, 2);
		if (Temp.compareTo("13") == 0 || Temp.compareTo("15") == 0
				|| Temp.compareTo("18") == 0)
		{
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(strPhone);
			isvalid = isNum.matches(); // 如果是电话号码，则为true
			return isvalid; // 如果是电话号码，则返回为true
		} else
		{
			return false;// 非电话号码
		}
	}

	// 只简单判断手机号码
	public static boolean isPhone(String phone)
	{
		return phone.length() == 11;
	}

	public static boolean isNotBlank(String str)
	{
		return !isBlank(str);
	}

	public static String getStringValue(String str)
	{
		// A non-blank string is returned untrimmed.
		return (str == null || (str != null && str.trim().equals("")) ? ""
				: str);
	}
	
	public static String getStringValueEx(String str)
	{
		if (str == null || (str != null && str.trim().equals("")))
		{
			str = "";
		} else
		{
			// This also maps the literal text "null" to an empty string.
			if ("null".compareTo(str) == 0)
			{
				str = "";
			}
		}
		return str;
	}

	public static boolean isNullPointer(String str)
	{
		return str == null;
	}

	// 只能是字母数字
	public static boolean isLetterOrDigit(String str)
	{
		// An empty string returns true. Non-ASCII letters, such as CJK characters, also count.
		boolean flag = false;
		for (char ch : str.toCharArray())
		{
			if (!Character.isLetterOrDigit(ch))
				return flag;
		}
		flag = true;
		return flag;
	}

	/**
	 * 字符串长于规定长度则截断后续字符串
	 * 
	 * @param str
	 * @param length
	 * @return
	 */
	public static String cutStr(String str, int length)
	{
		if (str.length() > length)
		{
			// The result can be up to length+3 characters, because the ellipsis is added after the
			// cut.
			str = str.substring(0, length) + "...";
		}
		return str;
	}

	/**
	 * Date转日期string
	 * 
	 * @param date
	 * @return
	 */
	public static String DateToString(Date date)
	{
		if (date == null)
			return "";
		// A new formatter is built on each call and uses the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date.getTime());
	}

	public static String DateToYearMonthDayString(Date date)
	{
		if (date == null)
			return "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date.getTime());
	}

	public static String DateToMonthDayString(Date date)
	{
		if (date == null)
			return "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		return dateFormat.format(date.getTime());
	}

	/**
	 * 字符串转Date
	 * 
	 * @param strDate
	 *            时间字串暂定为：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static Date StringToDate(String strDate)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try
		{
			date = sdf.parse(strDate);
		} catch (ParseException e)
		{
			e.printStackTrace();
			// A failed parse returns the current time, not null.
			date = new Date();
		}
		return date;
	}
	
	public static String getRenvoRiaUrl(String url){
		// Strings that already contain a scheme are returned unchanged. Otherwise the fixed base
		// is prepended, so "img/a.png" becomes the base plus "img/a.png".
		return getStringValue(url).contains("http://")||getStringValue(url).contains("https://")?getStringValue(url):
			"http://api.app-server.example/"+url;
	}
	
	/**
	 * 获取content的文本
	 * @param content
	 * @return
	 */
	public static String getTextContent(String content)
	{
		String temp = "";
		if (!isBlank(content))
		{
			// [pic] is checked before [audio]. Only the text before the first marker is kept, so
			// "hi[pic]a.jpg[/pic]" gives "hi".
			if (content.contains("[pic]"))
			{
				int picS = content.indexOf("[pic]");
				int picE = content.indexOf("[/pic]");
				temp = content.substring(0, picS);
			}
			else if (content.contains("[audio]"))
			{
				int audioS = content.indexOf("[audio]");
				int audioE = content.indexOf("[/audio]");
				temp = content.substring(0, audioS);
			}
			else
			{
				temp = content;
			}
		}
		return temp;
	}

	/**
	 * 获取content的图片路径
	 * @param content
	 * @return
	 */
	public static String getPicPath(String content)
	{
		String temp = "";
		if (!isBlank(content) && content.contains("[pic]"))
		{
			int picS = content.indexOf("[pic]");
			int picE = content.indexOf("[/pic]");
			temp = content.substring(0, picS);
			// This returns the text between the first [pic] and the first [/pic]. If [/pic] is
			// missing, substring throws.
			temp = content.substring(picS + "[pic]".length(), picE);
		}
		return temp;
	}
	/**
	 * 获取content的音频路径
	 * @param content
	 * @return
	 */
	public static String getAudioPath(String content)
	{
		String temp = "";
		if (!isBlank(content) && content.contains("[audio]"))
		{
			int audioS = content.indexOf("[audio]");
			int audioE = content.indexOf("[/audio]");
			// The slice still starts with "[audio]", which the replace then strips. For example,
			// "x[audio]b.amr[/audio]" gives "b.amr".
			temp = content.substring(audioS, audioE);
			temp = getStringValue(temp).replace("[audio]", "");
		}
		return temp;
	}
	
	/**
	 * 获取两坐标的距离 km
	 * @param latlng1
	 * @param latlng2
	 * @return
	 */
	public static String getDistanceOfMeter(LatLng latlng1,LatLng latlng2 )
	{
		String temp = "";
		// A coordinate below 1 is treated as unset, and the result is then an empty string.
		if(latlng1 != null && latlng2 != null && latlng1.latitude >= 1 &&
				latlng1.longitude >= 1  &&
				latlng2.latitude>= 1 && 
				latlng2.longitude>= 1 ){
			Double actual_distance = DistanceUtil.getDistance(latlng1,
					latlng2);
			DecimalFormat df = new DecimalFormat("###.0");
			// Distances under 1000 m, including zero, get a fixed under-1 km label.
			if(actual_distance <1000 && actual_distance >0){
				temp = "小于1km";
			}else if(actual_distance >= 1000){
				// Kilometres are shown with one decimal, so 12560 m becomes "12.6 km".
				temp = df.format(actual_distance/1000)+" km";
			}else{
				temp = "小于1km";
			}
			
		}

		return temp;
	}
}
