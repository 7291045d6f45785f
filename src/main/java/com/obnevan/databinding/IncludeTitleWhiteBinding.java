/*
 * Declares the binding for the include_title_white layout, exposing its six views: the Toolbar
 * titleParent, the back ImageView, the right-hand AppCompatImageView and three TextViews. It
 * declares no bindable variables. Its static inflate and bind overloads mirror the activity
 * binding: those without a component use DataBindingUtil's default component, and all of them
 * resolve through ViewDataBinding's inflateInternal or bind with R.layout.include_title_white,
 * returning a ready binding whose fields point at the views of that tree.
 */
package com.obnevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnevan.R;

public abstract class IncludeTitleWhiteBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView titleImgRightWhite;

  @NonNull
  public final ImageView titleIvBackWhite;

  @NonNull
  public final Toolbar titleParent;

  @NonNull
  public final TextView titleTvRightWhite;

  @NonNull
  public final TextView titleTvTitleNewWhite;

  @NonNull
  public final TextView titleTvTitleWhite;

  /**
   * Receives views already located by the concrete subclass and stores them in the final fields,
   * so each field is set once at construction and is never reassigned.
   */
  protected IncludeTitleWhiteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView titleImgRightWhite, ImageView titleIvBackWhite, Toolbar titleParent,
      TextView titleTvRightWhite, TextView titleTvTitleNewWhite, TextView titleTvTitleWhite) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleImgRightWhite = titleImgRightWhite;
    this.titleIvBackWhite = titleIvBackWhite;
    this.titleParent = titleParent;
    this.titleTvRightWhite = titleTvRightWhite;
    this.titleTvTitleNewWhite = titleTvTitleNewWhite;
    this.titleTvTitleWhite = titleTvTitleWhite;
  }

  @NonNull
  public static IncludeTitleWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through unchanged, so with attachToRoot true the
    // inflated title is added to root immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeTitleWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeTitleWhiteBinding>inflateInternal(inflater, R.layout.include_title_white, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeTitleWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeTitleWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<IncludeTitleWhiteBinding>inflateInternal(inflater, R.layout.include_title_white, null, false, component);
  }

  public static IncludeTitleWhiteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeTitleWhiteBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general ViewDataBinding returned by bind to this layout's binding type.
    return (IncludeTitleWhiteBinding)bind(component, view, R.layout.include_title_white);
  }
}
