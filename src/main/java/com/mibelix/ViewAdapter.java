/*
 * Declares the operations a caller needs from a list-like container: child lookup and position,
 * screen location, width, touch forwarding, parent intercept control, and building a scroll
 * listener object.
 */
package com.mibelix;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public interface ViewAdapter {

    View getChildAt(int position);
    int getChildCount();
    int getChildPosition(View view);
    void getLocationOnScreen(int[] vals);
    int getWidth();
    Object makeScrollListener(AbsListView.OnScrollListener listener);
    Context getContext();
    void onTouchEvent(MotionEvent event);
    void requestDisallowInterceptTouchEvent(boolean disallow);

}
