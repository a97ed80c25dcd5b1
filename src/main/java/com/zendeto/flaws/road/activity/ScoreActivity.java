/*
 * Runs a basketball-style scoreboard screen with two team names and scores, point buttons, foul
 * counters, ball-possession markers, a game clock and a shot clock. The intent extra "type" picks
 * the mode: 0 counts each period down from stored rules and ends periods, while any other value
 * counts time up with no period logic. The game-clock task reposts itself and the shot-clock task
 * every second on two main-thread handlers, so the shot clock only advances while the game clock
 * runs. Score snapshots go into a displayed list and a pending list, and the save button persists
 * pending snapshots through ScoreModel.save().
 */
package com.zendeto.flaws.road.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendeto.flaws.road.adapter.ScoreRecordAdapter;
import com.zendeto.flaws.road.base.BaseActivity;
import com.zendeto.flaws.road.decoration.RecyclerSpacingDecoration;
import com.zendeto.flaws.road.entity.ScoreModel;
import com.zendeto.flaws.road.util.ScreenshotSaver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.idoqg.jifen.helper.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import f.b.a.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 记分页面
 */
@SuppressLint("all")
public class ScoreActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.tv_name_team1)
    TextView tv_name_team1; // 队名 蓝 白
    @BindView(R.id.tv_name_team2)
    TextView tv_name_team2; // 队名 红

    @BindView(R.id.tv_team1_score)
    TextView tv_team1_score; //总分 蓝 白
    @BindView(R.id.tv_team2_score)
    TextView tv_team2_score; //总分 红

    @BindView(R.id.tv_time)
    TextView tv_time; // 时间显示

    @BindView(R.id.btn1_point1)
    QMUIAlphaImageButton btn_point1; // + 1
    @BindView(R.id.btn1_point2)
    QMUIAlphaImageButton btn_point2; // + 2
    @BindView(R.id.btn1_point3)
    QMUIAlphaImageButton btn_point3; // + 3

    @BindView(R.id.btn2_point1)
    QMUIAlphaImageButton btn2_point1; // + 1
    @BindView(R.id.btn2_point2)
    QMUIAlphaImageButton btn2_point2; // + 2
    @BindView(R.id.btn2_point3)
    QMUIAlphaImageButton btn2_point3; // + 3

    @BindView(R.id.fanggui1)
    Button fanggui1; // 犯规1
    @BindView(R.id.fanggui2)
    Button fanggui2; // 犯规2
    @BindView(R.id.team1_ball)
    QMUIAlphaImageButton team1_ball; // 球权1（点击切换图片）
    @BindView(R.id.team2_ball)
    QMUIAlphaImageButton team2_ball; // 球权2（点击切换图片）

    @BindView(R.id.tv_24s)
    TextView tv_24s;


    @BindView(R.id.btn_play)
    ImageView btn_play;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;


    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.ns_cut)
    QMUIWindowInsetLayout2 ns_cut;


    private SharedPreferences prefs;


    //时间
    private final Handler gameHandler = new Handler();
    private final Handler shotHandler = new Handler();

    /**
     * Seconds left in the period in timed mode; in count-up mode it is the elapsed seconds and
     * only grows.
     */
    private int remainingTime; // 当前时间 秒
    /**
     * Period length in seconds, from the stored minute value times 60, so the default 12 gives
     * 720.
     */
    private int halfDuration; // 每节时间 秒
    private int extraTime; // 加时 秒
    private int shotClockLimit; // 24秒
    //犯规
    private int foulLimit; // 犯规次数上限


    private int foul1 = 0; // 犯规1
    private int foul2 = 0; // 犯规2

    private int score; // 比分
    private String scoreText; // 比分文本
    private String selectedTeam; // 当前操作的队伍
    /**
     * Shot-clock seconds left; each score, tap on tv_24s or expiry puts it back to shotClockLimit.
     */
    private int shotClockLeft; //24秒当前时间

    private ScoreRecordAdapter scoreAdapter; // 记分适配器

    private String timeText; // 时间文本

    private int recordCount = 0; // 分数记录
    /**
     * Every snapshot taken since the screen opened, used as the list's data; loadSettings swaps
     * the adapter but does not clear this list.
     */
    private final List<ScoreModel> records = new ArrayList<>(); // 分数记录


    /**
     * Snapshots not yet persisted; btn_save writes from here, and loadSettings or a save in
     * count-up mode starts a fresh list.
     */
    private List<ScoreModel> pendingRecords = new ArrayList<>(); // 分数记录


    /**
     * Set to 1 by each snapshot; count-up saves refuse to run while it is 0 and clear it
     * afterwards.
     */
    private int hasNewRecord = 0; //是否有新的纪录
    private String title; // 标题（比赛类型）


    private int team1HasBall = 0; // 球权1
    private int team2HasBall = 0; // 球权2
    private int period = 1; // 节数
    /**
     * 1 while the clock tasks are scheduled and btn_play shows the pause icon, 0 otherwise;
     * toggleTimer branches on it.
     */
    private int running; // 计时是否进行中

    private int matchFinished = 0; // 比赛是否结束
    /**
     * Read once in setupMode; it decides whether gameClockTask counts down or up and how btn_save
     * persists records.
     */
    private int matchType; // 0 为计时模式

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    protected void initViews() {
        // The title doubles as the match type written into every snapshot and passed on to the
        // history screen.
        title = getIntent().getStringExtra("title");
        topbar.setTitle(title);

        scoreAdapter = new ScoreRecordAdapter();
        //返回
        topbar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        //设置模式
        setupMode();
        //配置 RecyclerView
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.addItemDecoration(new RecyclerSpacingDecoration(1, QMUIDisplayHelper.dp2px(context, 10), QMUIDisplayHelper.dp2px(context, 12)));
        list.setAdapter(scoreAdapter);
        // Tapping a record asks for confirmation before deleting it; loadSettings attaches the
        // same listener again whenever it replaces the adapter.
        scoreAdapter.setOnItemClickListener((adapter, view, position) -> showDeleteDialog(adapter, view, position));
        //设置banner
        loadBanner(bannerView, (ViewGroup) findViewById(R.id.bannerView2));
    }


    /**
     * Builds a two-button confirmation; only the negative-styled action deletes, passing the
     * tapped position through to deleteRecord.
     */
    private void showDeleteDialog(BaseQuickAdapter adapter, View view, int position) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("提示信息");
        builder.setMessage("确定要删除吗？");
        builder.addAction("取消", (dialog1, index) -> {
            dialog1.dismiss();
        });
        builder.addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog12, index) -> {
            deleteRecord(position, dialog12, index);
        });
        builder.show();
    }


    private void openRuleSettings(View view) {
        // Request code 100 is what handleActivityResult checks to reload rules after the settings
        // screen returns.
        startActivityForResult(new Intent(context, SettingBaseketballRuleActivity.class), 100);
    }

    private void onScoreButtonClick(View view) {
        saveRecord();
    }


    /**
     * Writes the typed name into the team chosen by selectedTeam, which onClick sets before
     * opening the dialog. An empty entry shows a prompt and leaves the dialog open so the user can
     * retry.
     */
    private void onTeamNameEntered(QMUIDialog.EditTextDialogBuilder builder, QMUIDialog dialog, int which) {
        CharSequence teamName = builder.getEditText().getText();
        if (teamName != null && teamName.length() > 0) {
            // 显示 Toast
            if (selectedTeam.equals("team1")) {
                tv_name_team1.setText(teamName);
                Toast.makeText(context, "蓝队队名: " + teamName, Toast.LENGTH_SHORT).show();
            } else {
                tv_name_team2.setText(teamName);
                Toast.makeText(context, "红队: " + teamName, Toast.LENGTH_SHORT).show();
            }
            // 关闭 Dialog
            dialog.dismiss();
        } else {
            // 提示用户输入昵称
            Toast.makeText(context, "请填入昵称", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Clears only the shown score of the selected team; no snapshot is taken and the other team's
     * score, fouls and clock are left as they are.
     */
    private void resetTeamScore(QMUIDialog dialog, int which) {

        if (selectedTeam.equals("team1")) {
            tv_team1_score.setText("0");

        } else {
            tv_team2_score.setText("0");
        }
        dialog.dismiss();
    }


    /**
     * Chosen by cancelling the extra-time dialog: marks the match over and sets the next period to
     * 1, but leaves remainingTime at 0.
     */
    private void endMatch(QMUIDialog dialog, int which) {
        matchFinished = 1;
        period = 1;
        Toast.makeText(context, "比赛结束，请保存比赛结果", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Loads the extra-time length into the game clock and shows it; the clock stays stopped until
     * the user starts it again.
     */
    private void onExtraTimeSet(QMUIDialog dialog, int which) {
        remainingTime = extraTime;
        timeText = formatTime(remainingTime);
        tv_time.setText(timeText);
        dialog.dismiss();
    }

    /**
     * Reads rules from the "shezhi" preferences and resets the whole board: both clocks, both
     * scores, fouls, possession, the play icon and the pending list. With no stored values, the
     * defaults give a 720-second period, a 24-second shot clock, 5 fouls and 300 seconds of extra
     * time.
     */
    private void loadSettings() {
        prefs = getSharedPreferences("shezhi", MODE_PRIVATE);
        if (prefs != null) {
            halfDuration = prefs.getInt("bisaitime", 12) * 60;
            shotClockLimit = prefs.getInt("ersi", 24);
            foulLimit = prefs.getInt("fangui", 5);
            extraTime = prefs.getInt("addTime", 300);
        } else {
            halfDuration = 12 * 60;
            shotClockLimit = 24;
            foulLimit = 5;
            extraTime = 5 * 60;
        }
        remainingTime = halfDuration;
        shotClockLeft = shotClockLimit;
        tv_24s.setText(shotClockLeft + "");
        tv_time.setText(formatTime(remainingTime));
        // Pending clock ticks are removed so a running game cannot keep counting with the old
        // values after the reset.
        shotHandler.removeCallbacks(shotClockTask);
        gameHandler.removeCallbacks(gameClockTask);
        tv_team1_score.setText("0");
        tv_team2_score.setText("0");
        running = 0;
        resetFouls();
        btn_play.setImageResource(R.mipmap.play_icon);
        pendingRecords = new ArrayList<>();
        // A new adapter shows an empty list until the next snapshot calls setList(records) again.
        scoreAdapter = new ScoreRecordAdapter();
        list.setAdapter(scoreAdapter);
        scoreAdapter.setOnItemClickListener((adapter, view, position) -> showDeleteDialog(adapter, view, position));
    }

    /**
     * Clears possession for both teams and puts both foul counters back to zero, re-enabling the
     * buttons that reaching the limit had disabled.
     */
    private void resetFouls() {
        team1_ball.setImageResource(R.mipmap.black_ball_icon);
        team2_ball.setImageResource(R.mipmap.black_ball_icon);
        fanggui1.setBackgroundResource(R.mipmap.foul1_bg);
        fanggui2.setBackgroundResource(R.mipmap.foul1_bg);
        fanggui1.setEnabled(true);
        fanggui2.setEnabled(true);
        team1HasBall = 0;
        team2HasBall = 0;
        foul1 = 0;
        foul2 = 0;
        fanggui1.setText("犯规" + foul1);
        fanggui2.setText("犯规" + foul2);
    }


    /**
     * Swaps names and scores between the two sides so teams can change ends; fouls and possession
     * stay with their side.
     */
    private void swapTeamNames() {
        String name1 = tv_name_team1.getText().toString();
        String score1 = tv_team1_score.getText().toString();
        String name2 = tv_name_team2.getText().toString();
        String score2 = tv_team2_score.getText().toString();
        tv_name_team1.setText(name2);
        tv_name_team2.setText(name1);

        tv_team1_score.setText(score2);
        tv_team2_score.setText(score1);
    }


    /**
     * Snapshots the current names and scores without the name check saveRecord applies;
     * gameClockTask calls it when a period ends. Two separate models with the same data and
     * counter value go to the displayed list and the pending list, so saving a pending copy does
     * not touch the shown one.
     */
    private void addRecord() {
        recordCount++;
        hasNewRecord = 1;
        long time = System.currentTimeMillis();
        records.add(new ScoreModel(recordCount,
                tv_team1_score.getText().toString(),
                tv_team2_score.getText().toString(),
                time,
                tv_name_team1.getText().toString(),
                tv_name_team2.getText().toString(),
                title));

        pendingRecords.add(new ScoreModel(recordCount,
                tv_team1_score.getText().toString(),
                tv_team2_score.getText().toString(),
                time,
                tv_name_team1.getText().toString(),
                tv_name_team2.getText().toString(),
                title));


        scoreAdapter.setList(records);
        scoreAdapter.notifyDataSetChanged();

    }


    /**
     * In timed mode only the newest pending snapshot is persisted, which is the one saveRecord
     * added just before. In count-up mode every pending snapshot is copied field by field into a
     * new model (its counter value is not copied) and saved.
     */
    private void saveRecords() {
        if (matchType == 0) {
            ScoreModel model = pendingRecords.get(pendingRecords.size() - 1);
            if (model != null) {
                model.setType(title);
                model.save();
            }
        } else {
            if (pendingRecords == null) return;
            for (ScoreModel model : pendingRecords) {
                ScoreModel record = new ScoreModel();
                record.setTime(model.getTime());
                record.setTeam2name(model.getTeam2name());
                record.setTeam1score(model.getTeam1score());
                record.setTeam1name(model.getTeam1name());
                record.setTeam2score(model.getTeam2score());
                record.setType(title);
                record.save();
            }
        }
    }


    /**
     * Takes a snapshot when both team names are set, then clears the board for the next game: the
     * time text reads 00:00, both scores go to 0 and both clocks stop. Only the text of tv_time
     * changes; remainingTime keeps its value. Returns false with a tip, changing nothing, when
     * either name is empty.
     */
    private boolean saveRecord() {
        if (tv_name_team1.getText().toString().isEmpty() || tv_name_team2.getText().toString().isEmpty()) {
            showTip(topbar, "请输入队名");
            return false;
        }

        recordCount++;
        hasNewRecord = 1;


        long time = System.currentTimeMillis();
        records.add(new ScoreModel(recordCount,
                tv_team1_score.getText().toString(),
                tv_team2_score.getText().toString(),
                time,
                tv_name_team1.getText().toString(),
                tv_name_team2.getText().toString(),
                title));

        pendingRecords.add(new ScoreModel(recordCount,
                tv_team1_score.getText().toString(),
                tv_team2_score.getText().toString(),
                time,
                tv_name_team1.getText().toString(),
                tv_name_team2.getText().toString(),
                title));


        // The shown list is refreshed here only in count-up mode; in timed mode it changes only
        // through addRecord or a deletion.
        if (matchType != 0) {
            scoreAdapter.setList(records);
            scoreAdapter.notifyDataSetChanged();
        }

        tv_time.setText("00:00");
        tv_team1_score.setText("0");
        tv_team2_score.setText("0");

        if (gameHandler != null) {
            gameHandler.removeCallbacks(gameClockTask);
        }

        if (shotHandler != null) {
            shotHandler.removeCallbacks(shotClockTask);
        }

        btn_play.setImageResource(R.mipmap.play_icon);
        running = 0;

        return true;
    }


    /**
     * Lowers the selected team's score by one but never below zero: from "0" the result would be
     * -1, so a tip is shown and the text is left at "0".
     */
    private void decrementScore() {
        TextView targetTextView;
        if (selectedTeam.equals("team1")) {
            targetTextView = tv_team1_score;
            scoreText = targetTextView.getText().toString();
            score = Integer.parseInt(scoreText);
            score -= 1;

            if (score < 0) {
                showTip(topbar, "比分不能是负数");
                return;
            }
        } else {
            targetTextView = tv_team2_score;
            scoreText = targetTextView.getText().toString();
            score = Integer.parseInt(scoreText);
            score -= 1;
            if (score < 0) {
                showTip(topbar, "比分不能是负数");
                return;
            }
        }

        targetTextView.setText(score + "");
    }

    /**
     * The plus buttons add one point through addScore, so they also reset the shot clock.
     */
    private void incrementScore() {
        TextView targetTextView = selectedTeam.equals("team1") ? tv_team1_score : tv_team2_score;
        addScore(targetTextView, 1);
    }

    /**
     * Only timed mode calls this, making the point, foul, possession and shot-clock controls
     * visible.
     */
    private void showControls() {
        team1_ball.setVisibility(View.VISIBLE);
        fanggui1.setVisibility(View.VISIBLE);
        btn_point1.setVisibility(View.VISIBLE);
        btn_point2.setVisibility(View.VISIBLE);
        btn_point3.setVisibility(View.VISIBLE);
        team2_ball.setVisibility(View.VISIBLE);
        fanggui2.setVisibility(View.VISIBLE);
        btn2_point1.setVisibility(View.VISIBLE);
        btn2_point2.setVisibility(View.VISIBLE);
        btn2_point3.setVisibility(View.VISIBLE);
        tv_24s.setVisibility(View.VISIBLE);
    }


    /**
     * One handler serves every bound control; the name, plus, minus and refresh buttons first set
     * selectedTeam because the methods they call read it.
     */
    @OnClick({R.id.tv_name_team1, R.id.tv_name_team2, R.id.btn_replace, R.id.btn_team1_score_minus,
            R.id.btn_team1_score_plus, R.id.btn_team2_score_minus, R.id.btn_team2_score_plus, R.id.cl_time,
            R.id.btn1_point1, R.id.btn1_point2, R.id.btn1_point3, R.id.btn2_point1, R.id.btn2_point2,
            R.id.btn2_point3, R.id.fanggui1, R.id.fanggui2, R.id.team1_ball, R.id.team2_ball, R.id.tv_24s,
            R.id.history, R.id.btn_cut, R.id.btn_save, R.id.btn_refresh1, R.id.btn_refresh2})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_name_team1:
                selectedTeam = "team1";
                showNameDialog();
                break;

            case R.id.tv_name_team2:
                selectedTeam = "team2";
                showNameDialog();
                break;

            case R.id.btn_replace:
                swapTeamNames();
                break;

            case R.id.btn_team1_score_minus:
                selectedTeam = "team1";
                decrementScore();
                break;

            case R.id.btn_team1_score_plus:
                selectedTeam = "team1";
                incrementScore();
                break;

            case R.id.btn_team2_score_minus:
                selectedTeam = "team2";
                decrementScore();
                break;

            case R.id.btn_team2_score_plus:
                selectedTeam = "team2";
                incrementScore();
                break;

            case R.id.cl_time:
                toggleTimer();
                break;

            case R.id.btn1_point1:
                addScore(tv_team1_score, 1);
                break;

            case R.id.btn1_point2:
                addScore(tv_team1_score, 2);
                break;

            case R.id.btn1_point3:
                addScore(tv_team1_score, 3);
                break;

            case R.id.btn2_point1:
                addScore(tv_team2_score, 1);
                break;

            case R.id.btn2_point2:
                addScore(tv_team2_score, 2);
                break;

            case R.id.btn2_point3:
                addScore(tv_team2_score, 3);
                break;

            // Counts a foul; when the count equals foulLimit the button is disabled and its
            // background changes, so with the default 5 the fifth press locks it until resetFouls.
            case R.id.fanggui1:
                foul1++;
                fanggui1.setText("犯规" + foul1);
                if (foul1 == foulLimit) {
                    fanggui1.setEnabled(false);
                    fanggui1.setBackgroundResource(R.mipmap.foul2_bg);
                }
                break;

            case R.id.fanggui2:
                foul2++;
                fanggui2.setText("犯规" + foul2);
                if (foul2 == foulLimit) {
                    fanggui2.setBackgroundResource(R.mipmap.foul2_bg);
                    fanggui2.setEnabled(false);
                }
                break;

            // Gives possession to team 1 and clears team 2; a second tap while team 1 already has
            // the ball changes nothing.
            case R.id.team1_ball:
                if (team1HasBall == 0) {
                    team1_ball.setImageResource(R.mipmap.red_ball_icon);
                    team2_ball.setImageResource(R.mipmap.black_ball_icon);
                    team2HasBall = 0;
                    team1HasBall = 1;

                }
                fanggui1.setText("犯规" + foul1);
                break;

            case R.id.team2_ball:
                if (team2HasBall == 0) {
                    team2_ball.setImageResource(R.mipmap.red_ball_icon);
                    team1_ball.setImageResource(R.mipmap.black_ball_icon);
                    team2HasBall = 1;
                    team1HasBall = 0;
                }
                break;

            // Tapping the shot clock resets it to the full limit without touching the game clock.
            case R.id.tv_24s:
                shotClockLeft = shotClockLimit;
                tv_24s.setText(shotClockLeft + "");
                break;
            case R.id.history:
                Intent intent = new Intent(this, HistoryActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            case R.id.btn_cut:
                requestStoragePermission();
                break;

            // Timed mode first takes a fresh snapshot (stopping if a name is missing) and persists
            // it. Count-up mode persists all snapshots gathered by the top-bar button, then starts
            // a fresh pending list so the same ones are not saved twice.
            case R.id.btn_save:
                if (matchType == 0) {
                    if (!saveRecord()) return;
                    saveRecords();
                } else {
                    if (hasNewRecord == 0) {
                        showTip(topbar, "还没有生成新的比赛记录");
                        return;
                    }

                    saveRecords();

                    hasNewRecord = 0;
                    pendingRecords = new ArrayList<>();
                }
                Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();

                break;

            case R.id.btn_refresh1:
                selectedTeam = "team1";
                showResetScoreDialog();
                break;

            case R.id.btn_refresh2:
                selectedTeam = "team2";
                showResetScoreDialog();
                break;

            default:
                break;
        }
    }


    private void showNameDialog() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);
        builder.setTitle("提示信息");
        builder.setPlaceholder("请输入队名");
        builder.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.addAction("取消", (dialog, index) -> {
            dialog.dismiss();
        });
        builder.addAction("确定", (dialog, index) -> {
            onTeamNameEntered(builder, dialog, index);
        });
        builder.show();
    }

    /**
     * Confirmation guard in front of resetTeamScore; selectedTeam was set by the refresh button
     * that opened it.
     */
    private void showResetScoreDialog() {

        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("提示信息");
        builder.setMessage("确定重置分数吗？");
        builder.addAction("取消", (dialog1, index) -> {
            dialog1.dismiss();
        });
        builder.addAction("确定", (dialog12, index) -> {
            resetTeamScore(dialog12, index);
        });
        builder.show();
    }

    /**
     * Shown when the fourth period ends: cancelling ends the match and confirming loads the
     * extra-time length.
     */
    private void showExtraTimeDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("标题");
        builder.setMessage("确定比赛要加时");
        builder.addAction("取消", (dialog1, index) -> {
            endMatch(dialog1, index);
        });
        builder.addAction("确定", (dialog12, index) -> {
            onExtraTimeSet(dialog12, index);
        });
        builder.show();
    }

    /**
     * Starts or stops both clocks. Starting posts each task once with a one-second delay; from
     * then on gameClockTask keeps scheduling itself and the shot clock each second. Starting also
     * clears matchFinished.
     */
    private void toggleTimer() {


        if (running == 0) {
            gameHandler.postDelayed(gameClockTask, 1000);
            shotHandler.postDelayed(shotClockTask, 1000);
            btn_play.setImageResource(R.mipmap.pause_icon);
            running = 1;
            matchFinished = 0;

        } else {
            shotHandler.removeCallbacks(shotClockTask);
            gameHandler.removeCallbacks(gameClockTask);
            btn_play.setImageResource(R.mipmap.play_icon);
            running = 0;
        }
    }

    /**
     * Parses the shown score, adds the points and writes it back, then resets the shot clock: "10"
     * plus 3 gives "13" and the shot clock returns to shotClockLimit.
     */
    private void addScore(TextView textView, int points) {
        scoreText = textView.getText().toString();
        score = Integer.parseInt(scoreText);
        score += points;
        textView.setText(score + "");
        shotClockLeft = shotClockLimit;
        tv_24s.setText(shotClockLeft + "");
    }

    private void requestStoragePermission() {
        PermissionRequest permissions = PermissionRequest.with(context);
        permissions.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Asks for the all-files storage permission and hands the outcome to a PermissionCallback
        // that holds this activity.
        permissions.request(new PermissionCallback(this));
    }

    /**
     * Mode 0 loads the rules, adds a settings button and shows the full controls. Any other mode
     * adds a button whose tap takes a snapshot through saveRecord.
     */
    private void setupMode() {
        matchType = getIntent().getIntExtra("type", 0);
        if (matchType == 0) {
            //记时
            loadSettings();
            View rightButton = topbar.addRightImageButton(R.mipmap.basketball_setting_icon, R.id.top_bar_right_image);
            rightButton.setOnClickListener(v -> openRuleSettings(v));
            showControls();
        } else {
            View rightButton = topbar.addRightImageButton(R.mipmap.showscore_icon, R.id.top_bar_right_image);
            rightButton.setOnClickListener(v -> onScoreButtonClick(v));
        }
    }

    /**
     * Runs one shot-clock second each time gameClockTask posts it. Above 1 it counts down; when it
     * reaches 1, the next run shows 0, stops the game clock and sets the value back to the limit
     * without redrawing it. With a limit of 24, the display reaches 0 on the 24th second and play
     * pauses.
     */
    private final Runnable shotClockTask = new Runnable() {
        @Override
        public void run() {
            if (shotClockLeft > 1) {
                shotClockLeft--;
                // If the game clock has already reached zero, the shot clock is set back to its
                // limit.
                if (remainingTime == 0) {
                    shotClockLeft = shotClockLimit;
                    shotHandler.removeCallbacks(shotClockTask);
                }

                Log.d("TAG", "24秒: " + shotClockLeft);

                tv_24s.setText(shotClockLeft + "");
            } else if (shotClockLeft == 1) {
                gameHandler.removeCallbacks(gameClockTask);
                btn_play.setImageResource(R.mipmap.play_icon);
                running = 0;
                shotClockLeft = 0;
                tv_24s.setText(shotClockLeft + "");
                shotHandler.removeCallbacks(shotClockTask);
                shotClockLeft = shotClockLimit;
            }
        }
    };

    /**
     * In timed mode each run takes one second off the period and schedules both clocks again. At
     * zero it moves to the next period: periods 2 to 4 get a fresh full length, period 5 asks
     * about extra time, and period 6 ends the match and sets the period back to 1. Any period end
     * also stops both clocks, takes a snapshot, clears fouls and possession and shows the play
     * icon.
     */
    private final Runnable gameClockTask = new Runnable() {
        @Override
        public void run() {
            if (matchType == 0) {
                if (remainingTime > 0) {
                    remainingTime--;
                    timeText = formatTime(remainingTime);
                    tv_time.setText(timeText);
                    gameHandler.postDelayed(gameClockTask, 1000);
                    shotHandler.postDelayed(shotClockTask, 1000);
                    Log.d("TAG", "mTime: " + remainingTime);
                } else if (remainingTime == 0) {
                    period++;

                    if (period < 5) {
                        remainingTime = halfDuration;
                    } else if (period == 5) {
                        // remainingTime stays 0 here, so the time reads 00:00 until the dialog's
                        // choice is applied.
                        showExtraTimeDialog();
                    } else if (period == 6) {
                        remainingTime = halfDuration;
                        matchFinished = 1;
                        period = 1;
                        Toast.makeText(context, "比赛结束，请保存比赛结果", Toast.LENGTH_SHORT).show();
                    }
                    tv_time.setText(formatTime(remainingTime));
                    shotHandler.removeCallbacks(shotClockTask);
                    gameHandler.removeCallbacks(gameClockTask);
                    addRecord();
                    resetFouls();
                    team1_ball.setImageResource(R.mipmap.black_ball_icon);
                    team2_ball.setImageResource(R.mipmap.black_ball_icon);
                    btn_play.setImageResource(R.mipmap.play_icon);
                    running = 0;
                }
            } else {
                // Count-up mode has no end: it adds a second and reschedules, so 59 becomes 60 and
                // shows 01:00.
                remainingTime++;
                timeText = formatTime(remainingTime);
                tv_time.setText(timeText);
                gameHandler.postDelayed(gameClockTask, 1000);
                shotHandler.postDelayed(shotClockTask, 1000);
            }
        }
    };


    /**
     * Turns seconds into a clock string by formatting them as milliseconds in UTC: under an hour
     * it uses mm:ss, so 720 gives 12:00; from 3600 on it uses HH:mm:ss, so 3600 gives 01:00:00.
     */
    public String formatTime(int timeInSeconds) {
        SimpleDateFormat minSecondFormat = new SimpleDateFormat("mm:ss");
        SimpleDateFormat hourMinSecondFormat = new SimpleDateFormat("HH:mm:ss");
        minSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        hourMinSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time;
        if (timeInSeconds < 3600) {
            time = minSecondFormat.format(timeInSeconds * 1000);
        } else {
            // Both formats render the millis in UTC, so 3600 s reads 01:00:00 whatever the default
            // time zone.
            time = hourMinSecondFormat.format(timeInSeconds * 1000);
        }
        Log.d("TAG", "formatTime: " + time);
        return time;
    }


    /**
     * Removes any scheduled ticks so neither clock runs against this activity's views after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameHandler.removeCallbacks(gameClockTask);
        shotHandler.removeCallbacks(shotClockTask);
    }

    /**
     * Public entry that forwards the permission result to the screenshot step; the list argument
     * is not read.
     */
    public void saveCapture(List data, boolean success) {
        captureAndSave(data, success);
    }


    /**
     * On success it draws the ns_cut layout at its current size into an ARGB_8888 bitmap and hands
     * it to ScreenshotSaver; on failure nothing happens.
     */
    private void captureAndSave(List data, boolean success) {
        if (success) {
            // 将截图区域的内容转换为 Bitmap
            Bitmap bitmap = Bitmap.createBitmap(ns_cut.getWidth(), ns_cut.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            ns_cut.draw(canvas);

            // 保存为图片
            ScreenshotSaver.saveBitmap(context, bitmap);
            Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
        }
    }

    private void onBackClick(View view) {
        finish();
    }


    /**
     * Calls delete() on the tapped model, then removes it from the adapter and refreshes the list
     * before closing the dialog.
     */
    private void deleteRecord(int position, QMUIDialog dialog, int which) {
        scoreAdapter.getItem(position).delete();
        scoreAdapter.removeAt(position);
        scoreAdapter.notifyDataSetChanged();
        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Handles the rules screen's result. An "isRefresh" of 1 resets the whole board through
     * loadSettings. Any other value keeps the game in progress and reloads only the shot-clock
     * limit, foul limit and extra time; the period length and game clock stay as they are.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            matchFinished = data.getIntExtra("isRefresh", 0);
            if (matchFinished == 1) {
                loadSettings();
            } else {
                prefs = getSharedPreferences("shezhi", MODE_PRIVATE);
                shotClockLimit = prefs.getInt("ersi", 24);
                shotClockLeft = shotClockLimit;
                tv_24s.setText(shotClockLeft + "");
                foulLimit = prefs.getInt("fangui", 5);
                extraTime = prefs.getInt("addTime", 300);
            }
        }
    }


}
