/*
 * Value callback shared by a batch of GroupMemberActivity requests. Every completion bumps
 * finishedCount, and the loading indicator closes once finishedCount reaches totalCount. Successes
 * also signal MessageEvent.
 */
package com.jw.im.ui;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

class GroupMemberCountCallback implements TIMValueCallBack {

	final GroupMemberActivity activity;
	
	GroupMemberCountCallback(GroupMemberActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onError(int arg0, String arg1) {
		activity.finishedCount++;
		// With totalCount 3, the first two completions leave the indicator open and the third
		// closes it.
		if(activity.finishedCount < activity.totalCount){
		}else{
			activity.closeLoding();
		}
		IntentTextHelper.logInfo("failed  ", arg1, "Debug-I");
	}

	@Override
	public void onSuccess(Object obj) {
		TIMMessage msg = (TIMMessage)obj;
		MessageEvent.getInstance().onNewMessage(null);
		activity.finishedCount++;
		if(activity.finishedCount < activity.totalCount){
		}else{
			activity.closeLoding();
		}
	}

}
