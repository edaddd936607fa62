package com.ixberel.dms_module.widget;

import java.util.ArrayList;

/**
 * Receives the row picked in a select dialog, with the dialog's rows and request code.
 */
public interface OnResultSelectedListener {

    void onResultSelected(int position, String content, ArrayList<String> list, int requestCode);
}
