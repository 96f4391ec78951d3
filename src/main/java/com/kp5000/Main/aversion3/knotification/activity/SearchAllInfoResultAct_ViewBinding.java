/*
 * Wires SearchAllInfoResultAct's view fields. The constructor finds each required view by id,
 * casts it to the declared type and assigns it to the target, including the tab layout and the
 * view pager. It attaches debouncing click listeners to the search and back buttons, which forward
 * to onViewClicked. Those two views are kept in fields so unbind can detach their listeners later.
 * unbind clears all bound fields, removes both listeners and clears the target.
 */
package com.kp5000.Main.aversion3.knotification.activity;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.DeleteEditView;

public class SearchAllInfoResultAct_ViewBinding<T extends SearchAllInfoResultAct> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks it to reject a second call.
   */
  protected T target;

  private View viewBtnTopicSearch;

  private View viewBackHead;

  public SearchAllInfoResultAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The tab layout and pager are assigned here; setupTabs in the activity uses them after
    // binding completes.
    target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    // The description names both the field and the click method, so a missing id produces a
    // specific error.
    view = finder.findRequiredView(source, R.id.btn_topic_search, "field 'btnTopicSearch' and method 'onViewClicked'");
    target.btnTopicSearch = finder.castView(view, R.id.btn_topic_search, "field 'btnTopicSearch'", TextView.class);
    viewBtnTopicSearch = view;
    // Repeat clicks are filtered by the debouncing listener before they reach onViewClicked on the
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addnewfriendEditText = finder.findRequiredViewAsType(source, R.id.addnewfriend_editText, "field 'addnewfriendEditText'", DeleteEditView.class);
    target.ivDelete = finder.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.llTab = finder.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.back_head, "field 'backHead' and method 'onViewClicked'");
    target.backHead = finder.castView(view, R.id.back_head, "field 'backHead'", ImageButton.class);
    viewBackHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tablayout = null;
    target.viewpager = null;
    target.btnTopicSearch = null;
    target.addnewfriendEditText = null;
    target.ivDelete = null;
    target.rlSearch = null;
    target.llTab = null;
    target.backHead = null;

    // The listeners are detached so the views no longer hold callbacks into the activity.
    viewBtnTopicSearch.setOnClickListener(null);
    viewBtnTopicSearch = null;
    viewBackHead.setOnClickListener(null);
    viewBackHead = null;

    this.target = null;
  }
}
