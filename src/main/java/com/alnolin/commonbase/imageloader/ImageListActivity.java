/*
 * Image picker screen: it finds folders holding images through MediaStore, shows the folder with
 * the most images in a grid and lets the user switch folders through a popup. initView reads the
 * screen height and the count the caller already holds. initData starts a background scan that
 * fills dirList, totalCount, maxImageCount and currentDir, then messages the handler, which binds
 * the grid and builds the popup. The chosen paths are passed to ImageCompressor and its resulting
 * list is returned as the activity result.
 */
package com.alnolin.commonbase.imageloader;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.bean.FileInfo;
import com.alnolin.commonbase.util.ImageCompressor;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.ralrolor.projectframe.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ImageListActivity extends BaseActivity
        implements DirPopupWindow.OnDirSelectListener, View.OnClickListener {
    private ProgressDialog progressDialog;
    /**
     * 已经选择的图片数量
     */
    private int selectedCount;

    /**
     * 图片最多的文件夹中的图片数量
     */
    private int maxImageCount;

    /**
     * 当前文件夹中的图片文件名
     */
    private List<String> imageNames;
    /**
     * 当前展示的图片文件夹
     */
    private File currentDir;

    /**
     * 扫描拿到所有的图片文件夹
     */
    private List<FileInfo> dirList = new ArrayList<>();
    /**
     * 去重 扫描一定会有重复的文件夹
     */
    private HashSet<String> scannedDirs = new HashSet<>();
    /**
     * 总的图片数量
     */
    int totalCount = 0;

    /**
     * 自定义的Adapter
     */
    private ImageGridAdapter gridAdapter;
    private GridView gridView;

    /**
     * 底部的布局
     */
    private RelativeLayout bottomLayout;
    private TextView dirNameView;
    private TextView totalCountView;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    private DirPopupWindow dirPopup;

    /**
     * Created during field initialization on the main thread, so handleMessage runs there; the
     * scan thread hands its results over through this handler instead of touching views.
     */
    private WeakActivityHandler handler = new WeakActivityHandler(ImageListActivity.this);
    /**
     * Only ever set to the shared ImageGridAdapter.selectedPaths list, so it refers to that same
     * list rather than a copy.
     */
    private List<String> selectedPaths = new LinkedList<>();

    /**
     * 内部静态类，避免内存泄露
     */
    private static class WeakActivityHandler extends Handler {
        /**
         * If the activity has already been collected when the message arrives, handleMessage does
         * nothing.
         */
        private WeakReference<ImageListActivity> activityRef;

        public WeakActivityHandler(ImageListActivity activity) {
            activityRef = new WeakReference<ImageListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ImageListActivity activity = activityRef.get();
            if (activity != null) {
                activity.progressDialog.dismiss();
                //绑定数据到Gridview
                if (activity.currentDir == null) {
                    // currentDir stays null when no scanned folder counted more than zero images,
                    // since maxImageCount starts at 0 and only a strictly larger count replaces
                    // it.
                    Toast.makeText(activity.getApplicationContext(),
                            "图库暂无图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The first folder's grid uses every entry name returned by list(), without
                    // the extension filter applied in onDirSelected, and the count shown is that
                    // list's size.
                    activity.imageNames = Arrays.asList(activity.currentDir.list());
                    activity.gridAdapter = new ImageGridAdapter(activity,
                            activity.imageNames, R.layout.item_image_grid,
                            activity.currentDir.getAbsolutePath());
                    activity.gridView.setAdapter(activity.gridAdapter);

                    String path = activity.currentDir.getAbsolutePath();
                    // The substring keeps the leading slash: "/storage/emulated/0/DCIM/Camera"
                    // yields "/Camera".
                    String dirName = path.substring(path.lastIndexOf("/"), path.length());
                    activity.dirNameView.setText(dirName);
                    activity.totalCountView.setText(activity.imageNames.size() + "");
                }

                int height;
                // Under five folders the popup gets 81dp per row, so 3 folders give 243dp
                // converted to pixels; five or more take 70% of the screen height, so 1920px gives
                // 1344px.
                if (activity.dirList.size() < 5) {
                    float dp = 81 * activity.dirList.size();
                    height = DensityUtil.dp2px(activity, dp);
                } else {
                    height = (int) (activity.screenHeight * 0.7);
                }

                // The popup exists only after the scan finishes, which is why the bottom bar click
                // checks dirPopup for null.
                activity.dirPopup = new DirPopupWindow(
                        ViewGroup.LayoutParams.MATCH_PARENT, height,
                        activity.dirList, LayoutInflater.from(
                        activity.getApplicationContext()).inflate(R.layout.layout_list_dir, null));
                activity.dirPopup.setOnDirSelectListener(it -> {
                });
                // The setter replaces the stored listener, so the activity registered here is the
                // one that receives selections.
                activity.dirPopup.setOnDirSelectListener(activity);
                activity.dirPopup.setOnDismissListener(() -> activity.setWindowAlpha(false));
            }
        }
    }

    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(boolean lighter) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // true dims the whole window to alpha 0.3 while the popup is open; false restores 1.
        lp.alpha = lighter ? .3f : 1f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * 扫描拿到所有的图片文件夹
     */
    @Override
    protected void initData() {
        // 判断sdcard
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage no scan runs and the handler is never messaged, so
            // dirPopup stays null and the bottom bar does nothing.
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = ProgressDialog.show(this, null, "");
            // The thread writes dirList, scannedDirs, totalCount, maxImageCount and currentDir.
            // The main thread reads them only in handleMessage, after the message sent at the end
            // of this thread.
            new Thread(() -> {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // 只查询jpeg和png
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                Log.e("TAG", mCursor.getCount() + "");
                String firstImage = null;
                // Cursor rows come in ascending DATE_MODIFIED order. The first row met for a
                // folder is therefore its oldest-modified image, and that path becomes the
                // folder's title and popup thumbnail.
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.e("TAG", path);
                    // 拿到第一张图片的路径
                    if (firstImage == null)
                        firstImage = path;
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();

                    // Any folder whose absolute path contains the string from
                    // FileUtils.getExternalStoragePath() is skipped before deduplication, so it
                    // never appears in the popup or the totals.
                    if (parentFile.getAbsolutePath().contains(FileUtils.getExternalStoragePath())) {
                        continue;
                    }
                    FileInfo imageFloder = null;
                    // 利用一个HashSet防止多次扫描同一个文件夹
                    if (scannedDirs.contains(dirPath)) {
                        continue;
                    } else {
                        // Only the first image seen in a folder creates its FileInfo: url holds
                        // the folder path and title holds this image's path.
                        scannedDirs.add(dirPath);
                        imageFloder = new FileInfo();
                        imageFloder.setUrl(dirPath);
                        imageFloder.setTitle(path);
                    }
                    // The count comes from the folder's files, not the cursor. Names must end in
                    // lower-case .jpg, .png or .jpeg, so "IMG_1.JPG" is not counted even though
                    // MediaStore returned it.
                    int picSize = parentFile.list(
                            (dir, filename) -> filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg")).length;
                    totalCount += picSize;
                    imageFloder.setProgress(picSize);
                    dirList.add(imageFloder);
                    // The test is strictly greater: with folders A and B both holding 5 images, A,
                    // met first, stays currentDir.
                    if (picSize > maxImageCount) {
                        maxImageCount = picSize;
                        currentDir = parentFile;
                    }
                }
                mCursor.close();
                // 扫描完成，辅助的HashSet也就可以释放内存了
                scannedDirs = null;
                // 数据准备好了，执行Handler
                handler.sendEmptyMessage(0x110);
            }).start();
        }
        // 点击底部菜单条
        bottomLayout.setOnClickListener(this);
        findViewById(R.id.ibtn_title_finish).setOnClickListener(this);
        findViewById(R.id.tv_title_over).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // 为了获取屏幕高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        // Number of images the caller already holds, default 0; the done button allows at most 6
        // minus this.
        selectedCount = getIntent().getIntExtra("intent_string", 0);
        gridView = (GridView) findViewById(R.id.id_gridView);
        dirNameView = (TextView) findViewById(R.id.id_choose_dir);
        totalCountView = (TextView) findViewById(R.id.id_total_count);
        // bottomLayout found here is dereferenced in initData, so this method must have run before
        // it.
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
    }


    @Override
    protected int setContentById() {
        return R.layout.activity_list_image;
    }

    @Override
    public void onDirSelected(FileInfo folder) {
        // folder.getUrl() is the folder path stored during the scan; this list keeps only names
        // ending in .jpg, .png or .jpeg.
        currentDir = new File(folder.getUrl());
        imageNames = Arrays.asList(currentDir.list((dir, filename) -> filename
                .endsWith(".jpg") || filename.endsWith(".png")
                || filename.endsWith(".jpeg")));
        gridAdapter = new ImageGridAdapter(this, imageNames,
                R.layout.item_image_grid, currentDir.getAbsolutePath());
        gridView.setAdapter(gridAdapter);

        // The count shown is the one stored at scan time, not re-read from disk.
        totalCountView.setText(folder.getProgress() + "");
        dirNameView.setText(folder.getFileName());
        dirPopup.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared selection so the next picker session starts empty.
        ImageGridAdapter.selectedPaths.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_bottom_ly && dirPopup != null) {
            dirPopup.setAnimationStyle(R.style.PopUpWindowTheme);
            dirPopup.showAsDropDown(bottomLayout, 0, 0);
            // 背景变暗
            setWindowAlpha(true);
        } else if (id == R.id.ibtn_title_finish) {
            onBackPressed();
            ImageGridAdapter.selectedPaths.clear();
        } else if (id == R.id.tv_title_over) {
            int selectedSize = ImageGridAdapter.selectedPaths.size();
            if (selectedSize == 0) {
                toast("请选择需要上传的图片");
                return;
            }
            // The limit is 6 in total. With 2 already held, picking 5 gives 7 > 6, so the toast
            // reports 4 remaining and nothing is returned.
            int remainCount = 6 - selectedCount;
            if (selectedSize + selectedCount > 6) {
                toast("你最多只能上传" + remainCount + "");
                return;
            }
            selectedPaths = ImageGridAdapter.selectedPaths;
            ImageCompressor zipUtils = new ImageCompressor();
            // The shared selection is cleared only once the compressor's callback runs, so it
            // stays intact while compression is in progress.
            zipUtils.compress(this, selectedPaths, list -> {
                Intent data = new Intent();
                data.putExtra("intent_bean", list);
                setResult(RESULT_OK, data);
                ImageGridAdapter.selectedPaths.clear();
                finish();
            });
        }
    }
}
