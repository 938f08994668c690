/*
 * Shows a red packet's details in a dialog: the sender, the message, count and amounts, the list
 * of grabs, and the current user's own share if there is one. The data arrives either as a
 * serialized map under the "data" argument or, when that is absent, is fetched from the server by
 * "redId" while a loading indicator shows; both paths end in showDetail. showDetail reads the
 * nested "redPack" and "redPackGrab" maps and shows amounts divided by 100, so a stored 250 reads
 * as 2.5.
 */
package app.redpacket.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.chat.adapter.RedPacketDetailAdapter;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketDetailFragment extends DialogFragment {

    private ImageView avatar;
    private TextView nameView;
    private TextView contentView;
    private TextView moneyView;
    private View moneyLayout;
    private View hintLayout;
    private TextView numView;
    private TextView pinView;
    private ListView listView;
    private ScrollView scrollView;

    private RedPacketDetailAdapter adapter;

    private List<Map<String, Object>> grabList;
    private HashMap<String, Object> packetData;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_red_packet_detail_fragement);
        dialog.setCancelable(true);
        // Back and menu both dismiss the dialog and consume the key; every other key is passed on.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按返回键消失
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                //按菜单键消失
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        TextView closeIv = (TextView) dialog.findViewById(R.id.NavBar_LeftFirst);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        avatar = (ImageView) dialog.findViewById(R.id.headIcon);
        nameView = (TextView) dialog.findViewById(R.id.nameTv);
        moneyView = (TextView) dialog.findViewById(R.id.moneyTv);
        moneyLayout = dialog.findViewById(R.id.moneyLayout);
        hintLayout = dialog.findViewById(R.id.hintLayout);
        numView = (TextView) dialog.findViewById(R.id.numTv);
        contentView = (TextView) dialog.findViewById(R.id.contentTv);
        pinView = (TextView) dialog.findViewById(R.id.pinTv);
        listView = (ListView) dialog.findViewById(R.id.listView);
        adapter = new RedPacketDetailAdapter(getActivity());
        scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        listView.setAdapter(adapter);

        // getArguments() must be non-null, and "data", when present, must be a HashMap for this
        // cast.
        packetData = (HashMap<String, Object>) getArguments().getSerializable("data");

        if (packetData == null) {
            String redId = getArguments().getString("redId");
            DialogHelper.getInstance().showLoading(getActivity());
            ApiClient.getInstance().fetchRedpackGrabList("redpackGrablist", redId,
                    (response) -> {
                        ApiClient.getInstance().handleResponse(response, (resultCode) -> {
                            // The loading indicator is dismissed before the activity check, so it
                            // is cleared even when the result is then ignored.
                            DialogHelper.getInstance().dismissLoading();
                            // The response can arrive while the activity is closing or after the
                            // fragment is detached. The views are then left untouched.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                HashMap<String, Object> resultString = response.getResultMap();
                                showDetail(resultString);
                            } else {
                                ToastUtils.showException(resultCode);
                            }
                        });
                    });
        } else {
            showDetail(packetData);
        }

        return dialog;
    }

    public void showDetail(HashMap<String, Object> data) {
        if (getActivity().isFinishing()) {
            return;
        }

        // The title is the sender's username followed by "的红包".
        String name = JsonMapUtils.getString(JsonMapUtils.getMap(data, "redPack"), "username") + "的红包";
        ImageLoader.loadDefaultHead(getActivity(), JsonMapUtils.getString(data, "icon_url"), avatar);
        nameView.setText(name);
        grabList = JsonMapUtils.getList(data, "redpackGrablist");
        // The raw cast expects JsonMapUtils.getList to return an ArrayList instance, and addAll
        // appends to whatever the adapter already holds.
        adapter.addAll((ArrayList) grabList);
        contentView.setText(JsonMapUtils.getString(JsonMapUtils.getMap(data, "redPack"), "packet_desc"));
        // Fills the four placeholders in order: grabs so far, total packets, issued amount / 100
        // and total amount / 100; for example, with 3 grabs of 5 and issue_amount "300", the count
        // reads 3 of 5 and the issued amount reads 3.0.
        numView.setText(String.format(getString(R.string.red_detail_num), "" + grabList.size(), JsonMapUtils.getString(JsonMapUtils.getMap(data, "redPack"), "number"), ""
                + StringUtils.toFloat(JsonMapUtils.getString(JsonMapUtils.getMap(data, "redPack"), "issue_amount")) / 100f, ""
                + StringUtils.toFloat(JsonMapUtils.getString(JsonMapUtils.getMap(data, "redPack"), "amount")) / 100f));
        // An empty "redPackGrab" value is taken to mean the current user has no share, so the
        // amount, the hint and the pin label are all hidden.
        if (TextUtils.isEmpty(JsonMapUtils.getString(data, "redPackGrab"))) {
            moneyLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            pinView.setVisibility(View.GONE);
        } else {
            // The user's share is shown in the same hundredths scale; "125" is displayed as
            // "1.25".
            moneyView.setText("" + StringUtils.toFloat(JsonMapUtils.getString(JsonMapUtils.getMap(data, "redPackGrab"), "amount")) / 100f);
            moneyLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
            // The pin label is hidden when the packet's type is "1" and shown for every other
            // type.
            pinView.setVisibility("1".equals(JsonMapUtils.getString(JsonMapUtils.getMap(data, "redPack"), "type")) ? View.GONE : View.VISIBLE);
        }
    }
}
