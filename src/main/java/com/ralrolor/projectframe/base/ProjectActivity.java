package com.ralrolor.projectframe.base;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.broadcast.Receiver;
import com.ralrolor.projectframe.util.ActivityStack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类
 * The layout comes from setContentById(). onCreate runs setContentViewBefore(), sets the layout,
 * builds viewUtils over it, then runs setContentViewAfter(), initView() and initData(). While it
 * lives the activity is on the ActivityStack and gets the app's broadcasts in onDateReceiver.
 */
public abstract class ProjectActivity extends AppCompatActivity implements View.OnClickListener,
        Receiver.DataListener {

    /**
     * Request codes of the photo helpers: gallery pick, camera shot. Crops report with the code
     * the caller passes to cropImageUri.
     */
    private static final int REQUEST_SYSTEM_PHOTO = 65281;
    private static final int REQUEST_CAMERA_PHOTO = 65282;

    // View helper over the content view
    public CommonViewHolder viewUtils;
    protected Resources resources;
    // Where the camera stores its shot; set by cameraPhoto
    protected Uri photoUri;
    // File the crop writes to; set by cropImageUri, cleared by delFile
    protected String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            cropPath = savedInstanceState.getString("cropPath");
        }
        resources = getResources();
        ActivityStack.getInstance().add(this);
        ProjectContext.instance.addListener(this);
        setContentViewBefore();
        setContentView(setContentById());
        viewUtils = CommonViewHolder.fromView(this, findViewById(android.R.id.content));
        setContentViewAfter();
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("cropPath", cropPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProjectContext.instance.removeListener(this);
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Layout resource of the page.
     */
    protected abstract int setContentById();

    /**
     * Runs before the layout is set, e.g. for window features.
     */
    protected void setContentViewBefore() {
    }

    /**
     * Runs right after the layout is set and viewUtils is ready.
     */
    protected void setContentViewAfter() {
    }

    /**
     * Pages that need the saved state (e.g. for a MapView) override this one; the default runs
     * initView().
     */
    public void initView(Bundle savedInstanceState) {
        initView();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Data sent with ProjectContext.broadcast. Overrides check the task id.
     */
    @Override
    public void onDateReceiver(ResponseData responseData) {
    }

    /**
     * Called by fragments to have the page refresh itself; nothing to do here.
     */
    public void notifyActivity() {
    }

    /**
     * Full screen without a title bar. Call it before the layout is set.
     */
    public void setFullScream() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * True when all permissions are granted. Otherwise it asks for the missing ones with the
     * request code, and the answer comes to onRequestPermissionsResult.
     */
    public boolean isPermissionGranted(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Opens the camera. The shot is stored at photoUri and the result comes back with request
     * code 65282. When the camera can't be opened the callback gets FAIL with the reason.
     */
    public void cameraPhoto(NetCacheConfig.ResultCallback callback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("没有可用的相机", "No camera app found"));
            return;
        }
        // A content uri from the media store, so the camera app may write to it.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (photoUri == null) {
            callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("无法保存照片", "Cannot store the photo"));
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
    }

    /**
     * Opens the gallery. The picked image's uri comes back in the result data with request code
     * 65281.
     */
    public void systemPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_SYSTEM_PHOTO);
    }

    /**
     * Crops the image at uri to the aspect ratio and output size given. The crop is written to a
     * new file whose path is cropPath; the result comes back with requestCode.
     */
    public void cropImageUri(Uri uri, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "crop_" + System.currentTimeMillis() + ".jpg");
        cropPath = file.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No crop app: the page just gets no result.
            cropPath = null;
        }
    }

    /**
     * Deletes the cropped file and the camera shot once they have been used.
     */
    public void delFile() {
        if (cropPath != null) {
            new File(cropPath).delete();
            cropPath = null;
        }
        if (photoUri != null) {
            getContentResolver().delete(photoUri, null, null);
            photoUri = null;
        }
    }
}
