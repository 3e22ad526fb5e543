/*
 * Keeps a local SQLite cache of shayaries in one table and records which of them are marked
 * favourite. Rows are matched by the server id in the id column, while _id is only the
 * autoincrement key. Every read builds Shayaries from cursor columns 1 to 7, so the column order
 * in CREATE_TABLE_ROUTINE must stay in step with them. The table has no unique constraint on id,
 * so inserts are guarded by isExists checks in the callers.
 */
package com.fenberel.hindisayari.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenberel.hindisayari.models.Shayaries;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "shayaries_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table along with
     * every cached row and favourite.
     */
    private static final int DB_VERSION = 1;
    private Context mContext;

    public static final String TABLE_SHAYAIRES = "Shayaries";
    public static final String ID = "_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VIEWS_COUNT = "view_count";
    public static final String COLUMN_COMMENTS_COUNT = "comments_count";
    public static final String COLUMN_PUBLISHED_DATE = "published_date";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_FAV = "fav";
    public static final String COLUMN_CATEGORY_NAME = "categoryName";


    /**
     * Column positions matter: _id is 0, then id is 1 through fav at 7, which are the indices the
     * read methods use. Every column except fav is TEXT.
     */
    public static final String CREATE_TABLE_ROUTINE = "CREATE TABLE " + TABLE_SHAYAIRES + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + COLUMN_ID + " TEXT ,"
            + COLUMN_NAME + " TEXT ,"
            + COLUMN_VIEWS_COUNT + " TEXT ,"
            + COLUMN_COMMENTS_COUNT + " TEXT ,"
            + COLUMN_PUBLISHED_DATE + " TEXT ,"
            + COLUMN_CATEGORY_ID + " TEXT ,"
            + COLUMN_FAV + " INTEGER "
            + ");";


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE_ROUTINE);
            Utils.log("Table Created.......................");
        } catch (SQLException e) {
            Utils.log("Errorrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The schema is rebuilt empty rather than migrated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHAYAIRES + ";");
            onCreate(db);
        } catch (SQLException e) {
            Utils.toast(mContext, "" + e);
        }
    }

    /**
     * Inserts one row unconditionally and always returns true. The callers shown check isExists
     * first so the same id is not stored twice.
     */
    public boolean addShyary(Shayaries shayaries) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, shayaries.id);
        values.put(COLUMN_NAME, shayaries.name);
        values.put(COLUMN_VIEWS_COUNT, shayaries.views_count);
        values.put(COLUMN_COMMENTS_COUNT, shayaries.comments_count);
        values.put(COLUMN_PUBLISHED_DATE,shayaries.published_date);
        values.put(COLUMN_CATEGORY_ID, shayaries.category_id);
        values.put(COLUMN_FAV, shayaries.fav);
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_SHAYAIRES, null, values);
        db.close();
        return true;
    }

    /**
     * Acts only when a row with this id exists. It rewrites the text columns and leaves fav
     * untouched, so refreshed data keeps the stored favourite flag.
     */
    public void updateShayari(Shayaries shayaries) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (isExists(TABLE_SHAYAIRES, shayaries.id)) {
            ContentValues val = new ContentValues();
            val.put(COLUMN_ID, shayaries.id);
            val.put(COLUMN_NAME, shayaries.name);
            val.put(COLUMN_VIEWS_COUNT, shayaries.views_count);
            val.put(COLUMN_COMMENTS_COUNT, shayaries.comments_count);
            val.put(COLUMN_PUBLISHED_DATE, shayaries.published_date);
            val.put(COLUMN_CATEGORY_ID, shayaries.category_id);

            db.update(TABLE_SHAYAIRES, val, "id=?", new String[]{shayaries.id});
            db.close();

        }
    }

    public List<Shayaries> getShayaries(String cat_id) {
        List<Shayaries> shayariesList = new ArrayList<Shayaries>();
        String selectQuery = "Select * from " + TABLE_SHAYAIRES;
        String[] selectionArgs = null;
       // A null cat_id returns every cached shayari. Otherwise the id is bound as a parameter, so
       // cat_id "5" yields the rows whose category_id is "5".
       if ( cat_id !=null) {
           selectQuery += " WHERE " + COLUMN_CATEGORY_ID + "= ?" ;
           selectionArgs = new String[]{cat_id};
       }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            Shayaries model;
            do {
                // Index 0 (_id) is skipped. fav is read as text and is true only when it equals
                // "1".
                model = new Shayaries(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7).equals("1"));

                shayariesList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return shayariesList;
    }

    /**
     * Returns an empty Shayaries, not null, when no row has this id. If several rows match, only
     * the first is used.
     */
    public Shayaries getShayary(String id) {
        Shayaries model = new Shayaries();
        String selectQuery = "SELECT * FROM " + TABLE_SHAYAIRES + " WHERE " + COLUMN_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            model = new Shayaries(cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6),cursor.getString(7).equals("1"));

        }
        cursor.close();
        db.close();
        return model;
    }


    /**
     * Whatever table is passed, the filter is on the id column, so that table must have one. The
     * result is true when at least one row matches.
     */
    public boolean isExists(String table, String id) {
        String sel = "Select * from " + table + " where " + COLUMN_ID
                + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sel, new String[]{String.valueOf(id)});
        boolean exists;
        if (cursor.moveToFirst()) {
            cursor.close();
            exists = true;
        } else {
            cursor.close();
            db.close();
            exists = false;
        }
        return exists;
    }

    public void deleteAllData() {
        String query = "DELETE FROM " + TABLE_SHAYAIRES + " ";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
        db.close();
    }


    /**
     * Acts as an upsert for the flag. An existing row has only its fav column changed, while an
     * unknown one is inserted in full with its current fav.
     */
    public boolean updateFavorite(Shayaries model) {
        if (isExists(TABLE_SHAYAIRES, model.id)) {
            updateFavorite(model.id, model.fav);
        } else
            addShyary(model);
        return true;
    }

    /**
     * Sets fav to 1 or 0 on every row with this id. It returns the flag passed in, not whether any
     * row changed.
     */
    public boolean updateFavorite(String id, boolean fav) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues val = new ContentValues();
        val.put(COLUMN_FAV, fav ? 1 : 0);

        db.update(TABLE_SHAYAIRES, val, "id=?", new String[]{id});
        db.close();
        return fav;
    }

    public List<Shayaries> getFavorites() {
        List<Shayaries> shayariesList = new ArrayList<Shayaries>();
        String selectQuery = "SELECT * FROM "+TABLE_SHAYAIRES+" WHERE " + COLUMN_FAV + "=1 ;";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            Shayaries models;
            do {
                // Here fav is read with getInt and compared to 1, whereas getShayaries compares
                // its text form.
                models = new Shayaries(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6),cursor.getInt(7)==1);
                shayariesList.add(models);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return shayariesList;
    }

    /**
     * Returns true when a row with this id has fav set. The text '1' still matches the stored
     * integer, because the INTEGER affinity of the fav column applies to the comparison.
     */
    public boolean isFab(String id){
        SQLiteDatabase db =  this.getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM "+TABLE_SHAYAIRES+" WHERE "+COLUMN_FAV+"='1' AND "+COLUMN_ID+"=?",
                new String[]{String.valueOf(id)});
        boolean b;
        if (cursor.moveToFirst()) {
            cursor.close();
            b = true;
        } else {
            cursor.close();
            db.close();
            b = false;
        }
        return b;
    }
}
