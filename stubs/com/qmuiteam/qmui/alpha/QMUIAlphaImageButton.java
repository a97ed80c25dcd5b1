// Stand-in for the UI library's image button (the library itself is not served): an ImageButton
// that writes its content description on itself, so a button without an image still shows a word.
package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class QMUIAlphaImageButton extends ImageButton {

    public QMUIAlphaImageButton(Context context) {
        super(context);
    }

    public QMUIAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null && getContentDescription() != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(getHeight() / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() * 0.65f, paint);
        }
    }
}
