/*
 * Concrete binding for activity_mvvm_demo, whose root LinearLayout holds four views with ids and
 * one included note layout. The static tables give each view its slot in the bindings array, and
 * the constructor passes those slots to the superclass fields. In mDirtyFlags, bit 0 means the
 * included binding changed and bit 1 is set by invalidateAll. executeBindings clears both bits and
 * runs only the included binding's work.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityMvvmDemoBindingImpl extends ActivityMvvmDemoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 6 slots in total: slot 0 is the root, slot 1 is the included note layout, and slots 2 to
        // 5 are the four views below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"view_activity_mvvm_note"},
            new int[] {1},
            new int[] {zenmeto.cn.xiaohui.R.layout.view_activity_mvvm_note});
        // Maps each view id to its slot. For example, tv_title_back goes to slot 4, the second
        // TextView passed to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.cl_note_activity_mvvm, 2);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_drawable_right, 3);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_title_back, 4);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_title_content, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMvvmDemoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root once and fills a 6-element array from the two
        // tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMvvmDemoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: the included binding at local id 0. A
        // wrong cast here throws ClassCastException during construction.
        super(bindingComponent, root, 1
            , (zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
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
                // Sets only bit 1. The include is invalidated separately on the next line.
                mDirtyFlags = 0x2L;
        }
        clDevicesListNote.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if a flag is set here or the included binding still has its own work.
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
        // Only local field 0, the included binding, is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeClDevicesListNote((zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClDevicesListNote(zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding ClDevicesListNote, int fieldId) {
        switch (fieldId) {
            // A change to all of the include's fields (BR._all) sets bit 0. Any other field id
            // returns false.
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
            // The flags are read and cleared under the lock, so changes made during the rebind are
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings.
        executeBindingsOn(clDevicesListNote);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clDevicesListNote
        flag 1 (0x2L): null
    flag mapping end*/
}
