/*
 * Shows the chat conversation list, kept in one in-memory list that the adapter draws. initView
 * rebuilds that list, and the IM callbacks then change it in place. updateMessage takes a
 * conversation with a new last message out, updates it and puts it back, and group conversations
 * are added later from asynchronous group-type lookups. A single group-pending entry is added
 * through onGetGroupManageLastMessage. refresh sorts the list and then notifies the adapter. C2C
 * and group conversations whose peer is "0" and AVChatRoom groups are left out, and long-press
 * offers deletion of ordinary conversations.
 */
package com.alnolin.mine.ui.fragment;

import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.chat.adapter.ConversationAdapter;
import app.chat.message.Conversation;
import app.chat.message.CustomMessage;
import app.chat.message.GroupPendencyMessage;
import app.chat.message.RedEndMessage;
import app.chat.message.NormalConversation;

import com.alnolin.commonbase.ui.DialogHelper;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyMeta;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.ralrolor.projectframe.base.ProjectFragment;
import com.ralrolor.projectframe.base.model.ResponseData;

import app.chat.message2.MessageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 会话列表界面
 */
public class ConversationFragment extends ProjectFragment implements ConversationView, GroupManageMessageView {

    /**
     * Single list changed by every callback and passed to the adapter, which is notified after
     * changes, usually through refresh.
     */
    private List<Conversation> conversations = new LinkedList<>();
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;
    private GroupManagerPresenter groupManagerPresenter;
    /**
     * True until the first onResume, which uses a delayed refresh behind a loading dialog instead
     * of an immediate one.
     */
    private boolean firstResume=true;

    private ListView listView;

    /**
     * The one group-pending entry; created on the first onGetGroupManageLastMessage and updated in
     * place afterwards.
     */
    private GroupPendencyMessage groupManageItem;

