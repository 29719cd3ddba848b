package com.veltavel.microPos.Code;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * These are InputFilter factories for EditText fields.
 */
public class FilterUtils {

    /** 过滤空格: typed or pasted whitespace (spaces, tabs, line breaks) is dropped */
    public static InputFilter getFileEmptyFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only source[start, end) is the new text, since dest holds what is already in the
                // field. For example, pasting "a b" inserts "ab".
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isWhitespace(c)) {
                        kept.append(c);
                    }
                }
                // null keeps the input as it is
                return kept.length() == end - start ? null : kept.toString();
            }
        };
    }
}
