/*
 * Fills the seven view fields of a TopicComDetails1Adapter.ViewHolder and clears them again. The
 * constructor looks each field up by view id in source and casts it to the field's type. unbind
 * nulls every field and drops the holder reference, so it can run only once.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicComDetails1Adapter$ViewHolder_ViewBinding<T extends TopicComDetails1Adapter.ViewHolder>
    implements Unbinder {
  protected T target;

  public TopicComDetails1Adapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has another type; the quoted field
    // name is used in that error message.
    target.layout = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details1_layout, "field 'layout'", LinearLayout.class);
    target.tvTopicComDetailsHead = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details1_head, "field 'tvTopicComDetailsHead'", ImageView.class);
    target.tvTopicComDetails1Name = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details1_name, "field 'tvTopicComDetails1Name'", TextView.class);
    target.tvTopicComDetails1Txt = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details1_txt, "field 'tvTopicComDetails1Txt'", TextView.class);
    target.tvTopicComDetails1Date = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details1_date, "field 'tvTopicComDetails1Date'", TextView.class);
    target.tvBandName = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details1_bandname, "field 'tvBandName'", TextView.class);
    target.tvBand = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details1_band, "field 'tvBand'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.tvTopicComDetailsHead = null;
    target.tvTopicComDetails1Name = null;
    target.tvTopicComDetails1Txt = null;
    target.tvTopicComDetails1Date = null;
    target.tvBandName = null;
    target.tvBand = null;

    this.target = null;
  }
}
