/*
 * Receives the result of accepting one group pendency and writes it back into the item at a fixed
 * adapter position, then asks the adapter to redraw so PendencyAdapter switches that row to its
 * handled state.
 */
package app.chat.adapter;

import app.chat.message.PendencyInfo;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;

/**
 * 通过回调
 */
class AcceptCallback implements TIMCallBack {
    /**
     * Index read with getItem when the callback fires, so it refers to whatever item sits there at
     * that moment.
     */
    final int position;
    final PendencyAdapter adapter;

    AcceptCallback(PendencyAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onError(int code, String desc) {
        //错误码 code 和错误描述 desc，可用于定位请求失败原因
        if (code == 10013){
            ((PendencyInfo)adapter.getItem(position)).handledStatus = TIMGroupPendencyHandledStatus.HANDLED_BY_SELF;
            ((PendencyInfo)adapter.getItem(position)).operationType = TIMGroupPendencyOperationType.ACCEPT;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess() {
        ((PendencyInfo)adapter.getItem(position)).handledStatus = TIMGroupPendencyHandledStatus.HANDLED_BY_SELF;
        ((PendencyInfo)adapter.getItem(position)).operationType = TIMGroupPendencyOperationType.ACCEPT;
        adapter.notifyDataSetChanged();
    }
}
