/*
 * Trims typed or pasted text so that a field never holds more digits after the decimal point than
 * decimalDigits allows; edits before the point, and edits to text with no point, pass through
 * unchanged.
 */
package com.lormevio.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 控制EditText小数点位数
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private int decimalDigits = 2;
    //小数点后的位数

    public DecimalDigitsInputFilter() {
    }

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source is a deletion, which is never trimmed.
        if (!"".equals(source.toString())) {
            //验证删除等按键
            String[] ary = dest.toString().split("\\.", -1);
            //只限制小数点后的输入，替换掉的字符不计入
            if (ary.length > 1 && dstart > ary[0].length()) {
                // Fraction length after the edit is the current fraction, minus the replaced span,
                // plus the inserted text; for example, inserting "4" at the end of "1.23" gives 2
                // - 0 + 1 = 3, so the offset is 1 and "4" is cut to an empty string.
                int numLength = ary[1].length() - (dend - dstart) + (end - start);
                int offset = numLength - decimalDigits;
                if (offset > 0) {
                    return source.subSequence(start, Math.max(start, end - offset));
                }
            }
        }
        // Returning null lets the source through unchanged.
        return null;
    }
}
