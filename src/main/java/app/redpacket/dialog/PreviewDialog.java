package app.redpacket.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.jw.im.ui.VideoActivity;
import com.tencent.qcloud.presentation.R;

/**
 * 视频预览：在对话框里播放 "path" 参数指向的本地视频，可以转到全屏播放。When the dialog closes
 * the callback runs.
 */
public class PreviewDialog extends DialogFragment {

    private PreviewCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_preview);
        final String path = getArguments().getString("path");

        VideoView videoView = (VideoView) dialog.findViewById(R.id.videoView);
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.start();

        dialog.findViewById(R.id.fullTv).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("path", path));
            dismiss();
        });
        dialog.findViewById(R.id.closeIv).setOnClickListener(v -> dismiss());
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onClosed();
        }
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public interface PreviewCallback {
        void onClosed();
    }
}
