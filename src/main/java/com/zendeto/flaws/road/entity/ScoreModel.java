/*
 * Holds one score snapshot and maps it to rows of the SQLite table score. open must run first to
 * set the shared helper. save inserts the fields as a new row and keeps its id, delete removes
 * that row by id, and findByType reads every row of one type back as objects. The helper opens the
 * database file lazily, on the first read or write.
 */
package com.zendeto.flaws.road.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛记录：一次比分快照，存在表 score 中
 */
public class ScoreModel {

    /**
     * Shared by all instances and dereferenced by save, delete and findByType, so open has to be
     * called before any of them.
     */
    private static SQLiteOpenHelper database;

    private long id; // 0 until saved
    private int number; // 本页的第几条记录
    private String team1score;
    private String team2score;
    /**
     * ScoreRecordAdapter formats this as epoch milliseconds, and findByType uses it as the main
     * sort key.
     */
    private long time;
    private String team1name;
    private String team2name;
    private String type; // 比赛类型

    public ScoreModel() {
    }

    /**
     * Leaves id at 0, so a newly built object counts as unsaved until save is called.
     */
    public ScoreModel(int number, String team1score, String team2score, long time, String team1name,
                      String team2name, String type) {
        this.number = number;
        this.team1score = team1score;
        this.team2score = team2score;
        this.time = time;
        this.team1name = team1name;
        this.team2name = team2name;
        this.type = type;
    }

    public static void open(Context context) {
        // The application context keeps the static helper from holding on to an activity. Calling
        // open again replaces the helper.
        database = new SQLiteOpenHelper(context.getApplicationContext(), "score.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when score.db does not exist yet. The column order here is what the
                // index reads in findByType rely on: 0 is id and 7 is type.
                db.execSQL("CREATE TABLE score (id INTEGER PRIMARY KEY AUTOINCREMENT, number INTEGER,"
                        + " team1score TEXT, team2score TEXT, time INTEGER, team1name TEXT, team2name TEXT, type TEXT)");
            }

            // Empty, because with version 1 there is no older schema to move from.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("team1score", team1score);
        values.put("team2score", team2score);
        values.put("time", time);
        values.put("team1name", team1name);
        values.put("team2name", team2name);
        values.put("type", type);
        // Each call inserts a new row, even for an object that was saved before, and id becomes
        // the newest row id. SQLiteDatabase.insert returns -1 on error.
        id = database.getWritableDatabase().insert("score", null, values);
    }

    /**
     * Removes the stored row of this object; an object that was never saved has none.
     */
    public void delete() {
        // The guard skips objects that were never saved, as well as -1 from a failed insert.
        // Resetting id to 0 makes a second delete do nothing.
        if (id > 0) {
            database.getWritableDatabase().delete("score", "id = ?", new String[]{String.valueOf(id)});
            id = 0;
        }
    }

    /**
     * The stored records of one match type, newest first.
     */
    public static List<ScoreModel> findByType(String type) {
        List<ScoreModel> models = new ArrayList<>();
        // SQL "=" never matches NULL, so a null type needs IS NULL. When two rows have the same
        // time, the larger, later-inserted id comes first. try-with-resources closes the cursor.
        try (Cursor cursor = database.getReadableDatabase().query("score", null,
                type == null ? "type IS NULL" : "type = ?", type == null ? null : new String[]{type},
                null, null, "time DESC, id DESC")) {
            while (cursor.moveToNext()) {
                // With a null projection the columns come in table order, so indexes 1 to 7 follow
                // the CREATE TABLE list.
                ScoreModel model = new ScoreModel(cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getLong(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                // Set after construction because the constructor leaves id at 0. The real id is
                // what lets delete remove the row.
                model.id = cursor.getLong(0);
                models.add(model);
            }
        }
        return models;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTeam1score() {
        return team1score;
    }

    public void setTeam1score(String team1score) {
        this.team1score = team1score;
    }

    public String getTeam2score() {
        return team2score;
    }

    public void setTeam2score(String team2score) {
        this.team2score = team2score;
    }

    public String getTeam1name() {
        return team1name;
    }

    public void setTeam1name(String team1name) {
        this.team1name = team1name;
    }

    public String getTeam2name() {
        return team2name;
    }

    public void setTeam2name(String team2name) {
        this.team2name = team2name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
