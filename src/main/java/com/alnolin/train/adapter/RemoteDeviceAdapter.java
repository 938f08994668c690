package com.alnolin.train.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.listener.ItemClickListener;
import com.yanbo.lib_screen.manager.DeviceManager;

import org.fourthline.cling.model.meta.Device;

import java.util.List;

/**
 * The cast devices (TV renderers) found on the network, by name. A tap goes to the listener with
 * the device. Rows are read from the device manager's list, so notifyDataSetChanged shows the
 * devices found since.
 */
public class RemoteDeviceAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private final Activity activity;
    ItemClickListener listener;

    public RemoteDeviceAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private List<ClingDevice> devices() {
        return DeviceManager.getInstance().getClingDeviceList();
    }

    @Override
    public int getItemCount() {
        return devices().size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.recycle(activity, null, parent, R.layout.item_remote_device, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        ClingDevice device = devices().get(position);
        Device dev = device.getDevice();
        holder.setText2(R.id.tv_name, dev == null ? "" : dev.getDetails().getFriendlyName());
        holder.getItemView().setOnClickListener(new DeviceClickListener(this, position, device));
    }
}
