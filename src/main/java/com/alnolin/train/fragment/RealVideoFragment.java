package com.alnolin.train.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.R;
import com.alnolin.train.cast.TvDeviceDialog;
import com.alnolin.train.dialog.DialogActionListener;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;

/**
 * Plays the follow-along video picked from the list (argument "data", the video's row) and can
 * cast it to a TV. Back returns to the list.
 */
public class RealVideoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RealVideoFragment.class.getName();
    private DialogActionListener listener;
    private VideoView videoView;
    private String videoUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_video;
    }

    @Override
    protected void initView() {
        HashMap video = (HashMap) getArguments().getSerializable("data");
        videoUrl = JsonMapUtils.getString(video, "video_url");
        viewHelper.setText(R.id.titleTv, JsonMapUtils.getString(video, "title"));
        viewHelper.setOnClickListener(R.id.back, this);
        viewHelper.setOnClickListener(R.id.castTv, this);
        videoView = viewHelper.getView(R.id.videoView);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.castTv) {
            videoView.pause();
            TvDeviceDialog dialog = new TvDeviceDialog(getActivity());
            dialog.setDevice(videoUrl);
            dialog.show();
        } else if (v.getId() == R.id.back) {
            listener.onNavigate(TAG, RealVideoCheckFragment.TAG, null);
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.stopPlayback();
    }
}
