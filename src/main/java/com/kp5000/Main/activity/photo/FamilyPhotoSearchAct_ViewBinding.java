/*
 * Finds each view FamilyPhotoSearchAct needs in the source and assigns it to the activity's
 * fields. Clicks on the back and search buttons are sent to onViewClicked. Those two views are
 * also kept here so unbind can detach their listeners along with clearing the fields.
 */
package com.kp5000.Main.activity.photo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.ContaintsEmojiDeleteView;

public class FamilyPhotoSearchAct_ViewBinding<T extends FamilyPhotoSearchAct> implements Unbinder {
  /**
   * Set to null by unbind; a null value means the binding has already been released.
   */
  protected T target;

  private View backView;

  private View btnTopicSearchView;

  public FamilyPhotoSearchAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout. The description string names
    // the field and method in the error message.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'", ImageButton.class);
    backView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addnewfriendEditText = finder.findRequiredViewAsType(source, R.id.addnewfriend_editText, "field 'addnewfriendEditText'", ContaintsEmojiDeleteView.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.rlEmpty = finder.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.btn_topic_search, "field 'btnTopicSearch' and method 'onViewClicked'");
    target.btnTopicSearch = finder.castView(view, R.id.btn_topic_search, "field 'btnTopicSearch'", TextView.class);
    btnTopicSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNoContact = finder.findRequiredViewAsType(source, R.id.tv_no_contact, "field 'tvNoContact'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.addnewfriendEditText = null;
    target.recyclerview = null;
    target.rlEmpty = null;
    target.btnTopicSearch = null;
    target.tvNoContact = null;

    // The listeners are removed so these views no longer reference the activity through the
    // anonymous listeners.
    backView.setOnClickListener(null);
    backView = null;
    btnTopicSearchView.setOnClickListener(null);
    btnTopicSearchView = null;

    this.target = null;
  }
}
