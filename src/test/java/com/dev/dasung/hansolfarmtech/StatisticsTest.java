/*
 * Checks the monthly statistics. Rows are inserted straight into soil_tb, then the chosen area and
 * month are charted against the same month of last year. A missing area or month gives a toast and
 * starts no activity. The December range is checked on DbHandler.select_Data directly.
 */
package com.dev.dasung.hansolfarmtech;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppTestBase {
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private static void insert(SQLiteDatabase db, String area, String water, String degree, String ec, String date) {
        db.execSQL("insert into soil_tb(구역번호, 토양수분, 토양온도, 토양EC, 날짜) values(?,?,?,?,?)",
                new Object[]{area, water, degree, ec, date});
    }

    @Test
    public void monthOfThisYearAgainstLastYear() {
        startApp();
        // The area 2 row must not reach the chart. The expected map holds this year's three
        // series, then last year's three, one point each.
        insert(db(), "1", "25", "30", "1.4", YEAR + "-03-10 21:05:00");
        insert(db(), "1", "20", "22", "1.1", (YEAR - 1) + "-03-12 09:00:00");
        insert(db(), "2", "40", "40", "4.0", YEAR + "-03-11 09:00:00");
        click(R.id.btn_fragment_second);

        // 구역선택 and 기간선택 are the spinners' placeholder items, so choosing them counts as making no
        // choice.
        assertNull(showStatistics("구역선택", "3월"));
        assertEquals("구역을 선택해주세요!", ShadowToast.getTextOfLatestToast());
        assertNull(showStatistics("1", "기간선택"));
        assertEquals("기간을 선택해주세요!", ShadowToast.getTextOfLatestToast());

        Intent intent = showStatistics("1", "3월");
        assertEquals("3", intent.getStringExtra("period"));
        assertEquals("{수분=[25.0], 온도=[30.0], EC=[1.4], 전년도 수분=[20.0], 전년도 온도=[22.0], 전년도 EC=[1.1]}",
                chart(intent).toString());

        // The x axis reads day and 24-hour time: an evening reading keeps its hour.
        LineChart lineChart = (LineChart) Robolectric.buildActivity(Statistics_View_Activity.class, intent).setup().get()
                .findViewById(R.id.chart);
        XAxis xAxis = lineChart.getXAxis();
        // The entry's x holds a time value that the axis formatter turns back into day and 24-hour
        // time, so 21:05 must not come out as 09:05.
        float x = lineChart.getData().getDataSets().get(0).getValues().get(0).getX();
        assertEquals("10 21:05:00", xAxis.valueFormatter.getFormattedValue(x, xAxis));
    }

    @Test
    public void decemberEndsAtJanuaryFirstOfNextYear() {
        // The app is not started here, so the database comes from a DbHandler built on the test
        // application.
        DbHandler dbHandler = new DbHandler(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        insert(db, "1", "11", "0", "0", YEAR + "-12-31 23:59:59");
        insert(db, "1", "12", "0", "0", (YEAR + 1) + "-01-01 00:00:00");
        insert(db, "1", "13", "0", "0", (YEAR - 1) + "-12-01 00:00:00");
        insert(db, "1", "14", "0", "0", YEAR + "-01-01 00:00:00");

        // With 0, the December of this year holds only the 23:59:59 row and not midnight of the
        // next January 1. With 1, it holds only last year's December row. The row dated this
        // January 1 falls in neither.
        assertEquals(list(11f), ys(dbHandler.select_Data(db, 1, 0, "1", "12")));
        assertEquals(list(13f), ys(dbHandler.select_Data(db, 1, 1, "1", "12")));
    }
}
