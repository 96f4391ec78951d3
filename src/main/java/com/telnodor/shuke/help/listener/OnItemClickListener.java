/*
 * Click callback that receives the clicked View and the position of its item.
 */
package com.telnodor.shuke.help.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
