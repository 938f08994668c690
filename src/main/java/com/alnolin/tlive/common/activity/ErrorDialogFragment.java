/*
 * Shows a modal error dialog whose message comes from the "errorMsg" argument, and whose single
 * button closes it and finishes the host activity. When the message is exactly the live-ended
 * text, the button first broadcasts an "updata_del_live" response through BaseContext. Arguments
 * must be set before the dialog is shown, because getArguments is read without a check.
 */
package com.alnolin.tlive.common.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.tlive.R;
import com.ralrolor.projectframe.base.model.ResponseData;

import com.ralrolor.projectframe.util.IntentTextHelper;

/**
 * Module:   ErrorDialogFragment
 *
 * 提示错误对话框
 */
public class ErrorDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDlg = new Dialog(getActivity(), R.style.dialog);
        mDlg.setContentView(R.layout.dialog_error_message);
        String content = getArguments().getString("errorMsg");
        TextView textView = mDlg.findViewById(R.id.MessageDialog_Content);
        textView.setText(content);
        mDlg.findViewById(R.id.MessageDialog_RightBtn).setOnClickListener((v) -> {
            dismiss();
            // Matches the message text exactly; any other wording, even with extra spaces, skips
            // the broadcast.
            if ("直播已结束".equals(content)){
                ResponseData d = IntentTextHelper.createResponse("updata_del_live");
                BaseContext.instance.broadcast(d);
            }
            // The activity is finished after dismiss and any broadcast, so the error always closes
            // the screen that raised it.
            getActivity().finish();

        });
        // With back-press cancel and outside touches both disabled, the button is the only way to
        // close the dialog, which guarantees the activity gets finished.
        mDlg.setCancelable(false);
        mDlg.setCanceledOnTouchOutside(false);
        return mDlg;
    }
}
