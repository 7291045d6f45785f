/*
 * Concrete binding for activity_av that maps the layout's four views from the inflated tree and
 * keeps the included title layout as a nested binding. A dirty-flag word, guarded by synchronizing
 * on this, tracks pending work: invalidateAll marks it and requests a rebind, and executeBindings
 * clears it and rebinds the included title. The avModel variable is only stored, and no view reads
 * it, so setting it schedules no view update.
 */
package com.obnevan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.obnevan.BR;
import com.obnevan.R;

public class ActivityAvBindingImpl extends ActivityAvBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four binding slots; slot 0 (the root FrameLayout) includes include_title_white, whose
        // binding goes into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"include_title_white"},
            new int[] {1},
            new int[] {R.layout.include_title_white});
        // cv_null fills slot 2 and rv_av slot 3, which the private constructor casts to cvNull and
        // rvAv.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv_null, 2);
        sViewsWithIds.put(R.id.rv_av, 3);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView01;
    @NonNull
    private final com.obnevan.databinding.IncludeTitleWhiteBinding mboundView0;

    public ActivityAvBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a 4-slot array using the include and id tables
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAvBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (com.obnevan.databinding.IncludeTitleWhiteBinding) bindings[1];
        // Registers the include as a child of this binding so it takes part in this binding's
        // rebind passes.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's layout tag once the views have been mapped.
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 1 (0x2L), so hasPendingBindings reports true until executeBindings
                // clears it.
                mDirtyFlags = 0x2L;
        }
        // The included title is invalidated too, so its views refresh together with this layout.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, even when this binding's own flags are
        // clear.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.avModel returns false and leaves everything unchanged.
        if (BR.avModel == variableId) {
            setAvModel((com.obnevan.viewmodel.AvModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAvModel(@Nullable com.obnevan.viewmodel.AvModel AvModel) {
        // No dirty flag is set and no change is notified, so storing a new model triggers no
        // rebind.
        this.mAvModel = AvModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so there are no observed fields to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included title's pending bindings as part of this binding's pass.
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): avModel
        flag 1 (0x2L): null
    flag mapping end*/
}
