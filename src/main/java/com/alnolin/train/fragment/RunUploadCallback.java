/*
 * Handles the outcome of uploading a run recording. After a successful upload it reports the run's
 * figures through ApiClient. On each failure path it shows a confirm dialog whose right button
 * calls the fragment's uploadVideo again. A successful report stores the server's result map on
 * RunMapFragment. The local recording directory is deleted once a report response is handled.
 */
package com.alnolin.train.fragment;

import android.util.Log;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.OssUploader;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.FileUtils;

/**
 * 上传运动记录回调，上传成功后提交运动数据
 */
class RunUploadCallback implements OssUploader.UploadCallback {
    final RunMapFragment runMapFragment;
    final String reportParam;

    RunUploadCallback(RunMapFragment callback, String param) {
        this.runMapFragment = callback;
        this.reportParam = param;
    }

    @Override
    public void onProgress(int progress, long uploadedBytes, long totalBytes) {
        Log.i("Debug-I", "currentSize  " + uploadedBytes + "  totalSize  " + totalBytes);
        // A total of zero or less counts as a failed upload, so the current dialog is closed and
        // the retry prompt is shown.
        if (totalBytes <= 0L) {
            DialogHelper.getInstance().dismiss();
            DialogHelper.getInstance().showConfirmDialog(
                runMapFragment.getActivity(),
                "上传运动记录失败，是否重新上传",
                "不了",
                "确定",
                result -> {
                    if (result == DialogHelper.ConfirmResult.RIGHT) {
                        this.runMapFragment.uploadVideo();
                    }
                }
            );
        }
    }

    @Override
    public void onSuccess(PutObjectResult result) {
        // The sport type is runType + 2, so runType 1 sends "3". The speed value is distance/100
        // divided by time/3600: distance 5000 and time 1800 give 50 / 0.5 = 100. A time of 0 makes
        // the float quotient infinite, and the int cast then gives Integer.MAX_VALUE.
        ApiClient.getInstance().reportSport(
            "reportSport",
            "" + (runMapFragment.runType + 2),
            "" + runMapFragment.runData.getTime(),
            (int) runMapFragment.runData.getCalorie() + "",
            (int) runMapFragment.runData.getDistance() + "",
            (int) (runMapFragment.runData.getDistance() / 100.0F / (runMapFragment.runData.getTime() / 3600.0F)) + "",
            runMapFragment.runData.getStepNum() + "",
            reportParam,
            response -> {
                ApiClient.getInstance().handleResponse(
                    response,
                    code -> {
                        DialogHelper.getInstance().dismiss();
                        // Dismissal and deletion run before the code is checked, so they happen on
                        // success and failure alike.
                        FileUtils.deleteDirectory(this.runMapFragment.recordPath);
                        if (code != NetCacheConfig.ResultCode.SUCCESS) {
                            DialogHelper.getInstance().showConfirmDialog(
                                runMapFragment.getActivity(),
                                "上传运动记录失败，是否重新上传",
                                "不了",
                                "确定",
                                retry -> {
                                    if (retry == DialogHelper.ConfirmResult.RIGHT) {
                                        runMapFragment.uploadVideo();
                                    }
                                }
                            );
                        } else {
                            // The result map is stored only when the code is SUCCESS.
                            runMapFragment.resultMap = response.getResultMap();
                        }
                    }
                );
            }
        );
    }

    @Override
    public void onFailure(String msg) {
        // The failure message is only logged, and the user is offered the same retry as in
        // onProgress.
        Log.d("Debug-D", "onFailure：" + msg);
        DialogHelper.getInstance().showConfirmDialog(
            runMapFragment.getActivity(),
            "上传运动记录失败，是否重新上传",
            "不了",
            "确定",
            result -> {
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    this.runMapFragment.uploadVideo();
                }
            }
        );
    }
}
