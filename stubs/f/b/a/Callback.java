// Stand-in for the permission library's callback (the library itself is not served).
package f.b.a;

import java.util.List;

public interface Callback {
    void onResult(List<String> granted, boolean all);
}
