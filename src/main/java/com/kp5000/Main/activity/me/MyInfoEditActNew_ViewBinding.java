/*
 * Binds the views of a MyInfoEditActNew screen to that activity's fields and routes taps on 37
 * views to its single onViewClicked(View) method, then undoes both in unbind. The constructor does
 * all the work in one pass: each view is looked up in source through the Finder, cast where a
 * typed field needs it, written into target, and, if it is clickable, remembered in a private
 * field and given a listener. Views carry one of three suffixes, _life, _deal and _normal, plus a
 * few shared ones such as back_btn and tv_complete. unbind must run at most once, after the
 * constructor has returned; it nulls every target field, detaches every listener through the
 * private fields, and then drops target.
 */
package com.kp5000.Main.activity.me;

import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

/**
 * The bound type is T extends MyInfoEditActNew, so the same binding accepts that activity or a
 * subclass of it. It only reads and writes the fields and onViewClicked that MyInfoEditActNew
 * exposes.
 */
public class MyInfoEditActNew_ViewBinding<T extends MyInfoEditActNew> implements Unbinder {
  /**
   * The object whose fields are filled in. It is non-null from construction until unbind, which
   * uses null here to mean the bindings are already cleared.
   */
  protected T target;

  /**
   * Each private View field below holds one clicked view, so that unbind can remove its listener.
   * For twenty of them the target has no matching field, so these private fields are the only
   * handle left on those views.
   */
  private View viewIvHeadimgLife;

  private View viewIvHeadimgNormal;

  private View viewBackBtn;

  private View viewTvComplete;

  private View viewTvSurnameLife;

  private View viewTvBirthLife;

  private View viewTvCityLife;

  private View viewTvHometownLife;

  private View viewMytwoimgLLClick;

  private View viewPaihangLLClickLife;

  private View viewAddressLLClickLife;

  private View viewHometownLLClickLife;

  private View viewIvHeadimgDeal;

  private View viewHometownLLClickDeal;

  private View viewBeifenLLClickNormal;

  private View viewPaihangLLClickNormal;

  private View viewHometownLLClickNormal;

  private View viewSecretLLClickLife;

  private View viewSexLLClickLife;

  private View viewBirthdayLLLife;

  private View viewBirthdayLLNormal;

  private View viewAddressLLClickNormal;

  private View viewDanchenLLClickDeal;

  private View viewJiriLLClickDeal;

  private View viewPaihangLLClickDeal;

  private View viewNameLLLife;

  private View viewBeifenLLClickLife;

  private View viewAihaoLLClickLife;

  private View viewShuomingLLLife;

  private View viewNameLLNormal;

  private View viewAihaoLLNormal;

  private View viewShuomingLLNormal;

  private View viewNameLLDeal;

  private View viewSeniorityLLDeal;

  private View viewRemarkLLClickDeal;

  private View viewMudiLLClickDeal;

  private View viewPhoneLLNormal;

