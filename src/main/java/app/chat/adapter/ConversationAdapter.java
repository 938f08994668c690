/*
 * Binds Conversation items to list rows with a title, summary, avatar, group tag, time label and
 * unread badge, reusing recycled rows through a view holder kept in the row's tag. getView fills
 * each row and calls getTimeStr to turn a timestamp in seconds into a label relative to the
 * current day. holder and rowView are instance fields overwritten at the start of every getView
 * call.
 */
package app.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import app.chat.message.Conversation;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 会话列表的适配器
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {
	private int layoutId;
	private ConversationViewHolder holder;
	private View rowView;

	public ConversationAdapter(Context context, int textViewResourceId, List<Conversation> objects) {
		super(context, textViewResourceId,objects);
		layoutId = textViewResourceId;
	}

	public class ConversationViewHolder {
		public TextView nameView;
		public ImageView avatarView;
		public TextView lastMessageView;
		public TextView timeView;
		public TextView groupTagView;
		public TextView unreadNumView;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView != null){
    		rowView = convertView;
    		holder = (ConversationViewHolder)convertView.getTag();
		}else{
    		rowView = LayoutInflater.from(getContext()).inflate(layoutId, null);
    		holder = new ConversationViewHolder();
    		holder.nameView = (TextView)rowView.findViewById(R.id.name);
    		holder.avatarView = (ImageView)rowView.findViewById(R.id.avatar);
    		holder.lastMessageView = (TextView)rowView.findViewById(R.id.last_message);
    		holder.timeView = (TextView)rowView.findViewById(R.id.message_time);
    		holder.unreadNumView = (TextView)rowView.findViewById(R.id.unread_num);
    		holder.groupTagView = (TextView)rowView.findViewById(R.id.groupTv);
    		rowView.setTag(holder);
		}

		final Conversation conversation = getItem(position);
		holder.lastMessageView.setText(conversation.getSummary());
		holder.nameView.setText(conversation.getTitle());

    	// An empty id means the row uses a local drawable whose resource id comes from
    	// getUnreadCount; a non-empty id is handed to Glide as the image source, with head_other
    	// as both placeholder and error image.
    	if (TextUtils.isEmpty(conversation.getId())){
    		holder.avatarView.setImageResource(conversation.getUnreadCount());
		}else{
			BitmapRequestBuilder<String, Bitmap> request = Glide
					.with(ProjectContext.context)
					.load(conversation.getId())
					.asBitmap();
			request.placeholder(R.drawable.head_other);//加载中显示
			request.error(R.drawable.head_other);//加载失败，重试显示
			request.into(holder.avatarView);
		}

		// Visibility is set in both branches because recycled rows keep whatever state the
		// previous conversation left.
		if(conversation.getConversationType() == TIMConversationType.Group){
			holder.groupTagView.setVisibility(View.VISIBLE);
		}else{
			holder.groupTagView.setVisibility(View.GONE);
		}

		holder.timeView.setText(getTimeStr(conversation.getTimestamp2()));

		//未读消息设置
		long unreadCount = conversation.getSortTime();
		// The badge count comes from getSortTime. Zero or less hides the badge with INVISIBLE,
		// which keeps its space; 5 shows "5" on point1; 42 shows "42" on point2; 150 shows the
		// time_more string on point2.
		if(unreadCount <= 0){
			holder.unreadNumView.setVisibility(View.INVISIBLE);
		}else{
			holder.unreadNumView.setVisibility(View.VISIBLE);
			String ts = String.valueOf(unreadCount);
			if(unreadCount<10){
				holder.unreadNumView.setBackground(getContext().getResources().getDrawable(R.drawable.point1));
			}else{
				holder.unreadNumView.setBackground(getContext().getResources().getDrawable(R.drawable.point2));
				if(unreadCount>99){
					ts=getContext().getResources().getString(R.string.time_more);
				}
			}
			holder.unreadNumView.setText(ts);
		}

    	return rowView;
    }

	private String getTimeStr(long ts) {
		// ts is in seconds and is multiplied by 1000 below; 0 yields an empty label. The checks
		// that follow compare against a boundary in today that moves step by step, so their order
		// matters: after today 23:59, after today midnight, after yesterday midnight, after the
		// first of January, and else older.
		if (ts == 0) return "";
		String timeStr = "";
		Calendar messageTime = Calendar.getInstance();
		messageTime.setTimeInMillis(1000 * ts);
		Date dt = messageTime.getTime();

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 23);
		today.set(Calendar.MINUTE, 59);
		// A time later than 23:59 today, in the current minute, gets the full-year pattern, the
		// same as the oldest branch.
		if (today.before(messageTime)) {
			// Only yyyy is a date field in this pattern; month and day are appended as digits, so
			// for a month index of 2 and day 7 the pattern holds 3 and 7 as fixed text beside the
			// localized labels.
			StringBuilder builder = new StringBuilder("yyyy");
			builder.append(ProjectContext.context.getResources().getString(R.string.time_year)).append("").append(messageTime.get(Calendar.MONTH) + 1);
			builder.append(ProjectContext.context.getResources().getString(R.string.time_month)).append("").append(messageTime.get(Calendar.DAY_OF_MONTH));
			String string = builder.append(ProjectContext.context.getResources().getString(R.string.time_day)).toString();
			SimpleDateFormat format = new SimpleDateFormat(string);
			timeStr = format.format(messageTime.getTime());
		} else {
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			// From today midnight onward, the label ends with the time of day that
			// DensityUtil.formatTime builds from the millisecond value.
			if (today.before(messageTime)) {
				SimpleDateFormat sdf = new SimpleDateFormat("");
				timeStr = sdf.format(dt) + DensityUtil.formatTime(dt.getTime());
			} else {
				// Stepping back one day from midnight makes the boundary yesterday midnight, so
				// anything between then and today midnight shows the yesterday string.
				today.add(Calendar.DAY_OF_MONTH, -1);
				if (today.before(messageTime)) {
					timeStr = ProjectContext.context.getResources().getString(R.string.time_yesterday);
				} else {
					//本年
					today.set(Calendar.DAY_OF_MONTH, 1);
					today.set(Calendar.MONTH, Calendar.JANUARY);
					// today now holds midnight on the first of January, and dates after it show
					// the month and day only.
					if (today.before(messageTime)) {
						//格式：几月几日
						StringBuilder builder = new StringBuilder("").append(messageTime.get(Calendar.MONTH) + 1);
						builder.append(ProjectContext.context.getResources().getString(R.string.time_month)).append("").append(messageTime.get(Calendar.DAY_OF_MONTH));
						String string = builder.append(ProjectContext.context.getResources().getString(R.string.time_day)).toString();
						SimpleDateFormat format = new SimpleDateFormat(string);
						timeStr = format.format(messageTime.getTime());
					} else {
						StringBuilder builder = new StringBuilder("yyyy");
						builder.append(ProjectContext.context.getResources().getString(R.string.time_year)).append("").append(messageTime.get(Calendar.MONTH) + 1);
						builder.append(ProjectContext.context.getResources().getString(R.string.time_month)).append("").append(messageTime.get(Calendar.DAY_OF_MONTH));
						String string = builder.append(ProjectContext.context.getResources().getString(R.string.time_day)).toString();
						SimpleDateFormat format = new SimpleDateFormat(string);
						timeStr = format.format(messageTime.getTime());
					}
				}
			}
		}
		return timeStr;
	}


}
