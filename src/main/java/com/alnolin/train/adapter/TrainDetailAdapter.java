/*
 * Renders the days of a training plan. Each row shows a type icon, a day label, an HTML
 * description, a nested equipment list and, in editable mode, a status button. The button's image
 * and tap action depend on the row's "status" and "equ_command" fields and on whether the previous
 * row is done. A day without a command is finished by confirming and calling the server, and the
 * row map is then updated in place. A day with a command is uploaded to equipment after fetching
 * the user's devices for deviceAddress, so setDeviceAddress must be called before such a tap.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.train.R;
import com.alnolin.train.map.EquipmentListDialog;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

public class TrainDetailAdapter extends CommonAdapter {

    /**
     * The constructor casts the context to BaseActivity, so this adapter must be created from such
     * an activity; it supplies dialogs, strings and the inflater.
     */
    private BaseActivity activity;
    private boolean editable;
    /**
     * Stays null until setDeviceAddress is called; the upload flow calls equals on it, so it must
     * be set before the user taps upload.
     */
    private String deviceAddress;
    public TrainDetailAdapter(Context context, boolean editable) {
        super(context, R.layout.adapter_train_detail);
        activity = (BaseActivity) context;
        this.editable = editable;


    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        final Map map = (Map) t;

        // Both values are read once per bind and captured by the click lambda below, so a tap acts
        // on the map as it was at bind time.
        String state = JsonMapUtils.getString(map, "status");
        String order = JsonMapUtils.getString(map, "equ_command");

        View line = holder.findView(R.id.line);
        line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The connector line is hidden only on the first day, which has nothing above it.
        if (position == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadDefaultImage(activity, JsonMapUtils.getString(map, "dstype_icon"), (ImageView) holder.findView(R.id.typeIv));
        // "daysort" is inserted into the day-label string resource through String.format.
        holder.setText2(R.id.dayTv, String.format(activity.getString(R.string.TrainDetailActivity_text1), JsonMapUtils.getString(map, "daysort")) );
        holder.setText2(R.id.contentTv, Html.fromHtml(JsonMapUtils.getString(map, "daysport_desc")));
        // When editable, a done day ("1") shows the complete icon and an undone day without a
        // command shows the not-complete icon. An undone day with a command shows the upload icon
        // only on the first row or when the previous day is done; otherwise the button is hidden.
        if (editable) {
            holder.setVisible(R.id.complenteIv, true);
            if ("1".equals(state)) {
                holder.setImageRes(R.id.complenteIv, R.drawable.icon_train_detai_complete);
            } else {
                if (TextUtils.isEmpty(order)) {
                    holder.setImageRes(R.id.complenteIv, R.drawable.icon_train_detai_complete_n);
                } else {
                    //是否完成前面的训练
                    if (position > 0) {
                        if ("1".equals(JsonMapUtils.getString((Map) data.get(position - 1), "status")) && !TextUtils.isEmpty(JsonMapUtils.getString(map, "equ_command"))) {
                            holder.setImageRes(R.id.complenteIv, R.drawable.icon_my_train_up);
                        } else {
                            // Hiding the button keeps days in order: a later day cannot be
                            // uploaded before the one before it is finished.
                            holder.setVisible(R.id.complenteIv, false);
                        }
                    } else {
                        if (!TextUtils.isEmpty( JsonMapUtils.getString(map, "equ_command"))) {
                            holder.setVisible(R.id.complenteIv, true);
                            holder.setImageRes(R.id.complenteIv, R.drawable.icon_my_train_up);
                        } else {
                            holder.setVisible(R.id.complenteIv, false);
                        }

                    }
                }
            }
        } else {
            holder.setVisible(R.id.complenteIv, false);
        }
        //训练的设备列表
        ArrayList equArray = JsonMapUtils.getList(map,"daysportEqus");
        // Rows are recycled, so the container is emptied before refilling; otherwise equipment
        // views from earlier binds would pile up.
        if (equArray!=null && equArray.size()!=0){
            holder.setVisible(R.id.ll_equs, true);
            ((ViewGroup) holder.findView(R.id.ll_equs)).removeAllViews();
            for (Object itemEn : equArray) {
                Map equMap = (Map) itemEn;
                ViewGroup equsLl = (ViewGroup) holder.findView(R.id.ll_equs);
                // Inflating with a null parent means the item's root layout parameters from XML
                // are not applied.
                final View equ_item = LayoutInflater.from(activity).inflate(R.layout.item_equ_list_layout,null);
                //找到控件
                TextView tv_name = (TextView) equ_item.findViewById(R.id.tv_name);
                TextView tv_time = (TextView) equ_item.findViewById(R.id.tv_time);
                TextView tv_desc = (TextView) equ_item.findViewById(R.id.tv_desc);
                ImageView iv_status = (ImageView) equ_item.findViewById(R.id.iv_status);

                tv_name.setText(JsonMapUtils.getString(equMap, "equ_name"));
                tv_time.setText(JsonMapUtils.getString(equMap, "equtrain_time"));
                tv_desc.setText(Html.fromHtml(JsonMapUtils.getString(equMap, "equtrain_desc")));
                // Only the equipment status "1" shows the per-equipment mark.
                if ("1".equals(JsonMapUtils.getString(equMap, "daysport_equ_status"))){
                    iv_status.setVisibility(View.VISIBLE);
                }else {
                    iv_status.setVisibility(View.GONE);
                }
                equsLl.addView(equ_item);
            }
        }else {
            holder.setVisible(R.id.ll_equs, false);
        }

        // A tap does nothing when the captured status is anything other than "0", for example on
        // an already finished day.
        holder.setOnClickListener2(R.id.complenteIv,(view) -> {
        // Manual completion: choosing the right-hand button sends the row's "tds_id" to the
        // server.
        if(TextUtils.isEmpty(order)&&"0".equals(state)){
            DialogHelper dialogHelper = DialogHelper.getInstance();
            BaseActivity activity1 = activity;
            dialogHelper.showConfirmDialog(activity, activity1.getString(R.string.MyTrainDetailActivity_text14), activity1.getString(R.string.MyTrainDetailActivity_text15), activity.getString(R.string.MyTrainDetailActivity_text16), (DialogHelper.ConfirmResult result) -> {
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    DialogHelper.getInstance().showLoading(activity);
                    // The loading dialog is dismissed for every response code before the result is
                    // checked.
                    ApiClient.getInstance().finishDaySport("daysportFinish",JsonMapUtils.getString(map, "tds_id"), data -> ApiClient.getInstance().handleResponse(data, code -> {
                        DialogHelper.getInstance().dismissLoading();
                        if (code  == NetCacheConfig.ResultCode.SUCCESS) {
                            // Updating the shared row map in place makes the adapter's data match
                            // the server, and set then refreshes the row.
                            map.put("status", "1");
                            set(map, map);
                        } else {
                            ToastUtils.showException(code);
                        }
                    }));
                }
            });
            //上传训练课程
        }else if (!TextUtils.isEmpty(order)&&"0".equals(state)){
            // Upload flow: allowed on the first row, or later only when the previous day's status
            // is "1".
            if(position >0 ){
                if("1".equals(JsonMapUtils.getString((Map) data.get(position-1), "status"))){

                        DialogHelper dialogHelper = DialogHelper.getInstance();
                        BaseActivity activity1 = activity;
                        dialogHelper.showConfirmDialog(activity,"是否要把本次训练 课程上传至跑步机设备？",activity1.getString(R.string.Cancel),"上传", (DialogHelper.ConfirmResult result) -> {
                            if (result != DialogHelper.ConfirmResult.RIGHT) {
                                return;
                            }
                            final String trainZdId = JsonMapUtils.getString(map, "tds_id");
                            final String equCommand   =	JsonMapUtils.getString(map, "equ_command");
                            // The callback reads the "equipments" list from the response's result
                            // map.
                            ApiClient.getInstance().fetchMyEquipments("getDevice",0,0, deviceAddress,d3 -> ApiClient.getInstance().handleResponse(d3, code -> {

                                    ArrayList equsList = JsonMapUtils.getList(d3.getResultMap(), "equipments");
                                    //用户个人设备列表
                                    if (equsList.size() > 0) {
                                        if (deviceAddress.equals(SportDeviceManager.getInstance().getPanelNum())) {

                                            new EquipmentListDialog(activity, equsList, trainZdId, equCommand, true).show();

                                        } else {

                                            new EquipmentListDialog(activity, equsList, trainZdId, equCommand, false).show();
                                        }

                                    } else {

                                        if (deviceAddress.equals(SportDeviceManager.getInstance().getPanelNum())) {
                                            SportDeviceManager.getInstance().startTraining(equCommand);
                                        }else{
                                            ToastUtils.show(ProjectContext.instance, "暂无该类型设备，请绑定后再试");
                                        }


                                    }
                        }));

                        });
                }

                else {
                    // Upload is refused until the preceding day is done.
                    ToastUtils.show(ProjectContext.instance,"请先完成前面的训练");

                }
            }else {
                // The first row has no predecessor, so it goes straight into the same confirm,
                // fetch and dispatch steps as the branch above.
                DialogHelper dialogHelper = DialogHelper.getInstance();
                BaseActivity activity1 = activity;
                dialogHelper.showConfirmDialog(activity,"是否要把本次训练 课程上传至跑步机设备？",activity1.getString(R.string.Cancel),"上传", (DialogHelper.ConfirmResult result) -> {
                    if (result != DialogHelper.ConfirmResult.RIGHT) {
                        return;
                    }
                    final String trainZdId = JsonMapUtils.getString(map, "tds_id");
                    final String equCommand   =	JsonMapUtils.getString(map, "equ_command");
                    ApiClient.getInstance().fetchMyEquipments("getDevice",0,0, deviceAddress,d3 -> ApiClient.getInstance().handleResponse(d3, code -> {

                        ArrayList equsList = JsonMapUtils.getList(d3.getResultMap(), "equipments");
                        //用户个人设备列表
                        if (equsList.size() > 0) {
                            if (deviceAddress.equals(SportDeviceManager.getInstance().getPanelNum())) {

                                new EquipmentListDialog(activity, equsList, trainZdId, equCommand, true).show();

                            } else {

                                new EquipmentListDialog(activity, equsList, trainZdId, equCommand, false).show();
                            }

                        } else {

                            if (deviceAddress.equals(SportDeviceManager.getInstance().getPanelNum())) {
                                SportDeviceManager.getInstance().startTraining(equCommand);
                            }else{
                                ToastUtils.show(ProjectContext.instance, "暂无该类型设备，请绑定后再试");
                            }


                        }
                    }));
                });
            }


        }





        });

    }
}
