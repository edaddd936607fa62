/*
 * Overrides only measuring: the height spec is replaced so the list takes the height of all its
 * rows, while the width spec passes through unchanged.
 */
package com.ixberel.base_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView会遇到的问题:
 * Scrollview中的ListView只会显示第一项和一部分内容。
 * 为了显示完整的内容，需要让ListView显示完整的显示内容，所有的ListView需要全部完全展开，这样让外部的ScrollView来控制滚动
 * 解决：
 * 重写ListView,将其onMeasure方法中的heightMeasureSpec参数重新设置一下。
 * */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with 536870911, the largest value the 30-bit size field holds, so the list
		// measures every row and the outer container never limits it.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
