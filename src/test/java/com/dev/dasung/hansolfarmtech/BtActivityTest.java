/*
 * Drives the Bluetooth flow through Robolectric. The sensor tab's connect button opens BtActivity,
 * a shadowed bonded device is picked, and the socket's shadow streams play the module's side of
 * the exchange. One test checks that a reply line reaches the sensor fields and is saved with an
 * area. The other checks that asking for data with no connection gives a toast and leaves the
 * water field at 준비 중.
 */
package com.dev.dasung.hansolfarmtech;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module is played by Robolectric's Bluetooth shadows: bonded devices and the socket's streams. */
@RunWith(RobolectricTestRunner.class)
public class BtActivityTest extends AppTestBase {

    /**
     * Under Robolectric the button only records the started intent, so the activity is built from
     * that intent by hand.
     */
    private BtActivity openBtActivity() {
        click(R.id.btn_module_conn);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BtActivity.class, intent).setup().get();
    }

    /**
     * Connecting and reading run on their own threads, so this polls up to 500 times, 10 ms apart
     * (about five seconds). Each round runs the main looper so that posted UI work can run. The
     * final assert fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void connectImportAndSaveReading() throws Exception {
        BluetoothDevice module = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(module).setName("SOIL");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(module));
        startApp();
        final BtActivity bt = openBtActivity();

        ListView devices = (ListView) bt.findViewById(R.id.list_bt_device);
        assertEquals("SOIL\n00:11:22:33:44:55", devices.getItemAtPosition(0));
        // The click starts connect on a background thread. Only a successful connect calls finish,
        // so isFinishing shows that the socket is set.
        shadowOf(devices).performItemClick(0);
        await(new Callable<Boolean>() {
            public Boolean call() { return bt.isFinishing(); }
        });
        assertEquals("연결되었습니다.", ShadowToast.getTextOfLatestToast());

        click(R.id.btn_data_import_sensor);
        // socket is a private field, so it is read by reflection to reach its shadow.
        ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) ReflectionHelpers.getField(bt, "socket"));
        InputStream sent = socket.getOutputStreamSink();
        // Bytes waiting in the output sink show that the import button sent the data request
        // through datasend.
        assertTrue(sent.available() > 0);

        socket.getInputStreamFeeder().write("253014\r\n".getBytes());
        await(new Callable<Boolean>() {
            public Boolean call() { return text(R.id.tv_soil_ec_data).equals("1.4"); }
        });
        assertEquals("25", text(R.id.tv_soil_water_data));
        assertEquals("30", text(R.id.tv_soil_degree_data));

        select(R.id.spin_area_num_1, "1");
        click(R.id.btn_sensordata_save);
        assertEquals(list("1,25,30,1.4"), rows("SELECT 구역번호, 토양수분, 토양온도, 토양EC FROM soil_tb"));
    }

    @Test
    public void importWithoutConnectionAsksToCheckDevice() {
        startApp();
        openBtActivity();
        // No device was picked in this test, so BtActivity holds no socket and the request cannot
        // be sent.
        click(R.id.btn_data_import_sensor);
        assertEquals("디바이스 연결을 확인하세요", ShadowToast.getTextOfLatestToast());
        assertEquals("준비 중", text(R.id.tv_soil_water_data));
    }
}
