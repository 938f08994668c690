/*
 * Keeps a process-wide cache of groups in three lists keyed by group type "Public", "Private" and
 * "ChatRoom". The lazily created singleton subscribes to GroupEvent and RefreshEvent and loads the
 * lists from TIMGroupAssistant when it is constructed. After that, group notifications add, update
 * or remove single entries, and refresh events rebuild all lists. Groups whose type is not one of
 * the three keys are skipped.
 */
package app.chat.message;

import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GroupCacheManager implements Observer {
    private static GroupCacheManager instance;
    /**
     * Only the three keys created in the constructor exist; their lists are cleared in place and
     * never replaced.
     */
    private Map<String, List<GroupInfoHolder>> groups = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized GroupCacheManager getInstance() {
        if (instance == null) {
            instance = new GroupCacheManager();
        }
        return instance;
    }

    private GroupCacheManager() {
        groups.put("Public", new ArrayList<>());
        groups.put("Private", new ArrayList<>());
        groups.put("ChatRoom", new ArrayList<>());

        // Subscribing inside the constructor means the first getInstance call both registers for
        // events and loads the groups.
        GroupEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refreshGroups();
    }

    private void refreshGroups() {
        // Clearing each list instead of rebuilding the map keeps the three keys; if getGroups
        // returns null, the cache stays empty.
        for(String type: groups.keySet()){
            List<GroupInfoHolder> groupInfoHolders = groups.get(type);
            groupInfoHolders.clear();
        }
        List<TIMGroupCacheInfo> groupInfos = TIMGroupAssistant.getInstance().getGroups(null);
        if(groupInfos == null) return;
        for(TIMGroupCacheInfo groupCacheInfo: groupInfos){
            List<GroupInfoHolder> groupInfoHolders = groups.get(groupCacheInfo.getGroupInfo().getGroupType());
            if(groupInfoHolders == null) continue;
            groupInfoHolders.add(new GroupInfoHolder(groupCacheInfo));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if(o instanceof GroupEvent){
            if(!(arg instanceof GroupEvent.NotifyCmd)) return;
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
            // 0: 重新加载, 1/3: 新增或更新, 2: 删除
            switch (cmd.type.ordinal()){
                case 0:
                    refreshGroups();
                    break;
                case 1:
                case 3:
                    TIMGroupCacheInfo info = (TIMGroupCacheInfo) cmd.data;
                    if( groups == null || groups.get(info.getGroupInfo().getGroupType()) == null) break;
                    boolean update = false;
                    // Upsert by group id: a matching holder is updated in place, otherwise a new
                    // holder is appended to its type's list.
                    for(GroupInfoHolder groupInfoHolder: groups.get(info.getGroupInfo().getGroupType())){
                        if(!groupInfoHolder.getGroupId().equals(info.getGroupInfo().getGroupId())) continue;
                        groupInfoHolder.updateInfo(info);
                        update = true;
                        break;
                    }
                    if(!update){
                        groups.get(info.getGroupInfo().getGroupType()).add(new GroupInfoHolder(info));
                    }
                    break;
                case 2:
                    // Each type list is searched in turn; the entry is removed by its counted
                    // index, and the loops break at once so the iterator is not used after the
                    // list has changed.
                    String groupId = (String) cmd.data;
                    for(String groupType: groups.keySet()){
                        int i = 0;
                        boolean find = false;
                        for(GroupInfoHolder info1:groups.get(groupType)){
                            if(info1.getGroupId().equals(groupId)) {
                                groups.get(groupType).remove(i);
                                find = true;
                                break;
                            }
                            i++;
                        }
                        if(find) break;
                    }
                    break;
                default:
                    break;
            }
        }else if(o instanceof RefreshEvent){
            refreshGroups();
        }
    }
}