    /**
     * Posts the delayed refreshes from onResume and onGetGroupManageLastMessage.
     */
    private Handler handler = new Handler();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.list);
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so position indexes conversations directly.
                conversations.get(position).open(getActivity());
            }
        });

        presenter = new ConversationPresenter(this);
        groupManagerPresenter = new GroupManagerPresenter(this);
        presenter.getConversation();
        // Enables long-press menus on rows; the menu is built in onCreateContextMenu and handled
        // in onContextItemSelected.
        registerForContextMenu(listView);

    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        // Rebuilds the list from scratch. C2C and System entries are added right away. Group
        // entries are added later from an async callback, which refreshes the list.
        conversations.clear();
        for (TIMConversation item:conversationList){
            switch (item.getType()){
                case C2C:
                    // C2C conversations with peer "0" are never listed; the same check guards
                    // every re-add in updateMessage.
                    if(!"0".equals(item.getPeer()))
                    conversations.add(new NormalConversation(item));
                    break;
                case Group:
                    // Group details are fetched one group at a time, so the callback reads only
                    // element 0.
                    final ArrayList<String> ids=new ArrayList<>();
                    ids.add(item.getPeer());
                    final TIMConversation conversation = item;
                    TIMGroupManagerExt.getInstance().getGroupDetailInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                        @Override
                        public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                            // AVChatRoom groups and peer "0" are skipped; a kept group is appended
                            // after initView has returned, and refresh re-sorts it into place.
                            if(!"AVChatRoom".equals(timGroupDetailInfos.get(0).getGroupType()) && !"0".equals(conversation.getPeer())) {
                                conversations.add(new NormalConversation(conversation));
                                refresh();
                            }
                        }

                        // On lookup failure the group is simply left out of the list.
                        @Override
                        public void onError(int i, String s) {

                        }
                    });

                    break;
                case System:
                    conversations.add(new NormalConversation(item));
                    break;
            }
        }
        // Requested right after the loop, without waiting for the pending group lookups.
        groupManagerPresenter.getGroupManageLastMessage();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the current list.
        if(message == null){
            adapter.notifyDataSetChanged();
            return;
        }
        // Messages whose first element is a group system element are ignored here.
        if(TIMElemType.GroupSystem == message.getElement(0).getType()){
            return;
        }
        // Messages in the System conversation only trigger a reload of the group-pending entry.
        if(message.getConversation().getType() == TIMConversationType.System){
            groupManagerPresenter.getGroupManageLastMessage();
            return;
        }
        if(MessageFactory.createMessage(message) instanceof RedEndMessage) {
            return;
        }
        // Custom messages pass on only when their UTF-8 JSON payload has userAction 8; e.g.
        // {"userAction":3} stops here, and unreadable data or a missing key is caught and also
        // stops.
        if (MessageFactory.createMessage(message) instanceof CustomMessage) {
            byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
            int userAction=0;
            try {
                String jsonstr = new String(data, "UTF-8");
                JSONObject json=new JSONObject(jsonstr);
                userAction = json.getInt("userAction");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (userAction != 8) return;
        }
        if(TIMElemType.GroupSystem == message.getElement(0).getType()){
            if(MessageFactory.createMessage(message) instanceof CustomMessage){
                    return;
            }
            NormalConversation conversation = new NormalConversation(message.getConversation());
            Iterator<Conversation> iterator = conversations.iterator();
            while (iterator.hasNext()){
                Conversation c = iterator.next();
                if(conversation.equals(c)){
                    conversation = (NormalConversation) c;
                    iterator.remove();
                    break;
                }
            }
            conversation.setLastMessage(MessageFactory.createMessage(message));
            if(!"0".equals(conversation.getPeer())) {
                conversations.add(conversation);
                Collections.sort(conversations);
                refresh();
            }
            return;
        }

        // For C2C, an existing entry equal to the new one is taken out and reused, so the listed
        // object is updated rather than duplicated; it gets the new last message, is re-added and
        // the list is sorted.
        if(message.getConversation().getType() == TIMConversationType.C2C){
            NormalConversation conversation = new NormalConversation(message.getConversation());
            Iterator<Conversation> iterator = conversations.iterator();
            while (iterator.hasNext()) {
                Conversation c = iterator.next();
                if (conversation.equals(c)) {
                    conversation = (NormalConversation) c;
                    iterator.remove();
                    break;
                }
            }
            conversation.setLastMessage(MessageFactory.createMessage(message));
            if (!"0".equals(conversation.getPeer())) {
                conversations.add(conversation);
                Collections.sort(conversations);
                refresh();
            }
            return;
        }

        // Group messages need an async group-type lookup first, so the list changes only later,
        // inside the callback.
        if(message.getConversation().getType() == TIMConversationType.Group){


            final ArrayList<String> ids=new ArrayList<>();
            ids.add(message.getConversation().getPeer());
            TIMGroupManagerExt.getInstance().getGroupDetailInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> groupDetailInfos) {
                    // Only non-AVChatRoom groups are listed, and custom messages never update a
                    // group entry here, even those with userAction 8 that got past the earlier
                    // check.
                    if (!"AVChatRoom".equals(groupDetailInfos.get(0).getGroupType())) {
                        if (MessageFactory.createMessage(message) instanceof CustomMessage){
                            return;
                        }
                            NormalConversation conversation = new NormalConversation(message.getConversation());
                            Iterator<Conversation> iterator = conversations.iterator();
                            while (iterator.hasNext()) {
                                Conversation c = iterator.next();
                                if (conversation.equals(c)) {
                                    conversation = (NormalConversation) c;
                                    iterator.remove();
                                    break;
                                }
                            }
                            conversation.setLastMessage(MessageFactory.createMessage(message));
                            if (!"0".equals(conversation.getPeer())) {
                                conversations.add(conversation);
                                Collections.sort(conversations);
                                refresh();
                            }
                        }
                }


                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info){
        // Only redraws, and only when a listed conversation belongs to the updated group; the list
        // itself is not changed.
        Iterator<Conversation> iterator = conversations.iterator();
        while(iterator.hasNext()){
            Conversation conversation = iterator.next();
            if(conversation.getPeer() != null && conversation.getPeer().equals(info.getGroupInfo().getGroupId())){
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDateReceiver(ResponseData rd){
        // The "updata_del_group" task carries the peer id to drop as its result string.
        if("updata_del_group".equals(rd.getTaskId())){
            removeConversation(rd.getResultString());
        }
    }

    @Override
    public void removeConversation(String identify) {
        // Removes just the first entry with a matching peer; entries with a null peer are skipped.
        Iterator<Conversation> iterator = conversations.iterator();
        while(iterator.hasNext()){
            Conversation conversation = iterator.next();
            if(conversation.getPeer() != null && conversation.getPeer().equals(identify)){
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void refresh() {
        // Sorts with Conversation's natural ordering before redrawing, so entries appended out of
        // order land in place.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Conversation conversation = conversations.get(menuInfo.position);
        NormalConversation normalConversation = (NormalConversation) conversation;
        // Menu item 1 is the delete entry added in onCreateContextMenu.
        if(item.getItemId() == 1){
            //删除会话
            if(normalConversation != null){
                // The row is removed locally only when the presenter reports that deletion
                // succeeded.
                if(presenter.delConversation(normalConversation.getConversationType(), normalConversation.getPeer())){
                    conversations.remove(normalConversation);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Conversation conversation = conversations.get(info.position);
        // Only ordinary conversations get the delete item, so the group-pending entry cannot be
        // deleted from here.
        if(conversation instanceof NormalConversation){
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public void onDestroyView(){
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The first resume shows a loading dialog and refreshes after 800 ms; later resumes
        // refresh at once.
        if(firstResume) {
            DialogHelper.getInstance().showLoading(getActivity());
            handler.postDelayed(() -> {
                    refresh();
                    DialogHelper.getInstance().dismissLoading();
                }, 800);
            firstResume=false;
        }
        else{
            refresh();
        }
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long readTime){
        // The pending entry is added once and updated on later calls, with its read time reset
        // each time.
        if(groupManageItem == null){
            groupManageItem = new GroupPendencyMessage(message);
            conversations.add(groupManageItem);
        }else{
            groupManageItem.setPendency(message);
        }
        groupManageItem.setReadTime(readTime);
        // The list is sorted now, but the adapter is told only 500 ms later through refresh.
        Collections.sort(conversations);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               refresh();
            }
        },500);
    }

    @Override
    public void onGetGroupManageMessage(TIMGroupPendencyMeta meta, List<TIMGroupPendencyItem> pendencies){

    }
}
