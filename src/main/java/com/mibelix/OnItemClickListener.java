/*
 * Callback contract that receives a tapped view and its position.
 */
package com.mibelix;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
