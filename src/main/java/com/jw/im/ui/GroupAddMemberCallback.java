/*
 * Value callback for a member invitation sent from GroupAddMemberActivity. Both outcomes close the
 * loading indicator. Failure logs the error text, and success signals MessageEvent and shows a
 * toast that the invitation awaits the group owner's approval.
 */
package com.jw.im.ui;

import android.util.Log;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

class GroupAddMemberCallback implements TIMValueCallBack {

	final GroupAddMemberActivity activity;
	
	GroupAddMemberCallback(GroupAddMemberActivity activity){
		this.activity = activity;
	}

	@Override
	public void onError(int arg0, String arg1) {
		activity.closeLoding();
		Log.i("Debug-I", "failed  "+arg1);
	}

	@Override
	public void onSuccess(Object obj) {
		TIMMessage msg = (TIMMessage)obj;
		MessageEvent.getInstance().onNewMessage(null);
		ToastUtils.show(ProjectContext.instance, "邀请已提交，等待群主同意");
		activity.closeLoding();
	}

}
