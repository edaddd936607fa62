/*
 * A detail row with an arrow, built on the shared base row: it points the base title and detail
 * fields at its own layout ids and claims every touch, so the row reacts as one unit.
 */
package com.ixberel.dms_module.validation.views.detailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixberel.dms_module.ResourceIds;

public class DetailItemWithArrow extends DetailViewBase {


  public DetailItemWithArrow(Context context) {
    super(context);
  }

  public DetailItemWithArrow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetailItemWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // This runs only when this constructor is called directly; the one- and two-argument forms
    // chain through the base constructors instead.
    setClickable(true);
  }

  @Override protected void inflateLayout(Context context) {
    super.inflateLayout(context);
    titleEdit = (EditText) findViewById(ResourceIds.IdRes.arrow_title);
    detailEdit = (EditText) findViewById(ResourceIds.IdRes.arrow_detail);
  }

  @Override protected int getLayoutID() {
    return ResourceIds.LayoutRes.detail_base_item_with_arrow;
  }

  /**
   * Returning true sends every touch to this row's own handler, so the child text fields never
   * take focus or clicks.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return true;
  }
}
