/*
 * Value callback for a message sent from ChageUserActivity without a loading indicator. Success
 * signals MessageEvent with a null message, and errors are silently dropped.
 */
package com.jw.im.ui;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

class ChageUserQuietCallback implements TIMValueCallBack{
	final ChageUserActivity activity;
	
	ChageUserQuietCallback(ChageUserActivity activity){
		this.activity = activity;
	}

    @Override
    public void onSuccess(Object arg0) {
        TIMMessage msg = (TIMMessage) arg0;
        MessageEvent.getInstance().onNewMessage(null);
    }

    @Override
    public void onError(int arg0, String arg1) {
        
    }
}
