package ru.obmeto.mocklocations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Each helper opens its own file at version 1 with table "mytableq": DBHelper "myDB" with
 * name/email, PointsHelper "myPointsDB" with lat/lng.
 */
public class DBase {

    ContentValues cv = new ContentValues();
    private PointsHelper pHelper;
    String log = "MyLog";
    private Context cont;
    private DBHelper dbHelper;
    DBase(Context ct){
        this.cont = ct;
        pHelper = new PointsHelper(ct);
    }
    /**
     * Start must run before this, because dbHelper is assigned only there.
     */
    public void Reed(){
        // подключаемся к БД
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // делаем запрос всех данных из таблицы mytable, получаем Cursor
        Cursor c = db.query("mytableq", null, null, null, null, null, null);

        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        if (c.moveToFirst()) {

            // определяем номера столбцов по имени в выборке
            int idColIndex = c.getColumnIndex("id");
            // getColumnIndex returns -1 for a column the table lacks.
            int nameColIndex = c.getColumnIndex("name");
            int emailColIndex = c.getColumnIndex("email");

            do {
                // получаем значения по номерам столбцов и пишем все в лог
                Log.d(log,
                        "ID = " + c.getInt(idColIndex) +
                                ", name = " + c.getString(nameColIndex) +
                                ", email = " + c.getString(emailColIndex));
                // переход на следующую строку
                // а если следующей нет (текущая - последняя), то false - выходим из цикла
            } while (c.moveToNext());
        } else
            Log.d(log, "0 rows");
        c.close();
    }

    /*
           вызывается конструктор класса PointsHelper, в который передается контекст, имя БД "myDB"
        и версия БД - 1.
    */
    public void ReedPoints(){
        // подключаемся к БД
        SQLiteDatabase db = pHelper.getWritableDatabase();
        Log.d(log,"oi");
        // делаем запрос всех данных из таблицы mytable, получаем Cursor
        Cursor c = db.query("mytableq", null, null, null, null, null, null);

        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        if (c.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            int idColIndex = c.getColumnIndex("id");
            int latColIndex = c.getColumnIndex("lat");
            int lngColIndex = c.getColumnIndex("lng");

            // This loop only walks the rows and reads no values.
            do {
                // переход на следующую строку
                // а если следующей нет (текущая - последняя), то false - выходим из цикла
            } while (c.moveToNext());
        } else
            Log.d(log, "0 rows");
        c.close();
    }
    //добавление в таблице
    public void Start(){
        // создаем объект для создания и управления версиями БД
         if (dbHelper == null) dbHelper = new DBHelper(cont);
        // подключаемся к БД
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // cv is a field shared with addDBPoints; each clears it before its inserts.
        cv.clear();
        cv.put("name", "Stroka1");
        cv.put("email", "Stroka2");
        long rowID = db.insert("mytableq", null, cv);
    }
    /**
     * Добавить массив в локальную таблицу для упрощения
     */
    public void addDBPoints(ArrayList<LatLng> points){
        // создаем объект для данных
        long row = 0L;
        // подключаемся к БД
        SQLiteDatabase db = pHelper.getWritableDatabase();
        cv.clear();
        // Every insert reuses cv, overwriting lat and lng. row keeps only the last id returned: -1
        // if that insert failed, 0 for an empty list.
        for (LatLng point : points)
        {
            double lat = point.latitude;
            double lng = point.longitude;
            cv.put("lat", lat);
            cv.put("lng", lng);
            row = db.insert("mytableq", null, cv);
        }
        Log.d(log, "row inserted, ID = " + row);
    }



    class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            // конструктор суперкласса
            super(context, "myDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(log, "--- onCreate database ---");
            // создаем таблицу с полями
            db.execSQL("create table mytableq (" +
                    "id integer primary key autoincrement," +
                    "name text," +
                    "email text" +
                    ");");
        }

        /**
         * The version is fixed at 1, so this never runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    class PointsHelper extends SQLiteOpenHelper {

        public PointsHelper(Context context) {
            // конструктор суперкласса
            super(context, "myPointsDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(log, "--- onCreate database ---");
            // создаем таблицу с полями
            db.execSQL("create table mytableq (" +
                    "id integer primary key autoincrement," +
                    "lat text," +
                    "lng text" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }
}
