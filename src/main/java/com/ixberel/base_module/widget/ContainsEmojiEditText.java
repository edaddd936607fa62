/*
 * An EditText that rejects inserted text containing characters outside the allowed ranges, which
 * covers emoji. beforeTextChanged snapshots the text, and onTextChanged checks the inserted chars.
 * On a hit it shows a toast and restores the snapshot, while ignoreChange keeps that restoring
 * setText from being checked or snapshotted. afterTextChanged notifies an optional listener, which
 * is dropped when the view is detached.
 */
package com.ixberel.base_module.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.ixberel.base_module.AppResources;

/**
 * 过滤emoji和特殊字符
 */
public class ContainsEmojiEditText extends EditText {

    private int lastSelectionEnd;
    private boolean ignoreChange; // 忽略字符改变变化
    /**
     * The text as it was just before the current change; setText restores it when an insertion is
     * rejected.
     */
    private String lastText;

    private OnTextAfterChangedListener textAfterChangedListener;
    private Context context;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        installEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        installEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        installEmojiFilter();
    }

    private void installEmojiFilter() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (! ignoreChange) {
                    // Only insertions of two or more chars are checked. An emoji outside the BMP
                    // is a surrogate pair of two chars, while a single typed char is never
                    // checked.
                    if (count >= 2) {
                        CharSequence input;
                        try {
                            // The inserted chars, where the edit starts. If that range does not
                            // fit the new text, the check is skipped.
                            input = s.subSequence(start, start + count);
                        } catch (Exception e) {
                            return;
                        }
                        // 检验新添加的字符中是否含有表情符号
                        if (containsEmoji(input.toString())) {
                            // Set before setText so that setText's own callbacks skip the snapshot
                            // and the check; the nested onTextChanged then clears the flag again.
                            ignoreChange = true;
                            Toast.makeText(context,
                                    AppResources.StringRes.symbol_is_not_supported, Toast.LENGTH_SHORT)
                                    .show();
                            // Restoring brings back the whole text from before the change, which
                            // drops the entire insertion and not just the offending chars.
                            setText(lastText);
                            Editable edit = getText();
                            if (edit instanceof Spannable) {
                                Spannable spannable = (Spannable) edit;
                                try {
                                    // The caret moves to the end, not to where it was before the
                                    // change.
                                    Selection.setSelection(spannable, edit.length());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (! ignoreChange) {
                    lastSelectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the restore that follows a rejection.
                if (textAfterChangedListener != null) {
                    textAfterChangedListener.onTextAfterChanged(ContainsEmojiEditText.this);
                }
            }
        });
    }

    /**
     * 检测是否有emoji表情或特殊字符
     * @param source 待检测的文本
     * @return 一旦含有就返回true
     */
    public static boolean containsEmoji(String source) {
        // Stops at the first char that fails isValidChar; an empty string gives false.
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (! isValidChar(codePoint)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    /**
     * 过滤特殊字符，ASCII对比码 BMP范围
     */
    private static boolean isValidChar(char codePoint) {
        // A char is valid if it is NUL, tab, line feed or carriage return, or if it falls in
        // 0x20–0xD7FF or 0xE000–0xFFFD. Surrogates 0xD800–0xDFFF fail, so any character above the
        // BMP is rejected. For example, 'a' (0x61) passes, while 0x1 and 0xFFFE fail.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    // 清除引用
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach releases what it references; it has to be set again if
        // the view is reattached.
        if (textAfterChangedListener != null) {
            textAfterChangedListener = null;
        }
    }

    public void setOnTextAfterChangedListener(OnTextAfterChangedListener listener) {
        this.textAfterChangedListener = listener;
    }

    public static interface OnTextAfterChangedListener {
        public void onTextAfterChanged(EditText editText);
    }
}
