/*
 * A TextWatcher added in the constructor regroups the text after every edit. Writing the grouped
 * text back fires the watcher again, and the equality check on the second pass ends that loop.
 */
package com.ixberel.dms_module.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A number field that shows its digits in groups of four ("6222 0212 3456 7890"), keeping the
 * cursor after the same digit; getBankCardText gives the digits without the spaces.
 */
public class BankCardEditText extends EditText {

    public BankCardEditText(Context context) {
        this(context, null);
    }

    public BankCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String grouped = group(s.toString());
                if (grouped.equals(s.toString())) {
                    return;
                }
                // With no selection, the cursor is taken as the end of the text.
                int cursor = getSelectionEnd() < 0 ? s.length() : getSelectionEnd();
                // Counts the digits before the cursor, since space positions change when the text
                // is regrouped.
                int digits = s.subSequence(0, cursor).toString().replace(" ", "").length();
                s.replace(0, s.length(), grouped);
                int position = 0;
                // Puts the cursor just after the same digit. For example, typing "12345" with the
                // cursor at 5 gives digits = 5 and grouped "1234 5"; indexes 0 to 3 count 4
                // digits, index 4 is the space, index 5 is the fifth digit, so position ends at 6.
                for (int counted = 0; counted < digits && position < grouped.length(); position++) {
                    if (grouped.charAt(position) != ' ') {
                        counted++;
                    }
                }
                setSelection(position);
            }
        });
    }

    public String getBankCardText() {
        return getText().toString().replace(" ", "");
    }

    private static String group(String text) {
        String digits = text.replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before each digit whose index is a multiple of 4, never first or last:
            // "12345678" becomes "1234 5678".
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        return grouped.toString();
    }
}
