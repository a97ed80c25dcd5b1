// Stand-in for the permission library's request (the library itself is not served), under the shrunk
// names its callers use: it answers at once with the permissions that the host has granted.
package f.b.a;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class k_2 {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private k_2(Context context) {
        this.context = context;
    }

    public static k_2 m(Context context) {
        return new k_2(context);
    }

    /** Adds a permission to ask for. */
    public k_2 g(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Answers the callback with the granted permissions and whether all were granted. */
    public void h(Callback callback) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        callback.onResult(granted, granted.size() == permissions.size());
    }
}
