/*
 * Plain data record for one group pendency, holding copies of its fields alongside the SDK item
 * itself, and ordered newest first by addTime.
 */
package app.chat.message;

import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;

public class PendencyInfo implements Comparable {
    public String id;
    public String groupId;
    public String groupName;
    public String fromUser;
    public String toUser;
    public long addTime;
    public String requestMsg;
    public TIMGroupPendencyHandledStatus handledStatus;
    public TIMGroupPendencyOperationType operationType;
    public TIMGroupPendencyGetType pendencyGetType;
    public TIMGroupPendencyItem item; //原始数据

    @Override
    public int compareTo(Object o) {
        //reverse order by time
        if(!(o instanceof PendencyInfo)){
            throw new ClassCastException();
        }

        PendencyInfo pendencyInfo = (PendencyInfo) o;
        // Only the sign of the difference is used, not the long cast to int, so large gaps cannot
        // flip the result. Example: this at 100 and other at 200 gives sub 100 and returns 1,
        // placing the newer one first.
        long sub = pendencyInfo.addTime - this.addTime;
        if(sub > 0){
            return 1;
        }else if(sub < 0){
            return -1;
        }else{
            return 0;
        }
    }
}
