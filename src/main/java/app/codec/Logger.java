package app.codec;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    /** Logs the values (arrays printed element by element) under the tag. */
    public static void log(String tag, Object... values) {
        Log.d(tag, Arrays.deepToString(values));
    }
}
