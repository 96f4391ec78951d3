/*
 * Wires the views of an AddRelativeAct screen to its fields and routes clicks on four of them to
 * its onViewClicked method, then undoes all of that in unbind. The constructor looks up each view
 * by resource id through the Finder, so a missing id or a view of the wrong type fails while
 * binding rather than later. The four clickable views are also kept in private fields so unbind
 * can detach their listeners. unbind works only once, because a second call throws.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

/**
 * T lets a subclass of AddRelativeAct use this binding; target holds the screen until unbind
 * clears it, and a null target marks the binding as released.
 */
public class AddRelativeAct_ViewBinding<T extends AddRelativeAct> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the back button; saveTvView,
   * mobileLLView and rlAddressView serve the same purpose for their views.
   */
  private View backBtnView;

  private View saveTvView;

  private View mobileLLView;

  private View rlAddressView;

  public AddRelativeAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Clickable views are looked up with findRequiredView and then cast, so the raw View can be
    // assigned to the field and also kept for unbinding; the description names both the field and
    // the method so a failed lookup reports both.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'", TextView.class);
    backBtnView = view;
    // The debouncing listener filters out rapid repeated clicks before calling doClick; all four
    // handlers forward to the same onViewClicked, which has to tell them apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are looked up and type-checked in a single call.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.saveTv, "field 'saveTv' and method 'onViewClicked'");
    target.saveTv = finder.castView(view, R.id.saveTv, "field 'saveTv'", TextView.class);
    saveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ivHead = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.titleRelativeTv = finder.findRequiredViewAsType(source, R.id.titleRelativeTv, "field 'titleRelativeTv'", TextView.class);
    target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.titleLL = finder.findRequiredViewAsType(source, R.id.titleLL, "field 'titleLL'", LinearLayout.class);
    target.t1 = finder.findRequiredViewAsType(source, R.id.t1, "field 't1'", TextView.class);
    target.rlHeadimg = finder.findRequiredViewAsType(source, R.id.rl_headimg, "field 'rlHeadimg'", RelativeLayout.class);
    target.textViewphone = finder.findRequiredViewAsType(source, R.id.textViewphone, "field 'textViewphone'", TextView.class);
    target.textViewContact = finder.findRequiredViewAsType(source, R.id.textView_contact, "field 'textViewContact'", ImageView.class);
    view = finder.findRequiredView(source, R.id.mobileLL, "field 'mobileLL' and method 'onViewClicked'");
    target.mobileLL = finder.castView(view, R.id.mobileLL, "field 'mobileLL'", LinearLayout.class);
    mobileLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlPhone = finder.findRequiredViewAsType(source, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    target.textviewname = finder.findRequiredViewAsType(source, R.id.textviewname, "field 'textviewname'", TextView.class);
    target.rlName = finder.findRequiredViewAsType(source, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    target.textView15 = finder.findRequiredViewAsType(source, R.id.textView15, "field 'textView15'", TextView.class);
    // This view is found by the platform id android.R.id.icon1, not an app id, so the layout must
    // declare that id for binding to succeed.
    target.icon1 = finder.findRequiredViewAsType(source, android.R.id.icon1, "field 'icon1'", ImageView.class);
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rlAddress' and method 'onViewClicked'");
    target.rlAddress = finder.castView(view, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
    rlAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local makes the null check and the clearing below use one reference; a
    // null here means unbind already ran.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the screen's references to its views; any code in
    // AddRelativeAct that reads these fields after unbind gets null.
    target.backBtn = null;
    target.titleTv = null;
    target.saveTv = null;
    target.tvAddress = null;
    target.ivHead = null;
    target.titleRelativeTv = null;
    target.etName = null;
    target.etPhone = null;
    target.relativeLayout = null;
    target.titleLL = null;
    target.t1 = null;
    target.rlHeadimg = null;
    target.textViewphone = null;
    target.textViewContact = null;
    target.mobileLL = null;
    target.rlPhone = null;
    target.textviewname = null;
    target.rlName = null;
    target.textView15 = null;
    target.icon1 = null;
    target.rlAddress = null;

    // Listeners are removed before the saved views are dropped, because each anonymous listener
    // holds target and would otherwise keep the screen reachable from any view that outlives it.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
    mobileLLView.setOnClickListener(null);
    mobileLLView = null;
    rlAddressView.setOnClickListener(null);
    rlAddressView = null;

    // Clearing target last makes any further unbind call throw.
    this.target = null;
  }
}
