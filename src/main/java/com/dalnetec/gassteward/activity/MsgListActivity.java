/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and builds nothing
 * unless the inherited isLoin flag is true. Both list listeners set the inherited page counter and
 * call getData. Its callback clears mDatas on page 1, appends the new page and lets the adapter
 * redraw. On failure, page is stepped back and both list indicators are stopped.
 */
package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.MsgListAdapter;
import com.dalnetec.gassteward.bll.MessageBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.MsgModel;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends UserActivity {
    private DynamicListView lvMsg;
    /**
     * Shared with MsgListAdapter and changed in place, so notifyDataSetChanged redraws it.
     */
    private List<MsgModel> mDatas = new ArrayList<MsgModel>();
    private MsgListAdapter mMsgListAdapter;
    private MessageBLL mMessageBLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoin) {
            setContentView(R.layout.activity_msg_list);
            // initView must run before getData, since the callbacks use lvMsg and the adapter it
            // creates.
            initView();
            initEvnet();
            getData();
        }
    }


    private void getData() {
        // MessageBLL is created on the first load and reused after that.
        if (mMessageBLL == null) {
            mMessageBLL = new MessageBLL(this);
        }
        mMessageBLL.getMessagePage(getUserModel().getAccessToken(),
                page, rows, new ActionCallbackListener<ActionCallbackModel>() {
        			@Override
                    public void onSuccess(ActionCallbackModel data) {
                        if (page == 1) {
                            mDatas.clear();
                        }
                        // The refresh and load-more indicators are stopped before the rows change.
                        lvMsg.doneMore();
                        lvMsg.doneRefresh();
                        mDatas.addAll((List<MsgModel>) data.obj1);
                        mMsgListAdapter.notifyDataSetChanged();

                        // If each page holds 20 rows and recordCount is 25, page 1 leaves 20 held
                        // and keeps load-more on; page 2 brings 25 and turns it off.
                        lvMsg.setLoadMore(data.recordCount > mDatas.size());
                    }

                    @Override
                    public void onNetError(int errorCode, String message) {
                        // A failed load-more asks for the same page again next time.
                        if (page > 1)
                            page--;
                        toast(message);
                        lvMsg.doneMore();
                        lvMsg.doneRefresh();
                    }

                    @Override
                    public void onFailure(String message) {
                        if (page > 1)
                            page--;
                        toast(message);
                        lvMsg.doneMore();
                        lvMsg.doneRefresh();
                    }
                });
    }

    private void initView() {
        setHeadTitle("消息");
        lvMsg = (DynamicListView) findViewById(R.id.lv_msg);
        View rlEmptyView = findViewById(R.id.rl_emptyView);
        lvMsg.setEmptyView(rlEmptyView);
        // The placeholder is hidden right after being attached, so it is not shown before data
        // arrives.
        rlEmptyView.setVisibility(View.GONE);
        ((TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("暂无消息！");
        ((ImageView) rlEmptyView.findViewById(R.id.iv_alram)).setImageResource(R.drawable.tv_empty_view_no_msg);

        mMsgListAdapter = new MsgListAdapter(this, mDatas);
        lvMsg.setAdapter(mMsgListAdapter);
    }

    private void initEvnet() {
        lvMsg.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
                                       @Override
                                       public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                                           // Refresh restarts at page 1, so onSuccess drops the
                                           // old messages.
                                           MsgListActivity.this.page = 1;
                                           MsgListActivity.this.getData();
                                           return false;
                                       }
                                   }
        );
        lvMsg.setOnMoreListener(new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                // Load-more advances page before asking, so onSuccess appends the next page.
                MsgListActivity.this.page += 1;
                MsgListActivity.this.getData();
                return false;
            }
        });
    }
}
