package com.dev.dasung.hansolfarmtech;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.UUID;

// 페어링된 블루투스 모듈에 연결하고, 모듈이 보낸 측정값을 토양센서 프래그먼트에 넘기는 액티비티
public class BtActivity extends AppCompatActivity {
    /**
     * Kept static so that SoilData_Fragment can call datasend() after this activity has finished;
     * the connection stays open in the socket field.
     */
    public static Context mContext;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // 시리얼 포트 UUID
    private static final String DATA_REQUEST = "D\n"; // 모듈에 측정값을 요청하는 명령
    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothSocket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt);
        mContext = this;

        // 페어링된 기기 목록 (이름, 주소)
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for(BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()){
            devices.add(device);
            adapter.add(device.getName() + "\n" + device.getAddress());
        }
        ListView list_bt_device = findViewById(R.id.list_bt_device);
        list_bt_device.setAdapter(adapter);
        list_bt_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position));
            }
        });
    }

    // 연결은 UI 스레드 밖에서
    private void connect(final BluetoothDevice device){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    BluetoothSocket new_socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    new_socket.connect();
                    socket = new_socket;
                    startReader();
                    showResult("연결되었습니다.", true);
                } catch (IOException e) {
                    showResult("연결에 실패했습니다.", false);
                }
            }
        }).start();
    }

    private void showResult(final String message, final boolean connected){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BtActivity.this, message, Toast.LENGTH_SHORT).show();
                if(connected){
                    finish(); // 토양센서 화면으로 돌아감
                }
            }
        });
    }

    // 모듈의 응답을 한 줄씩 읽어 SoilData_Fragment.test() 로 넘김
    private void startReader() throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String line;
                    while((line = reader.readLine()) != null){
                        final String data = line.trim();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SoilData_Fragment.mContext.test(data);
                            }
                        });
                    }
                } catch (IOException e) {
                    // 연결이 끊기면 읽기를 멈춤
                }
            }
        }).start();
    }

    // 모듈에 측정값 요청. 연결이 없으면 예외가 발생하고, 호출한 쪽에서 연결 확인 메시지를 보여줌
    public void datasend() throws IOException {
        socket.getOutputStream().write(DATA_REQUEST.getBytes());
    }
}
