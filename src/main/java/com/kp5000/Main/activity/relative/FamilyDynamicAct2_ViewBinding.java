package com.kp5000.Main.activity.relative;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

/**
 * Binds FamilyDynamicAct2's annotated views and routes the three tab clicks to onViewClicked.
 */
public class FamilyDynamicAct2_ViewBinding<T extends FamilyDynamicAct2> implements Unbinder {
  protected T target;

  private View rlBirthdayView;

  private View rlPacketView;

  private View rlFamilyPhotoView;

  public FamilyDynamicAct2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ivBirthdayNotice = finder.findRequiredViewAsType(source, R.id.iv_birthday_notice, "field 'ivBirthdayNotice'", ImageView.class);
    target.ivBirthdayLine = finder.findRequiredViewAsType(source, R.id.iv_birthday_line, "field 'ivBirthdayLine'", ImageView.class);
    // findRequiredView fails at bind time if the id is missing from the layout, rather than later
    // on use.
    view = finder.findRequiredView(source, R.id.rl_birthday, "field 'rlBirthday' and method 'onViewClicked'");
    target.rlBirthday = finder.castView(view, R.id.rl_birthday, "field 'rlBirthday'", RelativeLayout.class);
    rlBirthdayView = view;
    // DebouncingOnClickListener drops further clicks arriving in the same frame, so a double tap
    // switches pages once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivPacketNotice = finder.findRequiredViewAsType(source, R.id.iv_packet_notice, "field 'ivPacketNotice'", ImageView.class);
    target.ivPacketLine = finder.findRequiredViewAsType(source, R.id.iv_packet_line, "field 'ivPacketLine'", ImageView.class);
    view = finder.findRequiredView(source, R.id.rl_packet, "field 'rlPacket' and method 'onViewClicked'");
    target.rlPacket = finder.castView(view, R.id.rl_packet, "field 'rlPacket'", RelativeLayout.class);
    rlPacketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivFamilyPhotoNotice = finder.findRequiredViewAsType(source, R.id.iv_family_photo_notice, "field 'ivFamilyPhotoNotice'", ImageView.class);
    target.ivFamilyPhotoLine = finder.findRequiredViewAsType(source, R.id.iv_family_photo_line, "field 'ivFamilyPhotoLine'", ImageView.class);
    view = finder.findRequiredView(source, R.id.rl_family_photo, "field 'rlFamilyPhoto' and method 'onViewClicked'");
    target.rlFamilyPhoto = finder.castView(view, R.id.rl_family_photo, "field 'rlFamilyPhoto'", RelativeLayout.class);
    rlFamilyPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is an error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBirthdayNotice = null;
    target.ivBirthdayLine = null;
    target.rlBirthday = null;
    target.ivPacketNotice = null;
    target.ivPacketLine = null;
    target.rlPacket = null;
    target.ivFamilyPhotoNotice = null;
    target.ivFamilyPhotoLine = null;
    target.rlFamilyPhoto = null;
    target.viewpager = null;

    // Clearing listeners drops the references back to the target so the activity can be released.
    rlBirthdayView.setOnClickListener(null);
    rlBirthdayView = null;
    rlPacketView.setOnClickListener(null);
    rlPacketView = null;
    rlFamilyPhotoView.setOnClickListener(null);
    rlFamilyPhotoView = null;

    this.target = null;
  }
}
