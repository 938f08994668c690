/*
 * Binds one red-packet recipient row, given as a map, into a list item showing the recipient's
 * avatar, username and amount received.
 */
package app.chat.adapter;

import android.content.Context;

import com.alnolin.commonbase.ui.ImageLoader;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.simple.SimpleAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.widget.image.CircleImageView;

import java.util.Map;

public class RedPacketDetailAdapter extends SimpleAdapter {

    /**
     * Keeps the constructor's context for loading avatar images in convert.
     */
    private Context context;

    public RedPacketDetailAdapter(Context context) {
        super(context, R.layout.adapter_redpacket_detail_list);
        this.context = context;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object model, int position) {
        Map map = (Map) model;

        CircleImageView iv = (CircleImageView)holder.findView(R.id.headIcon);
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(map,"icon_url"),iv);
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map,"username"));
        // The "amount" string is parsed as a float, divided by 100 and suffixed with 元. For
        // example, "1250" gives 12.5元 and "5" gives 0.05元.
        holder.setText2(R.id.redMoneyTv, StringUtils.toFloat(JsonMapUtils.getString(map,"amount"))/100.0F+"元");
    }
}
