/*
 * Manages the face image used for face login through a three-value state: 0 nothing recorded, 1 a
 * cropped photo waiting for upload, 2 a face registered on the server. refreshUserInfo reloads the
 * user record, sets state from face_login and redraws through updateFaceView. Taking or picking a
 * photo goes through onActivityResult into cropping and then to state 1. The action button either
 * uploads the crop or deletes the registered face. An upload is compressed and Base64-encoded on a
 * single-thread executor and then sent from the UI thread, and both paths end in refreshUserInfo
 * on success.
 */
package com.alnolin.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.CommonUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.alnolin.mine.update.Base64Encoder;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @describe 人脸资料
 */
public class AccountFaceActivity extends BaseActivity {

    private CommonNavBar navBar;
    //人脸图像
    private ImageView faceImage;

    //人脸图片地址
    private String faceImageUrl;

    //人脸登录0未开启1开启
    private int faceLogin;

    private TextView tipTv;
    private TextView actionTv;

    //上传前压缩的图片
    private Bitmap bitmap;

    //0-还未录入1-录入2-验证通过
    private int state = 0;

    //压缩并上传图片的线程池
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected int setContentById() {
        return R.layout.activity_account_face;
    }

    @Override
    protected void initData() {
        refreshUserInfo();
    }

    //重新获取人脸状态
    public void refreshUserInfo() {
        // Fetches the current user record with the cached token. On success the "user" map is
        // merged into the shared cache and the saved token is written back afterwards, so a token
        // field in that map cannot replace the cached one. The updata_user_info task is broadcast
        // only after the cache is updated.
        ApiClient.getInstance().fetchUserInfo("Userinfo",
                AuthManager.getInstance().getToken2(),
                "",
                "",
                true,
                response -> {
                    ApiClient.getInstance().handleResponse(response, resultCode -> {
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            String token = AuthManager.getInstance().getToken2();
                            ProjectContext.helper.putAll(JsonMapUtils.getMap(response.getResultMap(), "user"));
                            ProjectContext.helper.putString("token", token);

                            ResponseData responseData = new ResponseData();
                            responseData.setTaskId("updata_user_info");
                            BaseContext.instance2.broadcast(responseData);
                            // Only a face_login of 1 leads to state 2 with the stored image. Every
                            // other parsed value gives state 0, which overrides whatever state the
                            // upload or delete path had set.
                            faceLogin = DensityUtil.parseInt((AuthManager.getInstance().getCacheValue("face_login")));
                            faceImageUrl = AuthManager.getInstance().getCacheValue("face_img");


                            if (faceLogin == 1) {
                                state = 2;
                                ImageLoader.load(this, faceImageUrl, faceImage);
                            } else {
                                state = 0;
                            }

                            updateFaceView();
                        }
                    });
                });
    }

    /*更新人脸识别状态及界面*/
    public void updateFaceView() {
        if (state == 0) { //未录入
            actionTv.setText("添加人脸识别");
            tipTv.setVisibility(View.GONE);
            // Resource id 0 clears the image view.
            faceImage.setImageResource(0);
        } else if (state == 1) { //已拍摄，待上传
            actionTv.setText("上传人脸图片");
            tipTv.setVisibility(View.VISIBLE);

            // State 1 is only set from the crop result, so the preview decodes the crop output at
            // cropPath.
            faceImage.setImageBitmap(CommonUtils.decodeBitmap(cropPath));
        } else if (state == 2) { //已经验证
            actionTv.setText("删除人脸");
            tipTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        navBar = viewUtils.findView(R.id.NavBar);
        navBar.setTitle(getString(R.string.SettingActivity_text9));
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

        faceImage = viewUtils.findView(R.id.iv_face);
        actionTv = viewUtils.findView(R.id.tv_01); //拍摄人脸
        tipTv = viewUtils.findView(R.id.tv_02); //重拍
        tipTv.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " |" + resultCode + " |");
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, and the current state is kept.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The picked-image and camera results both go to cropping with a 1:1 aspect and
                // 300x300 output, and the crop result comes back under 65283.
                case 65281: {
                    // A pick without a URI stops here with a toast and leaves the state unchanged.
                    if (data.getData() == null) {
                        toast(getString(R.string.Picture_select_failure));
                        return;
                    }
                    //裁剪选中的相片
                    cropImageUri(data.getData(), 1, 1, 300, 300, 65283);
                    break;
                }
                case 65282: {

                    //裁剪摄像头返回的相片
                    cropImageUri(photoUri, 1, 1, 300, 300, 65283);
                    break;
                }
                case 65283: {
                    // A finished crop moves to state 1, which changes the action text to upload
                    // and shows the retake tip.
                    state = 1;
                    updateFaceView();

                    break;
                }
            }
        }
    }

    private class FaceUploadTask implements Runnable {
        /**
         * The bitmap is stored in the activity's field rather than in the task, so the task and
         * handleFaceResult work on the same object, which is recycled after a successful upload.
         */
        FaceUploadTask(Bitmap bm) {
            bitmap = bm;
        }

        @Override
        public void run() {
            try {
                // Compression and encoding run on the executor thread; only the loading dialog and
                // the request start go back to the UI thread.
                bitmap = DensityUtil.compressBitmap(bitmap);
                String base64 = bitmapToBase64(bitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoding();
                        ApiClient.getInstance().addFaceRegister("addFaceRegister",base64,response -> {
                            handleFaceResult(response);
                        });
                    }
                });
            } catch (Exception e) {
                // An exception here is printed and reported to the user. No loading dialog has
                // been shown yet at this point.
                e.printStackTrace();
                runOnUiThread(() -> ToastUtils.show(ProjectContext.instance, "获取图片失败，请重拍"));
            }
        }
    }

    /**
     * On success the state is set to 2, then recomputed by refreshUserInfo from the server's
     * face_login, and the uploaded bitmap is recycled. On failure the server's message is toasted
     * and the state stays 1, so the user can retry. The loading dialog closes in either case.
     */
    public void handleFaceResult(ResponseData responseData){
        ApiClient.getInstance().handleResponse(responseData, resultCode -> {
            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                state = 2;
                refreshUserInfo();
                bitmap.recycle();
            } else {
                String msg = JsonMapUtils.getString(responseData.getResultMap(), "message");
                ToastUtils.show(ProjectContext.instance,msg);
            }
            closeLoding();
        });
    }

    /**
     * 功能：Bitmap to base64
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is JPEG's highest setting. A null bitmap or an IOException makes the
                // method return null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data after close.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64Encoder.encode(bitmapBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (v.getId() == R.id.tv_01) { //上传人脸图片/添加人脸识别/删除人脸
            // The same button does different work per state: 0 starts the camera, 1 uploads, 2
            // deletes the registered face.
            if(state == 0) {
                cameraPhoto(resultData-> toast(resultData.getMessage()));
            } else if(state == 1) {
                if (cropPath != null) {
                    // Decoding happens here on the UI thread; compression and upload follow on the
                    // executor, which runs submitted tasks one at a time.
                    executor.submit(new FaceUploadTask(CommonUtils.decodeBitmap(cropPath)));
                } else {
                    ToastUtils.show(ProjectContext.instance,"获取图片失败，请重拍");
                }
            } else if(state == 2) {
                showLoding();
                ApiClient.getInstance().deleteFaceRegister("deleteFaceRegister", response -> {
                    ApiClient.getInstance().handleResponse(response, resultCode -> {
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            state = 0;
                            refreshUserInfo();
                        } else {
                            String msg = JsonMapUtils.getString(response.getResultMap(),"message");
                            ToastUtils.show(ProjectContext.instance,msg);
                        }
                        closeLoding();
                    });
                });
            }
        } else if(vId == R.id.tv_02) {
            // Retaking applies only while a crop waits for upload; the tip view is hidden in every
            // other state.
            if(state == 1) {
                //重拍
                cameraPhoto(resultData-> toast(resultData.getMessage()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // After shutdown, tasks already submitted still run but no new ones are accepted.
        executor.shutdown();
        super.onDestroy();
    }

}
