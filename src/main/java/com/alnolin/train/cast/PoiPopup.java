/*
 * Shows a list of map points of interest in a popup anchored just below a dropdown view, and
 * passes a tapped row's position and item to the caller's listener. One static popup is shared by
 * all calls, so show replaces any open popup and dismiss closes the latest one. The popup is
 * displayed only when the context is an Activity that is not finishing. While it is open the
 * activity window is dimmed slightly, and the earlier alpha returns on dismiss.
 */
package com.alnolin.train.cast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrolor.projectframe.util.DensityUtil;

import com.amap.api.services.core.PoiItem;
import com.alnolin.train.R;
import com.alnolin.train.adapter.PoiMenuAdapter;

import java.util.List;

public class PoiPopup {
    static  PopupWindow popupWindow;
    public  static  void  show(Context context,List<PoiItem> list,View dropdown,PoiClickListener listener){
        LayoutInflater inflate = LayoutInflater.from(context);
        LinearLayout lyContent = (LinearLayout) inflate.inflate(
                R.layout.pop_map_layout, null);
        ListView listView = lyContent.findViewById(R.id.lv_dialog);
        PoiMenuAdapter adapter = new PoiMenuAdapter(context, list);
        listView.setAdapter(adapter);

        // Creating the PopupWindow
        int pos[] = new int[2];
        dropdown.getLocationInWindow(pos);
        // Top edge of the popup, 2 px below the bottom of the dropdown, in window coordinates.
        int y = pos[1] + dropdown.getHeight() + 2;
        pos[1] = y;

        int height = DensityUtil.dp2px(40f);

        // Height is one 40 dp row per item, capped at four fifths of the space below the dropdown,
        // with the integer division done first. Example: a 2000 px screen with the popup top at
        // 400 leaves 1600, so the cap is (1600 / 5) * 4 = 1280; twelve rows of 120 px (40 dp at
        // density 3) need 1440 and are cut to 1280, so the list scrolls.
        int windowHeight = ((context.getResources().getDisplayMetrics().heightPixels - pos[1]) / 5) * 4;
        int windowHeight_child = (list.size() * height);
        if (windowHeight_child > windowHeight) {
            windowHeight_child = windowHeight;
        }

           // Each call closes the previous popup and replaces the static reference, so dismiss()
           // reaches the popup from the latest call.
           if (popupWindow != null) {
               popupWindow.dismiss();
           }
           popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(dropdown.getWidth());
        popupWindow.setHeight(windowHeight_child);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(lyContent);
        // A non-Activity context or a finishing Activity still gets a configured popup, but it is
        // never shown.
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(!activity.isFinishing()){
                popupWindow
                        .showAtLocation(
                                dropdown,
                                Gravity.LEFT | Gravity.TOP,
                                dropdown.getLeft() + DensityUtil.dp2px(60f), pos[1]);
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // The alpha in effect before dimming is captured so the dismiss listener restores
                // that value rather than forcing full opacity.
                final float previousAlpha = lp.alpha;
                lp.alpha = 0.95f;
                activity.getWindow().setAttributes(lp);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = previousAlpha;
                        activity.getWindow().setAttributes(params);
                    }
                });
            }

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onPoiClick(position,list.get(position));
            }
        });


    }

    public static void  dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    public interface  PoiClickListener{
        void onPoiClick(int position,PoiItem poi);

    }

}
