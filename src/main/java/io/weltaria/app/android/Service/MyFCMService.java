package io.weltaria.app.android.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push messaging service, started by the main screen. It offers no binding.
 */
public class MyFCMService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
