/*
 * Finds the activity's four annotated views in source, assigns them to its fields and routes
 * clicks on the folder-name view to onViewClicked. unbind reverses this, clearing the fields and
 * the listener and then dropping the target, so a second unbind throws.
 */
package com.kp5000.Main.video.choiseVideo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class ChoiseVideoActivity_ViewBinding<T extends ChoiseVideoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener after target.folderName has been cleared.
   */
  private View folderNameView;

  public ChoiseVideoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The quoted description is what ButterKnife puts in its error when a required id is missing
    // from the layout.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.folder_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.folder_name, "field 'folderName' and method 'onViewClicked'");
    target.folderName = finder.castView(view, R.id.folder_name, "field 'folderName'", TextView.class);
    folderNameView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.previewText = finder.findRequiredViewAsType(source, R.id.preview_text, "field 'previewText'", TextView.class);
    target.layoutBottom = finder.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.folderName = null;
    target.previewText = null;
    target.layoutBottom = null;

    folderNameView.setOnClickListener(null);
    folderNameView = null;

    this.target = null;
  }
}
