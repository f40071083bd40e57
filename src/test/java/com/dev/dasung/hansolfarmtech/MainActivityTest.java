/*
 * Checks MainActivity through its screen: the start state, switching tabs, saving a reading and
 * quitting. Tabs are told apart by the fragment in frameLayout and by the drawable each tab button
 * was given: button_button01 for the current tab and button_button02 for the others.
 */
package com.dev.dasung.hansolfarmtech;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
    private static final int[] TABS = {R.id.btn_fragment_first, R.id.btn_fragment_second, R.id.btn_fragment_third};

    @Test
    public void startShowsSensorTabAndCreatesSoilTable() {
        startApp();
        assertTrue(fragment() instanceof SoilData_Fragment);
        assertEquals(list("soil_tb"), rows("SELECT name FROM sqlite_master WHERE name = ?", "soil_tb"));
    }

    @Test
    public void eachTabShowsItsFragmentAndMarksOnlyItself() {
        startApp();
        Class<?>[] fragments = {SoilData_Fragment.class, SoilStatistics_Fragment.class, DataManage_Fragment.class};
        // Tabs are visited from last to first, so each click moves away from the tab marked before
        // it and the first click leaves the start tab.
        for (int i = TABS.length - 1; i >= 0; i--) {
            click(TABS[i]);
            assertEquals(fragments[i], fragment().getClass());
            assertMarked(i);
        }
        click(R.id.btn_fragment_second);
        // btn_return sits on the statistics tab and has to lead back to the sensor tab, marking it
        // again.
        click(R.id.btn_return);
        assertTrue(fragment() instanceof SoilData_Fragment);
        assertMarked(0);
    }

    private void assertMarked(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            int expected = i == tab ? R.drawable.button_button01 : R.drawable.button_button02;
            assertEquals(expected, shadowOf(main.findViewById(TABS[i]).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void saveNeedsAreaAndReadingThenStoresRow() {
        startApp();
        // With no area chosen the area check answers first. Once an area is picked, the missing
        // reading is reported, and neither attempt may write a row.
        click(R.id.btn_sensordata_save);
        assertEquals("구역을 선택해주세요!", ShadowToast.getTextOfLatestToast());
        select(R.id.spin_area_num_1, "2");
        click(R.id.btn_sensordata_save);
        assertEquals("데이터를 먼저 획득해주세요!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT * FROM soil_tb").size());

        saveReading("2", "253014");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // date(날짜) cuts the stored timestamp to its day, so the test does not depend on the time
        // of the save.
        assertEquals(list("2,25,30,1.4," + today), rows("SELECT 구역번호, 토양수분, 토양온도, 토양EC, date(날짜) FROM soil_tb"));
    }

    @Test
    public void quitAsksFirst() {
        startApp();
        click(R.id.btn_app_quit);
        // Dialog buttons post their work, so the looper is run before the toast and the finishing
        // state are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("취소되었습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        click(R.id.btn_app_quit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
