/*
 * Shows a paged timeline of memo entries for one record and lets the user post a new entry.
 * Nothing is set up unless the inherited isLoin flag is true. The type, dataId, siteName and id
 * extras feed both the page request and the save request made through MemorandumBLL. getData fills
 * mDatas, which the timeline adapter reads, and the list's refresh and load-more listeners set the
 * inherited page counter before calling getData again.
 */
package com.dalnetec.gassteward.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.MemorandumTimeLineAdapter;
import com.dalnetec.gassteward.bll.MemorandumBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.MemorandumModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class MemorandumActivity extends UserActivity {

    private DynamicListView lvTimeline;
    private EditText etDescription;
    /**
     * Backing list handed to the adapter in initView; it is cleared and appended in place, so
     * notifyDataSetChanged is enough for the timeline to show new rows.
     */
    private List<MemorandumModel> mDatas = new ArrayList<MemorandumModel>();
    private MemorandumTimeLineAdapter mMemorandumTimeLineAdapter;
    private MemorandumBLL mMemorandumBLL;
    private String type, dataId, siteName, id;
    private LinearLayout llSave;
    private TextView txtSave;
    private AnimationDrawable drImgloading;
    private ImageView ivSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoin) {
            setContentView(R.layout.activity_memorandum);
            // With no extras at all, each of these four fields becomes an empty string; with
            // extras but a missing key, Bundle.getString gives null instead.
            type = getIntent().getExtras() != null ? getIntent().getExtras().getString("type") : "";
            dataId = getIntent().getExtras() != null ? getIntent().getExtras().getString("dataId") : "";
            siteName = getIntent().getExtras() != null ? getIntent().getExtras().getString("siteName") : "";
            id = getIntent().getExtras() != null ? getIntent().getExtras().getString("id") : "";

            // initView must run before getData, because the request callbacks use lvTimeline and
            // the adapter it creates.
            initView();
            initEvent();
            getData();
        }
    }

    private void getData() {
        if (mMemorandumBLL == null) {
            mMemorandumBLL = new MemorandumBLL(this);
        }
        // page and rows are inherited fields; page is set by the list listeners before each call
        // and stepped back on failure.
        mMemorandumBLL.getMemorandumPage(getUserModel().getAccessToken(),
                page, rows, type, dataId, new ActionCallbackListener<ActionCallbackModel>() {
        		@Override
                public void onSuccess(ActionCallbackModel data) {
                    // Page 1 means a refresh or a fresh load, so earlier rows are dropped; later
                    // pages are appended after what is already shown.
                    if (page == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll((List<MemorandumModel>) data.obj1);
                    mMemorandumTimeLineAdapter.notifyDataSetChanged();
                    lvTimeline.doneMore();
                    lvTimeline.doneRefresh();
                    // Load-more stays on while the server's recordCount exceeds the rows held.
                    // With 20 rows per page and recordCount 45, page 1 leaves 20 and page 2 leaves
                    // 40, so it stays on; page 3 brings 45 and turns it off.
                    lvTimeline.setLoadMore(data.recordCount > mDatas.size());
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    // Both list states are ended on failure too, so the refresh and load-more
                    // indicators stop. A failed load-more asks for the same page again next time.
                    if (page > 1)
                        page--;
                    lvTimeline.doneMore();
                    lvTimeline.doneRefresh();
                    toast(message);
                }

                @Override
                public void onFailure(String message) {
                    if (page > 1)
                        page--;
                    lvTimeline.doneMore();
                    lvTimeline.doneRefresh();
                    toast(message);
                }
            });
    }

    private void initView() {
        setHeadTitle("备忘录-" + siteName);
        lvTimeline = (DynamicListView) findViewById(R.id.lv_timeline);
        etDescription = (EditText) findViewById(R.id.et_description);

        View rlEmptyView = findViewById(R.id.rl_emptyView);
        lvTimeline.setEmptyView(rlEmptyView);
        ((TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("暂无备注");
        ((ImageView) rlEmptyView.findViewById(R.id.iv_alram)).setImageResource(R.drawable.list_no_arlarm);

        //设置适配器
        mMemorandumTimeLineAdapter = new MemorandumTimeLineAdapter(MemorandumActivity.this, mDatas);
        lvTimeline.setAdapter(mMemorandumTimeLineAdapter);
        llSave = (LinearLayout) findViewById(R.id.ll_Save);
        txtSave = (TextView) findViewById(R.id.btn_Save);
        ivSave = (ImageView) findViewById(R.id.iv_Save);
        // Hidden right after being attached, so the placeholder is not shown before any data
        // arrives.
        rlEmptyView.setVisibility(View.GONE);
    }

    private void initEvent() {
        lvTimeline.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                // Pull-to-refresh always restarts at page 1, which makes onSuccess clear mDatas
                // before adding.
                MemorandumActivity.this.page = 1;
                MemorandumActivity.this.getData();
                return false;
            }
        });
        lvTimeline.setOnMoreListener(new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                // Load-more advances page before the request, so getData asks for the following
                // page and onSuccess appends it.
                MemorandumActivity.this.page += 1;
                MemorandumActivity.this.getData();
                return false;
            }
        });
    }

    public void saveMemorandum(View v) {
        String description = etDescription.getText().toString();
        // When MyUtils.isEntly returns false, the user gets a prompt to enter text and no request
        // is made.
        if (!MyUtils.isEntly(description)) {
            toast("请输入备注内容");
        } else {
            if (drImgloading == null) {
                drImgloading = (AnimationDrawable) ContextCompat.getDrawable(this, R.anim.imgloading);
            }
            txtSave.setText("提交中...");
            ivSave.setImageDrawable(drImgloading);
            drImgloading.start();
            // The save row stays disabled until resetSaveState runs in one of the callbacks, which
            // blocks repeated submits while a request is pending.
            llSave.setEnabled(false);

            // Uses the MemorandumBLL that getData created during onCreate.
            mMemorandumBLL.saveMemorandum(getUserModel().getAccessToken(),
                    dataId, id, type, description, new ActionCallbackListener<Boolean>() {
            			@Override
            			public void onSuccess(Boolean data) {
                            toast("提交成功");
                            // After a save, the list is reloaded from page 1 so the new entry
                            // appears with the rest, and then the input is emptied.
                            page = 1;
                            lvTimeline.initLoad();
                            getData();
                            etDescription.setText("");
                            resetSaveState();
                        }

                        @Override
                        public void onNetError(int errorCode, String message) {
                            resetSaveState();
                            toast(message);
                        }

                        @Override
                        public void onFailure(String message) {
                            resetSaveState();
                            toast(message);
                        }
                    });
        }
    }

    /**
     * Restores the save row after any outcome. It expects drImgloading to be set, which
     * saveMemorandum does before any request that can call back here.
     */
    private void resetSaveState() {
        drImgloading.stop();
        ivSave.setImageDrawable(null);
        txtSave.setText("提交");
        llSave.setEnabled(true);
    }
}
