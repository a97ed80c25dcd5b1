// Stand-in for the UI library's top bar (the library itself is not served), under the shrunk member
// names its callers use: a row of the back button, the title and the right image buttons.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class QMUITopBarLayout extends LinearLayout {

    private final TextView titleView;

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Sets the title. */
    public TextView t(String title) {
        titleView.setText(title);
        return titleView;
    }

    /** Adds the back button at the left and returns it. */
    public Button o() {
        Button back = new Button(getContext());
        back.setText("返回");
        addView(back, 0);
        return back;
    }

    /** Adds an image button with the given id at the right and returns it. */
    public QMUIAlphaImageButton q(int image, int id) {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        button.setId(id);
        button.setImageResource(image);
        button.setBackgroundColor(Color.TRANSPARENT);
        addView(button);
        return button;
    }
}
