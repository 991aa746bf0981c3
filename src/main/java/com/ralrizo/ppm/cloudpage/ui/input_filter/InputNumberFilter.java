/*
 * Restricts typed text to a non-negative decimal number with at most a given count of integer
 * digits and of decimal digits. Android calls filter for each edit. Returning "" drops the
 * inserted text and returning null keeps it. The checks split on whether the current text already
 * has a point. If it does, the edit position decides whether the integer or the decimal limit
 * applies. If not, the integer limit, the point rules and the leading-zero rules apply.
 */
package com.ralrizo.ppm.cloudpage.ui.input_filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputNumberFilter implements InputFilter {

    private static final String ZERO = "0";
    private static final String POINTER = ".";
    private int mMaxIntegerLength;
    private int mMaxPointLength;

    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    public InputNumberFilter(int maxIntegerLength, int maxPointLength) {
        this.mMaxIntegerLength = maxIntegerLength;
        this.mMaxPointLength = maxPointLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = dest.toString();
        String inputText = source.toString();
        // 验证删除等按键
        if (TextUtils.isEmpty(inputText)) {
            // An empty source is a deletion, and returning "" lets it through because the
            // replacement is empty anyway.
            return "";
        }

        // 只允许输入数字和小数点
        Matcher matcher = mPattern.matcher(inputText);
        if (!matcher.matches()) {
            return "";
        }

        if (sourceText.contains(POINTER)) {
            if (POINTER.equals(source.toString())) {
                return "";
            }
            // With limits 5 and 2 and text "12.34", index is 2. An insert at 5 gives 5 - 2 > 0,
            // and ".34" has length 3 == 2 + 1, so the insert is refused.
            int index = sourceText.indexOf(POINTER);
            // 验证是在小数点后的输入
            if (dend - index > 0) {
                // 判断是否已达到预设小数点后位数
                if (sourceText.substring(index).length() == mMaxPointLength + 1) {
                    return "";
                }
            } else {
                // 在小数点前的输入 - 判断小数点前的最大长度
                if (sourceText.substring(0, index).length() == mMaxIntegerLength) {
                    return "";
                }
            }
        } else {
            // 不允许小数时不可输入小数点
            if (".".equals(source.toString()) && mMaxPointLength == 0) {
                return "";
            }
            // 不合法小数形式 - 第一位输入小数点
            if (".".equals(source.toString()) && TextUtils.isEmpty(sourceText)) {
                return "";
            }
            // 输入的不是小数点，但是达到最大整数位数
            if (!".".equals(source.toString())&&sourceText.length() >= mMaxIntegerLength) {
                return "";
            }
            // 重复输入零无效
            if (!".".equals(source.toString())&& ZERO.equals(sourceText)) {
                // Text "0" plus "5" is refused so that "05" never forms, while "." still gives
                // "0.".
                return "";
            }
        }

        // 不能在已有数字前插入零
        if (!TextUtils.isEmpty(sourceText) && !sourceText.startsWith(POINTER) && dstart == 0 && ZERO.equals(inputText)) {
            return "";
        }

        return null;
    }

}
