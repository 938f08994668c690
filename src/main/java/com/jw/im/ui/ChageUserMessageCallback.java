/*
 * Value callback for a message sent from ChageUserActivity. Both outcomes close the loading
 * indicator, and success also signals MessageEvent with a null message.
 */
package com.jw.im.ui;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

class ChageUserMessageCallback implements TIMValueCallBack{

	final ChageUserActivity activity;
	
	ChageUserMessageCallback(ChageUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onError(int arg0, String arg1) {
		activity.closeLoding();
	}

	@Override
	public void onSuccess(Object obj) {
		TIMMessage msg = (TIMMessage)obj;
		activity.closeLoding();
		MessageEvent.getInstance().onNewMessage(null);
	}

}
