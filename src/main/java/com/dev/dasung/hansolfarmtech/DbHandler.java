/*
 * Stores soil readings (area number, moisture, temperature, EC) in a SQLite table and turns one
 * month of readings into chart Entry points. The helper creates soil_tb when the database file is
 * first opened, and drops and recreates it when the version changes. A second table of the same
 * shape is filled once from a flat list and is read by select_TEST_Data. insertData stamps each
 * row with the local time. The select methods build a half-open month range with sql_set_date or
 * last_sql_set_year plus addEnd_date, then map each row's timestamp through date_extract to an x
 * value. The data methods take an already open database from the caller rather than opening one.
 */
package com.dev.dasung.hansolfarmtech;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

// Database Table Set
/*  soil_tb(ID INTEGER PRIMARY KEY autoincrement, 구역번호 TEXT, 토양수분 TEXT, 토양온도 TEXT, 토양EC TEXT, 날짜 DATE, 계산날짜 TEXT); */
public class DbHandler extends SQLiteOpenHelper{
    private String TAG = "DBHandler";

    // Final Members
    private static final String DATABASE_NAME = "soil_data_test.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops soil_tb and recreates
     * it empty, so all stored readings are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "soil_tb";
    // For Create Sql Query
    private static final String COLUMN_ID = "ID";
    /**
     * These Korean column names are used unquoted as SQL identifiers; select_all_data and the
     * select methods reach them only through these constants.
     */
    private static final String COLUMN_AREA = "구역번호";
    private static final String COLUMN_SOIL_WATER = "토양수분";
    private static final String COLUMN_SOIL_DEGREE = "토양온도";
    private static final String COLUMN_SOIL_EC = "토양EC";
    private static final String COLUMN_SOIL_DATE = "날짜";
    /**
     * insertData fills this with the julianday value; the select methods fetch it as a third
     * column but read only the first two.
     */
    private static final String COLUMN_SOIL_CAL_DATE = "계산날짜";
    /**
     * The insert statements in onCreate_Test_Table and insertData spell these column names
     * literally, so renaming a constant alone does not change them.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE "+ TABLE_NAME + "("+ COLUMN_ID
            +" INTEGER PRIMARY KEY autoincrement, " + COLUMN_AREA + " TEXT, " + COLUMN_SOIL_WATER +" TEXT, " + COLUMN_SOIL_DEGREE +" TEXT, "+ COLUMN_SOIL_EC +" TEXT, " + COLUMN_SOIL_DATE +" DATE, "+COLUMN_SOIL_CAL_DATE +" TEXT);";

    /**
     * This table is not created in onCreate, so it exists only after onCreate_Test_Table has run;
     * delete_Table_data clears it and select_TEST_Data reads it.
     */
    private static final String DUMMY_TABLE_NAME = "db_dummy_5";

    // Method for Test Table
    public void onCreate_Test_Table(SQLiteDatabase db, List input_arrayList){
        // Unlike soil_tb, the measurement columns here are INTEGER. IF NOT EXISTS lets this run on
        // every launch without failing.
        String sql = "CREATE TABLE IF NOT EXISTS "+ DUMMY_TABLE_NAME+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT, 구역번호 INTEGER, 토양수분 INTEGER, 토양온도 INTEGER, 토양EC INTEGER, 날짜 DATE, 계산날짜 TEXT)";

