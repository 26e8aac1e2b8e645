package io.weltaria.app.android;

import app.codec.ModeCallback;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.weltaria.app.android.Entity.NetworkMode;

/**
 * A mode picked from the mode dialog opened on the "Connection Failed" sheet: closes the sheet and
 * hands the mode on.
 */
public class DialogModeCallback implements ModeCallback {

    private final BottomSheetDialog dialog;
    private final ModeCallback next;

    public DialogModeCallback(MainActivity activity, BottomSheetDialog dialog, ModeCallback next) {
        this.dialog = dialog;
        this.next = next;
    }

    @Override
    public void onModeSelected(NetworkMode mode) {
        dialog.dismiss();
        next.onModeSelected(mode);
    }
}
