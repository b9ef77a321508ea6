/*
 * Stores favourites in the SQLite database fav_pg.db, in one table f_q with five text columns:
 * c_f_l, c_y_o_t, c_t_n, c_m_q and c_m_o. Rows are found by equality on the first three or four
 * columns, so c_m_o is stored and returned but never used to match a row. queryQuestion,
 * getFavouriteFolders and getFavourites hand back open cursors for the caller to close.
 * isFavourite closes its own cursor, and deleteFavourite closes the database.
 */
package com.gallaren.services.prelimsguru;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavouritesDatabaseHelper extends SQLiteOpenHelper {

    public FavouritesDatabaseHelper(Context theContext) {
        super(theContext,"fav_pg.db",null,1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table f_q (c_f_l TEXT,c_y_o_t TEXT, c_t_n TEXT,c_m_q TEXT, c_m_o TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table f_q (c_f_l TEXT,c_y_o_t TEXT, c_t_n TEXT,c_m_q TEXT, c_m_o TEXT)");
    }

    /**
     * Returns false only when insert reports -1. Identical rows are not refused, so calling this
     * twice stores two copies.
     */
    public boolean insertFavourite(String c_f_l, String c_y_o_t, String c_t_n, String c_m_q, String c_m_o) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("c_f_l", c_f_l);
        contentValues.put("c_y_o_t", c_y_o_t);
        contentValues.put("c_t_n", c_t_n);
        contentValues.put("c_m_q", c_m_q);
        contentValues.put("c_m_o", c_m_o);

        long result = db.insert("f_q", null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Removes every row whose first four columns match, whatever its c_m_o holds. String.valueOf
     * turns a null argument into the text "null", so a null argument matches only rows that stored
     * that word.
     */
    public void deleteFavourite(String c_f_l, String c_y_o_t, String c_t_n, String c_m_q) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM f_q WHERE c_f_l= ? and c_y_o_t =? and c_t_n =? and c_m_q =?",
                new Object[]{String.valueOf(c_f_l), String.valueOf(c_y_o_t), String.valueOf(c_t_n), String.valueOf(c_m_q)});
        db.close();
    }

    public Cursor queryQuestion(String c_f_l, String c_y_o_t, String c_t_n) {
                SQLiteDatabase db = this.getWritableDatabase();
                Cursor data = db.rawQuery("select c_m_q from f_q" +
                        " where c_f_l = ? and c_y_o_t = ? and c_t_n= ?",
                        new String[]{String.valueOf(c_f_l), String.valueOf(c_y_o_t), String.valueOf(c_t_n)});
        return data;
    }

    public Cursor getFavouriteFolders() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows with an empty c_f_l are left out. Rows whose c_f_l is SQL NULL drop out too,
        // because NOT IN yields NULL for them.
        Cursor data = db.rawQuery("select distinct c_f_l from f_q where c_f_l not in ('')", null);
        return data;
    }

    public Cursor getFavourites(String c_f_l) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_query = "select * from f_q where c_f_l = ? ";
        String[] selectionArgs = new String[]{String.valueOf(c_f_l)};
        // "All" returns every row with a non-empty c_f_l rather than rows whose folder is named
        // "All". A null c_f_l throws NullPointerException here.
        if(c_f_l.equals("All"))
        {
            sql_query="select * from f_q where c_f_l not in ('')";
            selectionArgs = null;
        }
        Cursor data = db.rawQuery(sql_query, selectionArgs);
        return data;
    }

    public boolean isFavourite(String c_f_l, String c_y_o_t, String c_t_n, String c_m_q)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor data = db.rawQuery("select * from f_q" +
                    " where c_f_l = ? and c_y_o_t = ? and c_t_n= ? and c_m_q = ?",
                    new String[]{String.valueOf(c_f_l), String.valueOf(c_y_o_t), String.valueOf(c_t_n), String.valueOf(c_m_q)});
            int count = data.getCount();
            data.close();
            if(count==0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }

}
