/*
 * Hosts three fragments in one frame that are switched by buttons, and owns the activity's single
 * DbHandler and writable database. On create it shows the first fragment, opens the database,
 * seeds the dummy table from a raw CSV resource, and asks for external-storage write permission if
 * that is not granted. Readings picked in SoilData_Fragment arrive through onDataPickSet and are
 * stored with insertData. DbmanageFunction either exports all rows to CSV or clears both tables,
 * and onDestroy closes the helper.
 */
package com.dev.dasung.hansolfarmtech;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.InputStream;
import java.util.List;

public class MainActivity extends AppCompatActivity implements SoilData_Fragment.OnDataPickSetListener{
    private String TAG = "Main Activity";
    private SoilData_Fragment fragment_first;
    private SoilStatistics_Fragment fragment_second;
    private DataManage_Fragment fragment_third;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Button btn_frg_first, btn_frg_second, btn_frg_third;
    /**
     * These hold the last values given to onDataPickSet; the initial strings are replaced before
     * any insert uses them.
     */
    private String mArea_num = "1";
    private String mSoil_water = "2";
    private String mSoil_degree = "3";
    private String mSoil_ec = "4";

    /**
     * Set by openDataBase in onCreate, so every method that uses them must run after that.
     */
    private DbHandler dbHandler;
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d(TAG, "onCreate--!");

        // Make Fragments
        fragmentManager = getSupportFragmentManager();

        fragment_first = new SoilData_Fragment();
        fragment_second = new SoilStatistics_Fragment();
        fragment_third = new DataManage_Fragment();

        btn_frg_first = findViewById(R.id.btn_fragment_first);
        btn_frg_second = findViewById(R.id.btn_fragment_second);
        btn_frg_third = findViewById(R.id.btn_fragment_third);

        transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost of the change possibly not being restored.
        transaction.replace(R.id.frameLayout, fragment_first).commitAllowingStateLoss();

        // Order matters: TestTableCreate uses dbHandler and database, which openDataBase sets.
        openDataBase();
        TestTableCreate();
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if( permissionCheck!= PackageManager.PERMISSION_GRANTED){
            // The request uses code 1 and is made only when the permission is missing and no
            // rationale should be shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Rationale case: no request is made here
            }else{
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes the database returned by getWritableDatabase.
        dbHandler.close();
        super.onDestroy();
    }

    // For Database
    private void openDataBase(){
        Log.d(TAG, "Data Base Open Function");
        dbHandler = new DbHandler(this);
        database = dbHandler.getWritableDatabase();
    }

    /**
     * The button for the shown fragment gets the button01 background and the other two get
     * button02, marking which tab is active.
     */
    public void clickHandler(View view){
        transaction = fragmentManager.beginTransaction();
        switch (view.getId()){
            case R.id.btn_fragment_first:
                transaction.replace(R.id.frameLayout, fragment_first).commitAllowingStateLoss();
                btn_frg_first.setBackgroundResource(R.drawable.button_button01);
                btn_frg_second.setBackgroundResource(R.drawable.button_button02);
                btn_frg_third.setBackgroundResource(R.drawable.button_button02);
                break;
            case R.id.btn_fragment_second:
                transaction.replace(R.id.frameLayout, fragment_second).commitAllowingStateLoss();
                btn_frg_second.setBackgroundResource(R.drawable.button_button01);
                btn_frg_first.setBackgroundResource(R.drawable.button_button02);
                btn_frg_third.setBackgroundResource(R.drawable.button_button02);
                break;
            case R.id.btn_fragment_third:
                transaction.replace(R.id.frameLayout, fragment_third).commitAllowingStateLoss();
                btn_frg_third.setBackgroundResource(R.drawable.button_button01);
                btn_frg_first.setBackgroundResource(R.drawable.button_button02);
                btn_frg_second.setBackgroundResource(R.drawable.button_button02);
                break;
        }
    }

    /**
     * Unlike clickHandler, this leaves the button backgrounds unchanged; changebtn sets them to
     * the first-tab state.
     */
    public void replaceFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDataPickSet(String area_num, String soil_water_data, String soil_degree_data, String soil_ec_data){
        mArea_num = area_num;
        mSoil_water = soil_water_data;
        mSoil_degree = soil_degree_data;
        mSoil_ec = soil_ec_data;

        // Each pick is stored at once with the current local time added by insertData.
        dbHandler.insertData(database, mArea_num, mSoil_water, mSoil_degree, mSoil_ec);
    }

    public void TestTableCreate(){
        Log.d(TAG, "Make a Test Table");
        // CSVFile reads the resource into a flat list that onCreate_Test_Table takes in groups of
        // five. Because seeding happens only on an empty table, running this on every launch adds
        // rows only once.
        InputStream inputStream = getResources().openRawResource(R.raw.db_dummy_final_2);
        CSVFile csvFile = new CSVFile(inputStream);
        List data_array = csvFile.read();
        dbHandler.onCreate_Test_Table(database, data_array);
    }

    // command 0 exports all rows to CSV, anything else clears the tables
    public void DbmanageFunction(int command){
        Log.d(TAG, "# DB ManageFunction Entry");
        // Export reads all soil_tb rows; the dummy table is not included.
        if(command == 0){
            List<List<String>> res_List = dbHandler.select_all_data(database);
            CSVFile csvFile = new CSVFile();
            csvFile.Export_csv(res_List);
            Toast.makeText(this, "DB 내보기가 완료되었습니다.", Toast.LENGTH_SHORT).show();
        }else{
            // Clears soil_tb and the dummy table and resets their ID counters.
            dbHandler.delete_Table_data(database);
            Toast.makeText(this, "DB 삭제가 완료되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the backgrounds for the first fragment being active, matching what clickHandler
     * sets for that button.
     */
    public void changebtn(){
        btn_frg_first.setBackgroundResource(R.drawable.button_button01);
        btn_frg_second.setBackgroundResource(R.drawable.button_button02);
        btn_frg_third.setBackgroundResource(R.drawable.button_button02);
    }
}
