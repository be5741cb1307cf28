/*
 * Concrete binding for activity_group_list_new, whose root LinearLayout holds six views with ids
 * and one included note layout. The static tables place each view in a slot of the bindings array,
 * and the constructor passes those slots to the superclass fields. mDirtyFlags tracks changes: bit
 * 0 means the included binding changed, and bit 1 is set by invalidateAll. executeBindings clears
 * the flags and runs only the included binding's work.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityGroupListNewBindingImpl extends ActivityGroupListNewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 8 slots in total: slot 0 is the root, slot 1 is the included note layout, and slots 2 to
        // 7 are the six views listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        // The include inside the root (slot 0) is named view_activity_mvvm_note, and its binding
        // is placed in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"view_activity_mvvm_note"},
            new int[] {1},
            new int[] {zenmeto.cn.xiaohui.R.layout.view_activity_mvvm_note});
        // Maps each view id to its slot. For example, tab_view goes to slot 4, which the
        // constructor passes as the TabLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.cl_note_activity_mvvm, 2);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.li_fragment_container, 3);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tab_view, 4);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_drawable_right, 5);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_title_back, 6);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_title_content, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityGroupListNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root once and fills an 8-element array from the two
        // tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityGroupListNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which is just the included binding at
        // local id 0. Each cast must match the layout's view type, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is cleared, and setRootTag then tags root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is set here. The included binding is invalidated on its own just
                // below.
                mDirtyFlags = 0x2L;
        }
        clDevicesListNote.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding has any flag set or the included binding has pending
            // work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (clDevicesListNote.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        clDevicesListNote.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included note binding. Other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeClDevicesListNote((zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClDevicesListNote(zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding ClDevicesListNote, int fieldId) {
        switch (fieldId) {
            // Only a change to all of the include's fields (BR._all) sets bit 0. Other field ids
            // return false and cause no rebind.
            case zenmeto.cn.xiaohui.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and clear happen under one lock, so a change during the rebind sets the flags
            // again and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's own pending bindings within this pass.
        executeBindingsOn(clDevicesListNote);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clDevicesListNote
        flag 1 (0x2L): null
    flag mapping end*/
}
