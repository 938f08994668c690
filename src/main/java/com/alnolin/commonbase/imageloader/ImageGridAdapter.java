/*
 * Grid adapter for one folder's images that lets the user toggle a selection by tapping the row's
 * select area. Each selected image is keyed by its full path, dirPath plus "/" plus the file name.
 * The keys sit in a static list shared by every adapter instance and read by ImageListActivity, so
 * selections survive switching folders until that list is cleared.
 */
package com.alnolin.commonbase.imageloader;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.adapter.BaseListAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends BaseListAdapter {
    public static LinkedList<String> selectedPaths = new LinkedList<>();
    private String dirPath;
    private Activity activity;
    List<String> imageNames;


    public ImageGridAdapter(Activity activity, List<String> imageNames, int layoutRes, String dirPath) {
        super(activity, imageNames, layoutRes);
        this.dirPath = dirPath;
        this.activity = activity;
        this.imageNames = imageNames;
    }


    @Override
    public void convert(CommonViewHolder helper, Object item) {
        String value = (String) item;
        // Each bind first resets the placeholder, the unselected icon and the color filter, so a
        // view bound earlier to a selected image starts unselected. The selected look is reapplied
        // at the end only if this path is in selectedPaths.
        helper.setImageRes(R.id.id_item_image, R.drawable.mine_top_bg);
        helper.setImageRes(R.id.id_item_select, R.drawable.goods_btn_select_n);

        helper.loadImage(R.id.id_item_image, dirPath + "/" + value);

        ImageView imageView = (ImageView) helper.findView(R.id.id_item_image);
        ImageView selectView = (ImageView) helper.findView(R.id.id_item_select);
        LinearLayout layoutSelect = (LinearLayout) helper.findView(R.id.ll_item_select);

        imageView.setColorFilter(null);

        layoutSelect.setOnClickListener(v -> {
            // The name check is a case-sensitive substring test against the listed spellings, so
            // "a.jpg" passes while "a.Jpg" is rejected with a toast and left unselected.
            if (!value.contains("jpg") && !value.contains("png") && !value.contains("jpeg") && !value.contains("JPG") &&
                    !value.contains("PNG") && !value.contains("JPEG")) {
                ToastUtils.show(ProjectContext.appContext, "选择的不是图片");
                return;
            }
            // 已经选择过该图片
            if (selectedPaths.contains(dirPath + "/" + value)) {
                selectedPaths.remove(dirPath + "/" + value);
                selectView.setImageResource(R.drawable.goods_btn_select_n);
                imageView.setColorFilter(null);
            } else {
                // New selections are appended, so selectedPaths keeps the order in which images
                // were picked; the #66000000 filter lays a translucent black over the picked
                // image.
                selectedPaths.add(dirPath + "/" + value);
                selectView.setImageResource(R.drawable.goods_btn_select_s);
                /**
                 * 被选择后图片的选中效果
                 */
                imageView.setColorFilter(Color.parseColor("#66000000"));
            }
        });
        imageView.setOnClickListener(new AdapterClickListener(this));
        // 已经选择过的图片，显示出选择过的效果
        if (selectedPaths.contains(dirPath + "/" + value)) {
            selectView.setImageResource(R.drawable.goods_btn_select_s);
            imageView.setColorFilter(Color.parseColor("#66000000"));
        }
    }
}
