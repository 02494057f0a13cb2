package com.renvoria.main.newutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvoria.main.R;

import java.util.Arrays;

/**
 * A utility class for operating all kinds of View
 * 
 */
public class ViewOptUtils {

	private static final String TAG = ViewOptUtils.class.getName();

	private static final long DEFAULT_ANIMATION_DURATION_MILLIS = 100L;

	/**
	 * Padding is in pixels and is applied only when the clear icon is removed.
	 */
	private static int COMPOUND_DRAWABLE_PADDING = 5;

	/**
	 * Recycle browser usage.
	 * 
	 * @param webView
	 *            The target web view.
	 */
	public static void recycleWebView(WebView webView) {
		// A null view is ignored, and any exception is logged rather than thrown. destroy() comes
		// last because the view must not be used after it.
		if (webView != null) {
			try {
				webView.stopLoading();
				webView.clearCache(true);
				webView.clearHistory();
				webView.clearFocus();
				webView.clearView();
				webView.destroy();
			} catch (Exception e) {
				LogUtils.logE(TAG, e);
			}
		}
	}

	/**
	 * Hide the soft input in the context.
	 * 
	 * @param context
	 *            The context whose soft input is going to be hide.
	 * @param view
	 *            The view which instigates the hide operation.
	 */
	public static void hideSoftInput(Context context, View view) {
		try {
			// hide soft input
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
	}

	/**
	 * Show the soft input from the context.
	 * 
	 * @param context
	 *            The context whose soft input is going to be show.
	 * @param view
	 *            The view which instigates the show operation.
	 */
	public static void showSoftInput(Context context, View view) {
		try {
			// show soft input
			view.requestFocus();
			view.requestFocusFromTouch();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
	}

	/**
	 * set hint hidden after having the focus.
	 * 
	 * @param view
	 *            The target TextView.
	 */
	public static void setHintHidden(final TextView view) {
		// This replaces any focus listener already set. On focus gain the hint moves into the tag
		// and is blanked; on loss it is restored from the tag. The view's tag is overwritten, and
		// a missing hint or tag only logs the exception.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					TextView textView = (TextView) v;
					if (!hasFocus) {
						textView.setHint(textView.getTag().toString());
					} else {
						String hint = textView.getHint().toString();
						textView.setTag(hint);
						textView.setHint("");
					}
				} catch (Exception e) {
					LogUtils.logE(TAG, e);
				}
			}
		});
	}

	/**
	 * Set the tv editable status.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param editable
	 *            The editable status.
	 */
	public static void setEditable(TextView tv, boolean editable) {
		if (editable) {
			// setFilters replaces every existing filter, so length or other filters set earlier
			// are dropped in both branches.
			tv.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					return null; // null keeps the input as it is
				}
			} });
		} else {
			tv.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// A deletion has no new input, so the replaced range is returned and the
					// existing text stays. Any other input becomes "". Example: deleting "b" from
					// "abc" returns "b", and the text remains "abc".
					return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
				}
			} });
		}
	}

	/**
	 * Set the tv enabled status.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param enabled
	 *            The enabled status.
	 */
	public static void setEnabled(TextView tv, boolean enabled) {
		tv.setEnabled(enabled);
		tv.setFocusable(enabled);
		tv.setFocusableInTouchMode(enabled);
		// This goes through setEditable, so it also replaces the view's input filters.
		setEditable(tv, enabled);
	}

	/**
	 * Set the filter for the tv. Input equal to one of the invalid strings is
	 * rejected.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param invalidStrings
	 *            The invalid strings.
	 */
	public static void setTextFilterInvalid(TextView tv, final String... invalidStrings) {
		tv.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
				String result = null;
				if (invalidStrings != null && invalidStrings.length != 0) {
					// The whole inserted chunk is compared, not each character. Typing gives one
					// character per call, while pasting "ab" is checked as "ab". A null or empty
					// list rejects nothing, and null keeps the input unchanged.
					if (Arrays.asList(invalidStrings).contains(src.toString())) {
						result = "";
					}
				}
				return result;
			}
		} });
	}

	/**
	 * Set the filter for the tv. Input not equal to one of the valid strings
	 * is rejected.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param validStrings
	 *            The valid strings.
	 */
	public static void setTextFilterValid(TextView tv, final String... validStrings) {
		tv.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
				String result = null;
				if (validStrings != null && validStrings.length != 0) {
					// Deletions have an empty source, and returning "" for them still deletes.
					// Only insertions are limited by the list.
					if (!Arrays.asList(validStrings).contains(src.toString())) {
						result = "";
					}
				}
				return result;
			}
		} });
	}

	/**
	 * Set the tv clearable when it has content.
	 * 
	 * @param view
	 *            The target text view.
	 */
	public static void setClearable(final TextView view) {
		// This replaces any touch listener already set. Returning true consumes the touch on the
		// right drawable, so it is not passed on.
		view.setOnTouchListener(new CompoundDrawableOnTouchListener() {

			@Override
			public boolean onDrawableTouch(MotionEvent event, int index) {
				boolean result = false;
				// index 2 is the right compound drawable
				if (index == 2) {
					view.setText("");
					result = true;
				}
				return result;
			}
		});
		view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// The clear icon changes only while the view is clickable and enabled.
					// Otherwise the drawables keep their last state.
					if (view.isClickable() && view.isEnabled()) {
						if (TextUtils.isEmpty(view.getText().toString())) {
							view.setCompoundDrawablePadding(COMPOUND_DRAWABLE_PADDING);
							view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						} else {
							// The icon appears for any non-empty text, and the drawable is loaded
							// from resources again on each change.
							view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.getContext().getResources().getDrawable(R.drawable.frame_edittext_delete), null);
						}
					}
				} catch (Exception e) {
					LogUtils.logE(getClass().getName(), e);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Set marquee for the text view.
	 * 
	 * @param tv
	 */
	public static void setMarquee(TextView tv) {
		// -1 repeats the marquee without limit.
		setMarquee(tv, -1);
	}

	public static void setMarquee(TextView tv, int marqueeLimit) {
		tv.setSingleLine(true);
		// A marquee scrolls only while the view is selected or focused, hence the focusable flags.
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setMarqueeRepeatLimit(marqueeLimit);
	}

	/**
	 * Set the text bold.
	 * 
	 * @param tv
	 *            The target text view.
	 */
	public static void setBold(TextView tv) {
		// Fake bold is set on the paint, so it affects the whole text rather than a range.
		tv.getPaint().setFakeBoldText(true);
	}

	/**
	 * Highlight part of the text.
	 * 
	 * @param context
	 *            The current context.
	 * @param colorId
	 *            The color source id.
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The start of the highlighted part.
	 * @param end
	 *            The end of the highlighted part.
	 */
	public static void setHighlight(Context context, int colorId, TextView tv, int start, int end) {
		int fgc = context.getResources().getColor(colorId);
		setHighlight(fgc, tv, start, end);
	}

	/**
	 * 高亮颜色
	 * 
	 * @param data
	 */
	public static void setHightlightKeywords(TextView tv, String data) {
		try {
			if (!TextUtils.isEmpty(data)) {
				// Only <b> tags are rewritten, and their content turns red through Html.fromHtml.
				// Null or empty data leaves the current text untouched.
				data = data.replace("<b>", "<font color='red'>");
				data = data.replace("</b>", "</font>");
				tv.setText(Html.fromHtml(data));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the color of part of the text.
	 * 
	 * @param fgColor
	 *            The color of the text.
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The start of the highlighted part.
	 * @param end
	 *            The end of the highlighted part.
	 */
	public static void setHighlight(int fgColor, TextView tv, int start, int end) {
		CharSequence text = tv.getText();
		// Out-of-range positions do nothing. Spans already in the text are copied into the
		// builder, so repeated calls on the same view add up.
		if (isValid(text, start, end)) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			textArray.setSpan(new ForegroundColorSpan(fgColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(textArray);
		}
	}

	/**
	 * Set the error information.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param content
	 *            The content of the error information.
	 */
	public static void setError(TextView tv, String content) {
		setError(Color.RED, tv, content);
	}

	/**
	 * Set the error information.
	 * 
	 * @param context
	 *            The current context.
	 * @param colorId
	 *            The color source id.
	 * @param tv
	 *            The target text view.
	 * @param content
	 *            The content of the error information.
	 */
	public static void setError(Context context, int colorId, TextView tv, String content) {
		setError(context.getResources().getColor(colorId), tv, content);
	}

	/**
	 * Set the error information.
	 * 
	 * @param fgColor
	 *            The color of the text.
	 * @param tv
	 *            The target text view.
	 * @param content
	 *            The content of the error information.
	 */
	public static void setError(int fgColor, TextView tv, String content) {
		// A null message clears the error; otherwise the whole message is coloured.
		if (content == null) {
			tv.setError(content);
		} else {
			SpannableStringBuilder errorContent = new SpannableStringBuilder(content);
			errorContent.setSpan(new ForegroundColorSpan(fgColor), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setError(errorContent);
		}
	}

	/**
	 * Underline the whole text.
	 * 
	 * @param tv
	 *            The target text view.
	 */
	public static void setUnderLine(TextView tv) {
		// On empty text the range is 0..0, which isValid rejects, so nothing is underlined.
		setUnderLine(tv, 0, tv.getText().length());
	}

	/**
	 * Underline part of the text.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The start of the underlined part.
	 * @param end
	 *            The end of the underlined part.
	 */
	public static void setUnderLine(TextView tv, int start, int end) {
		CharSequence text = tv.getText();
		if (isValid(text, start, end)) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			textArray.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(textArray);
		}
	}

	/**
	 * Set the whole text striked through.
	 * 
	 * @param tv
	 *            The target text view.
	 */
	public static void setStrikethrough(TextView tv) {
		// Empty text gives the range 0..0, which isValid rejects.
		setStrikethrough(tv, 0, tv.getText().length());
	}

	/**
	 * Strike through part of the text.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The start of the strike through part.
	 * @param end
	 *            The end of the strike through part.
	 */
	public static void setStrikethrough(TextView tv, int start, int end) {
		CharSequence text = tv.getText();
		if (isValid(text, start, end)) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			textArray.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(textArray);
		}
	}

	/**
	 * Set part of the text as subscript.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The start of the lower part.
	 * @param end
	 *            The end of the lower part.
	 */
	public static void setSubscript(TextView tv, int start, int end) {
		CharSequence text = tv.getText();
		if (isValid(text, start, end)) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			textArray.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(textArray);
		}
	}

	/**
	 * Set part of the text as superscript.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The start of the upper part.
	 * @param end
	 *            The end of the upper part.
	 */
	public static void setSuperscript(TextView tv, int start, int end) {
		CharSequence text = tv.getText();
		if (isValid(text, start, end)) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			textArray.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(textArray);
		}
	}

	/**
	 * Set the url.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The url start position.
	 * @param end
	 *            The url end position.
	 * @param url
	 *            The url.
	 * @param curHasUrl
	 *            Whether to make the link clickable.
	 */
	public static void setURL(TextView tv, int start, int end, String url, boolean curHasUrl) {
		CharSequence text = tv.getText();
		if (isValid(text, start, end)) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			textArray.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(textArray);
			// Without LinkMovementMethod the URL span is drawn, but taps on it do nothing.
			if (curHasUrl) {
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Set the url.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param start
	 *            The url start position.
	 * @param end
	 *            The url end position.
	 * @param clickableSpan
	 *            The new clickable span.
	 */
	public static void setURL(TextView tv, int start, int end, ClickableSpan clickableSpan) {
		CharSequence text = tv.getText();
		if (isValid(text, start, end)) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			textArray.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(textArray);
			// The movement method is always set here, so the clickable span receives taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Move the view from 'fromXDelta to toXDelta' and from 'fromYDelta to
	 * toYDelta' with default animation duration.
	 * 
	 * @param v
	 *            The target view.
	 * @param fromXDelta
	 *            The animation start image X position.
	 * @param toXDelta
	 *            The animation end image X position.
	 * @param fromYDelta
	 *            The animation start image Y position.
	 * @param toYDelta
	 *            The animation end image Y position.
	 */
	public static void moveView(View v, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
		moveView(v, fromXDelta, toXDelta, fromYDelta, toYDelta, DEFAULT_ANIMATION_DURATION_MILLIS, null);
	}

	/**
	 * Move the view from 'fromXDelta to toXDelta' and from 'fromYDelta to
	 * toYDelta' with the given animation duration.
	 * 
	 * @param v
	 *            The target view.
	 * @param fromXDelta
	 *            The animation start image X position.
	 * @param toXDelta
	 *            The animation end image X position.
	 * @param fromYDelta
	 *            The animation start image Y position.
	 * @param toYDelta
	 *            The animation end image Y position.
	 * @param durationMillis
	 *            The animation duration.
	 */
	public static void moveView(View v, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta, long durationMillis) {
		moveView(v, fromXDelta, toXDelta, fromYDelta, toYDelta, durationMillis, null);
	}

	/**
	 * Move the view from 'fromXDelta to toXDelta' and from 'fromYDelta to
	 * toYDelta' with default animation duration.
	 * 
	 * @param v
	 *            The target view.
	 * @param fromXDelta
	 *            The animation start image X position.
	 * @param toXDelta
	 *            The animation end image X position.
	 * @param fromYDelta
	 *            The animation start image Y position.
	 * @param toYDelta
	 *            The animation end image Y position.
	 * @param animationListener
	 *            The animation listener.
	 */
	public static void moveView(View v, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta, Animation.AnimationListener animationListener) {
		moveView(v, fromXDelta, toXDelta, fromYDelta, toYDelta, DEFAULT_ANIMATION_DURATION_MILLIS, animationListener);
	}

	/**
	 * Move the view from 'fromXDelta to toXDelta' and from 'fromYDelta to
	 * toYDelta' with the given animation duration.
	 * 
	 * @param v
	 *            The target view.
	 * @param fromXDelta
	 *            The animation start image X position.
	 * @param toXDelta
	 *            The animation end image X position.
	 * @param fromYDelta
	 *            The animation start image Y position.
	 * @param toYDelta
	 *            The animation end image Y position.
	 * @param durationMillis
	 *            The animation duration.
	 * @param animationListener
	 *            The animation listener.
	 */
	public static void moveView(View v, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta, long durationMillis, Animation.AnimationListener animationListener) {
		try {
			TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
			ta.setDuration(durationMillis);
			// Fill-after keeps the view drawn at the end position, but its layout bounds and touch
			// area stay where they were.
			ta.setFillAfter(true);

			if (animationListener != null) {
				ta.setAnimationListener(animationListener);
			}
			v.startAnimation(ta);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
	}

	/**
	 * Insert the picture to the text view.
	 * 
	 * @param context
	 *            The current context.
	 * @param tv
	 *            The target text view.
	 * @param index
	 *            The index to be inserted.
	 * @param bm
	 *            The picture to be inserted.
	 */
	public static void insertImage(Context context, TextView tv, int index, Bitmap bm) {
		CharSequence text = tv.getText();
		// index must lie inside the text, so an image cannot be added at the very end or into
		// empty text. The placeholder "a" is drawn as the image but stays in getText(). Example:
		// "hello" with index 1 becomes "haello", with the span covering 1..2.
		if (index >= 0 && index < text.length()) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			String textTmp = "a";
			textArray.insert(index, textTmp);

			ImageSpan imageSpan = new ImageSpan(context, bm, ImageSpan.ALIGN_BASELINE);
			textArray.setSpan(imageSpan, index, index + textTmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv.setText(textArray);
		}
	}

	/**
	 * Insert the picture to the text view.
	 * 
	 * @param tv
	 *            The target text view.
	 * @param index
	 *            The index to be inserted.
	 * @param d
	 *            The picture to be inserted.
	 */
	public static void insertImage(TextView tv, int index, Drawable d) {
		CharSequence text = tv.getText();
		if (index >= 0 && index < text.length()) {
			SpannableStringBuilder textArray = new SpannableStringBuilder(text);
			String textTmp = "a";
			textArray.insert(index, textTmp);

			// ImageSpan draws the drawable within its bounds, so they are set to the intrinsic
			// size first.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			// Unlike the Bitmap overload, the span start is inclusive, so text inserted exactly at
			// index extends the span.
			textArray.setSpan(imageSpan, index, index + textTmp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			tv.setText(textArray);
		}
	}

	/**
	 * Set selection with 500 millis delay.
	 * 
	 * @param hlv
	 *            The list view.
	 * @param position
	 *            Position to be selected.
	 */
	public static void setSelection(final AdapterView<?> hlv, final int position) {
		// The selection is applied 500 ms later on the view's thread. The position is not checked
		// against the adapter.
		hlv.requestFocus();
		hlv.requestFocusFromTouch();
		hlv.postDelayed(new Runnable() {

			@Override
			public void run() {
				hlv.setSelection(position);
			}
		}, 500L);
	}

	/**
	 * Validate the position.
	 * 
	 * @param text
	 *            The text content.
	 * @param start
	 *            The start position.
	 * @param end
	 *            The end position.
	 * @return True means valid, and false means invalid.
	 */
	private static boolean isValid(CharSequence text, int start, int end) {
		// Accepts only 0 <= start < end <= length, so empty ranges and empty text fail. For length
		// 5, (0,5) passes, while (5,5) and (2,6) fail.
		return (start >= 0 && start < text.length() && end >= 0 && end <= text.length() && start < end);
	}
	/**
	 * A null view, span or value, or an empty value, does nothing. The span covers exactly the
	 * appended part: text "ab" plus "cd" gives length 4 and range 2..4. Black overrides the link
	 * colour, and LinkMovementMethod makes the span clickable.
	 */
	public static void appendSpanToTextView(TextView tv,String value,ClickableSpan span) {
		if(tv==null || span == null || value == null || value.equals("")) {
			return ;
		}
		
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tv.getText());
		stringBuilder.append(value);
		stringBuilder.setSpan(span, stringBuilder.length()-value.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), stringBuilder.length()-value.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(stringBuilder);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * prevent the view from multiple clicks
	 * @param v
	 * @param protectionMilliseconds
	 */
	public static void preventViewMultipleClick(final View v,  final int protectionMilliseconds){
		// Clicks are blocked for protectionMilliseconds. Afterwards clickable is set to true on
		// the view's thread, whatever it was before.
		v.setClickable(false);
		v.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				v.setClickable(true);
				
			}
		}, protectionMilliseconds);
	}
	
}
