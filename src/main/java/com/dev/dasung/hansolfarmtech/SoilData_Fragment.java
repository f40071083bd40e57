package com.dev.dasung.hansolfarmtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

// 토양센서 Activity에 동적 리플레이스 되는 프래그먼트
public class SoilData_Fragment extends Fragment {
    /**
     * Holds the most recently created instance, set in onCreateView, so code outside the fragment
     * can call test() on it. It stays null until the first view is created.
     */
    public static SoilData_Fragment mContext;
    private Spinner spin_area_num;
    private Button DataImport, Module_conn, btn_app_quit;
    private TextView tv_soil_water_data, tv_soil_degree_data, tv_soil_ec_data;
    private Context context; // 생성한 프래그먼트의 컨텍스트
    private String st_area_num_data, st_soil_water_data, st_soil_degree_data, st_soil_ec_data; // 센서 데이터
    private OnDataPickSetListener onDataPickSetListener; // 프래그먼트 인터페이스

    // 프래그먼트 객체 생성 메소드
    public static SoilData_Fragment newInstance() {
        return new SoilData_Fragment();
    }

    // 프래그먼트가 생성될때 호출
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext= this;
        // container is nullable, so a null container throws NullPointerException here.
        context = container.getContext(); // 프레그먼트의 엑티비티 정보(컨텍스트) 미리 저장
        View view = inflater.inflate(R.layout.soildata_frg, container, false); // 프래그먼트 추가
        Button btn_data_save = view.findViewById(R.id.btn_sensordata_save); // 프래그먼트 소스데이터 정보 저장 버튼
        spin_area_num = view.findViewById(R.id.spin_area_num_1); // 프래그먼트 구역 선택 스피너
        tv_soil_water_data = view.findViewById(R.id.tv_soil_water_data); // 프래그먼트 토양 수분 값 텍스트 뷰
        tv_soil_degree_data = view.findViewById(R.id.tv_soil_degree_data);// 프래그먼트 토양 온도 값 텍스트 뷰
        tv_soil_ec_data = view.findViewById(R.id.tv_soil_ec_data); // 프래그먼트 토양 EC값 텍스트 뷰
        DataImport = view.findViewById(R.id.btn_data_import_sensor); // 센서 데이터 불러오기 버튼
        Module_conn = view.findViewById(R.id.btn_module_conn); // 블루투스 모듈 연결 버튼
        btn_app_quit = view.findViewById(R.id.btn_app_quit); //어플리케이션 종료 버튼

        // 모듈 블루투스 연결을 누르면 현재 액티비티의 블루투스 액티비티를 실행
        Module_conn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BtActivity.class);
                startActivity(intent);
            }
        }));

        // 토양 수분에 데이터 불러오기 버튼을 누르면
        DataImport.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from this call, including a null or differently typed
                // BtActivity.mContext, ends up at the connection toast below.
                try{
                    // BT 액티비티 내에잇는 버튼을 누른거 처럼 동작
                    ((BtActivity)BtActivity.mContext).datasend();
                } catch (Exception e) {
                    // 블루투스 연결을 먼저 해주세요
                    Toast.makeText(getContext(), "디바이스 연결을 확인하세요", Toast.LENGTH_SHORT).show();
                }
            }
        }));

        // 측정한 데이터를 사용자가 원하는 구역에 저장
        btn_data_save.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 스피너에서 값을 안 고르면
                if (spin_area_num.getSelectedItem().toString().equals("구역선택")) {
                    // 그 값을 정해 주세요.
                    Toast.makeText(context, "구역을 선택해주세요!", Toast.LENGTH_SHORT).show();
                }
                else if(tv_soil_water_data.getText().toString().equals("준비 중")){
                    Toast.makeText(context, "데이터를 먼저 획득해주세요!", Toast.LENGTH_SHORT).show();
                }
                else{
                    //스피너 값에 따라 저장
                    st_area_num_data = spin_area_num.getSelectedItem().toString().trim(); // 구역
                    // The listener is null after onDetach, so saving only works while the fragment
                    // is attached.
                    st_soil_water_data = tv_soil_water_data.getText().toString().trim(); // 수분
                    st_soil_degree_data = tv_soil_degree_data.getText().toString().trim(); // 온도
                    st_soil_ec_data = tv_soil_ec_data.getText().toString().trim(); // EC

                    // 프래그먼트 인터페이스를 이용해 해당 값들을 엑티비티에 전달
                    onDataPickSetListener.onDataPickSet(st_area_num_data, st_soil_water_data, st_soil_degree_data, st_soil_ec_data);
                    // 저장이 완료 되었다 메세지 출력
                    Toast.makeText(context, "데이터가 저장되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }));

        // 어플리케이션 종료
        btn_app_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AlertDialog.Builder 클래스를 이용하여 종료시 발생시킬 창에 대한 설정
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
                //제목
                alertDialog.setTitle("어플리케이션 종료 ");
                //보여줄 메시지
                alertDialog.setMessage("종료하시겠습니까?");
                alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    //확인
                    public void onClick(DialogInterface dialog, int which) {
                        // This finishes only the host activity, not the whole process.
                        getActivity().finish();//activity 실행 종료
                    }
                });
                //취소: 취소 메시지를 보여준다.
                alertDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getActivity(), "취소되었습니다.",Toast.LENGTH_SHORT).show();
                    }
                });
                //창을 화면에 보이게 함.
                alertDialog.show();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 인터페이스 연결
        if (context instanceof OnDataPickSetListener) {
            onDataPickSetListener = (OnDataPickSetListener) context;
        } else {
            // A host activity that does not implement the interface fails as soon as the fragment
            // is attached.
            throw new RuntimeException(context.toString() + "must implement OnDataPickSetListener");
        }
    }

    // 인터페이스 해제
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment no longer holds onto the detached activity.
        onDataPickSetListener = null;
    }

    // 인터페이스 선언
    public interface OnDataPickSetListener {
        void onDataPickSet(String area_num, String water, String degree, String ec);
    }
    /**
     * Splits one fixed-width reading: characters 0-1 go to moisture, 2-3 to temperature, and the
     * EC value gets a decimal point after its first digit. For example, "253014" shows 25, 30 and
     * 1.4. Input shorter than five characters throws StringIndexOutOfBoundsException. Calling this
     * before onCreateView throws NullPointerException because the views are not bound yet.
     */
    public void test(String data){
        tv_soil_water_data.setText(data.substring(0,2));
        tv_soil_degree_data.setText(data.substring(2,4));
        tv_soil_ec_data.setText(data.substring(4,5)+"."+data.substring(5));
    }
}
