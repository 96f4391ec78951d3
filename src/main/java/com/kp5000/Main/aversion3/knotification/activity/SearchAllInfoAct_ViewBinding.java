/*
 * Wires SearchAllInfoAct's view fields. The constructor finds each required view by id, casts it
 * to the field's type and assigns it to the target. It also attaches debouncing click listeners to
 * the search and back buttons, which forward to onViewClicked. Those two views are kept in fields
 * so unbind can detach their listeners. unbind clears the target's fields, removes both listeners
 * and marks the binding as cleared.
 */
package com.kp5000.Main.aversion3.knotification.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.DeleteEditView;

public class SearchAllInfoAct_ViewBinding<T extends SearchAllInfoAct> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that it has already
   * run.
   */
  protected T target;

  private View viewBtnTopicSearch;

  private View viewBackHead;

  public SearchAllInfoAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description names the field and the method so the error points to them if the layout
    // lacks this id.
    view = finder.findRequiredView(source, R.id.btn_topic_search, "field 'btnTopicSearch' and method 'onViewClicked'");
    target.btnTopicSearch = finder.castView(view, R.id.btn_topic_search, "field 'btnTopicSearch'", TextView.class);
    viewBtnTopicSearch = view;
    // Repeat clicks are filtered by the debouncing listener before the target's onViewClicked is
    // called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast; these fields have no click handler.
    target.addnewfriendEditText = finder.findRequiredViewAsType(source, R.id.addnewfriend_editText, "field 'addnewfriendEditText'", DeleteEditView.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.back_head, "field 'backHead' and method 'onViewClicked'");
    target.backHead = finder.castView(view, R.id.back_head, "field 'backHead'", ImageButton.class);
    viewBackHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivDelete = finder.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.tvRecentlySearch = finder.findRequiredViewAsType(source, R.id.tv_recently_search, "field 'tvRecentlySearch'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnTopicSearch = null;
    target.addnewfriendEditText = null;
    target.recyclerview = null;
    target.backHead = null;
    target.ivDelete = null;
    target.rlSearch = null;
    target.tvRecentlySearch = null;

    // The listeners are removed so the retained views stop referring to the activity through their
    // callbacks.
    viewBtnTopicSearch.setOnClickListener(null);
    viewBtnTopicSearch = null;
    viewBackHead.setOnClickListener(null);
    viewBackHead = null;

    this.target = null;
  }
}
