package com.alnolin.commonbase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.bean.DsType;
import com.alnolin.commonbase.ui.ImageLoader;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.List;

/**
 * Rows of a popup menu, one per DsType, showing its name and, when asked for, its image.
 */
public class PopMenuAdapter extends BaseAdapter {

    private Context context;
    private List<DsType> items;
    private LayoutInflater inflater;
    private int paddingLeft;
    private int textSizeSp;
    private boolean showIcon;

    /**
     * @param paddingDp  left padding of the row text, in dp; 0 centres the text
     * @param textSizeSp text size in sp
     * @param showIcon   show each item's image (DsType.getImgId) before its name
     */
    public PopMenuAdapter(Context context, List<DsType> items, int paddingDp, int textSizeSp, boolean showIcon) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.paddingLeft = DensityUtil.dp2px(context, paddingDp);
        this.textSizeSp = textSizeSp;
        this.showIcon = showIcon;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_menu_item, parent, false);
        }
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
        ImageView icon = (ImageView) convertView.findViewById(R.id.menuIv);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_text);

        DsType item = items.get(position);
        textView.setText(item.getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setGravity(paddingLeft == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        layout.setPadding(paddingLeft, layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());
        if (showIcon && !TextUtils.isEmpty(item.getImgId())) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.loadDefaultImage(context, item.getImgId(), icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
