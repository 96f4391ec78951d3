/*
 * Fills the four @BindView fields of a PostListFragment from a source view, and sets them back to
 * null on unbind. Each lookup is required and typed, so a missing view or one of the wrong type
 * fails when binding.
 */
package com.kp5000.Main.activity.post;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostListFragment_ViewBinding<T extends PostListFragment> implements Unbinder {
  protected T target;

  public PostListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRvPost = finder.findRequiredViewAsType(source, R.id.rv_post, "field 'mRvPost'", RecyclerView.class);
    target.mIvPost = finder.findRequiredViewAsType(source, R.id.iv_post, "field 'mIvPost'", ImageView.class);
    target.mTvPostNodata = finder.findRequiredViewAsType(source, R.id.tv_post_nodata, "field 'mTvPostNodata'", TextView.class);
    target.mRlNodata = finder.findRequiredViewAsType(source, R.id.rl_nodata, "field 'mRlNodata'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once. The first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvPost = null;
    target.mIvPost = null;
    target.mTvPostNodata = null;
    target.mRlNodata = null;

    this.target = null;
  }
}
