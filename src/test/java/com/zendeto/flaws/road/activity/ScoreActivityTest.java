package com.zendeto.flaws.road.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.idoqg.jifen.helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    private ScoreActivity activity;

    private ScoreActivity start(int type) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (type != 0) {
            intent.putExtra("type", type);
        }
        activity = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
        return activity;
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsInTimedModeOrCountUpModeAndBackFinishes() {
        start(0);
        assertEquals("12:00", activity.tv_time.getText().toString());
        assertEquals("24", activity.tv_24s.getText().toString());
        for (View control : new View[]{activity.btn_point1, activity.btn2_point3, activity.fanggui1, activity.team2_ball, activity.tv_24s}) {
            assertEquals(View.VISIBLE, control.getVisibility());
        }
        start(1);
        for (View control : new View[]{activity.btn_point1, activity.btn2_point3, activity.fanggui1, activity.team2_ball, activity.tv_24s}) {
            assertEquals(View.GONE, control.getVisibility());
        }
        click(activity.topbar.getChildAt(0));
        assertTrue(activity.isFinishing());
    }
}
