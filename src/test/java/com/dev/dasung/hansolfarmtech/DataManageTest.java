/*
 * Checks the data-management tab through the UI. Export writes the stored readings to
 * soil_data.csv, delete clears soil_tb and db_dummy_5 and restarts the IDs, and the statistics
 * tab's test button charts the bundled dummy table and seeds it only once. saveReading feeds a
 * module line straight to the sensor fragment before each save.
 */
package com.dev.dasung.hansolfarmtech;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataManageTest extends AppTestBase {

    @Test
    public void exportWritesEveryReadingToCsv() throws Exception {
        startApp();
        saveReading("1", "253014");
        saveReading("3", "262915");
        click(R.id.btn_fragment_third);
        click(R.id.btn_db_export);

        assertEquals("DB 내보기가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        File csv = new File(Environment.getExternalStorageDirectory(), "soil_data.csv");
        // The file must match the table row for row in the same column order, including the date.
        // The next assert fixes the count at the two saved readings, so a header or duplicated
        // rows would fail.
        assertEquals(rows("SELECT 구역번호, 토양수분, 토양온도, 토양EC, 날짜 FROM soil_tb"), Files.readAllLines(csv.toPath()));
        assertEquals(2, Files.readAllLines(csv.toPath()).size());
    }

    @Test
    public void deleteEmptiesBothTablesAndRestartsIds() {
        startApp();
        saveReading("1", "253014");
        click(R.id.btn_fragment_third);
        click(R.id.btn_db_delete);

        assertEquals("DB 삭제가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT * FROM soil_tb").size());
        assertEquals(0, rows("SELECT * FROM db_dummy_5").size());
        click(R.id.btn_fragment_first);
        saveReading("2", "273116");
        // The reading saved after the delete gets ID 1, so deleting must also reset the ID
        // sequence, not only remove rows.
        assertEquals(list("1,2"), rows("SELECT ID, 구역번호 FROM soil_tb"));
    }

    @Test
    public void testButtonChartsSeededTableOnce() throws Exception {
        startApp();
        // The expected values come from the raw CSV itself: column 0 is the area, 1 the water
        // value and 4 the date, kept for area 1 in May of this year and of last year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<Float> thisYear = new ArrayList<Float>(), lastYear = new ArrayList<Float>();
        BufferedReader csv = new BufferedReader(new InputStreamReader(main.getResources().openRawResource(R.raw.db_dummy_final_2)));
        int lines = 0;
        for (String line; (line = csv.readLine()) != null; lines++) {
            String[] row = line.split(",");
            if (row[0].equals("1") && row[4].startsWith(year + "-05")) thisYear.add(Float.parseFloat(row[1]));
            if (row[0].equals("1") && row[4].startsWith((year - 1) + "-05")) lastYear.add(Float.parseFloat(row[1]));
        }

        click(R.id.btn_fragment_second);
        click(R.id.btn_test_db);
        Intent intent = showStatistics("1", "5월");
        assertEquals(1, intent.getIntExtra("test_flag", 0));
        Map<String, List<Float>> chart = chart(intent);
        // With no May rows this year the chart holds a single 0 point. With none last year, no 전년도
        // 수분 series exists at all.
        assertEquals(thisYear.isEmpty() ? list(0f) : thisYear, chart.get("수분"));
        assertEquals(lastYear.isEmpty() ? null : lastYear, chart.get("전년도 수분"));

        // A second start must not seed again: db_dummy_5 still holds exactly one row per CSV line.
        startApp();
        assertEquals(lines, rows("SELECT * FROM db_dummy_5").size());
    }
}
