package com.iflytek.mea.vbgvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.mea.vbgvideo.bean.DraftBoxItem;
import com.iflytek.mea.vbgvideo.bean.TemplateTextBean;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.listener.PageListener;

import java.util.ArrayList;

/**
 * The local store: the signed-in user (the row with status 1) and the drafts, each draft in
 * "draftbox" with its texts and images in "material" under its id.
 */
public class UserManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "vbgvideo.db";
    private static final String USER = "user";
    private static final String DRAFTBOX = "draftbox";
    private static final String MATERIAL = "material";

    private static UserManager instance;

    private Context appContext;

    private PageListener loginListener;

    private UserManager(Context appContext) {
        super(appContext, DB_NAME, null, 1);
        this.appContext = appContext;
    }

    /**
     * One store per application.
     */
    public static synchronized UserManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new UserManager(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (userId TEXT PRIMARY KEY, nickName TEXT, type TEXT, userTypeName TEXT,"
                + " userheadImgUrl TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE draftbox (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, templateId TEXT,"
                + " tilte TEXT, cover TEXT, duration TEXT, composeTime TEXT, isDone INTEGER, price TEXT, tags TEXT,"
                + " tmPath TEXT, videoUrl TEXT, dubbing TEXT, dubIndex TEXT, dubbingpath TEXT, max TEXT, min TEXT,"
                + " customizeLevel INTEGER)");
        db.execSQL("CREATE TABLE material (id INTEGER PRIMARY KEY AUTOINCREMENT, draftBoxId INTEGER,"
                + " source TEXT, type TEXT, resource TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the user as the one signed in; any other stored user is signed out. -1 on failure.
     */
    public synchronized long saveUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues signedOut = new ContentValues();
        signedOut.put("status", 0);
        db.update(USER, signedOut, null, null);
        ContentValues values = userValues(user);
        values.put("status", 1);
        return db.insertWithOnConflict(USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rewrites the stored user with the given status (0 signs out); the number of rows changed.
     */
    public synchronized int updateUser(User user, int status) {
        ContentValues values = userValues(user);
        values.put("status", status);
        return getWritableDatabase().update(USER, values, "userId=?", new String[]{user.getUserId()});
    }

    /**
     * The signed-in user, or null.
     */
    public synchronized User getCurrentUser() {
        Cursor cursor = getReadableDatabase().query(USER, null, "status=?", new String[]{"1"}, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
            user.setType(cursor.getString(cursor.getColumnIndex("type")));
            user.setUserTypeName(cursor.getString(cursor.getColumnIndex("userTypeName")));
            user.setUserheadImgUrl(cursor.getString(cursor.getColumnIndex("userheadImgUrl")));
            return user;
        } finally {
            cursor.close();
        }
    }

    public String getUserId() {
        User user = getCurrentUser();
        return user == null ? null : user.getUserId();
    }

    public String getUserName() {
        User user = getCurrentUser();
        return user == null ? null : user.getNickName();
    }

    public void addLoginListener(PageListener listener) {
        loginListener = listener;
    }

    /**
     * The screen to tell about sign-in changes, or null.
     */
    public PageListener getLoginListener() {
        return loginListener;
    }

    public synchronized int getDraftCount(String userId) {
        if (userId == null) {
            return 0;
        }
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM draftbox WHERE userId=?", new String[]{userId});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The user's drafts from position start up to end, newest first.
     */
    public synchronized ArrayList<DraftBoxItem> getDrafts(int start, int end, String userId) {
        ArrayList<DraftBoxItem> items = new ArrayList<>();
        if (userId == null) {
            return items;
        }
        Cursor cursor = getReadableDatabase().query(DRAFTBOX, null, "userId=?", new String[]{userId},
                null, null, "id DESC", start + "," + (end - start));
        try {
            while (cursor.moveToNext()) {
                DraftBoxItem item = new DraftBoxItem();
                item.setId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                item.setTemplateId(cursor.getString(cursor.getColumnIndex("templateId")));
                item.setTilte(cursor.getString(cursor.getColumnIndex("tilte")));
                item.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                item.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                item.setComposeTime(cursor.getString(cursor.getColumnIndex("composeTime")));
                item.setIsDone(cursor.getInt(cursor.getColumnIndex("isDone")));
                item.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                item.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                item.setTmPath(cursor.getString(cursor.getColumnIndex("tmPath")));
                item.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                item.setDubbing(cursor.getString(cursor.getColumnIndex("dubbing")));
                item.setDubIndex(cursor.getString(cursor.getColumnIndex("dubIndex")));
                item.setDubbingpath(cursor.getString(cursor.getColumnIndex("dubbingpath")));
                item.setMax(cursor.getString(cursor.getColumnIndex("max")));
                item.setMin(cursor.getString(cursor.getColumnIndex("min")));
                item.setmCustomizeLlevel(cursor.getInt(cursor.getColumnIndex("customizeLevel")));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Stores the draft and gives it its new id (-1 on failure).
     */
    public synchronized void insert(DraftBoxItem item) {
        ContentValues values = new ContentValues();
        values.put("userId", item.getUserId());
        values.put("templateId", item.getTemplateId());
        values.put("tilte", item.getTilte());
        values.put("cover", item.getCover());
        values.put("duration", item.getDuration());
        values.put("composeTime", item.getComposeTime());
        values.put("isDone", item.getIsDone());
        values.put("price", item.getPrice());
        values.put("tags", item.getTags());
        values.put("tmPath", item.getTmPath());
        values.put("videoUrl", item.getVideoUrl());
        values.put("dubbing", item.getDubbing());
        values.put("dubIndex", item.getDubIndex());
        values.put("dubbingpath", item.getDubbingpath());
        values.put("max", item.getMax());
        values.put("min", item.getMin());
        values.put("customizeLevel", item.getmCustomizeLlevel());
        item.setId(getWritableDatabase().insert(DRAFTBOX, null, values));
    }

    /**
     * Stores one text or image of a draft and gives it its new id.
     */
    public synchronized void insert(TemplateTextBean bean) {
        bean.setId(getWritableDatabase().insert(MATERIAL, null, materialValues(bean)));
    }

    public synchronized int update(TemplateTextBean bean) {
        return getWritableDatabase().update(MATERIAL, materialValues(bean), "id=?", new String[]{String.valueOf(bean.getId())});
    }

    public synchronized ArrayList<TemplateTextBean> queryTexts(long draftBoxId) {
        ArrayList<TemplateTextBean> beans = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(MATERIAL, null, "draftBoxId=?", new String[]{String.valueOf(draftBoxId)},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                TemplateTextBean bean = new TemplateTextBean();
                bean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                bean.setDraftBoxId(draftBoxId);
                bean.setSource(cursor.getString(cursor.getColumnIndex("source")));
                bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                bean.setResource(cursor.getString(cursor.getColumnIndex("resource")));
                beans.add(bean);
            }
        } finally {
            cursor.close();
        }
        return beans;
    }

    /**
     * Deletes draft id from "draftbox", or its texts and images from "material"; the rows deleted.
     */
    public synchronized int delete(String table, long draftBoxId) {
        String where = MATERIAL.equals(table) ? "draftBoxId=?" : "id=?";
        return getWritableDatabase().delete(table, where, new String[]{String.valueOf(draftBoxId)});
    }

    private ContentValues userValues(User user) {
        ContentValues values = new ContentValues();
        values.put("userId", user.getUserId());
        values.put("nickName", user.getNickName());
        values.put("type", user.getType());
        values.put("userTypeName", user.getUserTypeName());
        values.put("userheadImgUrl", user.getUserheadImgUrl());
        return values;
    }

    private ContentValues materialValues(TemplateTextBean bean) {
        ContentValues values = new ContentValues();
        values.put("draftBoxId", bean.getDraftBoxId());
        values.put("source", bean.getSource());
        values.put("type", bean.getType());
        values.put("resource", bean.getResource());
        return values;
    }
}
