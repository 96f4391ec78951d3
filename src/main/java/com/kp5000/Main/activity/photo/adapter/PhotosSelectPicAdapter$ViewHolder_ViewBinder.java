/*
 * Lets ButterKnife bind a PhotosSelectPicAdapter.ViewHolder by creating the binding object that
 * looks up its three views.
 */
package com.kp5000.Main.activity.photo.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotosSelectPicAdapter$ViewHolder_ViewBinder implements ViewBinder<PhotosSelectPicAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PhotosSelectPicAdapter.ViewHolder target, Object source) {
    return new PhotosSelectPicAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
