/*
 * Reads a comma-separated stream into one flat list of cells, and writes rows of strings to
 * soil_data.csv in external storage with cells joined by commas and one row per line. Reading
 * needs the stream given to the second constructor. Errors in either direction are logged and not
 * rethrown, so a failed read still returns the cells gathered before the error.
 */
package com.dev.dasung.hansolfarmtech;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// CSV 읽기(테스트 테이블 데이터)와 내보내기(저장된 측정 데이터)
public class CSVFile {
    private String TAG = "CSVFile";
    private static final String EXPORT_FILE_NAME = "soil_data.csv";
    private InputStream inputStream;

    public CSVFile(){ }

    public CSVFile(InputStream inputStream){
        this.inputStream = inputStream;
    }

    // 모든 줄의 값을 순서대로 하나의 리스트로 반환
    public List read(){
        List resultList = new ArrayList();
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while((line = reader.readLine()) != null){
                // Line boundaries are lost: the lines "1,25" and "3,26" give the four values 1,
                // 25, 3, 26, so a caller must know the column count to regroup them. split also
                // drops trailing empty values, so "1,2,," gives only two.
                resultList.addAll(Arrays.asList(line.split(",")));
            }
            reader.close();
        } catch (IOException e) {
            Log.e(TAG, "CSV Read Error", e);
        }
        return resultList;
    }

    // 한 행을 한 줄로, 외부 저장소의 soil_data.csv 에 저장
    public void Export_csv(List<List<String>> res_List){
        File file = new File(Environment.getExternalStorageDirectory(), EXPORT_FILE_NAME);
        try{
            // FileOutputStream opened without append truncates an earlier export, so the file
            // holds only the rows of the latest call.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for(List<String> row : res_List){
                writer.write(TextUtils.join(",", row) + "\n");
            }
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "CSV Export Error", e);
        }
    }
}
