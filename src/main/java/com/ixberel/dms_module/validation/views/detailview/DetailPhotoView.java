/*
 * A photo row for the inspection sheet, built on the shared base row. During the base
 * constructor's inflateLayout step it binds the title and detail fields to its own ids and also
 * looks up an image grid; the base initViewState then configures the text fields.
 */
package com.ixberel.dms_module.validation.views.detailview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixberel.base_module.widget.listimggrid.ListImageGridLayout;
import com.ixberel.dms_module.ResourceIds;

/**
 * 说明: 验车单照片
 */

public class DetailPhotoView extends DetailViewBase {

  /**
   * Assigned during base construction, so it is already set when any constructor returns.
   */
  public ListImageGridLayout imageGrid;

  public DetailPhotoView(Context context) {
    super(context);
  }

  public DetailPhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetailPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void inflateLayout(Context context) {
    super.inflateLayout(context);
    titleEdit = (EditText) findViewById(ResourceIds.IdRes.photo_title);
    detailEdit = (EditText) findViewById(ResourceIds.IdRes.photo_detail);
    imageGrid = (ListImageGridLayout) findViewById(ResourceIds.IdRes.photo_view);
  }

  @Override protected void initViewState(Context context) {
    super.initViewState(context);
  }

  @Override protected int getLayoutID() {
    return ResourceIds.LayoutRes.detail_photo_item;
  }
}
