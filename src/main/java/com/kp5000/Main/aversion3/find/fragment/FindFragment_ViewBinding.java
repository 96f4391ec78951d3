/*
 * Connects FindFragment's view fields to the views of its layout and routes clicks on two of those
 * views to the fragment. The constructor looks up each view by id in source, casts it to the
 * field's type and assigns it, so every id must be present when binding runs. rl_message and
 * rl_search2 also get a debounced listener that calls target.onViewClicked. unbind clears the
 * fields and both listeners, and it may run only once per binding.
 */
package com.kp5000.Main.aversion3.find.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FindFragment_ViewBinding<T extends FindFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the sign of a second call.
   */
  protected T target;
  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View viewRlMessage;
  private View viewRlSearch2;

  public FindFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup fails, naming the field in the quoted description, if the id is absent
    // from source.
    target.mVRoot = finder.findRequiredView(source, R.id.root, "field 'mVRoot'");
    target.mImageview = finder.findRequiredViewAsType(source, R.id.imageview, "field 'mImageview'", ImageView.class);
    target.mLlItem = finder.findRequiredViewAsType(source, R.id.ll_item, "field 'mLlItem'", LinearLayout.class);
    target.mNumTextView2 = finder.findRequiredViewAsType(source, R.id.numTextView2, "field 'mNumTextView2'", TextView.class);
    target.mNumTextView = finder.findRequiredViewAsType(source, R.id.numTextView, "field 'mNumTextView'", TextView.class);
    // The message row is fetched once as a plain View; it is then cast for the field and also kept
    // unchanged for its listener.
    view = finder.findRequiredView(source, R.id.rl_message, "field 'mRlMessage' and method 'onViewClicked'");
    target.mRlMessage = finder.castView(view, R.id.rl_message, "field 'mRlMessage'", RelativeLayout.class);
    viewRlMessage = view;
    // The debouncing listener collapses rapid repeated clicks into one onViewClicked call; the
    // fragment tells the two rows apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_search2, "field 'mRlSearch2' and method 'onViewClicked'");
    target.mRlSearch2 = finder.castView(view, R.id.rl_search2, "field 'mRlSearch2'", RelativeLayout.class);
    viewRlSearch2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mRlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mRvFind = finder.findRequiredViewAsType(source, R.id.rv_find, "field 'mRvFind'", RecyclerView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.find_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mVSearch = finder.findRequiredView(source, R.id.ll_search, "field 'mVSearch'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mVRoot = null;
    target.mImageview = null;
    target.mLlItem = null;
    target.mNumTextView2 = null;
    target.mNumTextView = null;
    target.mRlMessage = null;
    target.mRlSearch2 = null;
    target.mRlSearch = null;
    target.mRvFind = null;
    target.mRefreshLayout = null;
    target.mVSearch = null;

    // The listeners are removed so the views stop calling into the fragment after unbinding.
    viewRlMessage.setOnClickListener(null);
    viewRlMessage = null;
    viewRlSearch2.setOnClickListener(null);
    viewRlSearch2 = null;


    this.target = null;
  }
}
