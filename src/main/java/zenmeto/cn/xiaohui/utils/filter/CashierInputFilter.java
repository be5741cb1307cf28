/*
 * Restricts a text field to a money amount: only digits and a single decimal point, at most two
 * decimal places, no leading point, no digit after a lone leading zero, and a value no greater
 * than 999999999. Each edit is checked first by the characters typed, then by parsing the whole
 * text the edit would produce. A rejected edit returns empty text or the text it would replace; an
 * accepted one returns that replaced text followed by the typed characters.
 */
package zenmeto.cn.xiaohui.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

	Pattern mPattern;

	private static final String POINTER = ".";
	private static final String ZERO = "0";
	/**
	 * When false, a 0 typed into an empty field is refused; the no-argument constructor keeps
	 * true.
	 */
	private boolean startWithZero = true;
	private static final int MAX_VALUE = 999999999;//最大的输入值
	private final static int POINTER_LENGTH = 2;// 保留小数点的位数

	public CashierInputFilter(Boolean startWithZero) {
		// The pattern has to match the whole typed source, so one letter anywhere in a paste
		// refuses the whole paste; an empty source also matches.
		mPattern = Pattern.compile("([0-9]|\\.)*");
		this.startWithZero = startWithZero;
	}

	public CashierInputFilter() {
		mPattern = Pattern.compile("([0-9]|\\.)*");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {

		String sourceText = source.toString();

		String destText = dest.toString();

		/**
		 * 验证非法字符
		 */
		if (TextUtils.isEmpty(sourceText)) {
			// A deletion arrives with an empty source, and returning empty text lets it through.
			return "";
		}
		Matcher matcher = mPattern.matcher(source);
		/**
		 * 已经输入小数点的情况下，只能输入数字
		 */
		if (destText.contains(POINTER)) {
			if (!matcher.matches()) {
				return "";
			} else {
				if (POINTER.equals(source.toString())) { // 只能输入一个小数点
					return "";
				}
			}

			// 验证小数点精度，保证小数点后只能有两位 POINTER_LENGTH = 2
			int index = destText.indexOf(POINTER);
			// This counts characters from the existing point up to the end of the edit. With dest
			// "12.34", the point is at 2, so typing at position 5 gives 3, which is refused;
			// typing before the point gives 2 or less, which is allowed.
			int length = dend - index;
			if (length > POINTER_LENGTH) {
				return dest.subSequence(dstart, dend);
			}
		} else {
			if (!matcher.matches()) {
				return "";
			} else {
				//第一个不能输入小数点
				if ((POINTER.equals(source.toString())&& TextUtils.isEmpty(destText)) ) {
					return "";
				}
				//开始值为0的时候
				if (!startWithZero && ZERO.equals(source.toString()) && TextUtils.isEmpty(destText)) {
					return "";
				}
				// A field holding just "0" accepts only a point after it, so "0." is possible but
				// "05" is not.
				if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
					return "";
				}
			}
		}

		/**
		 * 验证输入金额的大小
		 */
		String resultText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
		double sumText;
		try {
			sumText = Double
					.parseDouble(resultText);
		} catch (NumberFormatException e) {
			// For example, "." followed by an edit that still leaves no digit fails to parse and
			// is refused.
			return dest.subSequence(dstart, dend);
		}
		// Typing a ninth 9 after "99999999" gives exactly 999999999, which passes; a tenth 9 is
		// refused.
		if (sumText > MAX_VALUE) {
			return dest.subSequence(dstart, dend);
		}

		return dest.subSequence(dstart, dend) + sourceText;

	}



}
