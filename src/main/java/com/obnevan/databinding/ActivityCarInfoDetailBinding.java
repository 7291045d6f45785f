/*
 * Exposes the views of the activity_car_info_detail layout as typed, non-null public fields, so
 * callers can reach them without looking each one up. The class is abstract: a concrete subclass
 * finds the views and hands them to the protected constructor, which stores each one once. The
 * static inflate overloads build the layout from a LayoutInflater, and the bind overloads wrap a
 * view tree that already exists; both return this type. Every overload without a component
 * argument forwards to a deprecated one, passing DataBindingUtil's default component, so each path
 * ends in a library call with the same layout id.
 */
package com.obnevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnevan.R;

public abstract class ActivityCarInfoDetailBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.Guideline carInfoDetailGuideVHalf;

  /**
   * Field types are taken from the constructor parameters, not from the names. Several fields
   * whose names carry the Iv segment, such as carInfoDetailIvEn, are text views rather than image
   * views.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView carInfoDetailIvCar;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailIvEn;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailIvLocate;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailIvNewCar;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView carInfoDetailIvTagBg;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailIvTrajectory;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvBaseInfo;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvBaseInfoDes;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvBaseInfoEdit;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvBrand;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvCarBrand;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvCarBrandValue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvCoin;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvDeviceInfo;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvDeviceNo;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvDeviceNoValue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvDriveDate;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvDriveDateValue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvMile;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvMileValue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvModel;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvOil;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvOilValue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvPlant;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvSim;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvSimValue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvYear;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView carInfoDetailTvYearValue;

  /**
   * The fields from here through title are typed only as View, so only plain View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View carInfoDetailVBaseInfo;

  @NonNull
  public final View carInfoDetailVBaseInfoEnd;

  @NonNull
  public final View carInfoDetailVCoinEnd;

  @NonNull
  public final View carInfoDetailVDeviceInfo;

  @NonNull
  public final View carInfoDetailVDeviceInfoEnd;

  @NonNull
  public final View title;

  /**
   * Views arrive by position, so a subclass must pass them in exactly this parameter order.
   * Swapping two of the same type silently assigns the wrong view to a field, while swapping types
   * fails at the cast in the subclass. _localFieldCount tells ViewDataBinding how many observable
   * fields to track.
   */
  protected ActivityCarInfoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline carInfoDetailGuideVHalf, AppCompatImageView carInfoDetailIvCar,
      AppCompatTextView carInfoDetailIvEn, AppCompatTextView carInfoDetailIvLocate,
      AppCompatTextView carInfoDetailIvNewCar, AppCompatImageView carInfoDetailIvTagBg,
      AppCompatTextView carInfoDetailIvTrajectory, AppCompatTextView carInfoDetailTvBaseInfo,
      AppCompatTextView carInfoDetailTvBaseInfoDes, AppCompatTextView carInfoDetailTvBaseInfoEdit,
      AppCompatTextView carInfoDetailTvBrand, AppCompatTextView carInfoDetailTvCarBrand,
      AppCompatTextView carInfoDetailTvCarBrandValue, AppCompatTextView carInfoDetailTvCoin,
      AppCompatTextView carInfoDetailTvDeviceInfo, AppCompatTextView carInfoDetailTvDeviceNo,
      AppCompatTextView carInfoDetailTvDeviceNoValue, AppCompatTextView carInfoDetailTvDriveDate,
      AppCompatTextView carInfoDetailTvDriveDateValue, AppCompatTextView carInfoDetailTvMile,
      AppCompatTextView carInfoDetailTvMileValue, AppCompatTextView carInfoDetailTvModel,
      AppCompatTextView carInfoDetailTvOil, AppCompatTextView carInfoDetailTvOilValue,
      AppCompatTextView carInfoDetailTvPlant, AppCompatTextView carInfoDetailTvSim,
      AppCompatTextView carInfoDetailTvSimValue, AppCompatTextView carInfoDetailTvYear,
      AppCompatTextView carInfoDetailTvYearValue, View carInfoDetailVBaseInfo,
      View carInfoDetailVBaseInfoEnd, View carInfoDetailVCoinEnd, View carInfoDetailVDeviceInfo,
      View carInfoDetailVDeviceInfoEnd, View title) {
    // The base class must be initialised before the fields are assigned, because Java requires the
    // super call first.
    super(_bindingComponent, _root, _localFieldCount);
    this.carInfoDetailGuideVHalf = carInfoDetailGuideVHalf;
    this.carInfoDetailIvCar = carInfoDetailIvCar;
    this.carInfoDetailIvEn = carInfoDetailIvEn;
    this.carInfoDetailIvLocate = carInfoDetailIvLocate;
    this.carInfoDetailIvNewCar = carInfoDetailIvNewCar;
    this.carInfoDetailIvTagBg = carInfoDetailIvTagBg;
    this.carInfoDetailIvTrajectory = carInfoDetailIvTrajectory;
    this.carInfoDetailTvBaseInfo = carInfoDetailTvBaseInfo;
    this.carInfoDetailTvBaseInfoDes = carInfoDetailTvBaseInfoDes;
    this.carInfoDetailTvBaseInfoEdit = carInfoDetailTvBaseInfoEdit;
    this.carInfoDetailTvBrand = carInfoDetailTvBrand;
    this.carInfoDetailTvCarBrand = carInfoDetailTvCarBrand;
    this.carInfoDetailTvCarBrandValue = carInfoDetailTvCarBrandValue;
    this.carInfoDetailTvCoin = carInfoDetailTvCoin;
    this.carInfoDetailTvDeviceInfo = carInfoDetailTvDeviceInfo;
    this.carInfoDetailTvDeviceNo = carInfoDetailTvDeviceNo;
    this.carInfoDetailTvDeviceNoValue = carInfoDetailTvDeviceNoValue;
    this.carInfoDetailTvDriveDate = carInfoDetailTvDriveDate;
    this.carInfoDetailTvDriveDateValue = carInfoDetailTvDriveDateValue;
    this.carInfoDetailTvMile = carInfoDetailTvMile;
    this.carInfoDetailTvMileValue = carInfoDetailTvMileValue;
    this.carInfoDetailTvModel = carInfoDetailTvModel;
    this.carInfoDetailTvOil = carInfoDetailTvOil;
    this.carInfoDetailTvOilValue = carInfoDetailTvOilValue;
    this.carInfoDetailTvPlant = carInfoDetailTvPlant;
    this.carInfoDetailTvSim = carInfoDetailTvSim;
    this.carInfoDetailTvSimValue = carInfoDetailTvSimValue;
    this.carInfoDetailTvYear = carInfoDetailTvYear;
    this.carInfoDetailTvYearValue = carInfoDetailTvYearValue;
    this.carInfoDetailVBaseInfo = carInfoDetailVBaseInfo;
    this.carInfoDetailVBaseInfoEnd = carInfoDetailVBaseInfoEnd;
    this.carInfoDetailVCoinEnd = carInfoDetailVCoinEnd;
    this.carInfoDetailVDeviceInfo = carInfoDetailVDeviceInfo;
    this.carInfoDetailVDeviceInfoEnd = carInfoDetailVDeviceInfoEnd;
    this.title = title;
  }

  /**
   * Uses DataBindingUtil's default component, then follows the same path as the four-argument
   * overload.
   */
  @NonNull
  public static ActivityCarInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates R.layout.activity_car_info_detail with root as parent. The view is
   * added to root only when attachToRoot is true; otherwise root supplies layout parameters when
   * non-null. The result comes back typed as this binding through the explicit type argument.
   */
  @Deprecated
  @NonNull
  public static ActivityCarInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCarInfoDetailBinding>inflateInternal(inflater, R.layout.activity_car_info_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, as the two-argument overload below passes null
   * and false.
   */
  @NonNull
  public static ActivityCarInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCarInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the inflated root gets no layout parameters from a container until it is
    // added to one.
    return ViewDataBinding.<ActivityCarInfoDetailBinding>inflateInternal(inflater, R.layout.activity_car_info_detail, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one, using the
   * default component.
   */
  @NonNull
  public static ActivityCarInfoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCarInfoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind looks up the binding for the given layout id and returns it as a
    // ViewDataBinding, so the cast narrows it to this type. The view must be the root of an
    // activity_car_info_detail tree for that lookup to match.
    return (ActivityCarInfoDetailBinding)bind(component, view, R.layout.activity_car_info_detail);
  }
}
