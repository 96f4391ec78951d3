/*
 * Holds the view references of a SolartermActivity. The constructor looks up each bound id through
 * the Finder and writes it into the activity's field, and unbind nulls those same fields and drops
 * the target. Each lookup is given the field name, so a missing or wrongly typed view can be
 * reported by name.
 */
package com.kp5000.Main.activity.Solarterm;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class SolartermActivity_ViewBinding<T extends SolartermActivity> implements Unbinder {
  protected T target;

  /**
   * Runs inside ButterKnife.bind, so a layout lacking any of these eleven ids makes the required
   * lookup throw before onCreate goes on.
   */
  public SolartermActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rlBg = finder.findRequiredViewAsType(source, R.id.rl_title_bg, "field 'rlBg'", ImageView.class);
    target.tvCity = finder.findRequiredViewAsType(source, R.id.tv_solar_city, "field 'tvCity'", TextView.class);
    target.tvTemperature = finder.findRequiredViewAsType(source, R.id.tv_solar_temperature, "field 'tvTemperature'", TextView.class);
    target.tvSolar = finder.findRequiredViewAsType(source, R.id.tv_solar_solar, "field 'tvSolar'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_solar_date, "field 'tvDate'", TextView.class);
    target.tvSolartermInfo = finder.findRequiredViewAsType(source, R.id.tv_solarterm_info, "field 'tvSolartermInfo'", LinearLayout.class);
    target.tvSolarHint = finder.findRequiredViewAsType(source, R.id.tv_solar_hint, "field 'tvSolarHint'", TextView.class);
    target.tvSolarHintImg = finder.findRequiredViewAsType(source, R.id.tv_solar_hint_img, "field 'tvSolarHintImg'", ImageView.class);
    target.tvSolarHintContent = finder.findRequiredViewAsType(source, R.id.tv_solar_hint_content, "field 'tvSolarHintContent'", TextView.class);
    target.tvSolarCityFriends = finder.findRequiredViewAsType(source, R.id.tv_solar_city_friends, "field 'tvSolarCityFriends'", TextView.class);
    target.tvSolarFriendsList = finder.findRequiredViewAsType(source, R.id.tv_solar_friends_list, "field 'tvSolarFriendsList'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBg = null;
    target.tvCity = null;
    target.tvTemperature = null;
    target.tvSolar = null;
    target.tvDate = null;
    target.tvSolartermInfo = null;
    target.tvSolarHint = null;
    target.tvSolarHintImg = null;
    target.tvSolarHintContent = null;
    target.tvSolarCityFriends = null;
    target.tvSolarFriendsList = null;

    // Clearing target releases the activity and marks this binding as used, which the check above
    // relies on.
    this.target = null;
  }
}
