/*
 * Binds the video detail screen's views to VideoDetailAct fields, routes three of them to the
 * activity's onViewClicked handler, and undoes all of it on unbind. The constructor resolves
 * twenty ids from source through the Finder. The comment-popup, laud and share views also get
 * debouncing click listeners, and the binding keeps its own reference to each so unbind can detach
 * them. unbind() clears every field, removes the three listeners and then drops the target, so it
 * works once per binding.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.kp5000.Main.R;
import com.kp5000.Main.widget.other.CollapsibleTextView;
import com.kp5000.Main.widget.other.HeadNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoDetailAct_ViewBinding<T extends VideoDetailAct> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's field so the listener can still be removed in unbind after
   * tvPostShowCommenpop has been nulled.
   */
  private View commentPopClickView;

  private View laudClickView;

  private View shareClickView;

  public VideoDetailAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ibBack = finder.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.sTitleTv = finder.findRequiredViewAsType(source, R.id.sTitleTv, "field 'sTitleTv'", TextView.class);
    target.sCollapsibleTv = finder.findRequiredViewAsType(source, R.id.sCollapsibleTv, "field 'sCollapsibleTv'", CollapsibleTextView.class);
    target.hScrollViewVideo = finder.findRequiredViewAsType(source, R.id.hScrollViewVideo, "field 'hScrollViewVideo'", HorizontalScrollView.class);
    target.videoLL = finder.findRequiredViewAsType(source, R.id.videoLL, "field 'videoLL'", LinearLayout.class);
    target.detailTv = finder.findRequiredViewAsType(source, R.id.detailTv, "field 'detailTv'", TextView.class);
    target.listViewLayout = finder.findRequiredViewAsType(source, R.id.listViewLayout, "field 'listViewLayout'", LinearLayout.class);
    target.detailNoneTv = finder.findRequiredViewAsType(source, R.id.detailNoneTv, "field 'detailNoneTv'", TextView.class);
    target.detailNoneLL = finder.findRequiredViewAsType(source, R.id.detailNoneLL, "field 'detailNoneLL'", LinearLayout.class);
    target.headNSV = finder.findRequiredViewAsType(source, R.id.headNSV, "field 'headNSV'", HeadNestedScrollView.class);
    target.upLL = finder.findRequiredViewAsType(source, R.id.upLL, "field 'upLL'", LinearLayout.class);
    target.lineDetailView = finder.findRequiredView(source, R.id.lineDetailView, "field 'lineDetailView'");
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.post_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // A single lookup serves both the field and the click listener: the view is fetched untyped
    // first, then castView checks that it is a TextView before assigning it, and the description
    // names both uses for the failure message.
    View view = finder.findRequiredView(source, R.id.tv_post_show_commenpop, "field 'tvPostShowCommenpop' and method 'onViewClicked'");
    target.tvPostShowCommenpop = finder.castView(view, R.id.tv_post_show_commenpop, "field 'tvPostShowCommenpop'", TextView.class);
    commentPopClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once; passing the clicked view lets onViewClicked tell the three sources apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor parameter captured by the anonymous class, not the field,
        // so nulling this.target in unbind does not affect it; only removing the listener stops
        // these calls.
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_post_bottom_laud, "field 'tvPostBottomLaud' and method 'onViewClicked'");
    // The laud view is bound as a CheckBox, so castView fails if the layout puts another view type
    // at that id.
    target.tvPostBottomLaud = finder.castView(view, R.id.tv_post_bottom_laud, "field 'tvPostBottomLaud'", CheckBox.class);
    laudClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_post_bottom_shareNum, "field 'tvPostBottomShareNum' and method 'onViewClicked'");
    target.tvPostBottomShareNum = finder.castView(view, R.id.tv_post_bottom_shareNum, "field 'tvPostBottomShareNum'", TextView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoContainerLL = finder.findRequiredViewAsType(source, R.id.videoContainerLL, "field 'videoContainerLL'", LinearLayout.class);
    // The player is looked up by exo_play_context_id, an id that does not match the field name, so
    // the layout must keep that id.
    target.videoPlayerView = finder.findRequiredViewAsType(source, R.id.exo_play_context_id, "field 'videoPlayerView'", VideoPlayerView.class);
    target.bottomRL = finder.findRequiredViewAsType(source, R.id.bottomRL, "field 'bottomRL'", RelativeLayout.class);
    target.titleRL = finder.findRequiredViewAsType(source, R.id.titleRL, "field 'titleRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibBack = null;
    target.sTitleTv = null;
    target.sCollapsibleTv = null;
    target.hScrollViewVideo = null;
    target.videoLL = null;
    target.detailTv = null;
    target.listViewLayout = null;
    target.detailNoneTv = null;
    target.detailNoneLL = null;
    target.headNSV = null;
    target.upLL = null;
    target.lineDetailView = null;
    target.mRefreshLayout = null;
    target.tvPostShowCommenpop = null;
    target.tvPostBottomLaud = null;
    target.tvPostBottomShareNum = null;
    target.videoContainerLL = null;
    target.videoPlayerView = null;
    target.bottomRL = null;
    target.titleRL = null;

    // Listeners are removed after the fields are nulled but before target is dropped; without this
    // the views would keep calling onViewClicked on a torn-down activity.
    commentPopClickView.setOnClickListener(null);
    commentPopClickView = null;
    laudClickView.setOnClickListener(null);
    laudClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;

    // Clearing the target last lets the null check above reject any second unbind.
    this.target = null;
  }
}
