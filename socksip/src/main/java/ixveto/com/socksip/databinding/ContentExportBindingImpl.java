/*
 * Exposes the export screen's views to ContentExportBinding through a fixed index table, with no
 * bindable variables and no expressions to evaluate. A static map gives 25 view ids the slots 1 to
 * 25. The public constructor has mapBindings fill a 26-slot array, and the private constructor
 * casts each slot to the view type that the superclass expects. Slot 0 holds the root
 * ConstraintLayout. The dirty-flag cycle still runs: invalidateAll sets a flag and requests a
 * rebind, hasPendingBindings reports the flag, and executeBindings clears it without touching any
 * view.
 */
package ixveto.com.socksip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ixveto.com.socksip.R;

public class ContentExportBindingImpl extends ContentExportBinding  {

    /**
     * Null tells mapBindings there are no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs a view id with its slot in the bindings array, and these slots must agree
        // with the casts in the private constructor. For example, R.id.btnLock is put at 5, and
        // bindings[5] is cast to CardView there. Changing only one side gives a
        // ClassCastException, or hands the superclass the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.adsRoot, 1);
        sViewsWithIds.put(R.id.conito, 2);
        sViewsWithIds.put(R.id.adsense, 3);
        sViewsWithIds.put(R.id.filename, 4);
        sViewsWithIds.put(R.id.btnLock, 5);
        sViewsWithIds.put(R.id.textView20, 6);
        sViewsWithIds.put(R.id.imageView9, 7);
        sViewsWithIds.put(R.id.expandableLayout, 8);
        sViewsWithIds.put(R.id.chkAll, 9);
        sViewsWithIds.put(R.id.chkBlockhost, 10);
        sViewsWithIds.put(R.id.chkBlockPassword, 11);
        sViewsWithIds.put(R.id.chkBlockServer, 12);
        sViewsWithIds.put(R.id.chkBlockProxy, 13);
        sViewsWithIds.put(R.id.iniciarHWID, 14);
        sViewsWithIds.put(R.id.chkBlockHWID, 15);
        sViewsWithIds.put(R.id.chkExpireFile, 16);
        sViewsWithIds.put(R.id.expandhwid, 17);
        sViewsWithIds.put(R.id.edtHWID, 18);
        sViewsWithIds.put(R.id.btnSniff, 19);
        sViewsWithIds.put(R.id.expandirSniff, 20);
        sViewsWithIds.put(R.id.chkBlockAllSniff, 21);
        sViewsWithIds.put(R.id.chkBlockWifi, 22);
        sViewsWithIds.put(R.id.chkBlockApks, 23);
        sViewsWithIds.put(R.id.mensaje, 24);
        sViewsWithIds.put(R.id.guardar, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ContentExportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the array size: slots 0 to 25, which is the root plus one per id entry in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ContentExportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange returning false
        // for every call.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (com.github.aakira.expandablelayout.ExpandableRelativeLayout) bindings[8]
            , (com.github.aakira.expandablelayout.ExpandableLinearLayout) bindings[17]
            , (com.github.aakira.expandablelayout.ExpandableRelativeLayout) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (android.widget.Button) bindings[25]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.CheckBox) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[24]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag once the mapping is done; setRootTag then attaches this
        // binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first scheduled pass runs executeBindings once and
        // leaves the flag at zero.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used here, while the field starts with all bits set, so a new
                // instance counts as pending even before this call.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, so this is true from construction or invalidateAll until
            // the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing, because this binding holds no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; there are no expressions, so no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
