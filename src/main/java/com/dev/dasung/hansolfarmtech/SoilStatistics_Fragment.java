package com.dev.dasung.hansolfarmtech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

// 토양 통계 프래그먼트
public class SoilStatistics_Fragment extends Fragment {
    private Spinner period, spin_area_num_2;// 날짜, 지역 선택 스크롤바
    private Button btn_test_db;// 테스트 버튼
    private Intent intent; // 통계 보기 눌렀을 때 다른 엑티비티로 넘기기 위한 인텐트
    private Context context;
    private int Test_code = 0; // 테스트 버튼을 누르지 않앗는지 알려주기 위한 코드

    // 프래그먼트 객체 생성 메소드
    public static SoilStatistics_Fragment newInstance() {
        return new SoilStatistics_Fragment();
    }

    // 프래그먼트가 생성될때 호출
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soilstatistics_frg, container, false);
        // container is nullable, so a null container throws NullPointerException here.
        context = container.getContext();
        Button btn_mv_statistics_view = view.findViewById(R.id.btn_data_import_db); // 통계 버튼
        Button btn_mv_soil_data_frg = view.findViewById(R.id.btn_return);// 토양센서 프래그먼트로 돌아가는 버튼
        spin_area_num_2 = view.findViewById(R.id.spin_area_num_2);// 구역 선택 스피너
        period = view.findViewById(R.id.spin_statistics_section); // 날짜 선택 스피너
        btn_test_db = view.findViewById(R.id.btn_test_db); // 테스트 버튼

        // 테스트 버튼: 다음 통계 보기를 테스트 테이블로
        btn_test_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Test_code = 1;
                Toast.makeText(context, "테스트 데이터로 통계를 봅니다.", Toast.LENGTH_SHORT).show();
            }
        });

        // 통계 보기 버튼
        btn_mv_statistics_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area and period checks compare against the placeholder items, whose text
                // must match these strings exactly.
                if(spin_area_num_2.getSelectedItem().toString().equals("구역선택")){
                    Toast.makeText(context, "구역을 선택해주세요!", Toast.LENGTH_SHORT).show();
                }
                else if(period.getSelectedItem().toString().equals("기간선택")){
                    Toast.makeText(context, "기간을 선택해주세요!", Toast.LENGTH_SHORT).show();
                }
                else{
                    intent = new Intent(getActivity(),Statistics_View_Activity.class);// 새로운 엑티비티 전환해주는 인텐트 생성
                    // These extra key names must match the ones the statistics activity reads.
                    intent.putExtra("spin_area",spin_area_num_2.getSelectedItem().toString().trim());
                    String res_string = period.getSelectedItem().toString().trim();
                    // Keeps the text before the first "월", so "3월" sends "3". A label without "월"
                    // is sent whole.
                    res_string = res_string.split("월")[0].trim();
                    Log.d("ContentValues", res_string);
                    intent.putExtra("period", res_string);
                    intent.putExtra("test_flag",Test_code);
                    // Resets after each launch, so a flag set once applies to a single statistics
                    // request.
                    Test_code = 0;
                    startActivity(intent);// 통계자료 보여주는 액티비티로 전환
                }
            }
        });

        // 돌아가기 버튼 누르면
        btn_mv_soil_data_frg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 왼쪽 네비게이션 뷰 조절
                ((MainActivity)getActivity()).changebtn();
                ((MainActivity)getActivity()).replaceFragment(SoilData_Fragment.newInstance());
            }
        });

        return view;
    }
}
