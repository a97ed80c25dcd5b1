package com.zendeto.flaws.road.activity;

import java.util.List;

import f.b.a.Callback;

/**
 * Hands the answer to the storage permission request on to the score board.
 */
public class PermissionCallback implements Callback {

    private final ScoreActivity activity;

    public PermissionCallback(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<String> granted, boolean all) {
        activity.saveCapture(granted, all);
    }
}