        String[] columns = new String[]{"ID"};
        db.execSQL(sql);
        // Only the row count matters, so rows are inserted only while the table is empty; later
        // launches log and skip, and after delete_Table_data the next call seeds it again.
        Cursor check_cursor = db.query(DUMMY_TABLE_NAME, columns, null, null, null, null, null);
        if(check_cursor.getCount() == 0){
            int get_array_index = 0;
            // The list is read as flat groups of five in the order area, moisture, temperature,
            // EC, date; integer division drops a trailing partial group, so 12 items give 2 rows
            // from indexes 0-4 and 5-9 and leave 10 and 11 unused.
            for(int i = 0; i<(input_arrayList.size()/5); i++){
                String input_data_sql = "insert into "+DUMMY_TABLE_NAME+"(구역번호, 토양수분, 토양온도, 토양EC, 날짜) values(?,?,?,?,?);";
                Object[] get_data_array = {input_arrayList.get(get_array_index), input_arrayList.get(get_array_index+1), input_arrayList.get(get_array_index+2), input_arrayList.get(get_array_index+3), input_arrayList.get(get_array_index+4)};
                // 계산날짜 is not in the column list, so these seeded rows leave it NULL.
                db.execSQL(input_data_sql, get_data_array);
                get_array_index += 5;
            }
            Log.d(TAG, "Completed Test Table");
        }else{ Log.d(TAG, "Data Already Created - !");}
        check_cursor.close();
    }

    /**
     * Empties both tables but keeps their schemas.
     */
    public void delete_Table_data(SQLiteDatabase db){
        String sql = "DELETE FROM "+ DUMMY_TABLE_NAME;
        db.execSQL(sql);
        sql = "DELETE FROM "+ TABLE_NAME;
        db.execSQL(sql);


        // Removing the sqlite_sequence entries restarts AUTOINCREMENT, so the next inserted row
        // gets ID 1 again; DELETE on the tables alone would keep the old counter.
        sql = "DELETE FROM sqlite_sequence WHERE name ='"+DUMMY_TABLE_NAME+"'";
        db.execSQL(sql);
        sql = "DELETE FROM sqlite_sequence WHERE name ='"+TABLE_NAME+"'";
        db.execSQL(sql);
        Log.d(TAG, "Completed Delete");
    }

    /**
     * Returns each soil_tb row in cursor order as the five strings area, moisture, temperature,
     * EC, date, for the CSV export in MainActivity; an empty table gives an empty list.
     */
    public List<List<String>> select_all_data(SQLiteDatabase db){
        List<List<String>> res_List = new ArrayList<List<String>>();
        String sql = "SELECT " + COLUMN_AREA + "," + COLUMN_SOIL_WATER + "," + COLUMN_SOIL_DEGREE + "," + COLUMN_SOIL_EC + "," + COLUMN_SOIL_DATE + " FROM " + TABLE_NAME;
        Cursor result_set = db.rawQuery(sql, null);
        // The cursor starts before the first row, so calling moveToNext once per counted row
        // visits each row exactly once.
        for(int i=0; i<result_set.getCount(); i++){
            result_set.moveToNext();
            String out_area_num = result_set.getString(0);
            String out_soil_water = result_set.getString(1);
            String out_soil_degree = result_set.getString(2);
            String out_soil_ec = result_set.getString(3);
            String out_date = result_set.getString(4);
            String[] array = {out_area_num, out_soil_water, out_soil_degree, out_soil_ec, out_date};
            // Arrays.asList gives a fixed-size list backed by the array, so a row list cannot grow
            // or shrink.
            List<String> tempList = Arrays.asList(array);
            res_List.add(tempList);
        }
        result_set.close();
        return res_List;
    }

    /**
     * No file is opened here; SQLiteOpenHelper opens or creates it on the first
     * getWritableDatabase call, and that call runs onCreate for a new file.
     */
    public DbHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        Log.d(TAG, "Completed Created");
        // Only soil_tb is created here; the dummy table comes from onCreate_Test_Table.
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Log.d(TAG, "Completed Upgraded");
        // Dropping before onCreate is needed because DATABASE_CREATE has no IF NOT EXISTS and
        // would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Insert one measurement row stamped with the current local time
    public void insertData(SQLiteDatabase db, String area_number, String water, String degree, String ec){
        // The four values are bound as arguments. SQLite fills 날짜 as 'YYYY-MM-DD HH:MM:SS' local
        // time, which is the form the month range compares against and date_extract splits. 계산날짜
        // gets the Julian day number. A null db only logs and stores nothing.
        Log.d(TAG, "Call insert Method");
        if(db != null){
            String sql = "insert into "+TABLE_NAME+"(구역번호, 토양수분, 토양온도, 토양EC, 날짜, 계산날짜) values(?,?,?,?,datetime('now','localtime'),julianday('now','localtime'));";
            Object[] get_data_array = {area_number, water, degree, ec};
            db.execSQL(sql, get_data_array);
        }else{ Log.d(TAG, "Make a Data Base First -! "); }
    }

    // Select Request Data
    public ArrayList<Entry> select_Data(SQLiteDatabase db, int req_command, int req_year, String area_num, String req_date){
        // req_command picks the column (1 moisture, 2 temperature, 3 EC), req_year 0 means this
        // year and any other value means last year, and req_date is a month number. Rows come back
        // in date order, and each becomes an Entry with x from date_extract and y the value parsed
        // as a float.
        Log.d(TAG, "Call Select Method");
        ArrayList<Entry> set_array_data = new ArrayList<Entry>();
        String comp_f_date, comp_l_date, req_plus_date;
        String sql = null;
        if(db != null){
            if(req_year == 0) {
                // If req_year == 0 -> search the requested month of this year
                // first date make with req_date
                comp_f_date = sql_set_date(req_date);
                // second date make by -> plus 1 to req_date
                req_plus_date = addEnd_date(req_date);
                comp_l_date = sql_set_date(req_plus_date);
                switch (req_command) {
                    // 수분 왔을 때
                    case 1:
                        // Both bounds go through datetime() and form the half-open range [first of
                        // month, first of next month). For req_date "3" that is YYYY-03-01
                        // 00:00:00 up to, but not including, YYYY-04-01 00:00:00; for "12" the end
                        // is January 1 of the following year. Stored 날짜 text
                        // compares correctly only because insertData writes it in the same format.
                        sql = "select " + COLUMN_SOIL_WATER + ", " + COLUMN_SOIL_DATE + ", " + COLUMN_SOIL_CAL_DATE +
                                " from " + TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= datetime('" + comp_f_date + "') AND " + COLUMN_SOIL_DATE + " < datetime('"
                                + comp_l_date + "') Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // 온도
                    case 2:
                        sql = "select " + COLUMN_SOIL_DEGREE + ", " + COLUMN_SOIL_DATE + ", " + COLUMN_SOIL_CAL_DATE +
                                " from " + TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= datetime('" + comp_f_date + "') AND " + COLUMN_SOIL_DATE + " < datetime('"
                                + comp_l_date + "') Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // EC 왔을 때
                    case 3:
                        sql = "select " + COLUMN_SOIL_EC + ", " + COLUMN_SOIL_DATE + ", " + COLUMN_SOIL_CAL_DATE +
                                " from " + TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= datetime('" + comp_f_date + "') AND " + COLUMN_SOIL_DATE + " < datetime('"
                                + comp_l_date + "') Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                }
            }else{
                // else req_year != 0 -> search the requested month of last year
                // first date make with last year and req_date
                comp_f_date = last_sql_set_year(req_date);
                // second date make by -> plus 1 to req_date
                req_plus_date = addEnd_date(req_date);
                // Same range as above but one year earlier; for req_date "12" the end bound
                // becomes January 1 of the current year.
                comp_l_date = last_sql_set_year(req_plus_date);
                switch (req_command) {
                    // 수분 왔을 때
                    case 1:
                        sql = "select " + COLUMN_SOIL_WATER + ", " + COLUMN_SOIL_DATE + ", " + COLUMN_SOIL_CAL_DATE +
                                " from " + TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= datetime('" + comp_f_date + "') AND " + COLUMN_SOIL_DATE + " < datetime('"
                                + comp_l_date + "') Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // 온도
                    case 2:
                        sql = "select " + COLUMN_SOIL_DEGREE + ", " + COLUMN_SOIL_DATE + ", " + COLUMN_SOIL_CAL_DATE +
                                " from " + TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= datetime('" + comp_f_date + "') AND " + COLUMN_SOIL_DATE + " < datetime('"
                                + comp_l_date + "') Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // EC 왔을 때
                    case 3:
                        sql = "select " + COLUMN_SOIL_EC + ", " + COLUMN_SOIL_DATE + ", " + COLUMN_SOIL_CAL_DATE +
                                " from " + TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= datetime('" + comp_f_date + "') AND " + COLUMN_SOIL_DATE + " < datetime('"
                                + comp_l_date + "') Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                }
            }
            if(sql == null){
                Log.d(TAG, "SQL is Null");
            }
            // Only the area is a bound parameter; the two date bounds are written into the SQL
            // text.
            Cursor result_set = db.rawQuery(sql, new String[]{String.valueOf(area_num)});
            String out_data, out_date;
            float data_x, data_y;
            for(int i=0; i<result_set.getCount(); i++){
                result_set.moveToNext();
                out_data = result_set.getString(0);
                // For a row stamped YYYY-03-15 13:05:09, date_extract gives "15130509", so x is
                // 15130509 and grows with time within the month.
                out_date = date_extract(result_set.getString(1));
                // make a Entry Set
                Log.d(TAG, "Test date is "+ out_date);
                data_x = Float.parseFloat(out_date);
                // The stored value text must parse as a number; otherwise parseFloat throws
                // NumberFormatException.
                data_y = Float.parseFloat(String.valueOf(out_data));
                set_array_data.add(new Entry(data_x, data_y));
            }
            result_set.close();
        }else{ Log.d(TAG, "Make a Data Base First -! "); }
        return set_array_data;
    }

    // Make SQL First Date
    private String sql_set_date(String input_date){
        StringBuilder resString = new StringBuilder();

        // input_date must be a decimal month number or parseInt throws. For "3", (3-1)%12+1 = 3
        // gives "03" in the current year; for "13", (13-1)%12+1 = 1 and (13-1)/12 = 1, giving
        // January 1 of next year.
        int i_format = Integer.parseInt(input_date);
        // Month 13 (addEnd_date of "12") is January of the following year.
        String s_format = String.format("%02d", (i_format - 1) % 12 + 1);
        // The year comes from the device's current date, so the same month number selects a
        // different range after a year change.
        Calendar calendar = new GregorianCalendar(Locale.KOREA);
        int year = calendar.get(Calendar.YEAR) + (i_format - 1) / 12;
        resString.append(year); resString.append("-");
        resString.append(s_format); resString.append("-01 00:00:00");

        Log.d(TAG, "####FIRST DATE is : "+resString);
        return resString.toString();
    }

    // Second Date String
    private String addEnd_date(String input_date){
        // "3" becomes "4". This is the month after the requested one, used as the exclusive end
        // bound; "12" becomes "13", which sql_set_date and last_sql_set_year turn into January 1
        // of the following year.
        int num = Integer.parseInt(input_date);
        return String.valueOf(num + 1);
    }

    // Make SQL Last Date
    private String last_sql_set_year(String input_date){
        StringBuilder resString = new StringBuilder();

        int i_format = Integer.parseInt(input_date);
        // Month 13 (addEnd_date of "12") is January of the year after last year.
        String s_format = String.format("%02d", (i_format - 1) % 12 + 1);
        Calendar calendar = new GregorianCalendar(Locale.KOREA);
        // Same mapping as sql_set_date shifted one year back, so "13" becomes January 1 of the
        // current year, which closes last year's December range.
        int year = calendar.get(Calendar.YEAR)-1 + (i_format - 1) / 12;
        Log.d(TAG, "Last Year is : #### "+year);
        resString.append(year); resString.append("-");
        resString.append(s_format); resString.append("-01 00:00:00");

        Log.d(TAG, "####LAST DATE is : "+resString);
        return resString.toString();
    }

    // Test Select Method
    public ArrayList<Entry> select_TEST_Data(SQLiteDatabase db, int req_command, int req_year, String area_num, String req_date){
        Log.d(TAG, "Test Call Select Method");
        // Works like select_Data on the dummy table, but compares 날짜 with the bound strings
        // directly instead of through datetime() and selects only the value and the date. The
        // seeded date text therefore needs the same 'YYYY-MM-DD HH:MM:SS' form for both the
        // comparison and date_extract to work.
        ArrayList<Entry> set_array_data = new ArrayList<Entry>();
        String comp_f_date, comp_l_date, req_plus_date;
        String sql = null;
        if(db != null){
            if(req_year == 0) {
                // If req_year == 0 -> search the requested month of this year
                // first date make with req_date
                comp_f_date = sql_set_date(req_date);
                // second date make by -> plus 1 to req_date
                req_plus_date = addEnd_date(req_date);
                comp_l_date = sql_set_date(req_plus_date);
                switch (req_command) {
                    // 수분 왔을 때
                    case 1:
                        sql = "select " + COLUMN_SOIL_WATER + ", " + COLUMN_SOIL_DATE +
                                " from " + DUMMY_TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= '" + comp_f_date + "' AND " + COLUMN_SOIL_DATE + " < '"
                                + comp_l_date + "' Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // 온도
                    case 2:
                        sql = "select " + COLUMN_SOIL_DEGREE + ", " + COLUMN_SOIL_DATE +
                                " from " + DUMMY_TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= '" + comp_f_date + "' AND " + COLUMN_SOIL_DATE + " < '"
                                + comp_l_date + "' Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // EC 왔을 때
                    case 3:
                        sql = "select " + COLUMN_SOIL_EC + ", " + COLUMN_SOIL_DATE +
                                " from " + DUMMY_TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= '" + comp_f_date + "' AND " + COLUMN_SOIL_DATE + " < '"
                                + comp_l_date + "' Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                }
            }else{
                // else req_year != 0 -> search the requested month of last year
                // first date make with last year and req_date
                comp_f_date = last_sql_set_year(req_date);
                // second date make by -> plus 1 to req_date
                req_plus_date = addEnd_date(req_date);
                // As in select_Data, "12" maps to an end bound of January 1 of the current year.
                comp_l_date = last_sql_set_year(req_plus_date);

                switch (req_command) {
                    // 수분 왔을 때
                    case 1:
                        sql = "select " + COLUMN_SOIL_WATER + ", " + COLUMN_SOIL_DATE +
                                " from " + DUMMY_TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= '" + comp_f_date + "' AND " + COLUMN_SOIL_DATE + " < '"
                                + comp_l_date + "' Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // 온도
                    case 2:
                        sql = "select " + COLUMN_SOIL_DEGREE + ", " + COLUMN_SOIL_DATE +
                                " from " + DUMMY_TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= '" + comp_f_date + "' AND " + COLUMN_SOIL_DATE + " < '"
                                + comp_l_date + "' Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                    // EC 왔을 때
                    case 3:
                        sql = "select " + COLUMN_SOIL_EC + ", " + COLUMN_SOIL_DATE +
                                " from " + DUMMY_TABLE_NAME + " WHERE " + COLUMN_AREA + " = ? AND " + COLUMN_SOIL_DATE + " >= '" + comp_f_date + "' AND " + COLUMN_SOIL_DATE + " < '"
                                + comp_l_date + "' Order By " + COLUMN_SOIL_DATE + " ASC;";
                        break;
                }
            }
            if(sql == null){
                Log.d(TAG, "SQL is Null");
            }
            Cursor result_set = db.rawQuery(sql, new String[]{String.valueOf(area_num)});
            String out_data, out_date;
            float data_x, data_y;
            for(int i=0; i<result_set.getCount(); i++){
                result_set.moveToNext();
                out_data = result_set.getString(0);
                out_date = date_extract(result_set.getString(1));

                // make a Entry Set
                data_x = Float.parseFloat(out_date);
                // The INTEGER values come back from getString as digit text, which parseFloat
                // accepts.
                data_y = Float.parseFloat(String.valueOf(out_data));
                set_array_data.add(new Entry(data_x, data_y));
            }
            result_set.close();
        }else{ Log.d(TAG, "Make a Data Base First -! "); }
        return set_array_data;
    }

    // "yyyy-MM-dd HH:mm:ss" -> "ddHHmmss"
    private String date_extract(String input_date){
        String div_time;

        String date_split;

        // Splitting "YYYY-03-15 13:05:09" on '-' gives "15 13:05:09" as the third piece; its part
        // after the space is the time.
        date_split = input_date.split("-")[2];
        div_time = date_split.split(" ")[1];

        String hour, minute, second;
        hour = div_time.split(":")[0];
        minute = div_time.split(":")[1];
        second = div_time.split(":")[2];

        // Result for the example is "15"+"13"+"05"+"09" = "15130509". Input without two dashes, a
        // space and three colon-separated parts throws ArrayIndexOutOfBoundsException.
        return date_split.substring(0, 2) +hour+minute+second;
    }

}
