/*
 * Wraps one inflated item layout and sets its child views through chained calls, each of which
 * looks up a view by id and returns the holder. Lookups go through findCachedView, which caches
 * each found child in a SparseArray so repeated binds of a recycled row skip findViewById. The
 * static factories inflate or adopt a view and tag it with its holder; recycle depends on that tag
 * to get the same holder back from a ListView convertView. Most setters come in pairs where the
 * plain name delegates to the suffixed one. The startActivity helpers launch screens and do not
 * touch the item view.
 */
package com.ralrolor.projectframe.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 *
 * 批量设置控件属性，点击监听等
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by view id, filled lazily by findCachedView.
     */
    private final SparseArray<View> views;
    private View itemView;
    private int viewType;
    private final Context context;
    private Object tag;
    /**
     * The item view is tagged with this holder so recycle can recover it from a reused convertView
     * through getTag.
     */
    private CommonViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<View>();
        this.itemView = itemView;
        this.itemView.setTag(this); // also we can use View#setTag(int,
        // Object)
    }

    public View getItemView() {
        return itemView;
    }
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     *
     * @param layoutId layout.xml resource id
     * @return initialized CommonViewHolder
     */
    public static CommonViewHolder create(Context context, int layoutId) {
        // View.inflate with a null root ignores the layout params declared on the layout's root
        // element, and the new view is not attached anywhere.
        return new CommonViewHolder(context, View.inflate(context, layoutId,
                null), -1);
    }

    /**
     *
     * @param convertView for reusing from a ListView, pass null
     *                    if you want to get a new instance
     * @param layoutId layout.xml resource id, if convertView = null,
     *                 the value is needed, otherwise they can pass 0
     * @param viewType an integer identifies the viewType, if not
     *                 using multiple row layout, pass -1
     * @return the holder tagged on convertView or a new CommonViewHolder
     *          instance if convertView was null
     */
    public static CommonViewHolder recycle(Context context, View convertView,
                                       ViewGroup parent, int layoutId, int viewType) {
        // A null convertView means the list has nothing to reuse. The layout is inflated against
        // parent to get its layout params but is not attached, since the list attaches the
        // returned row itself.
        if (convertView == null)
            return new CommonViewHolder(context,
                    LayoutInflater.from(context).inflate(layoutId, parent, false),
                    viewType);
        // convertView must have been created by this class, because its tag has to be a
        // CommonViewHolder. The viewType is updated for the new position.
        CommonViewHolder lvh = (CommonViewHolder) convertView.getTag();
        lvh.viewType = viewType;
        return lvh;
    }

    public static CommonViewHolder createWithParent(Context context, int layoutId, ViewGroup parent) {
        // inflate(layoutId, parent) attaches the new layout to parent and returns parent, so the
        // holder wraps parent and tags it.
        return new CommonViewHolder(context, LayoutInflater.from(context).inflate(
                layoutId, parent), -1);
    }


    /**
     *
     * @param convertView the corresponding item layout of ListView
     * @return an initialized CommonViewHolder
     */
    public static CommonViewHolder fromView(Context context, View convertView) {
        // Adopts an existing view as is, replacing whatever tag it carried with the new holder.
        return new CommonViewHolder(context, convertView, -1);
    }

    public <T extends View> T findView(int viewId) {
        return findCachedView(viewId);
    }

    public <T extends View> T getView(int viewId) {
        return findCachedView(viewId);
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        return setText2(viewId, text);
    }

    public CharSequence getText(int viewId) {
        return getText2(viewId);
    }

    public CommonViewHolder setText2(int viewId, CharSequence text) {
        TextView tv = findCachedView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setHint2(int viewId, CharSequence hintText) {
        EditText edt = findCachedView(viewId);
        edt.setHint(hintText);
        return this;
    }

    public CharSequence getText2(int viewId) {
        TextView tv = findCachedView(viewId);
        return tv.getText();
    }
    /**
     * Resource ids of 0 or less mean no drawable on that side. Bounds are set to each drawable's
     * minimum size because setCompoundDrawables draws using the bounds already on the drawable.
     * Unlike the other setters, this one does not return the holder.
     */
    public void setDrawables(int viewId, int left, int top, int right, int bottom) {
        TextView tv = findCachedView(viewId);
        Drawable leftDrawable = null;
        Drawable topDrawable = null;
        Drawable rightDrawable = null;
        Drawable bottomDrawable = null;
        if (left > 0) {
            leftDrawable = context.getDrawable(left);
            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0,
                        leftDrawable.getMinimumWidth(),
                        leftDrawable.getMinimumHeight());
            }
        }
        if (top > 0) {
            topDrawable = context.getDrawable(top);
            if (topDrawable != null) {
                topDrawable.setBounds(0, 0,
                        topDrawable.getMinimumWidth(),
                        topDrawable.getMinimumHeight());
            }
        }
        if (right > 0) {
            rightDrawable = context.getDrawable(right);
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0,
                        rightDrawable.getMinimumWidth(),
                        rightDrawable.getMinimumHeight());
            }
        }
        if (bottom > 0) {
            bottomDrawable = context.getDrawable(bottom);
            if (bottomDrawable != null) {
                bottomDrawable.setBounds(0, 0,
                        bottomDrawable.getMinimumWidth(),
                        bottomDrawable.getMinimumHeight());
            }
        }
        tv.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }
    public CommonViewHolder setTextColor2(int viewId, int textColor) {
        TextView tv = findCachedView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    /**
     * textColor is a resolved color value, not a resource id; use setTextColorRes for ids.
     */
    public CommonViewHolder setTextColor(int viewId, int textColor) {
        return setTextColor2(viewId, textColor);
    }

    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView tv = findCachedView(viewId);
        tv.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    public CommonViewHolder setImageBitmap2(int viewId, Bitmap bm) {
        ImageView view = findCachedView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public CommonViewHolder setImageRes(int viewId, int resId) {
        ImageView view = findCachedView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        View view = findCachedView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }
    public CommonViewHolder setBackgroundColor2(int viewId, int color) {
        findCachedView(viewId).setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bm) {
        return setImageBitmap2(viewId, bm);
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        return setImageRes(viewId, resId);
    }

    public CommonViewHolder setBackgroundResource(int viewId, int resId) {
        return setBackgroundRes(viewId, resId);
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        return setBackgroundColor2(viewId, color);
    }

    public CommonViewHolder setProgress(int viewId, int progress) {
        return setProgress2(viewId, progress);
    }

    public CommonViewHolder setProgress2(int viewId, int progress) {
        ProgressBar pd = findCachedView(viewId);
        pd.setProgress(progress);
        return this;
    }

    /**
     * Max is set before progress so that a value above the old max is not clamped to it.
     */
    public CommonViewHolder setProgressMax(int viewId, int progress, int max) {
        ProgressBar pd = findCachedView(viewId);
        pd.setMax(max);
        pd.setProgress(progress);
        return this;
    }

    public CommonViewHolder loadImage(int viewId, String url) {
        ImageView iv = findCachedView(viewId);
        // Glide ties the load to the holder's context and places the result into the ImageView
        // when it arrives.
        Glide.with(context).load(url).into(iv);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View v = findCachedView(viewId);
        // false uses GONE, so the view takes no space; setInvisible keeps the space by using
        // INVISIBLE.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * true gives GONE, false gives VISIBLE.
     */
    public CommonViewHolder setGone(int viewId, boolean gone) {
        return setVisible(viewId, !gone);
    }

    public CommonViewHolder setInvisible(int viewId, boolean invisible) {
        View v = findCachedView(viewId);
        v.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findCachedView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        findCachedView(viewId).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        return setOnClickListener2(viewId, listener);
    }

    public CommonViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        findCachedView(viewId).setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean isChecked) {
        return setChecked2(viewId, isChecked);
    }

    public CommonViewHolder setChecked2(int viewId, boolean isChecked) {
        // Only CompoundButton and CheckedTextView are handled; any other view type is left
        // unchanged without error.
        View v = findCachedView(viewId);
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setChecked(isChecked);
        } else if (v instanceof CheckedTextView) {
            ((CheckedTextView) v).setChecked(isChecked);
        }
        return this;
    }

    /**
     *
     * @param viewId the AdapterView id
     * @param adapter the adapter who provides the view for the AdapterView
     * @return this CommonViewHolder instance
     */
    @SuppressWarnings("rawtypes")
    public CommonViewHolder setAdapter2(int viewId, Adapter adapter) {
        // The raw AdapterView type lets any adapter subtype be set without generics checks.
        AdapterView view = findCachedView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public CommonViewHolder setClickable2(int viewId, boolean clickable) {
        View view = findCachedView(viewId);
        view.setClickable(clickable);
        return this;
    }


    public void startActivity(Activity activity, Class clazz) {
        // A requestCode of -1 makes startActivityWithExtra use plain startActivity.
        startActivityWithExtra(activity, clazz, null, -1, false);
    }

    public void startActivityAndFinish(Activity activity, Class clazz, boolean isFinish) {
        startActivityWithExtra(activity, clazz, null, -1, isFinish);
    }


    public void startActivity(Fragment fragment, Class clazz) {
        // Uses the fragment's own startActivity so the launch goes through the fragment; there are
        // no extras and no finish option.
        Intent it = new Intent(fragment.getActivity(), clazz);
        fragment.startActivity(it);
    }



    /**
     * 带额外数据的页面跳转
     */
    public void startActivityWithExtra(Activity activity, Class clazz, Class obj, int requestCode, boolean isFinish) {
        Intent it = new Intent(activity, clazz);
        if (obj != null) {
            // The extra is keyed by the target class's name, so the started screen can read it
            // with getSerializableExtra(clazz.getName()); a Class object is Serializable.
            it.putExtra(clazz.getName(), obj);
        }
        // Any negative requestCode starts without expecting a result; zero or more uses
        // startActivityForResult.
        if (requestCode < 0) {
            activity.startActivity(it);
        } else {
            activity.startActivityForResult(it, requestCode);
        }
        if (isFinish) {
            // finish runs after the launch call, so the caller leaves the back stack once the new
            // screen has been requested.
            activity.finish();
        }
    }
}
