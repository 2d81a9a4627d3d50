package popcorn.movie.popcorn.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Movie.db";
    public static final String TABLE_NAME = "Movie_data";
    public static final String COL1 = "ID";
    public static final String COL2 = "Namefilm";
    public static final String COL3 = "Urlimage";
    public static final String COLNblikes = "Nblikes";
    public static final String COL4 = "Vote";


    public DatabaseHelper(Context context) {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // installs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order for SELECT * is ID at index 0, Nblikes at 1, Namefilm at 2, Urlimage at 3
        // and Vote at 4, which cursor readers of getListContents depend on.
        String createtable = "CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY  AUTOINCREMENT,  " + COLNblikes + " INTEGER ,  " + COL2 + " TEXT ,  " + COL3 + " TEXT ,  " + COL4 + " REAL)";
        db.execSQL(createtable);


    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost on upgrade, because the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }


    public boolean addData(Integer Nblikes, String Name, String Url, double Vote) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // the first col is add Automatic
        contentValues.put(COLNblikes, Nblikes);
        contentValues.put(COL2, Name);
        contentValues.put(COL3, Url);
        contentValues.put(COL4, Vote);
        // insert returns -1 on failure and the new row id otherwise, which becomes the boolean
        // result.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }

    }

    public Cursor getListContents() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it; it covers every row in
        // insertion-independent table order.
        return db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

    }

    public Integer deleteData(String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, so it is 0 if no row has that URL and more than 1 if
        // the URL was added several times.
        return db.delete(TABLE_NAME, COL3 + " = ?", new String[]{url});
    }





    public boolean isImageExists(String urlUnique) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Only the row count matters here; the finally block closes the cursor even on the early
        // return.
        Cursor cursor = db.rawQuery("SELECT " + COL3 + " FROM " + TABLE_NAME + " WHERE " + COL3 + "=?", new String[]{String.valueOf(urlUnique)});
        try {
            if (cursor.getCount() > 0) return true;
            return false;
        } finally {
            cursor.close();
        }
    }



}
