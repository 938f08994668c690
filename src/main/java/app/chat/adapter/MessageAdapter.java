/*
 * Binds chat messages to rows whose layout is drawn by each message's own render call, then loads
 * the left avatar and wires both avatars to open a user dialog. rowView and holder are instance
 * fields overwritten on every getView call, and getItemId reads rowView, so the ids it reports
 * depend on which row was built last. The activity given at construction hosts the loading and
 * user dialogs.
 */
package app.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import app.chat.message.BaseMessage;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.ProjectContext;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<BaseMessage> {
	private int layoutId;
	private Activity activity;
	private MessageViewHolder holder;
	/**
	 * Holds the last row handled by getView and is read by getItemId.
	 */
	private View rowView;
	private String peerId;

	public MessageAdapter(Activity context, int resource, List<BaseMessage> objects, String peerId) {
		super(context, resource, objects);
		layoutId = resource;
		activity = context;
		this.peerId = peerId;
	}
	
	public class MessageViewHolder {
		public RelativeLayout leftMessageLayout;
		public RelativeLayout rightMessageLayout;
		public RelativeLayout leftPanel;
		public RelativeLayout rightPanel;
		public ProgressBar sendingProgress;
		public ImageView sendErrorIcon;
		public TextView senderName;
		public TextView rightDescView;
		public TextView systemMessageView;
		public ImageView leftAvatar;
		public ImageView rightAvatar;
		public RelativeLayout customView;
		public ImageView unreadIcon;
	}
    
	@Override
	public long getItemId(int position) {
		// Returns the view id of the last row built, or the count minus one before any row exists,
		// rather than an id derived from position.
		return rowView != null ? rowView.getId() : getCount() - 1; 
	}  
	
	@Override
	public boolean  hasStableIds()
	{
		return true;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView != null){
    		rowView = convertView;
    		holder = (MessageViewHolder)convertView.getTag();
		}else{
			rowView = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder = new MessageViewHolder();
			holder.leftMessageLayout = (RelativeLayout) rowView.findViewById(R.id.leftMessage);
			holder.rightMessageLayout = (RelativeLayout) rowView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) rowView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) rowView.findViewById(R.id.rightPanel);
            holder.sendingProgress = (ProgressBar) rowView.findViewById(R.id.sending);
			holder.sendErrorIcon = (ImageView) rowView.findViewById(R.id.sendError);
			holder.senderName = (TextView) rowView.findViewById(R.id.sender);
			holder.rightDescView = (TextView) rowView.findViewById(R.id.rightDesc);
			holder.systemMessageView = (TextView) rowView.findViewById(R.id.systemMessage);
			holder.leftAvatar = (ImageView) rowView.findViewById(R.id.leftAvatar);
			holder.rightAvatar = (ImageView) rowView.findViewById(R.id.rightAvatar);
			holder.customView = (RelativeLayout) rowView.findViewById(R.id.customView);
			holder.unreadIcon = (ImageView) rowView.findViewById(R.id.unreaIv);
            rowView.setTag(holder);
		}

		// The guard skips binding for positions past the end and returns the row unbound.
		if(position < getCount()){
			final BaseMessage item = getItem(position);
			// render fills the holder, so the avatar handling below runs after the message has
			// laid out its row.
			item.render(holder, getContext());

			// Group messages load the sender's face URL when a profile exists; any other
			// conversation type loads peerId as the image source. head_other covers loading and
			// failure in both cases.
			if (item.getMessage().getConversation().getType() == TIMConversationType.Group){
				if (item.getMessage() != null && item.getMessage().getSenderProfile() != null){
					BitmapRequestBuilder<String, Bitmap> request = Glide
							.with(ProjectContext.context)
							.load(item.getMessage().getSenderProfile().getFaceUrl())
							.asBitmap();
					request.placeholder(R.drawable.head_other);//加载中显示
					request.error(R.drawable.head_other);//加载失败，重试显示
					request.into(holder.leftAvatar);
				}
			}else {
				BitmapRequestBuilder<String, Bitmap> request = Glide
						.with(ProjectContext.context)
						.load(peerId)
						.asBitmap();
				request.placeholder(R.drawable.head_other);//加载中显示
				request.error(R.drawable.head_other);//加载失败，重试显示
				request.into(holder.leftAvatar);
			}
			// Tapping the left avatar shows a loading dialog, asks checkTrainer about the sender
			// and shows the user dialog in its callback; friendOrCoach is true only for C2C
			// conversations.
			holder.leftAvatar.setOnClickListener(v -> {
				DialogHelper dialogHelper = DialogHelper.getInstance();
				Activity mActivity = activity;
				String userId = item.getMessage().getSender();
				boolean friendOrCoach = item.getMessage().getConversation().getType() == TIMConversationType.C2C;

				dialogHelper.showLoading(mActivity, false);
				ApiClient.getInstance().checkTrainer("checkTrainer", userId, result ->
						dialogHelper.showUserDialog(mActivity, userId, friendOrCoach, result));
			});
			// The right avatar always stands for the signed-in user, whose id is read from the
			// auth cache, and it passes true for friendOrCoach.
			holder.rightAvatar.setOnClickListener(v -> {
				DialogHelper dialogHelper = DialogHelper.getInstance();
				Activity mActivity = activity;
				String userId = AuthManager.getInstance().getCacheValue("user_id");

				dialogHelper.showLoading(mActivity, false);
				ApiClient.getInstance().checkTrainer("checkTrainer", userId, result ->
						dialogHelper.showUserDialog(mActivity, userId,true, result));
			});
		}

        return rowView;
    }

}
