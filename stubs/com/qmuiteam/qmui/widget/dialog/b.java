// Stand-in for the UI library's dialog (the library itself is not served), under the shrunk names its
// callers use: b is the dialog, b.a builds one with a text input and b.b_2 one with a message.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class b extends Dialog {

    public b(Context context) {
        super(context);
    }

    public static class a extends d_2<a> {

        private final EditText editText;

        public a(Context context) {
            super(context);
            editText = new EditText(context);
        }

        /** Sets the input's hint. */
        public a E(String hint) {
            editText.setHint(hint);
            return this;
        }

        /** Sets the input's type. */
        public a D(int inputType) {
            editText.setInputType(inputType);
            return this;
        }

        /** The input. */
        public EditText C() {
            return editText;
        }

        @Override
        protected View content() {
            return editText;
        }
    }

    public static class b_2 extends d_2<b_2> {

        private final TextView message;

        public b_2(Context context) {
            super(context);
            message = new TextView(context);
        }

        /** Sets the message. */
        public b_2 A(CharSequence text) {
            message.setText(text);
            return this;
        }

        @Override
        protected View content() {
            return message;
        }
    }
}
