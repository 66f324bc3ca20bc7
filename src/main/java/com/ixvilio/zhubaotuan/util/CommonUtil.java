/*
 * Static, stateless helpers for weekday and current-time lookups, date-string comparison, megabyte
 * size text, ending a TextView with a trailing tag, URL-encoding strings with whitespace, a
 * spinning animation, phone masking and status bar height.
 */
package com.ixvilio.zhubaotuan.util;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CommonUtil {

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DEFAULT_FORMAT_WITHOUT_S = "yyyy-MM-dd HH:mm";
	public static final String TIME_ZONE = "GMT+08:00";

	/**
	 * 获取日期是星期几
	 * 
	 * @param date
	 * @return
	 */
	public static int getWeedDay(Date date) {
		Calendar calendar = GregorianCalendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; the locale changes the first day of
		// the week but not these numbers.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 获取当前系统时间
	 * 
	 * @param format
	 * @return
	 */
	public static String nowDateString(String format) {
		if (TextUtils.isEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		return DateFormat.format(format, System.currentTimeMillis()).toString();
	}

	/**
	 * 书籍大小计算保留2位小数
	 * 
	 * @param bookSize
	 * @return
	 */
	public static String caculateBookSize(float bookSize) {
		float size = bookSize / (1024 * 1024);
		// Sizes below 0.01, including zero and negatives, show as "0.01"; ROUND_DOWN truncates, so
		// 1572864 bytes gives "1.50" and 1.999 MiB gives "1.99".
		double value = (size < 0.01) ? 0.01 : size;
		BigDecimal bd = new BigDecimal(value);
		return bd.setScale(2, BigDecimal.ROUND_DOWN).toString();
	}

	/**
	 * 长度过长截断
	 * 
	 * @param contentText
	 * @param lines
	 *            行数
	 * @param endText
	 * @param endTextMarginOffset
	 */
	public static void trancatEnd(TextView contentText, int lines, String endText, int endTextMarginOffset) {
		CharSequence oldText = contentText.getText();
		if (TextUtils.isEmpty(oldText)) {
			return;
		}
		// The budget is one line's inner width times the line count; getWidth is 0 until the view
		// is laid out.
		float availWidth = (contentText.getWidth() - contentText.getPaddingLeft() - contentText.getPaddingRight()) * lines;
		StringBuilder spaceBuilder = new StringBuilder();
		for (int i = 0; i < endTextMarginOffset; i++) {
			spaceBuilder.append(" ");
		}
		spaceBuilder.append(endText);

		// Spaces and endText go first so ellipsizing leaves room for them; an offset of 2 with
		// "More" gives the prefix "  More".
		CharSequence tryText = spaceBuilder.toString() + oldText;
		tryText = TextUtils.ellipsize(tryText, contentText.getPaint(), availWidth, TextUtils.TruncateAt.END);
		if (tryText.length() < (spaceBuilder.toString().length() + oldText.length())) {
			// Only when ellipsizing cut text is the prefix moved from the front to the end, giving
			// "text…  More".
			tryText = tryText.subSequence(spaceBuilder.length(), tryText.length()) + spaceBuilder.toString();
			contentText.setText(tryText);
		}
	}

	/**
	 * 比较两个时间，返回值：1(date1>date2);0(相等);-1(date1<date2)
	 * 
	 * @param date1
	 * @param date2
	 * @param format
	 * @return
	 */
	public static int compareDate(String date1, String date2, String format) {
		if (TextUtils.isEmpty(format)) {
			format = DEFAULT_FORMAT;
		}
		boolean isBiggerOrEq = true;
		boolean hasDate1 = !TextUtils.isEmpty(date1);
		boolean hasDate2 = !TextUtils.isEmpty(date2);
		// Empty versus non-empty gives -1, non-empty versus empty gives 1, and two empty strings
		// keep the default and give 1.
		if (!hasDate1 && hasDate2) {
			isBiggerOrEq = false;
		} else if (hasDate1 && !hasDate2) {
			isBiggerOrEq = true;
		} else if (hasDate1 && hasDate2) {
			// Parsed with the default locale and time zone; with "HH:mm", "09:30" against "10:00"
			// gives -1.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = dateFormat.parse(date1);
				d2 = dateFormat.parse(date2);
				if (d1.getTime() == d2.getTime()) {
					return 0;
				}
				isBiggerOrEq = (d1.getTime() > d2.getTime());
			} catch (ParseException e) {
				// Either string failing to parse makes the result 1.
				isBiggerOrEq = true;
			}
		}
		return isBiggerOrEq ? 1 : -1;
	}

	/**
	 * 字符串含空白字符时进行URL编码
	 * 
	 * @param str
	 * @return
	 */
	public static String deleteBlank(String str) {
		String ret = str;
		if (!TextUtils.isEmpty(ret)) {
			boolean hasBlank = false;
			int count = ret.length();
			for (int i = 0; i < count; i++) {
				// The scan stops at the first whitespace; only strings holding whitespace are
				// encoded, others (and null) come back unchanged.
				hasBlank = Character.isWhitespace(ret.charAt(i));
				if (hasBlank) {
					break;
				}
			}
			if (hasBlank) {
				try {
					// Spaces become '+' and other reserved characters in the whole string are
					// escaped, so "a b/c" becomes "a+b%2Fc".
					ret = URLEncoder.encode(ret, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					ret = URLEncoder.encode(ret);
				}
			}
		}
		return ret;
	}

	/**
	 * 旋转
	 * 
	 * @return
	 */
	public static Animation runAnim() {
		// Rotates from 360 to 0 degrees about the view's centre: one counter-clockwise turn per
		// second at constant speed, repeating until cleared.
		Animation anim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}

	/**
	 * 格式化手机号
	 * 
	 * @param mobile
	 * @return
	 */
	public static String fmtMobile(String mobile) {
		StringBuilder newSb = new StringBuilder();
		if (!TextUtils.isEmpty(mobile)) {
			int len = mobile.length();
			// Keeps the first 3 and last 4 characters, so "12345678901" becomes "123****8901";
			// non-empty input under 4 characters throws.
			newSb.append(mobile.substring(0, 3)).append("****").append(mobile.subSequence(len - 4, len));
		}
		return newSb.toString();
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// A top of 0 or less falls back to the system "status_bar_height" dimension; if that
		// resource is not found, the frame top is returned as is.
		if (statusBarHeight <= 0) {
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

}
