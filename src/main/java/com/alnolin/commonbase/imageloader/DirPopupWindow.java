/*
 * Popup that lists scanned image folders, one row per FileInfo, and passes the tapped folder to a
 * registered listener. initAdapter finds the ListView inside the content view and binds the rows.
 * initListener then installs the tap handler on that same ListView, so initAdapter has to run
 * first or listView is still null.
 */
package com.alnolin.commonbase.imageloader;

import android.view.View;
import android.widget.ListView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.adapter.BaseListAdapter;
import com.alnolin.commonbase.bean.FileInfo;
import com.alnolin.commonbase.util.BasePopupWindow;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;

import java.util.List;

public class DirPopupWindow extends BasePopupWindow<FileInfo> {
    private ListView listView;
    private OnDirSelectListener dirListener;


    public DirPopupWindow(int mWidth, int mHeight, List<FileInfo> datas, View contentView) {
        super(contentView, mWidth, mHeight, true, datas);
    }

    public interface OnDirSelectListener {
        void onDirSelected(FileInfo folder);
    }

    public void setOnDirSelectListener(OnDirSelectListener listener) {
        this.dirListener = listener;
    }


    @Override
    protected void onDataUpdated(Object... params) {

    }

    @Override
    public void initAdapter() {
        listView = (ListView) findView(R.id.id_list_dir);
        // Each row shows the folder name and loads its thumbnail from getTitle, where the scan
        // stores the first image path it met in that folder. getProgress is shown as the image
        // count.
        listView.setAdapter(new BaseListAdapter(context, dataList, R.layout.item_dir_list) {
            @Override
            public void convert(CommonViewHolder helper, Object item) {
                FileInfo folder = (FileInfo) item;
                helper.setText2(R.id.id_dir_item_name, folder.getFileName());
                helper.loadImage(R.id.id_dir_item_image, folder.getTitle());
                helper.setText2(R.id.id_dir_item_count, folder.getProgress() + "");
            }
        });
    }

    @Override
    public void initListener() {
        // The tapped position indexes dataList directly; with no listener set, taps do nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (dirListener != null) {
                dirListener.onDirSelected(dataList.get(position));
            }
        });
    }
}
