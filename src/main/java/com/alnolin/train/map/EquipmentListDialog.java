/*
 * Lists sport equipment in a dialog. Tapping a row sends the given program to that device and
 * closes the dialog when the request calls back. An optional start button starts the given
 * training and closes the dialog. The rows are the raw maps passed in, and each row's device id is
 * read from its equ_ident key.
 */
package com.alnolin.train.map;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.train.R;
import com.alnolin.train.adapter.EquipmentAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.List;
import java.util.Map;

public class EquipmentListDialog extends Dialog {

    private EquipmentAdapter  adapter;
    private CommonViewHolder viewHolder;
    private String program;


    public EquipmentListDialog(Activity activity, List<Map<String, Object>> equList, String program,String trainingId,boolean showStartBt) {
        super( activity,R.style.BaseDialog);
        this.program =program;
        viewHolder = CommonViewHolder.create(activity, R.layout.dialog_equ_list);
        setContentView(viewHolder.getItemView());
        setCanceledOnTouchOutside(true);
        // Both sides come from the screen width: 80% of it wide and 70% of it tall, e.g. 864 by
        // 756 px on a 1080 px wide screen.
        DialogHelper.getInstance().setDialogSize(this, (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8),
                  (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7)
                );
        ListView listView= (ListView) viewHolder.findView(R.id.lv_camera);
        listView.setOnItemClickListener((view, camera, i, l) -> {
            DialogHelper.getInstance().showLoading( activity, false);
            String deviceId=   JsonMapUtils.getString(equList.get(i),"equ_ident");
            // The loading indicator and the dialog close in this callback whatever result it
            // carries.
            ApiClient.getInstance().sendEquProgram("sendEquProgram",deviceId, this.program, result -> {
                DialogHelper.getInstance().dismissLoading();
                dismiss();
            });
        });
        viewHolder.setInvisible(R.id.tv_dialog_blue,!showStartBt);
        viewHolder.setOnClickListener2(R.id.tv_dialog_blue,v->{
            SportDeviceManager.getInstance().startTraining(trainingId);
            dismiss();
        });
        adapter = new EquipmentAdapter(activity);
        adapter.addAll(equList);
        listView.setAdapter(adapter);

    }
}