  /**
   * Every lookup is a required one: if an id is missing from source, or its view has the wrong
   * class, Finder throws and the constructor stops. The caller then gets no Unbinder, so unbind
   * never runs on a half-built object. The finder and source pair decides where the ids are
   * searched, for example an activity's window or an inflated view.
   */
  public MyInfoEditActNew_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Scratch variable reused for every clickable view. It carries one view from lookup, through
    // cast and storage, to listener attachment, and is then overwritten by the next lookup.
    View view;
    // findRequiredViewAsType looks up and casts in one call. The quoted description ends up in the
    // exception message when the lookup or the cast fails, which is how a missing id gets traced
    // back to a field.
    target.containerLife = finder.findRequiredViewAsType(source, R.id.containerLife, "field 'containerLife'", RelativeLayout.class);
    target.containerDeal = finder.findRequiredViewAsType(source, R.id.containerDeal, "field 'containerDeal'", RelativeLayout.class);
    target.containerNormal = finder.findRequiredViewAsType(source, R.id.containerNormal, "field 'containerNormal'", RelativeLayout.class);
    // Display-only views such as this are bound without a listener. unbind nulls them but has
    // nothing to detach.
    target.tvInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    // Clickable views are fetched as a plain View first, so the exact instance that is cast into
    // the field is also the one that gets the listener. The description names both the field and
    // the method because the view serves both.
    view = finder.findRequiredView(source, R.id.iv_headimg_life, "field 'ivHeadimgLife' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView. That keeps the typed field from ever
    // holding a view of the wrong class.
    target.ivHeadimgLife = finder.castView(view, R.id.iv_headimg_life, "field 'ivHeadimgLife'", ImageView.class);
    // Saved for unbind, which needs this same reference to clear the listener even after
    // target.ivHeadimgLife has been nulled.
    viewIvHeadimgLife = view;
    // DebouncingOnClickListener drops a click while an earlier click from any such listener is
    // still being handled, and re-enables after the main thread's next pass. A quick double tap
    // therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener forwards the tapped view itself, so onViewClicked has to tell sources
        // apart by id. A tap on the life-layout head image, for example, arrives with v.getId()
        // equal to R.id.iv_headimg_life.
        target.onViewClicked(v);
      }
    });
    // The _life text fields come next, all bound without listeners. Taps on their rows are caught
    // by the separate row views bound further down.
    target.sexTvLife = finder.findRequiredViewAsType(source, R.id.sexTv_life, "field 'sexTvLife'", TextView.class);
    target.namtTvLife = finder.findRequiredViewAsType(source, R.id.namtTv_life, "field 'namtTvLife'", TextView.class);
    target.phoneTvLife = finder.findRequiredViewAsType(source, R.id.phoneTv_life, "field 'phoneTvLife'", TextView.class);
    target.beifenEtLife = finder.findRequiredViewAsType(source, R.id.beifenEt_life, "field 'beifenEtLife'", TextView.class);
    target.paihangEtLife = finder.findRequiredViewAsType(source, R.id.paihangEt_life, "field 'paihangEtLife'", TextView.class);
    target.tvAddressLife = finder.findRequiredViewAsType(source, R.id.tv_address_life, "field 'tvAddressLife'", TextView.class);
    target.hometownTvLife = finder.findRequiredViewAsType(source, R.id.hometownTv_life, "field 'hometownTvLife'", TextView.class);
    target.birthdayLife = finder.findRequiredViewAsType(source, R.id.birthday_life, "field 'birthdayLife'", TextView.class);
    target.tvAihaoLife = finder.findRequiredViewAsType(source, R.id.tv_aihao_life, "field 'tvAihaoLife'", TextView.class);
    target.tvShuomingLife = finder.findRequiredViewAsType(source, R.id.tv_shuoming_life, "field 'tvShuomingLife'", TextView.class);
    target.sexbgTvLife = finder.findRequiredViewAsType(source, R.id.sexbgTv_life, "field 'sexbgTvLife'", TextView.class);
    // Same field-plus-listener pattern as the life-layout head image. The handler can only tell
    // this head image apart by its id, R.id.iv_headimg_normal.
    view = finder.findRequiredView(source, R.id.iv_headimg_normal, "field 'ivHeadimgNormal' and method 'onViewClicked'");
    target.ivHeadimgNormal = finder.castView(view, R.id.iv_headimg_normal, "field 'ivHeadimgNormal'", ImageView.class);
    viewIvHeadimgNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nameTvNormal = finder.findRequiredViewAsType(source, R.id.nameTv_normal, "field 'nameTvNormal'", TextView.class);
    // backBtn is typed as TextView, not a button class, so the layout view only has to be a
    // TextView or a subclass for castView to succeed.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'", TextView.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern for tv_complete. Its listener shares the debounce gate, so a tap here is
    // swallowed while a back-button click is still being handled.
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    viewTvComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain bindings for layout, image and nickname views that no code in this class makes
    // clickable.
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.ivDeathFlower = finder.findRequiredViewAsType(source, R.id.iv_death_flower, "field 'ivDeathFlower'", ImageView.class);
    target.tvNicknameLife = finder.findRequiredViewAsType(source, R.id.tv_nickname_life, "field 'tvNicknameLife'", TextView.class);
    // Four consecutive life-layout text views, surname, birth, city and hometown, are bound both
    // as fields and as click sources. Each stores its view in its own private field before
    // attaching the listener.
    view = finder.findRequiredView(source, R.id.tv_surname_life, "field 'tvSurnameLife' and method 'onViewClicked'");
    target.tvSurnameLife = finder.castView(view, R.id.tv_surname_life, "field 'tvSurnameLife'", TextView.class);
    viewTvSurnameLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_birth_life, "field 'tvBirthLife' and method 'onViewClicked'");
    target.tvBirthLife = finder.castView(view, R.id.tv_birth_life, "field 'tvBirthLife'", TextView.class);
    viewTvBirthLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_city_life, "field 'tvCityLife' and method 'onViewClicked'");
    target.tvCityLife = finder.castView(view, R.id.tv_city_life, "field 'tvCityLife'", TextView.class);
    viewTvCityLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hometown_life, "field 'tvHometownLife' and method 'onViewClicked'");
    target.tvHometownLife = finder.castView(view, R.id.tv_hometown_life, "field 'tvHometownLife'", TextView.class);
    viewTvHometownLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // kpNumEtLife and ivTwoCodeLife are display-only. The tappable area that goes with them is the
    // mytwoimgLLClick row bound right after.
    target.kpNumEtLife = finder.findRequiredViewAsType(source, R.id.kpNumEt_life, "field 'kpNumEtLife'", TextView.class);
    target.ivTwoCodeLife = finder.findRequiredViewAsType(source, R.id.iv_two_code_life, "field 'ivTwoCodeLife'", ImageView.class);
    // Here castView uses LinearLayout as the class, so the layout must declare mytwoimgLLClick as
    // a LinearLayout or a subclass, or construction throws.
    view = finder.findRequiredView(source, R.id.mytwoimgLLClick, "field 'mytwoimgLLClick' and method 'onViewClicked'");
    target.mytwoimgLLClick = finder.castView(view, R.id.mytwoimgLLClick, "field 'mytwoimgLLClick'", LinearLayout.class);
    viewMytwoimgLLClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The life-layout rows for paihang, address and hometown follow the same LinearLayout
    // cast-and-listen pattern, each with its own stored view.
    view = finder.findRequiredView(source, R.id.paihangLLClick_life, "field 'paihangLLClickLife' and method 'onViewClicked'");
    target.paihangLLClickLife = finder.castView(view, R.id.paihangLLClick_life, "field 'paihangLLClickLife'", LinearLayout.class);
    viewPaihangLLClickLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.addressLLClick_life, "field 'addressLLClickLife' and method 'onViewClicked'");
    target.addressLLClickLife = finder.castView(view, R.id.addressLLClick_life, "field 'addressLLClickLife'", LinearLayout.class);
    viewAddressLLClickLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.hometownLLClick_life, "field 'hometownLLClickLife' and method 'onViewClicked'");
    target.hometownLLClickLife = finder.castView(view, R.id.hometownLLClick_life, "field 'hometownLLClickLife'", LinearLayout.class);
    viewHometownLLClickLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Start of the _deal views. The head image is clickable; the text fields that follow it are
    // display-only.
    view = finder.findRequiredView(source, R.id.iv_headimg_deal, "field 'ivHeadimgDeal' and method 'onViewClicked'");
    target.ivHeadimgDeal = finder.castView(view, R.id.iv_headimg_deal, "field 'ivHeadimgDeal'", ImageView.class);
    viewIvHeadimgDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nameTvDeal = finder.findRequiredViewAsType(source, R.id.nameTv_deal, "field 'nameTvDeal'", TextView.class);
    target.danchenTvDeal = finder.findRequiredViewAsType(source, R.id.danchenTv_deal, "field 'danchenTvDeal'", TextView.class);
    target.jiriTvDeal = finder.findRequiredViewAsType(source, R.id.jiriTv_deal, "field 'jiriTvDeal'", TextView.class);
    target.seniorityDeal = finder.findRequiredViewAsType(source, R.id.seniority_deal, "field 'seniorityDeal'", TextView.class);
    target.rankingDeal = finder.findRequiredViewAsType(source, R.id.ranking_deal, "field 'rankingDeal'", TextView.class);
    target.hometownTvDeal = finder.findRequiredViewAsType(source, R.id.hometownTv_deal, "field 'hometownTvDeal'", TextView.class);
    // hometownLLClick_deal is the only _deal row that gets a target field as well as a listener.
    // The other _deal rows further down are bound for clicks only.
    view = finder.findRequiredView(source, R.id.hometownLLClick_deal, "field 'hometownLLClickDeal' and method 'onViewClicked'");
    target.hometownLLClickDeal = finder.castView(view, R.id.hometownLLClick_deal, "field 'hometownLLClickDeal'", LinearLayout.class);
    viewHometownLLClickDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mudiTvDeal = finder.findRequiredViewAsType(source, R.id.mudiTv_deal, "field 'mudiTvDeal'", TextView.class);
    target.remarkTvDeal = finder.findRequiredViewAsType(source, R.id.remarkTv_deal, "field 'remarkTvDeal'", TextView.class);
    // Start of the _normal display fields. Their clickable rows, beifen, paihang and hometown, are
    // bound as LinearLayouts in between them.
    target.phoneTvNormal = finder.findRequiredViewAsType(source, R.id.phoneTv_normal, "field 'phoneTvNormal'", TextView.class);
    target.birthdayNormal = finder.findRequiredViewAsType(source, R.id.birthday_normal, "field 'birthdayNormal'", TextView.class);
    target.beifenEtNormal = finder.findRequiredViewAsType(source, R.id.beifenEt_normal, "field 'beifenEtNormal'", TextView.class);
    view = finder.findRequiredView(source, R.id.beifenLLClick_normal, "field 'beifenLLClickNormal' and method 'onViewClicked'");
    target.beifenLLClickNormal = finder.castView(view, R.id.beifenLLClick_normal, "field 'beifenLLClickNormal'", LinearLayout.class);
    viewBeifenLLClickNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.paihangEtNormal = finder.findRequiredViewAsType(source, R.id.paihangEt_normal, "field 'paihangEtNormal'", TextView.class);
    view = finder.findRequiredView(source, R.id.paihangLLClick_normal, "field 'paihangLLClickNormal' and method 'onViewClicked'");
    target.paihangLLClickNormal = finder.castView(view, R.id.paihangLLClick_normal, "field 'paihangLLClickNormal'", LinearLayout.class);
    viewPaihangLLClickNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etAddressNormal = finder.findRequiredViewAsType(source, R.id.et_address_normal, "field 'etAddressNormal'", TextView.class);
    target.hometownTvNormal = finder.findRequiredViewAsType(source, R.id.hometownTv_normal, "field 'hometownTvNormal'", TextView.class);
    view = finder.findRequiredView(source, R.id.hometownLLClick_normal, "field 'hometownLLClickNormal' and method 'onViewClicked'");
    target.hometownLLClickNormal = finder.castView(view, R.id.hometownLLClick_normal, "field 'hometownLLClickNormal'", LinearLayout.class);
    viewHometownLLClickNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAihaoNormal = finder.findRequiredViewAsType(source, R.id.tv_aihao_normal, "field 'tvAihaoNormal'", TextView.class);
    target.tvShuomingNormal = finder.findRequiredViewAsType(source, R.id.tv_shuoming_normal, "field 'tvShuomingNormal'", TextView.class);
    // The header background image and the NestedScrollView are bound for the target's own use;
    // neither gets a listener here.
    target.mIvHeadBg = finder.findRequiredViewAsType(source, R.id.iv_head_bg, "field 'mIvHeadBg'", ImageView.class);
    target.mScrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    // From here on, each view is bound only for its click, as the description "method
    // 'onViewClicked'" shows. There is no castView and no target field, so the stored private
    // field is the only reference this class keeps to the view.
    view = finder.findRequiredView(source, R.id.secretLLCLick_life, "method 'onViewClicked'");
    viewSecretLLClickLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sexLLClick_life, "method 'onViewClicked'");
    viewSexLLClickLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Birthday rows exist in both the _life and _normal layouts under different ids. Both route to
    // the same onViewClicked, which must compare ids to know which layout was tapped.
    view = finder.findRequiredView(source, R.id.birthdayLL_life, "method 'onViewClicked'");
    viewBirthdayLLLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Because no class check is made on these click-only views, any View type in the layout is
    // accepted for birthdayLL_normal.
    view = finder.findRequiredView(source, R.id.birthdayLL_normal, "method 'onViewClicked'");
    viewBirthdayLLNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.addressLLClick_normal, "method 'onViewClicked'");
    viewAddressLLClickNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Click-only rows of the _deal layout: danchen, jiri and paihang here, and name, seniority,
    // remark and mudi below.
    view = finder.findRequiredView(source, R.id.danchenLLClick_deal, "method 'onViewClicked'");
    viewDanchenLLClickDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.jiriLLClick_deal, "method 'onViewClicked'");
    viewJiriLLClickDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.paihangLLClick_deal, "method 'onViewClicked'");
    viewPaihangLLClickDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Click-only rows for name, beifen, aihao and shuoming in the _life layout. The aihao id is
    // spelled aihaoLLClick_Life, with a capital L, and must match the resource id exactly.
    view = finder.findRequiredView(source, R.id.nameLL_life, "method 'onViewClicked'");
    viewNameLLLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.beifenLLClick_life, "method 'onViewClicked'");
    viewBeifenLLClickLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.aihaoLLClick_Life, "method 'onViewClicked'");
    viewAihaoLLClickLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_shuoming_life, "method 'onViewClicked'");
    viewShuomingLLLife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Matching click-only rows for name, aihao and shuoming in the _normal layout, with ids in the
    // ll_ prefix style.
    view = finder.findRequiredView(source, R.id.nameLL_normal, "method 'onViewClicked'");
    viewNameLLNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_aihao_normal, "method 'onViewClicked'");
    viewAihaoLLNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_shuoming_normal, "method 'onViewClicked'");
    viewShuomingLLNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The _deal name and seniority rows come before remark and mudi. Order does not matter for
    // clicks, but all ids must exist, or the constructor throws at the first missing one.
    view = finder.findRequiredView(source, R.id.nameLL_deal, "method 'onViewClicked'");
    viewNameLLDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.seniorityLL_deal, "method 'onViewClicked'");
    viewSeniorityLLDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.remarkLLClick_deal, "method 'onViewClicked'");
    viewRemarkLLClickDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mudiLLClick_deal, "method 'onViewClicked'");
    viewMudiLLClickDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last binding. After this call returns, every one of the 37 private view fields is non-null,
    // which unbind relies on when it calls setOnClickListener on each without a null check.
    view = finder.findRequiredView(source, R.id.phoneLL_normal, "method 'onViewClicked'");
    viewPhoneLLNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read once into a local, so the check and the nulling below work on the same
    // reference.
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    // Callers must therefore keep track of whether they have unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments, any code in the target that touches these view fields gets null.
    // Handlers or callbacks that may run after unbind have to check for that.
    target.containerLife = null;
    target.containerDeal = null;
    target.containerNormal = null;
    target.tvInfo = null;
    target.ivHeadimgLife = null;
    target.sexTvLife = null;
    target.namtTvLife = null;
    target.phoneTvLife = null;
    target.beifenEtLife = null;
    target.paihangEtLife = null;
    target.tvAddressLife = null;
    target.hometownTvLife = null;
    target.birthdayLife = null;
    target.tvAihaoLife = null;
    target.tvShuomingLife = null;
    target.sexbgTvLife = null;
    target.ivHeadimgNormal = null;
    target.nameTvNormal = null;
    target.backBtn = null;
    target.tvComplete = null;
    target.relativeLayout = null;
    target.ivDeathFlower = null;
    target.tvNicknameLife = null;
    target.tvSurnameLife = null;
    target.tvBirthLife = null;
    target.tvCityLife = null;
    target.tvHometownLife = null;
    target.kpNumEtLife = null;
    target.ivTwoCodeLife = null;
    target.mytwoimgLLClick = null;
    target.paihangLLClickLife = null;
    target.addressLLClickLife = null;
    target.hometownLLClickLife = null;
    target.ivHeadimgDeal = null;
    target.nameTvDeal = null;
    target.danchenTvDeal = null;
    target.jiriTvDeal = null;
    target.seniorityDeal = null;
    target.rankingDeal = null;
    target.hometownTvDeal = null;
    target.hometownLLClickDeal = null;
    target.mudiTvDeal = null;
    target.remarkTvDeal = null;
    target.phoneTvNormal = null;
    target.birthdayNormal = null;
    target.beifenEtNormal = null;
    target.beifenLLClickNormal = null;
    target.paihangEtNormal = null;
    target.paihangLLClickNormal = null;
    target.etAddressNormal = null;
    target.hometownTvNormal = null;
    target.hometownLLClickNormal = null;
    target.tvAihaoNormal = null;
    target.tvShuomingNormal = null;
    target.mIvHeadBg = null;
    target.mScrollView = null;

    // Clearing each listener removes the anonymous DebouncingOnClickListener, which holds the
    // final target captured in the constructor. Without this, views that outlive the binding would
    // keep the target reachable.
    viewIvHeadimgLife.setOnClickListener(null);
    viewIvHeadimgLife = null;
    viewIvHeadimgNormal.setOnClickListener(null);
    viewIvHeadimgNormal = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTvComplete.setOnClickListener(null);
    viewTvComplete = null;
    viewTvSurnameLife.setOnClickListener(null);
    viewTvSurnameLife = null;
    viewTvBirthLife.setOnClickListener(null);
    viewTvBirthLife = null;
    viewTvCityLife.setOnClickListener(null);
    viewTvCityLife = null;
    viewTvHometownLife.setOnClickListener(null);
    viewTvHometownLife = null;
    viewMytwoimgLLClick.setOnClickListener(null);
    viewMytwoimgLLClick = null;
    viewPaihangLLClickLife.setOnClickListener(null);
    viewPaihangLLClickLife = null;
    viewAddressLLClickLife.setOnClickListener(null);
    viewAddressLLClickLife = null;
    viewHometownLLClickLife.setOnClickListener(null);
    viewHometownLLClickLife = null;
    viewIvHeadimgDeal.setOnClickListener(null);
    viewIvHeadimgDeal = null;
    viewHometownLLClickDeal.setOnClickListener(null);
    viewHometownLLClickDeal = null;
    viewBeifenLLClickNormal.setOnClickListener(null);
    viewBeifenLLClickNormal = null;
    viewPaihangLLClickNormal.setOnClickListener(null);
    viewPaihangLLClickNormal = null;
    viewHometownLLClickNormal.setOnClickListener(null);
    viewHometownLLClickNormal = null;
    // These click-only views have no target field, so this private reference is the only way
    // unbind can reach them to detach their listeners.
    viewSecretLLClickLife.setOnClickListener(null);
    viewSecretLLClickLife = null;
    viewSexLLClickLife.setOnClickListener(null);
    viewSexLLClickLife = null;
    viewBirthdayLLLife.setOnClickListener(null);
    viewBirthdayLLLife = null;
    viewBirthdayLLNormal.setOnClickListener(null);
    viewBirthdayLLNormal = null;
    viewAddressLLClickNormal.setOnClickListener(null);
    viewAddressLLClickNormal = null;
    viewDanchenLLClickDeal.setOnClickListener(null);
    viewDanchenLLClickDeal = null;
    viewJiriLLClickDeal.setOnClickListener(null);
    viewJiriLLClickDeal = null;
    viewPaihangLLClickDeal.setOnClickListener(null);
    viewPaihangLLClickDeal = null;
    viewNameLLLife.setOnClickListener(null);
    viewNameLLLife = null;
    viewBeifenLLClickLife.setOnClickListener(null);
    viewBeifenLLClickLife = null;
    viewAihaoLLClickLife.setOnClickListener(null);
    viewAihaoLLClickLife = null;
    viewShuomingLLLife.setOnClickListener(null);
    viewShuomingLLLife = null;
    viewNameLLNormal.setOnClickListener(null);
    viewNameLLNormal = null;
    viewAihaoLLNormal.setOnClickListener(null);
    viewAihaoLLNormal = null;
    viewShuomingLLNormal.setOnClickListener(null);
    viewShuomingLLNormal = null;
    viewNameLLDeal.setOnClickListener(null);
    viewNameLLDeal = null;
    viewSeniorityLLDeal.setOnClickListener(null);
    viewSeniorityLLDeal = null;
    viewRemarkLLClickDeal.setOnClickListener(null);
    viewRemarkLLClickDeal = null;
    viewMudiLLClickDeal.setOnClickListener(null);
    viewMudiLLClickDeal = null;
    // Last listener removal. Each view field is nulled right after its listener is cleared, so the
    // binding holds no views once it returns.
    viewPhoneLLNormal.setOnClickListener(null);
    viewPhoneLLNormal = null;

    // Done last, after all clearing has succeeded. From now on, the null check at the top of
    // unbind makes any further call throw.
    this.target = null;
  }
}
