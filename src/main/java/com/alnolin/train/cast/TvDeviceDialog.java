/*
 * Shows a dialog for casting media to a TV: a swipe-to-refresh list of remote devices and a panel
 * of playback buttons, driven by the shared ControlManager state. setDevice supplies the
 * RemoteItem that togglePlayback casts, and the play button starts, resumes or pauses depending on
 * the state number. The disconnect and stop buttons pass StopCastCallback to stopCast.
 * onStateChanged swaps the list for the control panel only while the state is 3.
 */
package com.alnolin.train.cast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.train.R;
import com.alnolin.train.adapter.RemoteDeviceAdapter;
import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.manager.ClingManager;
import com.yanbo.lib_screen.manager.ControlManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

public class TvDeviceDialog extends Dialog {
    private RemoteDeviceAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    RecyclerView deviceList;
    private Activity activity;
    private LinearLayoutManager layoutManager;
    TextView nameView;
    private TextView disconnectView;
    private LinearLayout controlLayout;
    String deviceName;
    public RemoteItem remoteItem;
    private String mediaUrl;

    public TvDeviceDialog(Context context) {
        super(context);
        // The context must be an Activity; it is reused for the adapter and the layout manager.
        activity = (Activity) context;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tv_device, null);
        setContentView(view);
        view.findViewById(R.id.closeTv).setOnClickListener((v) -> dismiss());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        deviceList = (RecyclerView) view.findViewById(R.id.listview);
        controlLayout = (LinearLayout) view.findViewById(R.id.ll_02);
        nameView = (TextView) view.findViewById(R.id.tv_tv_name);
        disconnectView = (TextView) view.findViewById(R.id.tv_disconnect);
        layoutManager = new LinearLayoutManager(activity);
        adapter = new RemoteDeviceAdapter(activity);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setAdapter(adapter);
        // Device taps and pull-to-refresh are handled by DeviceSelectListener and RefreshListener,
        // each of which is given this dialog.
        adapter.setListener(new DeviceSelectListener(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        // deviceName is still unset during construction, so this shows the slash placeholder; both
        // deviceName and nameView are package-private.
        nameView.setText(TextUtils.isEmpty(deviceName) ? "/" : deviceName);
        // Disconnect first drops the screen cast callback, then asks to stop the cast and closes
        // the dialog without waiting; StopCastCallback handles the success or error afterwards.
        disconnectView.setOnClickListener((v) -> {
            ControlManager.getInstance().unInitScreenCastCallback();
            ControlManager.getInstance().stopCast(new StopCastCallback(this));
            dismiss();
        });
        view.findViewById(R.id.bt_play).setOnClickListener((v) -> this.togglePlayback());
        view.findViewById(R.id.bt_pause).setOnClickListener((v) -> {
        });

        // Stop runs the same calls as disconnect but leaves the dialog open.
        view.findViewById(R.id.bt_stop).setOnClickListener((v) -> {
            ControlManager.getInstance().unInitScreenCastCallback();
            ControlManager.getInstance().stopCast(new StopCastCallback(this));
        });
    }

    /**
     * Branches on the ControlManager state: 1 starts a fresh cast, 2 resumes with playCast and 3
     * pauses with pauseCast. Any other value, including the 0 this method sets itself, only shows
     * a wait toast. For example, after a successful stop the state is 1, so the next tap starts a
     * new cast.
     */
    final void togglePlayback() {
        if (ControlManager.getInstance().getState() == 1) {
            ControlManager.getInstance().setState(0);
            // This needs remoteItem from setDevice. The state is set to 0 before the call, so a
            // second tap made before anything changes it again lands in the toast branch.
            ControlManager.getInstance().newPlayCast(remoteItem, new NewPlayCallback(this));
        } else if (ControlManager.getInstance().getState() == 2) {
            ControlManager.getInstance().playCast(new PlayCallback(this));
        } else if (ControlManager.getInstance().getState() == 3) {
            ControlManager.getInstance().pauseCast(new PauseCallback(this));
        } else {
            ToastUtils.show(ProjectContext.instance, "正在连接设备，稍后操作");
        }

    }

    /**
     * Creates the adapter only if it is missing, then redraws the list from the adapter's current
     * data.
     */
    public void refresh() {
        if (adapter == null) {
            adapter = new RemoteDeviceAdapter(activity);
            deviceList.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps the URL in a RemoteItem, stores it in ClingManager and then takes remoteItem back from
     * ClingManager rather than using the local item.
     */
    public void setDevice(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        RemoteItem item = new RemoteItem("", null, null, 0, null, null, mediaUrl);
        ClingManager.getInstance().setRemoteItem(item);
        remoteItem = ClingManager.getInstance().getRemoteItem();
    }

    /**
     * Only state 3 shows the playback controls and hides the device list. State 1 and every other
     * value show the list, so the state-1 branch behaves the same as the default.
     */
    public void onStateChanged(int state) {
        Log.e("State", "" + state);
        Log.e("State-stop", "" + (state == 1));
        Log.e("State-play", "" + (state == 3));
        if (state == 3) {
            refreshLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            refreshLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        }

    }
}
