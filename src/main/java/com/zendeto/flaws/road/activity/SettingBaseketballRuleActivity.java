/*
 * Edits four integer rules kept in the private "shezhi" preferences. When the screen opens, the
 * fields are filled from the stored values or from the defaults 12, 24, 5 and 300. Saving writes
 * the fields back, returns RESULT_OK with an isRefresh flag and closes the screen.
 */
package com.zendeto.flaws.road.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.idoqg.jifen.helper.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zendeto.flaws.road.base.BaseActivity;

/**
 * 规则设置：每节时间（分钟）、24秒、犯规上限、加时（秒），存在 shezhi 中
 */
public class SettingBaseketballRuleActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.et_bisaitime)
    EditText et_bisaitime;
    @BindView(R.id.et_ersi)
    EditText et_ersi;
    @BindView(R.id.et_fangui)
    EditText et_fangui;
    @BindView(R.id.et_addTime)
    EditText et_addTime;

    /**
     * Set in initViews and reused by onSaveClick, so saving relies on BaseActivity having run
     * initViews during creation.
     */
    private SharedPreferences prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_rule;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("规则设置");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        prefs = getSharedPreferences("shezhi", MODE_PRIVATE);
        et_bisaitime.setText(prefs.getInt("bisaitime", 12) + "");
        et_ersi.setText(prefs.getInt("ersi", 24) + "");
        et_fangui.setText(prefs.getInt("fangui", 5) + "");
        et_addTime.setText(prefs.getInt("addTime", 300) + "");
    }

    /**
     * isRefresh is 1 when the game time changed, so the board restarts on the new period length.
     */
    @OnClick(R.id.btn_save)
    public void onSaveClick(View view) {
        // The old game time is read before the write so the flag can compare old and new. For
        // example, stored 12 with the field "10" gives isRefresh 1, while an empty field keeps 12
        // and gives 0.
        int gameTime = prefs.getInt("bisaitime", 12);
        int newGameTime = readInt(et_bisaitime, gameTime);
        // apply() updates the in-memory preferences at once and writes the disk in the background,
        // so a screen that reads "shezhi" after this result already sees the new values.
        prefs.edit()
                .putInt("bisaitime", newGameTime)
                .putInt("ersi", readInt(et_ersi, prefs.getInt("ersi", 24)))
                .putInt("fangui", readInt(et_fangui, prefs.getInt("fangui", 5)))
                .putInt("addTime", readInt(et_addTime, prefs.getInt("addTime", 300)))
                .apply();
        // Only the game time decides the flag. Changing only the shot clock, foul limit or extra
        // time returns 0.
        setResult(RESULT_OK, new Intent().putExtra("isRefresh", newGameTime != gameTime ? 1 : 0));
        finish();
    }

    /**
     * An empty field keeps the stored value.
     */
    private int readInt(EditText field, int stored) {
        String text = field.getText().toString();
        // The fallback is the value read from the preferences, not the default, so clearing a
        // field never resets it to 12, 24, 5 or 300.
        return text.isEmpty() ? stored : Integer.parseInt(text);
    }
}
