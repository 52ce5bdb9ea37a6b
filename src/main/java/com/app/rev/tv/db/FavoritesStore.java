/*
 * Stores favourite channels in a local SQLite table named favoritos and reads them back, either as
 * Channel objects or as a list of ids. Each public method opens the database, runs one operation
 * and closes it again, keeping the handle in the shared database field between those steps.
 */
package com.app.rev.tv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.rev.tv.Channel;

import java.util.ArrayList;

public class FavoritesStore {
    private FavoritesDbHelper dbHelper;
    private SQLiteDatabase database;

    public FavoritesStore(Context context) {
        this.dbHelper = new FavoritesDbHelper(context);
    }

    private ContentValues toContentValues(Channel canal) {
        ContentValues values = new ContentValues();
        values.put("nombre", canal.getName());
        values.put("_id", canal.getId());
        values.put("genero", canal.getGenre());
        values.put("imagen", canal.getImage());
        values.put("link", canal.getLink());
        return values;
    }

    private void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    private void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    private void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    public long insert(Channel canal) {
        openWritable();
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for example
        // a second channel with the same _id.
        long rowId = database.insert("favoritos", null, toContentValues(canal));
        closeDatabase();
        return rowId;
    }

    public ArrayList getAll() {
        ArrayList<Channel> favoritos = new ArrayList<Channel>();
        openReadable();
        // The order of these columns is the order of the getString indexes below.
        String[] columns = {"_id", "nombre", "imagen", "genero", "link"};
        Cursor cursor = database.query("favoritos", columns, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Channel ch = new Channel();
                ch.setId(cursor.getString(0));
                ch.setName(cursor.getString(1));
                ch.setImage(cursor.getString(2));
                ch.setGenre(cursor.getString(3));
                ch.setLink(cursor.getString(4));
                favoritos.add(ch);
            }
        } finally {
            cursor.close();
        }
        closeDatabase();
        return favoritos;
    }

    public void delete(String canal) {
        openWritable();
        // Removes the rows whose _id matches; an id that is not stored deletes nothing.
        database.delete("favoritos", "_id= ?", new String[]{String.valueOf(canal)});
        closeDatabase();
    }

    public ArrayList<String> getAllIds() {
        ArrayList<String> ids = new ArrayList<>();
        openReadable();
        String[] columns = {"_id"};
        Cursor cursor = database.query("favoritos", columns, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        closeDatabase();
        // Only logs the ids; the list is returned unchanged.
        for (int i = 0; i < ids.size(); i++) {
            System.out.println("Favorito: " + ids.get(i));
        }
        return ids;
    }

    private static class FavoritesDbHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "favoritos.db";
        private static final int DB_VERSION = 3;
        /**
         * _id is UNIQUE and every other column except pk is NOT NULL, so a duplicate channel, or
         * one with a null name, genre, link or image, is rejected.
         */
        private static final String CREATE_FAVORITOS = "CREATE TABLE  favoritos(pk INTEGER PRIMARY KEY AUTOINCREMENT,_id INTEGER NOT NULL UNIQUE,nombre TEXT NOT NULL,genero TEXT NOT NULL,link TEXT NOT NULL,imagen TEXT NOT NULL);";

        public FavoritesDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_FAVORITOS);
        }

        /**
         * Does nothing, so raising DB_VERSION leaves an existing table and its rows unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i2) {

        }
    }
}
