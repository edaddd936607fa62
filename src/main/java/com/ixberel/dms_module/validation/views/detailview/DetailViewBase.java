/*
 * A reusable form row made of a title field and a detail field, configured from XML attributes.
 * The constructor reads the attributes into fields, then inflates the subclass layout through
 * getLayoutID and inflateLayout, where subclasses bind titleEdit and detailEdit. initViewState
 * then applies text, input type, hint, focus and an optional click relay. Child view state is
 * saved into the row's own saved-state object rather than the window's shared container, and
 * initViewState runs again after a restore.
 */
package com.ixberel.dms_module.validation.views.detailview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixberel.dms_module.ResourceIds;

/**
 * 说明: 验车单item的基类,继承自LinearLayout,没有做复杂的逻辑
 * 所有图片或文字详情item继承自该类
 */

public abstract class DetailViewBase extends LinearLayout {

  private String titleText;
  private String detailText;
  private String detailTextHint;
  private int detailTextColor;
  private int inputType;
  private boolean editable;
  private OnClickListener detailClickListener;

  public EditText titleEdit;
  public EditText detailEdit;

  /**
   * When true, initViewState relays detail-field clicks to the listener given to
   * setOnDetailClickListener; when false that listener is never called from here.
   */
  public boolean interceptClicks;

  public DetailViewBase(Context context) {
    this(context, null);
    // 灵活扩展的时候,只需要调用这个构造方法,是在代码中创建组件
  }

  public DetailViewBase(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray array =
        context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.DetailViewBase);
    //获取自定义属性的值
    editable =
        array.getBoolean(ResourceIds.StyleableRes.DetailViewBase_DetailTextEditable, false);
    interceptClicks = array.getBoolean(
        ResourceIds.StyleableRes.DetailViewBase_DetailTextNeedIntercept,
        false
    );
    titleText = array.getString(ResourceIds.StyleableRes.DetailViewBase_DetailTitleText);
    detailText = array.getString(ResourceIds.StyleableRes.DetailViewBase_DetailText);
    detailTextColor =
        array.getColor(
            ResourceIds.StyleableRes.DetailViewBase_DetailTextColor,
            Color.BLACK
        );
    detailTextHint = array.getString(ResourceIds.StyleableRes.DetailViewBase_DetailTextHint);
    // Defaults to 1 when the attribute is missing; initViewState acts only on 2 and 3, so 1 keeps
    // the input type from the layout.
    inputType = array.getInteger(ResourceIds.StyleableRes.DetailViewBase_DetailTextInputType, 1);
    array.recycle();

    setSaveEnabled(true);

    // Order matters: subclasses assign titleEdit and detailEdit inside inflateLayout, and
    // initViewState dereferences both. Both calls run here, before any subclass constructor body.
    inflateLayout(context);
    initViewState(context);
  }

  protected void inflateLayout(Context context) {
    inflate(context, getLayoutID(), this);
  }

  protected void initViewState(Context context) {
    // title
    titleEdit.setFocusable(false);
    titleEdit.setFocusableInTouchMode(false);
    if (!TextUtils.isEmpty(titleText)) {
      titleEdit.setText(titleText);
    }

    // detail
    switch (inputType) {
      case 2:
        detailEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        break;
      case 3:
        detailEdit.setInputType(InputType.TYPE_CLASS_DATETIME);
        break;
      default:
    }

    if (!TextUtils.isEmpty(detailText)) {
      detailEdit.setText(detailText);
    }
    detailEdit.setTextColor(detailTextColor);
    // An explicit hint wins; otherwise editable rows get the generic input hint and read-only rows
    // get an empty hint.
    if (!TextUtils.isEmpty(detailTextHint)) {
      detailEdit.setHint(detailTextHint);
    } else if (editable) {
      detailEdit.setHint(context.getString(ResourceIds.StringRes.hint_input_str));
    } else {
      detailEdit.setHint("");
    }
    if (editable) {
      detailEdit.requestFocus();
    }
    // A read-only row cannot take focus, so tapping it raises no keyboard.
    detailEdit.setFocusable(editable);
    detailEdit.setFocusableInTouchMode(editable);

    // listener
    if (interceptClicks) {
      // The listener field is read at click time, so setOnDetailClickListener may be called after
      // construction.
      detailEdit.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if (detailClickListener != null) {
            detailClickListener.onClick(v);
          }
        }
      });
    }
  }

  /**
   * A null value is ignored. The value is also kept in detailText, so a later initViewState on
   * this instance, such as after a restore, writes it back.
   */
  public void setDetailContent(String content) {
    if (content != null) {
      detailText = content;
      detailEdit.setText(content);
      invalidate();
    }
  }

  protected @LayoutRes abstract int getLayoutID();

  /**
   * Each child writes into a private SparseArray held in this row's saved state, so several rows
   * whose children share ids do not overwrite each other.
   */
  @Override protected Parcelable onSaveInstanceState() {
    Parcelable parcelable = super.onSaveInstanceState();
    DetailViewSavedState saved = new DetailViewSavedState(parcelable);
    saved.childStates = new SparseArray();
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).saveHierarchyState(saved.childStates);
    }
    return saved;
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof DetailViewSavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    DetailViewSavedState ss = (DetailViewSavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).restoreHierarchyState(ss.childStates);
    }
    // Reapplies the attribute settings after the children's state is back; a non-empty detailText
    // replaces the restored detail text.
    initViewState(getContext());
  }

  /**
   * Only this view is frozen into the shared container; its children go through
   * onSaveInstanceState instead.
   */
  @Override protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    dispatchFreezeSelfOnly(container);
  }

  @Override protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    dispatchThawSelfOnly(container);
  }

  /**
   * Surrounding whitespace is removed, so a value of only spaces yields an empty string.
   */
  public String getDetailContent() {
    return detailEdit.getText().toString().trim();
  }

  public void setOnDetailClickListener(OnClickListener listener) {
    this.detailClickListener = listener;
  }

  public static class DetailViewSavedState extends BaseSavedState {

    SparseArray childStates;

    DetailViewSavedState(Parcelable superState) {
      super(superState);
    }

    // 写入对象
    @Override public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeSparseArray(childStates);
    }

    @Override public String toString() {
      return getClass().getName() + ":" + childStates.toString();
    }

    private DetailViewSavedState(Parcel in) {
      super(in);
      // The superclass state is read first by super(in), matching the order used in writeToParcel,
      // and then the map is read with this class's loader.
      childStates = in.readSparseArray(getClass().getClassLoader());
    }

    // 读取对象
    public static final Parcelable.Creator<DetailViewSavedState> CREATOR =
        new Creator<DetailViewSavedState>() {
          @Override
          public DetailViewSavedState createFromParcel(Parcel source) {
            return new DetailViewSavedState(source);
          }

          @Override
          public DetailViewSavedState[] newArray(int size) {
            return new DetailViewSavedState[size];
          }
        };
  }
}
