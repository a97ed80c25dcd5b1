package com.zendeto.flaws.road.base;

import android.app.Application;

import com.zendeto.flaws.road.entity.ScoreModel;

/**
 * Opens the records' database once, with the application context.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ScoreModel.open(this);
    }
}
