package com.ixberel.dms_module.widget;

import java.util.ArrayList;

/**
 * Receives the row picked in a select dialog: its position and text, the dialog's items and the
 * request code the dialog was opened with.
 */
public interface OnResultSelectedListener {
    void onResultSelected(int position, String text, ArrayList<String> items, int requestCode);
}
