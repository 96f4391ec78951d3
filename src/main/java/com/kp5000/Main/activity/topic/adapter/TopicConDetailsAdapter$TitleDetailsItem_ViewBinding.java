/*
 * Fills the seven view fields of a TitleDetailsItem holder from the source view and releases them
 * on unbind. The fields are the layout, the head image, the name, text, date and goods text views,
 * and the image grid. Each lookup is required and typed, so the inflated title layout must contain
 * every listed id with a compatible view class.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.CanDoBlankGridView;

public class TopicConDetailsAdapter$TitleDetailsItem_ViewBinding<T extends TopicConDetailsAdapter.TitleDetailsItem> implements Unbinder {
  protected T target;

  public TopicConDetailsAdapter$TitleDetailsItem_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.layout = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details_layout, "field 'layout'", LinearLayout.class);
    target.tvTopicComDetailsHead = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details_head, "field 'tvTopicComDetailsHead'", ImageView.class);
    target.tvTopicComDetailsName = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details_name, "field 'tvTopicComDetailsName'", TextView.class);
    target.tvTopicComDetailsTxt = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details_txt, "field 'tvTopicComDetailsTxt'", TextView.class);
    target.tvTopicComDetailsDate = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details_date, "field 'tvTopicComDetailsDate'", TextView.class);
    target.tvGoods = finder.findRequiredViewAsType(source, R.id.tv_topic_com_details_goods, "field 'tvGoods'", TextView.class);
    // The grid is cast to the project's CanDoBlankGridView rather than a plain GridView, so the
    // layout element must be that class or a subclass of it.
    target.gridView = finder.findRequiredViewAsType(source, R.id.gv_topic_details_img, "field 'gridView'", CanDoBlankGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The stored target doubles as the bound flag: null means unbind has already run, and a
    // repeated call fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.tvTopicComDetailsHead = null;
    target.tvTopicComDetailsName = null;
    target.tvTopicComDetailsTxt = null;
    target.tvTopicComDetailsDate = null;
    target.tvGoods = null;
    target.gridView = null;

    this.target = null;
  }
}
