/*
 * onCreateDialog wraps a single-line EditText in an AlertDialog. Once the dialog shows, the
 * positive button's click is replaced: the trimmed text goes to the subclass's validateName, and
 * only a passing name reaches the listener given by setListener. Without a listener, a valid name
 * only closes the dialog.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import zenmeto.cn.xiaohui.R;

/**
 * A dialog that asks for the name of a new item: "confirm" hands a name that passes validateName
 * to the listener and closes; an invalid name keeps the dialog open with an error.
 */
public abstract class AbstractNewItemFragment extends DialogFragment {

    public interface OnNewFolderListener {
        void onNewFolder(@NonNull String name);
    }

    private OnNewFolderListener listener = null;

    public void setListener(@Nullable OnNewFolderListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText editText = new EditText(requireContext());
        editText.setSingleLine(true);
        // The positive button gets no listener here because the builder's buttons close the dialog
        // on any click, even for an invalid name.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.nnf_new_folder)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, null)
                .create();
        // The button exists only once the dialog is shown, so its click listener is set from the
        // show listener.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Surrounding spaces are dropped, so "  docs " is checked and reported as "docs".
            String name = editText.getText().toString().trim();
            if (!validateName(name)) {
                editText.setError(getString(R.string.nnf_need_valid_filename));
                return;
            }
            if (listener != null) {
                listener.onNewFolder(name);
            }
            dismiss();
        }));
        return dialog;
    }

    /**
     * Here it always receives the trimmed, non-null text of the field.
     */
    protected abstract boolean validateName(@Nullable String itemName);
}
