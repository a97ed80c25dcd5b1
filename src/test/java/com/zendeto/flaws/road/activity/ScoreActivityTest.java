/*
 * Drives ScoreActivity under Robolectric through its controls and checks the board's text, icons,
 * toasts, dialogs, stored records and the screens it starts. Each test builds the activity with
 * start. It then uses click to perform a click and run the main looper's pending work, and idle to
 * move the paused looper clock one second at a time so the board's timers tick. Dialog buttons are
 * found by their label with find and press, and icons are compared by the resource id a drawable
 * was created from. Rules are changed either by writing the "shezhi" preferences before start or
 * by driving the rules screen and handing its result back.
 */
package com.zendeto.flaws.road.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.idoqg.jifen.helper.R;
import com.zendeto.flaws.road.entity.ScoreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    private ScoreActivity activity;

    /**
     * type 0 leaves the "type" extra out, which gives the timed board, and 1 gives the count-up
     * board. Each call replaces activity, so the helpers afterwards act on the newest screen.
     */
    private void start(int type) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.idoqg.jifen.helper").putExtra("title", "全场");
        if (type != 0) {
            intent.putExtra("type", type);
        }
        // setup() runs the lifecycle through resume and makes the window visible, so views are
        // laid out and have sizes.
        activity = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
    }

    /** One second a step: each step runs the tasks due by then, so each runs one clock tick. */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void click(View view) {
        view.performClick();
        // idle() runs only tasks that are due now and does not move the clock, so dialogs and
        // toasts posted by the click appear but no timer ticks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * Searches depth first, parent before children, and returns the first match or null.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // The instanceof check ends the loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(String label) {
        // Looks only in the most recently shown dialog, and the label must match exactly.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof Button && ((Button) v).getText().toString().equals(label)));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int image(ImageView view) {
        // Icons are compared by the resource id the drawable was created from, not by drawable
        // objects.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void names() {
        // Sets the names directly on the text views, skipping the name dialog, so the board's
        // checks that refuse actions without team names are met.
        activity.tv_name_team1.setText("A");
        activity.tv_name_team2.setText("B");
    }

    private int listed() {
        return activity.list.getAdapter().getItemCount();
    }

    /**
     * Every caller sets one-minute periods first. As gameClockRunsPeriodsThenAsksForExtraTime
     * shows, 30 + 31 = 61 ticks carry such a period to its end and into the next one.
     */
    private void playPeriods(int count) {
        for (int i = 0; i < count; i++) {
            click(R.id.cl_time);
            idle(61);
        }
    }

    private void shortRules() {
        // commit() writes synchronously, so the values are stored before start reads them. A 100 s
        // shot clock stays above zero through a 60 s period, and this matters because the shot
        // clock stops the game clock when it reaches zero.
        RuntimeEnvironment.getApplication().getSharedPreferences("shezhi", 0).edit()
                .putInt("bisaitime", 1).putInt("ersi", 100).commit();
    }

    @Test
    public void startsInTimedModeOrCountUpModeAndBackFinishes() {
        start(0);
        assertEquals("12:00", text(activity.tv_time));
        assertEquals("24", text(activity.tv_24s));
        // Timed mode shows the point, foul, possession and shot-clock controls, and count-up mode
        // hides them.
        View[] controls = {activity.btn_point1, activity.btn2_point3, activity.fanggui1, activity.team2_ball, activity.tv_24s};
        for (View control : controls) {
            assertEquals(View.VISIBLE, control.getVisibility());
        }
        assertEquals(R.mipmap.basketball_setting_icon, image(activity.findViewById(R.id.top_bar_right_image)));
        start(1);
        // The array is rebuilt from the new activity, because the old array still points at the
        // previous screen's views.
        controls = new View[]{activity.btn_point1, activity.btn2_point3, activity.fanggui1, activity.team2_ball, activity.tv_24s};
        for (View control : controls) {
            assertEquals(View.GONE, control.getVisibility());
        }
        assertEquals(R.mipmap.showscore_icon, image(activity.findViewById(R.id.top_bar_right_image)));
        click(R.id.qmui_topbar_item_left_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamNameDialogSetsTheNameOrStaysOpenOrCancels() {
        start(0);
        click(activity.tv_name_team1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast, and the dialog stays open.
        press("确定");
        assertEquals("请填入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("湖人");
        press("确定");
        assertEquals("湖人", text(activity.tv_name_team1));
        assertEquals("蓝队队名: 湖人", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        click(activity.tv_name_team2);
        press("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(activity.tv_name_team2));
    }

    @Test
    public void swapExchangesNamesAndScores() {
        start(0);
        names();
        // Only team two scores, so the swap shows that scores move with names: 0 and 1 become 1
        // and 0.
        click(R.id.btn_team2_score_plus);
        click(R.id.btn_replace);
        assertEquals("B", text(activity.tv_name_team1));
        assertEquals("1", text(activity.tv_team1_score));
        assertEquals("A", text(activity.tv_name_team2));
        assertEquals("0", text(activity.tv_team2_score));
    }

    @Test
    public void plusAndMinusChangeOneTeamAndRefuseBelowZero() {
        start(0);
        // At 0 the minus button is refused with a toast.
        click(R.id.btn_team1_score_minus);
        assertEquals("比分不能是负数", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(activity.tv_team1_score));
        click(R.id.btn_team2_score_plus);
        click(R.id.btn_team2_score_plus);
        // Team two goes 0 → 1 → 2 → 1, and team one goes 0 → 1.
        click(R.id.btn_team2_score_minus);
        click(R.id.btn_team1_score_plus);
        assertEquals("1", text(activity.tv_team1_score));
        assertEquals("1", text(activity.tv_team2_score));
    }

    @Test
    public void pointButtonsAddAndResetTheShotClock() {
        start(0);
        click(R.id.cl_time);
        View[] buttons = {activity.btn_point1, activity.btn_point2, activity.btn_point3,
                activity.btn2_point1, activity.btn2_point2, activity.btn2_point3};
        for (View button : buttons) {
            // Two ticks take the shot clock from 24 to 22, and each point button puts it back to
            // 24.
            idle(2);
            assertEquals("22", text(activity.tv_24s));
            click(button);
            assertEquals("24", text(activity.tv_24s));
        }
        // Point values 1 + 2 + 3 for each team give 6 each.
        assertEquals("6", text(activity.tv_team1_score));
        assertEquals("6", text(activity.tv_team2_score));
    }

    @Test
    public void resetZeroesOnlyThatTeam() {
        start(0);
        click(R.id.btn_team1_score_plus);
        click(R.id.btn_team2_score_plus);
        // The reset asks for confirmation and clears only team two's score.
        click(R.id.btn_refresh2);
        press("确定");
        assertEquals("1", text(activity.tv_team1_score));
        assertEquals("0", text(activity.tv_team2_score));
    }

    @Test
    public void foulsCountUpToTheLimit() {
        start(0);
        // With no stored rules the limit is 5: the label counts 犯规1 to 犯规5, and the button is
        // enabled before each click.
        for (int i = 1; i <= 5; i++) {
            assertTrue(activity.fanggui1.isEnabled());
            click(activity.fanggui1);
            assertEquals("犯规" + i, text(activity.fanggui1));
        }
        assertFalse(activity.fanggui1.isEnabled());
        // The background of the team at the limit changes, while the other team's stays as it was.
        assertEquals(R.mipmap.foul2_bg, shadowOf(activity.fanggui1.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.foul1_bg, shadowOf(activity.fanggui2.getBackground()).getCreatedFromResId());
    }

    @Test
    public void possessionMovesBetweenTeams() {
        start(0);
        click(activity.team1_ball);
        assertEquals(R.mipmap.red_ball_icon, image(activity.team1_ball));
        click(activity.team2_ball);
        assertEquals(R.mipmap.red_ball_icon, image(activity.team2_ball));
        assertEquals(R.mipmap.black_ball_icon, image(activity.team1_ball));
    }

    @Test
    public void shotClockResetsCountsDownAndStopsTheGameClock() {
        start(0);
        click(R.id.cl_time);
        // Five ticks take the shot clock from 24 to 19.
        idle(5);
        assertEquals("19", text(activity.tv_24s));
        click(activity.tv_24s);
        assertEquals("24", text(activity.tv_24s));
        // After the reset, the shot clock needs 24 of these 30 ticks to reach 0 and then stops the
        // game clock. That gives 5 + 24 = 29 s of play, so 12:00 becomes 11:31 and the play icon
        // comes back.
        idle(30);
        assertEquals("0", text(activity.tv_24s));
        assertEquals("11:31", text(activity.tv_time));
        assertEquals(R.mipmap.play_icon, image(activity.btn_play));
    }

    @Test
    public void gameClockRunsPeriodsThenAsksForExtraTime() {
        shortRules();
        start(0);
        click(activity.fanggui1);
        click(activity.team1_ball);
        click(R.id.cl_time);
        assertEquals(R.mipmap.pause_icon, image(activity.btn_play));
        // Runs half of the one-minute period, then pauses.
        idle(30);
        click(R.id.cl_time);
        assertEquals(R.mipmap.play_icon, image(activity.btn_play));
        // While paused, the clock stays at 00:30.
        idle(5);
        assertEquals("00:30", text(activity.tv_time));
        click(R.id.cl_time);
        // 30 ticks finish the period and one more passes its end. The board then shows the next
        // period's 01:00, has stored one record and has cleared the fouls and possession.
        idle(31);
        assertEquals("01:00", text(activity.tv_time));
        assertEquals(1, listed());
        assertEquals("犯规0", text(activity.fanggui1));
        assertEquals(R.mipmap.black_ball_icon, image(activity.team1_ball));
        // Three more periods make four in all, each with a record, and then a dialog asks for
        // extra time.
        playPeriods(3);
        assertEquals(4, listed());
        press("确定");
        // Confirming starts the extra time, 300 s by default, which shows as 05:00.
        assertEquals("05:00", text(activity.tv_time));

        // A fresh screen, but the shortRules values are still stored, so the periods are still one
        // minute.
        start(0);
        playPeriods(4);
        press("取消");
        // Declining extra time ends the game with a toast asking to save the result.
        assertEquals("比赛结束，请保存比赛结果", ShadowToast.getTextOfLatestToast());

        start(1);
        click(R.id.cl_time);
        idle(3);
        // In count-up mode the clock runs upward from 00:00.
        assertEquals("00:03", text(activity.tv_time));
    }

    @Test
    public void countUpSnapshotNeedsNamesAndZeroesScores() {
        start(1);
        // In count-up mode the top-right icon takes a snapshot, which is refused without names.
        click(R.id.top_bar_right_image);
        assertEquals("请输入队名", ShadowToast.getTextOfLatestToast());
        names();
        click(R.id.btn_team1_score_plus);
        click(R.id.top_bar_right_image);
        assertEquals(1, listed());
        // The snapshot is listed, and the scores go back to 0.
        assertEquals("0", text(activity.tv_team1_score));
    }

    @Test
    public void deletingASnapshotRemovesItFromTheListOnly() {
        start(1);
        names();
        click(R.id.top_bar_right_image);
        // Saving stores the snapshot, so the database already holds it when the list entry is
        // deleted.
        click(R.id.btn_save);
        idle(1);
        click(activity.list.getChildAt(0));
        press("删除");
        // The list drops the entry while the stored row remains, as the findByType count of 1
        // shows.
        assertEquals(0, listed());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ScoreModel.findByType("全场").size());
    }

    @Test
    public void formatTimeIgnoresTheDefaultZone() {
        TimeZone zone = TimeZone.getDefault();
        start(0);
        try {
            // Kolkata's offset is not a whole hour, so formatting the seconds as a zoned time
            // would shift the minutes. Both zones must give the same text.
            for (String id : new String[]{"UTC", "Asia/Kolkata"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                assertEquals("12:00", activity.formatTime(720));
                // At 3600 s an hours field appears, giving 01:00:00 instead of minutes and seconds
                // only.
                assertEquals("01:00:00", activity.formatTime(3600));
            }
        } finally {
            // Restores the original default zone so that later tests are not affected.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void saveStoresTheSnapshotsOnce() {
        start(0);
        click(R.id.btn_save);
        assertEquals("请输入队名", ShadowToast.getTextOfLatestToast());
        names();
        click(R.id.btn_team1_score_plus);
        click(R.id.cl_time);
        idle(3);
        // Saves after three seconds of play, with team one at 1.
        click(R.id.btn_save);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        idle(3);
        // Three ticks after the save the clock still reads 00:00 and the score is 0.
        assertEquals("00:00", text(activity.tv_time));
        assertEquals("0", text(activity.tv_team1_score));
        // The stored row keeps the score from before the board was cleared.
        assertEquals("1", ScoreModel.findByType("全场").get(0).getTeam1score());

        start(1);
        // With no snapshot taken, there is nothing new to save.
        click(R.id.btn_save);
        assertEquals("还没有生成新的比赛记录", ShadowToast.getTextOfLatestToast());
        names();
        click(R.id.top_bar_right_image);
        click(R.id.top_bar_right_image);
        click(R.id.btn_save);
        click(R.id.btn_save);
        // The second save finds nothing new. That leaves 1 record from the timed game plus 2
        // snapshots, 3 rows in all.
        assertEquals("还没有生成新的比赛记录", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ScoreModel.findByType("全场").size());
    }

    @Test
    public void historyListsTheStoredRecordsOfTheTitle() {
        // Two records have type 全场 and one has another type. The history must show only the two,
        // the newest time first.
        new ScoreModel(1, "10", "8", 1000, "A", "B", "全场").save();
        new ScoreModel(2, "20", "18", 2000, "C", "D", "全场").save();
        new ScoreModel(1, "1", "2", 3000, "E", "F", "半场").save();
        start(0);
        click(R.id.history);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("全场", intent.getStringExtra("title"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        assertEquals(2, history.list.getAdapter().getItemCount());
        // C's record has time 2000, later than A's 1000, so it comes first.
        assertEquals("C", ((ScoreModel) ((com.chad.library.adapter.base.BaseQuickAdapter) history.list.getAdapter()).getItem(0)).getTeam1name());
    }

    /**
     * Robolectric neither runs the started screen nor delivers its result. So this builds the
     * rules screen from the captured intent, saves it, and hands its result code and intent back
     * by hand.
     */
    private void applyRules(String gameTime, String shotClock, String fouls) {
        click(R.id.top_bar_right_image);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The board starts the rules screen with request code 100.
        assertEquals(100, started.requestCode);
        SettingBaseketballRuleActivity rules =
                Robolectric.buildActivity(SettingBaseketballRuleActivity.class, started.intent).setup().get();
        rules.et_bisaitime.setText(gameTime);
        rules.et_ersi.setText(shotClock);
        rules.et_fangui.setText(fouls);
        click(rules.findViewById(R.id.btn_save));
        shadowOf(activity).receiveResult(started.intent, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
    }

    @Test
    public void rulesScreenResultReloadsTheRules() {
        start(0);
        click(R.id.btn_team1_score_plus);
        // The game time changes from 12 to 1, so isRefresh is 1 and the board restarts: 01:00, a
        // 100 s shot clock and team one back at 0.
        applyRules("1", "100", "5");
        assertEquals("01:00", text(activity.tv_time));
        assertEquals("100", text(activity.tv_24s));
        assertEquals("0", text(activity.tv_team1_score));
        // One period stores a record, which appears in the list with a delete option.
        playPeriods(1);
        click(activity.list.getChildAt(0));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof Button && ((Button) v).getText().toString().equals("删除")));

        click(R.id.btn_team1_score_plus);
        // An empty game time keeps 1 minute, so isRefresh is 0. The score of 1 stays, while the
        // shot clock (30) and the foul limit (1) still change.
        applyRules("", "30", "1");
        assertEquals("30", text(activity.tv_24s));
        assertEquals("1", text(activity.tv_team1_score));
        click(activity.fanggui1);
        // With the limit at 1, a single foul disables the button.
        assertFalse(activity.fanggui1.isEnabled());
    }

    @Test
    public void screenshotIsSavedOnlyWithThePermission() {
        start(0);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Without the storage permission, the cut button saves nothing.
        click(R.id.btn_cut);
        // The Pictures directory may not exist yet, so its existence is checked before listing.
        assertFalse(pictures.exists() && pictures.list().length > 0);
        // Once granted, the permission check passes when the cut button is pressed again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        click(R.id.btn_cut);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        File[] files = pictures.listFiles();
        assertEquals(1, files.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, which gives the PNG's size without loading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), options);
        // A nonzero width shows the capture area was laid out, so the size checks below test
        // something real.
        assertTrue(activity.ns_cut.getWidth() > 0);
        assertEquals(activity.ns_cut.getWidth(), options.outWidth);
        assertEquals(activity.ns_cut.getHeight(), options.outHeight);
    }
}
