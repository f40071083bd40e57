/*
 * Shows the data-management screen and passes its two buttons on to the hosting activity: export
 * sends code 0 and delete sends code 1 to MainActivity.DbmanageFunction, which does the work. The
 * fragment works only inside a MainActivity, because each click casts getActivity() to that class.
 */
package com.dev.dasung.hansolfarmtech;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

// 데이터 관리 프래그먼트: DB 내보내기, DB 삭제
public class DataManage_Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datamanage_frg, container, false);
        Button btn_db_export = view.findViewById(R.id.btn_db_export); // DB 내보내기 버튼
        Button btn_db_delete = view.findViewById(R.id.btn_db_delete); // DB 삭제 버튼

        btn_db_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).DbmanageFunction(0);
            }
        });

        btn_db_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).DbmanageFunction(1);
            }
        });

        // The view is inflated without attaching it to container, because the fragment manager
        // adds it itself.
        return view;
    }
}
