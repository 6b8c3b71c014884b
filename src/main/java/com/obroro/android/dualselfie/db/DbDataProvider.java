/*
 * Stores image paths with a save time in the Image table and announces every change. Save and
 * delete each send a broadcast with a fixed action after touching the table, which the gallery
 * list uses to reload; reads build a fresh list from a cursor.
 */
package com.obroro.android.dualselfie.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.model.Image;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DbDataProvider implements DataProvider {

    private SQLiteDatabase db;
    private Context context;

    /**
     * Opens the writable database at construction; ctx is kept only for sending the change
     * broadcasts.
     */
    public DbDataProvider(Context ctx){
        DbHelper dbHelper = new DbHelper(ctx);
        db = dbHelper.getWritableDatabase();
        this.context = ctx;
    }

    @Override
    public void saveImage(String uri) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.IMAGE_PATH,uri);
        // The date column holds epoch milliseconds, which getAllImages uses for ordering.
        values.put(DbHelper.IMAGE_DATE,new Date().getTime());

        db.insert(DbHelper.TABLE_NAME_IMAGE, null, values);
        // notify to gallery
        IntentBuilder.from(context).action("broadcast.IMAGE_SAVE").send();
    }

    @Override
    public List<Image> getAllImages() {
        // Newest first; with no rows the loop never runs and an empty list is returned.
        Cursor c = db.query(DbHelper.TABLE_NAME_IMAGE, null, null, null, null, null, DbHelper.IMAGE_DATE + " DESC");

        List<Image> images = new ArrayList<>();
        while(c.moveToNext()){
            long id = c.getLong(c.getColumnIndex(DbHelper.IMAGE_ID));
            Date date = new Date(c.getLong(c.getColumnIndex(DbHelper.IMAGE_DATE)));
            String path = c.getString(c.getColumnIndex(DbHelper.IMAGE_PATH));

            Image image = new Image(id,date,path);
            images.add(image);
        }
        c.close();
        return images;
    }

    @Override
    public void deleteImage(long id) {
        // id is a long, so concatenating it yields a plain numeric clause; the broadcast goes out
        // even when no row matched.
        db.delete(DbHelper.TABLE_NAME_IMAGE, DbHelper.IMAGE_ID + " = " + id, null);
        // notify to gallery
        IntentBuilder.from(context).action("broadcast.IMAGE_DELETE").send();
    }
}
