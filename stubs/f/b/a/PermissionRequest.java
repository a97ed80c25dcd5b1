// Stand-in for the permission library's request (the library itself is not served), in its shrunk
// package: it answers at once with the permissions that the host has granted.
package f.b.a;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    /** Adds a permission to ask for. */
    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Answers the callback with the granted permissions and whether all were granted. */
    public void request(Callback callback) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        callback.onResult(granted, granted.size() == permissions.size());
    }
}
