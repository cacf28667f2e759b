/*
 * Shows a paged, swipeable list of followed sites. Refresh sets page to 1 and replaces the list,
 * load-more increments page and appends, and errors step page back. Tapping a row opens
 * DeviceDetailedActivity with the site's id and name. del unfollows the row whose index is stored
 * in the tapped view's tag. On success it closes the swipe and removes that model from the shared
 * list shortly after.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.AttentionListAdapter;
import com.dalnetec.gassteward.bll.AttentionBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AttentionModel;
import com.dalnetec.gassteward.model.SiteModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备关注的列表界面
 */
public class AttentionListActivity extends UserActivity {
	private AttentionListAdapter mAdapter;
	private SwipeListView lvAttention;
	private AttentionBLL mAttentionBLL;
	private List<AttentionModel> mDatas=new ArrayList<AttentionModel>();

	private Handler myHandler=new Handler();
	/**
	 * Row index parsed from the tapped view's tag in del; it is reset to -1 on each call so that a
	 * parse failure aborts.
	 */
	int index=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isLoin){
		setContentView(R.layout.activity_attention_list);
		initView();
		initEvent();
		getData();
		}
	}

	private void getData() {
		if(mAttentionBLL==null){
			mAttentionBLL=new AttentionBLL(this);
		}
		mAttentionBLL.getAttentionPage(getUserModel().getAccessToken(), page, rows, new ActionCallbackListener<ActionCallbackModel>() {
			@Override
			public void onSuccess(ActionCallbackModel data) {
				// Page 1 replaces the list and later pages append; load-more stays on while
				// recordCount is above the number of rows held.
				if(page==1){
					mDatas.clear();
				}
				lvAttention.doneMore();
				lvAttention.doneRefresh();
				mDatas.addAll((List<AttentionModel>) data.obj1);
				mAdapter.notifyDataSetChanged();
				lvAttention.setLoadMore(data.recordCount>mDatas.size());
			}
			
			@Override
			public void onNetError(int errorCode, String message) {
				// A failed load-more asks for the same page again next time.
				if(page>1)
					page--;
				toast(message);
				lvAttention.doneMore();
				lvAttention.doneRefresh();
			}
			
			@Override
			public void onFailure(String message) {
				if(page>1)
					page--;
				toast(message);
				lvAttention.doneMore();
				lvAttention.doneRefresh();
			}
		});
	}

	private void initView() {
		setHeadTitle("我的关注");
		
		lvAttention=(SwipeListView) findViewById(R.id.lv_attention);
		
		View rlEmptyView = findViewById(R.id.rl_emptyView);
		lvAttention.setEmptyView(rlEmptyView);
		((TextView)rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("您尚未关注任何站点！");
		((ImageView)rlEmptyView.findViewById(R.id.iv_alram)).setImageResource(R.drawable.list_no_arlarm);
		
		mAdapter=new AttentionListAdapter(this,mDatas,lvAttention.getRightViewWidth());
		lvAttention.setAdapter(mAdapter);
		// Hidden after setEmptyView so the empty message does not show before the first response.
		rlEmptyView.setVisibility(View.GONE);
		lvAttention.initLoad();
	}

	private void initEvent() {
		lvAttention.setOnRefreshListener(new SwipeListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(SwipeListView dynamicListView, boolean refreshOrMore) {
				page=1;
				getData();
				return false;
			}
		});
		lvAttention.setOnMoreListener(new SwipeListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(SwipeListView dynamicListView, boolean refreshOrMore) {
				page++;
				getData();
				return false;
			}
		});
		lvAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(AttentionListActivity.this, DeviceDetailedActivity.class);
				// position-1 maps the list position onto mDatas; the row is read as a SiteModel
				// for its id and name.
				SiteModel model=mDatas.get(position-1);
				intent.putExtra("siteId", model.getSiteId());
				intent.putExtra("siteName", model.getSiteName());
				startActivity(intent);
			}
		});
	}

	public void del(View view){
		// The row index travels as the view's tag, so tag "3" unfollows mDatas.get(3); an
		// unparsable or negative tag shows a failure toast and sends nothing.
		String str=view.getTag().toString();
		if(!MyUtils.isEntly(str)){
			toast("取消关注失败");
			return;
		}
		index=-1;
		try{
			index=Integer.parseInt(str);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(index<0){
			toast("取消关注失败");
			return;
		}
		// mAttentionBLL is created in getData, so this relies on onCreate having run its setup.
		final AttentionModel item=mDatas.get(index);
		mAttentionBLL.cancelSite(getUserModel().getAccessToken(), item.getSiteId(), new ActionCallbackListener<Boolean>() {
			@Override
			public void onSuccess(Boolean data) {
				// The swipe is closed first, and the row is removed 150 ms later through
				// myHandler, which runs on the main thread.
				lvAttention.hiddenRight();
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The row is removed as the model tapped, so another unfollow meanwhile
						// cannot shift it.
						mDatas.remove(item);
						mAdapter.notifyDataSetChanged();
					}
				}, 150);
			}
			
			@Override
			public void onNetError(int errorCode, String message) {
				// Failures only show a toast; the row stays in the list.
				toast(message);
			}
			
			@Override
			public void onFailure(String message) {
				toast(message);
			}
		});
	}
	
}
