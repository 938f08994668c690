/*
 * Binds a list of Conversation items to rows showing a title and an avatar, reusing recycled row
 * views through a view holder kept in the row's tag.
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

import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.ProjectContext;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<Conversation>{
	private int layoutId;
	/**
	 * holder and rowView are scratch state shared across getView calls, and each call overwrites
	 * both before using them.
	 */
	private ContactViewHolder holder;
	private View rowView;

	public ContactAdapter(Context context, int textViewResourceId, List<Conversation> objects) {
		super(context, textViewResourceId,objects);
		layoutId = textViewResourceId;
	}
	
	public class ContactViewHolder {
		public TextView nameView;
		public ImageView avatarView;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
		
    	// A recycled row already carries its holder as a tag, set when it was first inflated
    	// below, so the lookups by id are skipped.
    	if(convertView!=null){
    		rowView = convertView;
    		holder = (ContactViewHolder)convertView.getTag();
    	}else{
    		rowView = LayoutInflater.from(getContext()).inflate(layoutId, null);
    		holder = new ContactViewHolder();
    		holder.nameView = (TextView) rowView.findViewById(R.id.name);
    		holder.avatarView = (ImageView) rowView.findViewById(R.id.avatar);
    		rowView.setTag(holder);
    	}
		
    	Conversation conversation = getItem(position);

    	holder.nameView.setText(conversation.getTitle());
    	// With no id, the value from getUnreadCount is passed as a drawable resource id; otherwise
    	// the id string is loaded by Glide, with head_other shown while loading and on failure.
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
    	
    	return rowView;
    }
}
