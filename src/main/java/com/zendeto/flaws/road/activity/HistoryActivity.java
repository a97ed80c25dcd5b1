/*
 * Lists the stored score records whose match type equals the "title" extra, newest first as
 * findByType orders them, under a top bar that shows the same title and has a back button that
 * finishes the screen.
 */
package com.zendeto.flaws.road.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.idoqg.jifen.helper.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zendeto.flaws.road.adapter.ScoreRecordAdapter;
import com.zendeto.flaws.road.base.BaseActivity;
import com.zendeto.flaws.road.entity.ScoreModel;

/**
 * 历史记录：本比赛类型保存过的记录，最新的在前
 */
public class HistoryActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.list)
    RecyclerView list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initViews() {
        // A missing extra gives null, which findByType then matches against rows stored with no
        // type.
        String title = getIntent().getStringExtra("title");
        topbar.setTitle(title);
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ScoreRecordAdapter adapter = new ScoreRecordAdapter();
        // The records are loaded once, when the screen is created, so records saved later show
        // only when the screen is opened again.
        adapter.setList(ScoreModel.findByType(title));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }
}
