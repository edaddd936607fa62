/*
 * A one-method callback through which ViewHolder hands the clicked view to the caller.
 */
package com.ixberel.base_module.adapter;

import android.view.View;

public interface ClickListener {
    void onClick(View view);
}
