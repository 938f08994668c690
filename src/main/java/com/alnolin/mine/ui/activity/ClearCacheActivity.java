package com.alnolin.mine.ui.activity;

import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.File;

/**
 * 清除缓存: how much the app's cache folders hold (saved answers, pictures, downloads) and
 * emptying them. The folders themselves stay, as their owners keep writing to them.
 */
public class ClearCacheActivity extends BaseActivity {

    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_clear_cache;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("清除缓存");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
        showSize();
    }

    private void showSize() {
        long bytes = sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir());
        viewUtils.setText(R.id.sizeTv, DensityUtil.formatDecimal(bytes / 1024.0 / 1024.0) + " MB");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clearTv) {
            empty(getCacheDir());
            empty(getExternalCacheDir());
            showSize();
            ToastUtils.show(ProjectContext.instance, "清除成功");
        }
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /**
     * Deletes every file under dir and leaves the folders.
     */
    static void empty(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                empty(child);
            } else {
                child.delete();
            }
        }
    }
}
