/*
 * Declares the binding for the activity_av layout: it exposes the CardView cvNull and RecyclerView
 * rvAv, holds a bindable AvModel variable, and offers static factories to inflate or bind that
 * layout. Overloads that take no component pass DataBindingUtil's default component, and every
 * path ends in ViewDataBinding's inflateInternal or bind with R.layout.activity_av. The concrete
 * subclass supplies setAvModel.
 */
package com.obnevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obnevan.R;
import com.obnevan.viewmodel.AvModel;

public abstract class ActivityAvBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvNull;

  @NonNull
  public final RecyclerView rvAv;

  /**
   * Written only by the subclass's setAvModel; getAvModel returns it and it stays null until set.
   */
  @Bindable
  protected AvModel mAvModel;

  protected ActivityAvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvNull, RecyclerView rvAv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvNull = cvNull;
    this.rvAv = rvAv;
  }

  @Nullable
  public AvModel getAvModel() {
    return mAvModel;
  }

  public abstract void setAvModel(@Nullable AvModel avModel);

  @NonNull
  public static ActivityAvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAvBinding>inflateInternal(inflater, R.layout.activity_av, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root view has no parent until the
    // caller adds it.
    return ViewDataBinding.<ActivityAvBinding>inflateInternal(inflater, R.layout.activity_av, null, false, component);
  }

  public static ActivityAvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAvBinding bind(@NonNull View view, @Nullable Object component) {
    // The general bind returns a ViewDataBinding, so it is cast to this layout's type.
    return (ActivityAvBinding)bind(component, view, R.layout.activity_av);
  }
}
