package app.codec;

import io.weltaria.app.android.Entity.NetworkMode;

/**
 * Receives the network mode picked in {@link UiOptions#showModeDialog}.
 */
public interface ModeCallback {

    void onModeSelected(NetworkMode mode);
}
