// Stand-in for the UI library's window-inset layout (the library itself is not served): a plain FrameLayout.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QMUIWindowInsetLayout2 extends FrameLayout {

    public QMUIWindowInsetLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
