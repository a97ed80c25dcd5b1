// Stand-in for the UI library's dialog builder base (the library itself is not served), under the
// shrunk names its callers use. An action calls its listener and leaves the dismissing to it.
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

@SuppressWarnings("unchecked")
public abstract class d_2<T extends d_2<T>> {

    public interface ActionListener {
        void onClick(b dialog, int index);
    }

    protected final Context context;
    private final b dialog;
    private final LinearLayout actions;

    protected d_2(Context context) {
        this.context = context;
        dialog = new b(context);
        actions = new LinearLayout(context);
    }

    /** What the dialog shows between its title and its actions. */
    protected abstract View content();

    /** Sets the title. */
    public T t(String title) {
        dialog.setTitle(title);
        return (T) this;
    }

    /** Adds an action button. */
    public T c(CharSequence label, ActionListener listener) {
        return b(0, label, 0, listener);
    }

    /** Adds an action button with an icon; prop 2 marks a destructive action. */
    public T b(int icon, CharSequence label, int prop, ActionListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        if (prop == 2) {
            button.setTextColor(Color.RED);
        }
        int index = actions.getChildCount();
        button.setOnClickListener(v -> listener.onClick(dialog, index));
        actions.addView(button);
        return (T) this;
    }

    /** Builds and shows the dialog. */
    public b u() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(content());
        layout.addView(actions);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
