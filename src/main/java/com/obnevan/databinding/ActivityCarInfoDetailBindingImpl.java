/*
 * Concrete binding for the car info detail layout that finds its views in one pass and hands them
 * to the abstract parent. A static table maps view ids to slot indexes. The public constructor has
 * the library walk the root's tree into a 36-slot array using that table, and the private
 * constructor casts each slot to its field type in the parent's parameter order. The class holds
 * no variables or observed fields, so the dirty-flag bookkeeping only records whether a rebind is
 * pending, and executeBindings has nothing to write to the views.
 */
package com.obnevan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnevan.R;

public class ActivityCarInfoDetailBindingImpl extends ActivityCarInfoDetailBinding  {

    /**
     * Stays null because the static block sets no included layouts, so mapBindings has no nested
     * bindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to the array slot that mapBindings fills with that view; slot 0 is left
     * for the root view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 through 35 are assigned here, which together with slot 0 gives the 36 passed to
        // mapBindings. Adding a view means giving it the next free index and raising that count to
        // match.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.car_info_detail_tv_plant, 2);
        sViewsWithIds.put(R.id.car_info_detail_tv_brand, 3);
        sViewsWithIds.put(R.id.car_info_detail_tv_model, 4);
        sViewsWithIds.put(R.id.car_info_detail_iv_car, 5);
        sViewsWithIds.put(R.id.car_info_detail_tv_coin, 6);
        sViewsWithIds.put(R.id.car_info_detail_v_coin_end, 7);
        sViewsWithIds.put(R.id.car_info_detail_iv_trajectory, 8);
        sViewsWithIds.put(R.id.car_info_detail_iv_en, 9);
        sViewsWithIds.put(R.id.car_info_detail_iv_locate, 10);
        sViewsWithIds.put(R.id.car_info_detail_iv_new_car, 11);
        sViewsWithIds.put(R.id.car_info_detail_iv_tag_bg, 12);
        sViewsWithIds.put(R.id.car_info_detail_v_base_info, 13);
        sViewsWithIds.put(R.id.car_info_detail_tv_base_info, 14);
        sViewsWithIds.put(R.id.car_info_detail_tv_base_info_des, 15);
        sViewsWithIds.put(R.id.car_info_detail_tv_base_info_edit, 16);
        sViewsWithIds.put(R.id.car_info_detail_tv_oil, 17);
        sViewsWithIds.put(R.id.car_info_detail_tv_oil_value, 18);
        // Example: the guideline's id maps to 19, so mapBindings puts it in bindings[19], which
        // the private constructor casts to Guideline and passes first to become
        // carInfoDetailGuideVHalf.
        sViewsWithIds.put(R.id.car_info_detail_guide_v_half, 19);
        sViewsWithIds.put(R.id.car_info_detail_tv_year, 20);
        sViewsWithIds.put(R.id.car_info_detail_tv_year_value, 21);
        sViewsWithIds.put(R.id.car_info_detail_tv_car_brand, 22);
        sViewsWithIds.put(R.id.car_info_detail_tv_car_brand_value, 23);
        sViewsWithIds.put(R.id.car_info_detail_tv_mile, 24);
        sViewsWithIds.put(R.id.car_info_detail_tv_mile_value, 25);
        sViewsWithIds.put(R.id.car_info_detail_tv_drive_date, 26);
        sViewsWithIds.put(R.id.car_info_detail_tv_drive_date_value, 27);
        sViewsWithIds.put(R.id.car_info_detail_v_base_info_end, 28);
        sViewsWithIds.put(R.id.car_info_detail_v_device_info, 29);
        sViewsWithIds.put(R.id.car_info_detail_tv_device_info, 30);
        sViewsWithIds.put(R.id.car_info_detail_tv_device_no, 31);
        sViewsWithIds.put(R.id.car_info_detail_tv_device_no_value, 32);
        sViewsWithIds.put(R.id.car_info_detail_tv_sim, 33);
        sViewsWithIds.put(R.id.car_info_detail_tv_sim_value, 34);
        sViewsWithIds.put(R.id.car_info_detail_v_device_info_end, 35);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCarInfoDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings must run before this() delegates, so it is called inline as the argument
        // that builds the view array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivityCarInfoDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since nothing in this layout is observed. The casts follow the parent
        // constructor's parameter order rather than slot order; for example, slot 5 becomes
        // carInfoDetailIvCar as an AppCompatImageView.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, which mapBindings used to find it, so the view no longer carries
        // that marker.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Marks everything dirty and schedules a first rebind right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes the flag under this object's lock, because executeBindings reads and resets it
        // under the same lock, possibly from another thread.
        synchronized(this) {
                // Only one flag bit exists, because there are no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is scheduled but has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores nothing and reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a concurrent invalidateAll is either seen
        // now or left for the next pass. The copied value is not used further, because no view
        // property depends on it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
