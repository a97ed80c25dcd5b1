/*
 * Binds each ScoreModel to one item_score_record row as a single text: team-one name and score, a
 * colon, team-two score and name, then on a second line the record time formatted in the device's
 * default zone.
 */
package com.zendeto.flaws.road.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.idoqg.jifen.helper.R;
import com.zendeto.flaws.road.entity.ScoreModel;

import java.text.SimpleDateFormat;

/**
 * 比分记录列表：两队队名、比分和记录时间
 */
public class ScoreRecordAdapter extends BaseQuickAdapter<ScoreModel> {

    public ScoreRecordAdapter() {
        super(R.layout.item_score_record);
    }

    /**
     * For example, A 10, B 8 gives "A 10 : 8 B" and then the date line.
     */
    @Override
    protected void convert(View view, ScoreModel item) {
        ((TextView) view.findViewById(R.id.tv_record)).setText(item.getTeam1name() + " " + item.getTeam1score()
                + " : " + item.getTeam2score() + " " + item.getTeam2name() + "\n"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getTime()));
    }
}
