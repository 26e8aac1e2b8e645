package app.codec;

import android.content.Context;
import android.os.Process;

/**
 * Whether this app holds a permission: 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED).
 */
public class Permissions {

    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
