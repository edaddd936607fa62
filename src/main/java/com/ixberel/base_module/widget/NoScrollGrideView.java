/*
 * A GridView that measures to the full height of all its rows instead of scrolling, leaving
 * scrolling to an outer container.
 */
package com.ixberel.base_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGrideView extends GridView {
	
	public NoScrollGrideView(Context context) {
        super(context);
    }

    public NoScrollGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGrideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置不滚动，高度完全展开
     */
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  {  
  
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits the 30 size bits beside
        // the 2 mode bits; AT_MOST lets the grid take all the height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
  
    }  


}
