/*
 * Binds member maps to rows with an avatar, a name and a check box, and keeps a running selection
 * list that grows and shrinks as rows are tapped. Each tap passes that same list to the registered
 * ChangeListener.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class DelMemberAdapter extends LoadMoreAdapter {

	private Context context;
	/**
	 * Holds the selected members, compared by Map equality; the click handler below caps it at 20
	 * entries.
	 */
	private ArrayList<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> arrayList;
	private ChangeListener changeListener;

	public DelMemberAdapter(Context context) {
		super(context, R.layout.adapter_del_member);
		this.context = context;
		arrayList = new ArrayList<>();
	}

	@Override
	protected void bindItem(CommonViewHolder holder, Object item, int position) {
		Map<String,Object> dataMap = (Map<String,Object>) item;
		CircleImageView headIcon = holder.findView(R.id.headIcon);
		ImageLoader.loadDefaultHead(context,JsonMapUtils.getString(dataMap,"icon_url"),headIcon);
		holder.setText2(R.id.nameTv,JsonMapUtils.getString(dataMap,"username"));
		CheckBox changeIv = holder.findView(R.id.changeIv);

		// The check box is hidden only on the row whose user_id matches the cached id of the
		// signed-in user.
		if(AuthManager.getInstance().getCacheValue("user_id").equals(JsonMapUtils.getString(dataMap,"user_id"))){
			changeIv.setVisibility(View.INVISIBLE);
		}else{
			changeIv.setVisibility(View.VISIBLE);
		}

		if(arrayList.size()>0){
			for(int i=0;i<arrayList.size();i++){
				if(JsonMapUtils.getString(dataMap,"user_id").equals(JsonMapUtils.getString(arrayList.get(i),"user_id"))){
					memberList.add(dataMap);
				}
			}
		}

		// Set on every bind because recycled rows keep the previous member's checked state.
		changeIv.setChecked(memberList.contains(dataMap));
		holder.setOnClickListener2(R.id.itemView,view->{
			if(changeIv.isChecked()){
				if(memberList.contains(dataMap)){
					memberList.remove(dataMap);
				}
				changeIv.setChecked(!changeIv.isChecked());
			}else{
				// Once 20 members are selected, a tap on an unchecked row adds nothing, yet the
				// listener is still called with the unchanged list.
				if(memberList.size()<20){
					memberList.add(dataMap);
					changeIv.setChecked(!changeIv.isChecked());
				}
			}
			if(changeListener!=null){
				changeListener.change(memberList);
			}
		});
	}

	public void setListener(ChangeListener listener) {
		changeListener = listener;
	}

	public interface ChangeListener {
		void change(ArrayList<Map<String, Object>> mList);
	}

}
