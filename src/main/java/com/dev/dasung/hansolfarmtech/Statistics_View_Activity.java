/*
 * Shows one chart screen of current and comparison sensor series for one area and period, taken
 * from the launching intent. initView reads the intent extras, shows the period and picks
 * makeChart or make_TestChart from a flag. Both builders run six DbHandler queries: three command
 * codes, each with req_year 0 and then 1. They pad empty results, style one line per series and
 * hand them to lineChart. X values are read as ddHHmmss digits and turned into labels by the inner
 * formatter; the back button just finishes the activity.
 */
package com.dev.dasung.hansolfarmtech;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Statistics_View_Activity extends AppCompatActivity{

    /**
     * Assigned in initView before either chart builder runs; both builders dereference it, so that
     * order must stay.
     */
    private LineChart lineChart;

    /**
     * Used by the chart builders and the inner formatter. initView declares its own local TAG, so
     * its log lines use that local value instead.
     */
    private String TAG = "Statistics_View";
    /**
     * Filled from the "spin_area" extra in initView and passed to every DbHandler query.
     */
    private String area_num;
    /**
     * Filled from the "period" extra; it is both shown in textView_month and passed to every query
     * as the range to select.
     */
    private String period;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        initView();
    }

    private void initView() {

        String TAG = "Statistics_view";

        Intent intent = getIntent();
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        // Bundle.getInt returns 0 when "test_flag" is missing, which selects makeChart below.
        area_num =  intent.getExtras().getString("spin_area");
        period =  intent.getExtras().getString("period");
        int test_code = intent.getExtras().getInt("test_flag");

        Log.d(TAG, "#구역번호 : "+ area_num + " #통계 기간 :"+ period +" #Test Code Num :"+ test_code);

        TextView tv_month = findViewById(R.id.textView_month);
        Button btn_main_back = findViewById(R.id.btn_back_main);

        lineChart = findViewById(R.id.chart);
        tv_month.setText(period);

        // Only 0 selects the normal query path; any other value, such as 1 or -1, builds the chart
        // from select_TEST_Data instead.
        if(test_code == 0) {
            Log.d(TAG, "MAKE A Chart");
            makeChart();
        }
        else {
            Log.d(TAG, "MAKE A TEST Chart");
            make_TestChart();
        }

        // Only closes this activity, so the user returns to whatever activity started it.
        btn_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // Create a DB select_Data and plotting a linearChart
    private void makeChart() {

        // Each code picks one measurement series inside DbHandler; the three select calls for a
        // given req_year differ only in this argument.
        int req_command_water = 1;
        int req_command_degree = 2;
        int req_command_ec = 3;

        // The first three queries run with 0. The value is then set to 1 for the three comparison
        // queries, whose datasets the comments below call last year.
        int req_year = 0;

        // Stays true unless the req_year = 1 water query comes back empty; it decides whether the
        // three comparison lines are added at all.
        boolean l_chart_view = true;

        DbHandler dbHandler = new DbHandler(this);
        // One database handle serves all six queries and is closed once they finish, so the chart
        // is built only from the in-memory Entry lists.
        SQLiteDatabase database = dbHandler.getWritableDatabase();

        ArrayList<Entry> import_db_water_data;
        ArrayList<Entry> import_db_degree_data;
        ArrayList<Entry> import_db_ec_data;
        ArrayList<Entry> l_import_db_water_data;
        ArrayList<Entry> l_import_db_degree_data;
        ArrayList<Entry> l_import_db_ec_data;

        import_db_water_data = dbHandler.select_Data(database,req_command_water,req_year, area_num, period);
        import_db_degree_data = dbHandler.select_Data(database,req_command_degree,req_year, area_num,period);
        import_db_ec_data = dbHandler.select_Data(database,req_command_ec,req_year, area_num, period);

        req_year = 1;
        l_import_db_water_data = dbHandler.select_Data(database,req_command_water,req_year, area_num, period);
        l_import_db_degree_data = dbHandler.select_Data(database,req_command_degree,req_year, area_num,period);
        l_import_db_ec_data= dbHandler.select_Data(database,req_command_ec,req_year, area_num, period);
        dbHandler.close();

        // An empty list gets one placeholder point at (0,0). This keeps every dataset non-empty
        // and lets the get(0) log call below run without an IndexOutOfBoundsException.
        if(import_db_water_data.size() == 0) {
            import_db_water_data.add(new Entry(0,0));
        }

        if(import_db_degree_data.size() == 0) {
            import_db_degree_data.add(new Entry(0,0));
        }

        if(import_db_ec_data.size() == 0) {
            import_db_ec_data.add(new Entry(0,0));
        }

        // Only the water result controls l_chart_view. If it is empty but degree or EC have rows,
        // all three comparison lines are still hidden. If water has rows but degree is empty,
        // degree gets a (0,0) point and is drawn.
        if(l_import_db_water_data.size() == 0) {
            l_chart_view = false;
            l_import_db_water_data.add(new Entry(0,0));
        }

        if(l_import_db_degree_data.size() == 0) {
            l_import_db_degree_data.add(new Entry(0,0));
        }

        if(l_import_db_ec_data.size() == 0) {
            l_import_db_ec_data.add(new Entry(0,0));
        }

        // These strings become the legend labels, one per dataset, in the order the datasets are
        // passed to LineData.
        LineDataSet water_dataset = new LineDataSet(import_db_water_data, "수분");         //Set the data to the pojo object
        LineDataSet degree_dataset = new LineDataSet(import_db_degree_data,"온도");
        LineDataSet ec_dataset = new LineDataSet(import_db_ec_data,"EC");

        LineDataSet l_water_dataset = new LineDataSet(l_import_db_water_data,"전년도 수분");         //Set the data to the pojo object
        LineDataSet l_degree_dataset = new LineDataSet(l_import_db_degree_data,"전년도 온도");
        LineDataSet l_ec_dataset = new LineDataSet(l_import_db_ec_data,"전년도 EC");

        //Water Data Set
        water_dataset.setColor(Color.BLUE);
        // Current and comparison sets of the same measurement share a colour, text size and hole
        // radius; only the dashed pattern set on the comparison sets tells them apart.
        water_dataset.setCircleColorHole(Color.BLUE);
        water_dataset.setCircleColor(Color.BLUE);
        water_dataset.setValueTextSize(7.5f);
        water_dataset.setCircleHoleRadius(0.7f);

        //Last Year Water Data Set
        l_water_dataset.enableDashedLine(10, 5, 0);
        // The dash set just above (10 on, 5 off, phase 0) is the only styling difference from
        // water_dataset.
        l_water_dataset.setColor(Color.BLUE);
        l_water_dataset.setCircleColorHole(Color.BLUE);
        l_water_dataset.setCircleColor(Color.BLUE);
        l_water_dataset.setValueTextSize(7.5f);
        l_water_dataset.setCircleHoleRadius(0.7f);

        //Degree Data Set
        degree_dataset.setColor(Color.YELLOW);
        degree_dataset.setCircleColorHole(Color.YELLOW);
        degree_dataset.setCircleColor(Color.YELLOW);
        degree_dataset.setValueTextSize(7.5f);
        degree_dataset.setCircleHoleRadius(0.7f);

        //Last Year Degree Data Set
        l_degree_dataset.enableDashedLine(10, 5, 0);
        l_degree_dataset.setColor(Color.YELLOW);
        l_degree_dataset.setCircleColorHole(Color.YELLOW);
        l_degree_dataset.setCircleColor(Color.YELLOW);
        l_degree_dataset.setValueTextSize(7.5f);
        l_degree_dataset.setCircleHoleRadius(0.7f);
        //EC Data Set
        ec_dataset.setColor(Color.GREEN);
        ec_dataset.setCircleColorHole(Color.GREEN);
        ec_dataset.setCircleColor(Color.GREEN);
        ec_dataset.setValueTextSize(7.5f);
        ec_dataset.setCircleHoleRadius(0.7f);

        //Last Year EC Data Set
        l_ec_dataset.enableDashedLine(10, 5, 0);
        l_ec_dataset.setColor(Color.GREEN);
        l_ec_dataset.setCircleColorHole(Color.GREEN);
        l_ec_dataset.setCircleColor(Color.GREEN);
        l_ec_dataset.setValueTextSize(7.5f);
        l_ec_dataset.setCircleHoleRadius(0.7f);

        // All X labels come from the formatter below, so each series' X values must encode a
        // ddHHmmss timestamp for the labels to read as times.
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        // Safe because of the padding above; on an empty query this logs 0.0 from the placeholder
        // point.
        Log.d(TAG, "refer data is # " + import_db_water_data.get(0).getX());
        xAxisValueFormatter f = new xAxisValueFormatter();
        xAxis.setValueFormatter(f); //xAxis is set with date using valueFormmater

        lineChart.getAxisLeft().setTextColor(Color.BLACK);

        // The right axis is kept but shows no labels, line or grid, so only the left axis carries
        // a scale.
        YAxis yRAxis = lineChart.getAxisRight();
        yRAxis.setDrawLabels(false);
        yRAxis.setDrawAxisLine(false);
        yRAxis.setDrawGridLines(false);

        // Turning the description off removes the chart's default corner text.
        Description des = lineChart.getDescription();
        des.setEnabled(false);

        // With comparison data, six datasets are drawn; without it, only the three current ones
        // are. Either way the Y axis animates in over 5000 ms.
        if(l_chart_view == true) {
            LineData line_data = new LineData(water_dataset, degree_dataset, ec_dataset,
                    l_water_dataset, l_degree_dataset, l_ec_dataset );          //Set the all data set to linearData array
            lineChart.setData(line_data);
            lineChart.animateY(5000);
        }
        else {
            LineData line_data = new LineData(water_dataset, degree_dataset, ec_dataset);          //Set the all data set to linearData array
            lineChart.setData(line_data);
            lineChart.animateY(5000);
        }

    }




    /**
     * Same flow and styling as makeChart, but every query uses select_TEST_Data. A change to
     * padding, colours or axis setup here must be repeated in makeChart, or the two modes will
     * drift apart.
     */
    private void make_TestChart() {
        int req_command_water = 1;
        int req_command_degree = 2;
        int req_command_ec = 3;

        int req_year = 0;

        boolean l_chart_view = true;

        DbHandler dbHandler = new DbHandler(this);
        SQLiteDatabase database = dbHandler.getWritableDatabase();

        ArrayList<Entry> import_db_water_data;
        ArrayList<Entry> import_db_degree_data;
        ArrayList<Entry> import_db_ec_data;
        ArrayList<Entry> l_import_db_water_data;
        ArrayList<Entry> l_import_db_degree_data;
        ArrayList<Entry> l_import_db_ec_data;

        // The same command codes and req_year sequence (0, then 1) as makeChart, with area_num and
        // period passed unchanged.
        import_db_water_data = dbHandler.select_TEST_Data(database,req_command_water,req_year, area_num, period);
        import_db_degree_data = dbHandler.select_TEST_Data(database,req_command_degree,req_year, area_num,period);
        import_db_ec_data = dbHandler.select_TEST_Data(database,req_command_ec,req_year, area_num, period);

        req_year = 1;
        l_import_db_water_data = dbHandler.select_TEST_Data(database,req_command_water,req_year, area_num, period);
        l_import_db_degree_data = dbHandler.select_TEST_Data(database,req_command_degree,req_year, area_num,period);
        l_import_db_ec_data= dbHandler.select_TEST_Data(database,req_command_ec,req_year, area_num, period);
        // All six lists are filled before the close, so nothing below touches the database.
        dbHandler.close();

        if(import_db_water_data.size() == 0) {
            import_db_water_data.add(new Entry(0,0));
        }

        if(import_db_degree_data.size() == 0) {
            import_db_degree_data.add(new Entry(0,0));
        }

        if(import_db_ec_data.size() == 0) {
            import_db_ec_data.add(new Entry(0,0));
        }

        // As in makeChart, only an empty comparison water list hides all three comparison lines.
        if(l_import_db_water_data.size() == 0) {
            l_chart_view = false;
            l_import_db_water_data.add(new Entry(0,0));
        }

        if(l_import_db_degree_data.size() == 0) {
            l_import_db_degree_data.add(new Entry(0,0));
        }

        if(l_import_db_ec_data.size() == 0) {
            l_import_db_ec_data.add(new Entry(0,0));
        }

        LineDataSet water_dataset = new LineDataSet(import_db_water_data, "수분");         //Set the data to the pojo object
        LineDataSet degree_dataset = new LineDataSet(import_db_degree_data,"온도");
        LineDataSet ec_dataset = new LineDataSet(import_db_ec_data,"EC");

        LineDataSet l_water_dataset = new LineDataSet(l_import_db_water_data,"전년도 수분");         //Set the data to the pojo object
        LineDataSet l_degree_dataset = new LineDataSet(l_import_db_degree_data,"전년도 온도");
        LineDataSet l_ec_dataset = new LineDataSet(l_import_db_ec_data,"전년도 EC");

        //Water Data Set
        water_dataset.setColor(Color.BLUE);
        water_dataset.setCircleColorHole(Color.BLUE);
        water_dataset.setCircleColor(Color.BLUE);
        water_dataset.setValueTextSize(7.5f);
        water_dataset.setCircleHoleRadius(0.7f);

        //Last Year Water Data Set
        l_water_dataset.enableDashedLine(10, 5, 0);
        l_water_dataset.setColor(Color.BLUE);
        l_water_dataset.setCircleColorHole(Color.BLUE);
        l_water_dataset.setCircleColor(Color.BLUE);
        l_water_dataset.setValueTextSize(7.5f);
        l_water_dataset.setCircleHoleRadius(0.7f);

        //Degree Data Set
        degree_dataset.setColor(Color.YELLOW);
        degree_dataset.setCircleColorHole(Color.YELLOW);
        degree_dataset.setCircleColor(Color.YELLOW);
        degree_dataset.setValueTextSize(7.5f);
        degree_dataset.setCircleHoleRadius(0.7f);

        //Last Year Degree Data Set
        l_degree_dataset.enableDashedLine(10, 5, 0);
        l_degree_dataset.setColor(Color.YELLOW);
        l_degree_dataset.setCircleColorHole(Color.YELLOW);
        l_degree_dataset.setCircleColor(Color.YELLOW);
        l_degree_dataset.setValueTextSize(7.5f);
        l_degree_dataset.setCircleHoleRadius(0.7f);
        //EC Data Set
        ec_dataset.setColor(Color.GREEN);
        ec_dataset.setCircleColorHole(Color.GREEN);
        ec_dataset.setCircleColor(Color.GREEN);
        ec_dataset.setValueTextSize(7.5f);
        ec_dataset.setCircleHoleRadius(0.7f);

        //Last Year EC Data Set
        l_ec_dataset.enableDashedLine(10, 5, 0);
        l_ec_dataset.setColor(Color.GREEN);
        l_ec_dataset.setCircleColorHole(Color.GREEN);
        l_ec_dataset.setCircleColor(Color.GREEN);
        l_ec_dataset.setValueTextSize(7.5f);
        l_ec_dataset.setCircleHoleRadius(0.7f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        // Never throws on an empty result, because each current list was padded to at least one
        // point above.
        Log.d(TAG, "Test refer data is # " + import_db_water_data.get(0).getX());
        xAxisValueFormatter f = new xAxisValueFormatter();
        xAxis.setValueFormatter(f); //xAxis is set with date using valueFormmater

        lineChart.getAxisLeft().setTextColor(Color.BLACK);

        YAxis yRAxis = lineChart.getAxisRight();
        yRAxis.setDrawLabels(false);
        yRAxis.setDrawAxisLine(false);
        yRAxis.setDrawGridLines(false);

        Description des = lineChart.getDescription();
        des.setEnabled(false);

        // Chooses between six and three datasets, exactly as in makeChart.
        if(l_chart_view == true) {
            LineData line_data = new LineData(water_dataset, degree_dataset, ec_dataset,
                    l_water_dataset, l_degree_dataset, l_ec_dataset );          //Set the all data set to linearData array
            lineChart.setData(line_data);
            lineChart.animateY(5000);
        }
        else {
            LineData line_data = new LineData(water_dataset, degree_dataset, ec_dataset);          //Set the all data set to linearData array
            lineChart.setData(line_data);
            lineChart.animateY(5000);
        }

    }


    /**
     * An inner, non-static class, so its log calls use the activity's TAG field. One instance is
     * made per chart build and attached to the X axis.
     */
    private class xAxisValueFormatter implements IAxisValueFormatter {

        /**
         * Output pattern for axis labels: day of month, a space, then 24-hour time, for example
         * "15 10:30:45".
         */
        private DateFormat mDateFormat = new SimpleDateFormat("dd HH:mm:ss", Locale.KOREA);
        /**
         * Replaced on every successful parse, so it only ever holds the date of the label being
         * formatted.
         */
        private Date mDate = new Date();

        /**
         * Called by the chart for each X axis label it draws, with that label's axis position as
         * value.
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            Log.d(TAG, "Value is # " +value);

            // The cast drops any fraction, so 15103045.6 becomes 15103045 before it is padded and
            // parsed.
            long convertedTimestamp = (long)value;

            // Date timestamp format
            return getTime(convertedTimestamp);
        }

        private String getTime(long timestamp){
            try{
                // Logged once per label, so this line repeats for every label each time the axis
                // is drawn.
                Log.d(TAG,"Time Stamp is " + timestamp);
                String time_stamp = String.format("%08d", timestamp); // days 1-9 keep their leading zero
                // The digits are parsed as "ddHHmmss" (24-hour); for example 15103045 becomes day 15,
                // 10:30:45 and is shown as "15 10:30:45" by mDateFormat. The parsed Date is then
                // only used for reformatting, so its month and year are irrelevant.
                mDate = new SimpleDateFormat("ddHHmmss", Locale.KOREA).parse(time_stamp);
                // Reformats the same day and time fields that were parsed, dropping the month and
                // year that the parse set by default.
                return mDateFormat.format(mDate);
            }
            catch(Exception ex){
                // If the parse throws, the label becomes "xx" and the exception does not reach the
                // chart's axis drawing. With the default lenient parsing, out-of-range digits such
                // as hour 25 roll over instead of failing.
                return "xx";
            }
        }
    }

}
