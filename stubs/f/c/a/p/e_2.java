// Stand-in for the UI library's display helper (the library itself is not served), under its shrunk names.
package f.c.a.p;

import android.content.Context;

public class e_2 {

    /** dp to pixels. */
    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
