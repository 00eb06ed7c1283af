/*
 * Concrete data binding for activity_export. It maps the view tree once in its constructor,
 * keeping the root CoordinatorLayout and the included content_export binding. Pending work is
 * tracked as bits in mDirtyFlags: invalidateAll marks a full rebind and cascades to the included
 * binding, and onFieldChange sets the buttons bit when that binding reports field 0.
 * executeBindings clears the mask and then runs the included binding's pending work. setVariable
 * stores nothing.
 */
package ixveto.com.socksip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ixveto.com.socksip.R;

public class ActivityExportBindingImpl extends ActivityExportBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two binding slots are mapped: slot 0 is the root, slot 1 the included layout.
        // setIncludes(0, ...) says the view in slot 0 contains the content_export include, whose
        // binding goes into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"content_export"},
            new int[] {1},
            new int[] {R.layout.content_export});
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout boundView0;

    public ActivityExportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree and fills a 2-element array, with bindings[0] the root
        // CoordinatorLayout and bindings[1] the ContentExportBinding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityExportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 means local field id 0 is buttons, which is the case handled in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (ixveto.com.socksip.databinding.ContentExportBinding) bindings[1]
            );
        // Registers the included binding as a child, so its changes reach onFieldChange with local
        // field id 0.
        setContainedBinding(this.buttons);
        this.boundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Removes the tag that marked the root view for mapping, now that the view is bound.
        this.boundView0.setTag(null);
        // Stores this binding on the root, so a later bind on the same view can return this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 1 (0x2), the full-rebind bit. Plain assignment replaces any pending
                // buttons bit rather than ORing with it.
                mDirtyFlags = 0x2L;
        }
        // The included binding must be invalidated too, or its own views would keep stale values
        // after a full rebind.
        buttons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means either a local bit is set or the included binding has pending work;
            // the lock covers only the flag read.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (buttons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes with the same lifecycle owner as this one.
        buttons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is buttons; any other id reports no change.
                return onChangeButtons((ixveto.com.socksip.databinding.ContentExportBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeButtons(ixveto.com.socksip.databinding.ContentExportBinding Buttons, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // ORs in bit 0 (0x1, buttons), keeping any other pending bits, then
                        // returns true to request a rebind.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before binding, so a change arriving during
            // execution sets fresh bits and is not lost.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings in the same pass.
        executeBindingsOn(buttons);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): buttons
        flag 1 (0x2L): null
    flag mapping end*/
}
