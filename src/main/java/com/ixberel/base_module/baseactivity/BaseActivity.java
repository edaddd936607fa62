package com.ixberel.base_module.baseactivity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
    }

    /**
     * Called before the content is set; a screen that needs its own theme sets it here.
     */
    protected void applyTheme() {
    }
}
