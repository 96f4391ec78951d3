/*
 * Looks up the ShareNewThingAct views by resource id, stores them in the activity's fields and
 * wires five of them to the activity's click handler. The constructor does all of the binding at
 * once and keeps the five clickable views in its own fields. unbind later uses those fields to
 * detach the listeners, and it nulls every field it set on the activity. One instance serves one
 * binding: the constructor runs first, and unbind may run at most once, because a second call
 * throws IllegalStateException.
 */
package com.kp5000.Main.aversion3.find.activity;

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
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.kp5000.Main.view.SelectPictrueView;

public class ShareNewThingAct_ViewBinding<T extends ShareNewThingAct> implements Unbinder {
  /**
   * The activity being bound. It becomes null once unbind has run, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * These raw views are kept only so unbind can remove the click listeners set in the constructor.
   * The activity's own typed fields are cleared separately.
   */
  private View backBtnView;

  private View gotoPositionView;

  private View whoSeeView;

  private View showVideoImgView;

  private View ivDeleteView;

  /**
   * Each lookup fails with its description string if the id is absent from source or the view has
   * the wrong type, so the layout must hold all eighteen ids bound here.
   */
  public ShareNewThingAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvSelectCheck = finder.findRequiredViewAsType(source, R.id.tv_select_check, "field 'tvSelectCheck'", TextView.class);
    target.textEt = finder.findRequiredViewAsType(source, R.id.textEt, "field 'textEt'", ContainsEmojiEditText.class);
    target.grMoneyGridview = finder.findRequiredViewAsType(source, R.id.gr_money_gridview, "field 'grMoneyGridview'", SelectPictrueView.class);
    target.signInTv = finder.findRequiredViewAsType(source, R.id.signInTv, "field 'signInTv'", TextView.class);
    // Clickable views are found as a plain View first. The same reference can then get a listener
    // and be kept for unbind before it is cast for the activity's typed field.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    // The debouncing listener ignores a click that follows the previous one too closely, so a fast
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views call the same onViewClicked and pass the tapped view, which is
        // the only thing telling the handler which one fired.
        target.onViewClicked(p0);
      }
    });
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.saveTv = finder.findRequiredViewAsType(source, R.id.saveTv, "field 'saveTv'", TextView.class);
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.img = finder.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.jtr = finder.findRequiredViewAsType(source, R.id.jtr, "field 'jtr'", ImageView.class);
    view = finder.findRequiredView(source, R.id.gotoPositionRL, "field 'gotoPositionRL' and method 'onViewClicked'");
    target.gotoPositionRL = finder.castView(view, R.id.gotoPositionRL, "field 'gotoPositionRL'", RelativeLayout.class);
    gotoPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgView1 = finder.findRequiredViewAsType(source, R.id.imgView1, "field 'imgView1'", ImageView.class);
    target.jtr1 = finder.findRequiredViewAsType(source, R.id.jtr1, "field 'jtr1'", ImageView.class);
    view = finder.findRequiredView(source, R.id.who_seeRL, "field 'whoSeeRL' and method 'onViewClicked'");
    target.whoSeeRL = finder.castView(view, R.id.who_seeRL, "field 'whoSeeRL'", RelativeLayout.class);
    whoSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.showVideoImgIv, "field 'showVideoImgIv' and method 'onViewClicked'");
    target.showVideoImgIv = finder.castView(view, R.id.showVideoImgIv, "field 'showVideoImgIv'", ImageView.class);
    showVideoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.showVideoImgRL = finder.findRequiredViewAsType(source, R.id.showVideoImgRL, "field 'showVideoImgRL'", RelativeLayout.class);
    target.titleLL = finder.findRequiredViewAsType(source, R.id.titleLL, "field 'titleLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, rather than touching the views a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the activity no longer holds references to the bound views.
    target.tvSelectCheck = null;
    target.textEt = null;
    target.grMoneyGridview = null;
    target.signInTv = null;
    target.backBtn = null;
    target.titleTv = null;
    target.saveTv = null;
    target.relativeLayout = null;
    target.img = null;
    target.jtr = null;
    target.gotoPositionRL = null;
    target.imgView1 = null;
    target.jtr1 = null;
    target.whoSeeRL = null;
    target.showVideoImgIv = null;
    target.ivDelete = null;
    target.showVideoImgRL = null;
    target.titleLL = null;

    // Removing each listener also drops the anonymous class, which captures target, from its view.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    gotoPositionView.setOnClickListener(null);
    gotoPositionView = null;
    whoSeeView.setOnClickListener(null);
    whoSeeView = null;
    showVideoImgView.setOnClickListener(null);
    showVideoImgView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;

    // Cleared last, because it is the marker checked at the start of unbind.
    this.target = null;
  }
}
