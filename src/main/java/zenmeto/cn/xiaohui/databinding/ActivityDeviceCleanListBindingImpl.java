/*
 * Builds the working binding for activity_device_clean_list and keeps its views up to date. The
 * static tables record where each tracked view sits; the constructor resolves them once from the
 * inflated tree and passes them up. After that, a dirty-flag word schedules and tracks rebinding.
 * The layout declares no variables, so executeBindings only runs the included note binding. After
 * construction, mDirtyFlags is shared by invalidateAll, hasPendingBindings, the change callback
 * and executeBindings, and each of them touches it only under the instance lock.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityDeviceCleanListBindingImpl extends ActivityDeviceCleanListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: index 0 is the root, 1 the included note, 2 to 6 the views with ids;
        // mapBindings receives the same count.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        // Declares that the view at index 0 includes view_activity_mvvm_note, whose binding is
        // stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"view_activity_mvvm_note"},
            new int[] {1},
            new int[] {zenmeto.cn.xiaohui.R.layout.view_activity_mvvm_note});
        // Maps each view id to its slot in the bindings array, for example tv_title_back to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.cl_note_activity_mvvm, 2);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_title_back, 3);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_title_content, 4);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_drawable_right, 5);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.rv_device_clean_list, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDeviceCleanListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills an array of 7, which the private
        // constructor then hands out to the fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceCleanListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed field, the note binding, handled as local
        // field 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the lookup tag on the root, then setRootTag stores this binding on the root so a
        // later bind call can find it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 (the root bit) instead of OR-ing, so bit 0 is cleared; the note
                // binding is invalidated on its own just below.
                mDirtyFlags = 0x2L;
        }
        clDevicesListNote.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding has any dirty bit or the included note binding still has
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
        // The layout has no variables, so every id returns true and the value is not stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down, so the included binding observes lifecycle-aware data under
        // this binding's lifecycle.
        clDevicesListNote.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the note binding, is observed; any other id returns false and
        // schedules no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeClDevicesListNote((zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClDevicesListNote(zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding ClDevicesListNote, int fieldId) {
        switch (fieldId) {
            // A change to all properties (BR._all) sets bit 0 (0x1) and returns true to request a
            // rebind; other property ids return false.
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
        // Snapshots and clears the flags under the lock, so changes that arrive during this pass
        // set fresh bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included note binding's pending bindings as part of this pass.
        executeBindingsOn(clDevicesListNote);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clDevicesListNote
        flag 1 (0x2L): getRoot()
    flag mapping end*/
}
