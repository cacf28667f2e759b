/*
 * Searches cylinders by keyword and lists the matches. A keyword submitted from the soft keyboard
 * is checked with MyUtils.isEntly and then sent to CylinderBLL.searchCylinder. The results replace
 * the contents of mDatas, which the adapter displays. Tapping a row opens CylinderDetailActivity
 * with that cylinder's code and id, and the cancel view closes the screen.
 */
package com.dalnetec.gassteward.activity.cylinder;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.UserActivity;
import com.dalnetec.gassteward.adapter.CylinderSearchAdapter;
import com.dalnetec.gassteward.bll.CylinderBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.CylinderModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述：气瓶搜索列表
 */
public class CylinderSearchActivity extends UserActivity {
	
	private EditText mSearchView;//搜索框
	private ListView lvList;// 搜索结果lv
	
	/**
	 * The same list is handed to the adapter and refilled in place by search; item clicks index
	 * into it by position.
	 */
	private List<CylinderModel> mDatas = new ArrayList<CylinderModel>();
	private CylinderSearchAdapter mCylinderSearchAdapter;//搜索结果适配器
	private CylinderBLL mCylinderBLL;//气瓶逻辑
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cylinder_search);
        
        initView();
        initEvent();
    }
    /**
     * 描述：加载布局
     */
    private void initView(){
    	mSearchView = (EditText) findViewById(R.id.tv_search);
    	lvList = (ListView) findViewById(R.id.lv_list);
    	View rlEmptyView = findViewById(R.id.rl_emptyView);
    	lvList.setEmptyView(rlEmptyView);
    	TextView tvEmptyViewMsg = (TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg);
    	tvEmptyViewMsg.setText("没有搜到结果！");
    	mCylinderSearchAdapter = new CylinderSearchAdapter(this, mDatas);
    	lvList.setAdapter(mCylinderSearchAdapter);
    	// Hidden after setAdapter because the still-empty adapter would otherwise show "没有搜到结果！"
    	// before any search. The list's own empty handling shows it again when a data change
    	// leaves the list empty.
    	rlEmptyView.setVisibility(View.GONE);
    	// Focuses the search box and asks for the keyboard as soon as the screen opens.
    	showSoftInputFromWindow(this, mSearchView);
    }
    /**
     * 描述：显示键盘
     * @param activity
     * @param editText
     */
	public static void showSoftInputFromWindow(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
		// focus, not just on first display.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 描述：绑定事件
     */
    private void initEvent(){
    	//软键盘搜索
		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these five action ids counts as a submit. The keyboard is hidden and
				// focus cleared before the keyword is checked.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
					if(mSearchView != null){
						InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0); //隐藏键盘
						}
						mSearchView.clearFocus();
						//提交搜索信息
						String keyword=mSearchView.getText().toString();
						// A keyword rejected by MyUtils.isEntly only produces a toast; no request
						// is sent and the old results stay.
						if (!MyUtils.isEntly(keyword)) {
							toast("请输入关键字");
						}else {
							search(keyword);
						}
					}
				}
				// Returns true for every action id, so the editor action is always treated as
				// handled, even when it is not a submit.
				return true;
			}
			
		});
		//气瓶列表
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CylinderSearchActivity.this, CylinderDetailActivity.class);
				// No header view is added to this list, so position maps directly into mDatas.
				CylinderModel model =  mDatas.get(position);
				intent.putExtra("cylindercode", model.getCylindercode());
				intent.putExtra("cylinderId", model.getId());
				startActivity(intent);
			}
		});
		//取消
		findViewById(R.id.tc_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * 描述：搜索
     * @param name
     */
    private void search(String name){
    	if (mCylinderBLL == null) {
    		mCylinderBLL = new CylinderBLL(this);
		}
    	mCylinderBLL.searchCylinder(getUserModel().getAccessToken(), name, new ActionCallbackListener<ActionCallbackModel>() {
			
			@Override
			public void onSuccess(ActionCallbackModel data) {
				// Clearing first makes a new search replace the earlier results instead of
				// appending to them; obj1 is cast without a check.
				mDatas.clear();
				mDatas.addAll( (Collection<? extends CylinderModel>) data.obj1);
				mCylinderSearchAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onNetError(int errorCode, String message) {
				// Failures only show a toast and leave the previous results in the list.
				toast(message);
			}
			
			@Override
			public void onFailure(String message) {
				toast(message);
			}
		});
    }

}
