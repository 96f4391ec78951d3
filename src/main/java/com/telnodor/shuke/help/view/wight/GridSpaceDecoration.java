/*
 * Gives every RecyclerView item the same top and bottom spacing, set in the constructor. Left and
 * right spacing stay zero because nothing in the class changes them.
 */
package com.telnodor.shuke.help.view.wight;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

  int verticalOffset;
  int leftOffset = 0;
  int rightOffset = 0;

  public GridSpaceDecoration(int verticalOffset) {
    this.verticalOffset = verticalOffset;
  }

  @Override
  public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(rect, view, parent, state);
    rect.left = leftOffset;
    rect.right = rightOffset;
    // Top and bottom both get verticalOffset, so two adjacent rows end up twice that distance
    // apart.
    rect.bottom = rect.top = this.verticalOffset;
  }
}
