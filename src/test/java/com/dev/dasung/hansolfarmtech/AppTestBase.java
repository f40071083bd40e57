package com.dev.dasung.hansolfarmtech;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user would and reads what it stored. */
abstract class AppTestBase {
    MainActivity main;

    void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    void select(int spinnerId, String item) {
        Spinner spinner = (Spinner) main.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    Fragment fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** A reading arriving from the module, then 데이터 저장 for the area. */
    void saveReading(String area, String reading) {
        SoilData_Fragment.mContext.test(reading);
        select(R.id.spin_area_num_1, area);
        click(R.id.btn_sensordata_save);
    }

    /** 통계 tab: chooses area and month, presses 통계 보기, and returns what it started (null if nothing). */
    Intent showStatistics(String area, String month) {
        select(R.id.spin_area_num_2, area);
        select(R.id.spin_statistics_section, month);
        click(R.id.btn_data_import_db);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts Statistics_View_Activity with the intent and reads its chart: label to y values. */
    static Map<String, List<Float>> chart(Intent intent) {
        Statistics_View_Activity statistics = Robolectric.buildActivity(Statistics_View_Activity.class, intent).setup().get();
        LineChart chart = (LineChart) statistics.findViewById(R.id.chart);
        Map<String, List<Float>> series = new LinkedHashMap<String, List<Float>>();
        for (LineDataSet set : chart.getData().getDataSets()) {
            series.put(set.getLabel(), ys(set.getValues()));
        }
        return series;
    }

    static List<Float> ys(List<Entry> entries) {
        List<Float> ys = new ArrayList<Float>();
        for (Entry entry : entries) {
            ys.add(entry.getY());
        }
        return ys;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own database file; opening fails if the app never created it. */
    SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(main.getDatabasePath("soil_data_test.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /** Each row's columns joined by commas. */
    List<String> rows(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            rows.add(TextUtils.join(",", row));
        }
        cursor.close();
        return rows;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return Arrays.asList(items);
    }
}
