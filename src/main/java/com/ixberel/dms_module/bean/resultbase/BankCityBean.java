package com.ixberel.dms_module.bean.resultbase;

import com.ixberel.dms_module.widget.indexalbelayout.data.IndexableItem;

import java.io.Serializable;

/**
 * A city where a bank account can be opened; the title is the group (the key the server lists it
 * under).
 */
public class BankCityBean implements IndexableItem, Serializable {

    public String name;
    public String title;

    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
