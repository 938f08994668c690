/*
 * Binds member maps to rows showing a name, an avatar and one of two membership labels, and routes
 * taps either to a profile screen or to a MemberClickListener; taps on the signed-in user's own
 * row do nothing.
 */
package app.chat.adapter;

import android.content.Context;
import android.content.Intent;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class GroupAddAdapter extends CommonAdapter {
	private MemberClickListener listener;

	public GroupAddAdapter(Context context, MemberClickListener listener) {
		super(context,R.layout.adapter_group_add);
		this.listener = listener;
	}
	@Override
	protected void convert(CommonViewHolder holder, Object item, int position) {
		Map<String, Object> dataMap = (Map<String, Object>) item;

		// An ismember value of "0" shows memberNTv; any other value, including a missing one,
		// shows memberYTv.
		if ("0".equals(JsonMapUtils.getString(dataMap, "ismember"))) {
			holder.setVisible(R.id.memberYTv,false);
			holder.setVisible(R.id.memberNTv,true);
		} else{
			holder.setVisible(R.id.memberYTv,true);
			holder.setVisible(R.id.memberNTv,false);
		}
		holder.setText2(R.id.nameTv,JsonMapUtils.getString(dataMap,"username"));

		ImageLoader.loadDefaultHead(context,JsonMapUtils.getString(dataMap,"icon_url"),holder.findView(R.id.headIcon));
		holder.setOnClickListener2(R.id.headIcon,v->{
			if (!AuthManager.getInstance().getCacheValue("user_id").equals(JsonMapUtils.getString(dataMap,"user_id"))) {
				// An istrainer value of "1" opens the coach homepage and anything else opens the
				// plain homepage; both classes are looked up by name, and the user_id is passed as
				// intent_string.
				if("1".equals(JsonMapUtils.getString(dataMap,"istrainer"))){
					try {
						context.startActivity(new Intent(context,
								Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity"))
								.putExtra("intent_string", JsonMapUtils.getString(dataMap,"user_id")));
					} catch (ClassNotFoundException e) {
						// A missing class ends in a NullPointerException, so the tap crashes
						// rather than being ignored.
						throw new NullPointerException("Can not find LoginActivity");
					}
				}else {
					try {
						context.startActivity(new Intent(context,
								Class.forName("com.alnolin.mine.ui.activity.HomepageActivity"))
								.putExtra("intent_string", JsonMapUtils.getString(dataMap,"user_id")));
					} catch (ClassNotFoundException e) {
						throw new NullPointerException("Can not find LoginActivity");
					}
				}
			}
		});


		// Tapping memberNTv hands the whole map to the listener, which is optional.
		holder.setOnClickListener2(R.id.memberNTv,v->{
			if (!AuthManager.getInstance().getCacheValue("user_id").equals(JsonMapUtils.getString(dataMap,"user_id"))) {
				if(listener!=null){
					listener.onMember(dataMap);
				}
			}
		});
	}

	public interface MemberClickListener {
		void onMember(Map<String, Object> dataMap);
	}
}
