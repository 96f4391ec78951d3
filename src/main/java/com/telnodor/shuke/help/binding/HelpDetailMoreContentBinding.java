/*
 * Binds the "more content" layout, whose one required child is textView165. inflate creates the
 * view and attaches it only on request. bind looks up that child and wraps it together with the
 * ConstraintLayout root, and throws if the child is missing.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class HelpDetailMoreContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView165;

  private HelpDetailMoreContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView165) {
    this.rootView = rootView;
    this.textView165 = textView165;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpDetailMoreContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.help_detail_more_content_layout, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpDetailMoreContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If textView165 is absent, the break leaves id set to this value, and the exception below
      // names it.
      id = R.id.textView165;
      TextView textView165 = (TextView) rootView.findViewById(id);
      if (textView165 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other class fails this cast with
      // ClassCastException.
      return new HelpDetailMoreContentBinding((ConstraintLayout) rootView, textView165);
    }
    // Runs only after the break, turning the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
