/*
 * Searches sites by keyword and lists the matches. On creation the search field gets focus and the
 * soft keyboard is requested. An editor action hides the keyboard and, for text accepted by
 * MyUtils.isEntly, calls SiteBLL.search with the user's access token. Results replace the contents
 * of mDatas, which is the same list the DeviceSearchAdapter was built with. Tapping a row opens
 * DeviceDetailedActivity with that row's id, name and type, and the cancel view closes the screen.
 */
package com.dalnetec.gassteward.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.DeviceSearchAdapter;
import com.dalnetec.gassteward.bll.SiteBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.SearchModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.ArrayList;
import java.util.List;

//设备搜索
public class DeviceSearchActivity extends UserActivity {

    private EditText mSearchView;
    /**
     * The adapter holds this list instance, so results are replaced in place and the field is
     * never reassigned; otherwise the adapter would keep showing the old rows.
     */
    private List<SearchModel> mDatas = new ArrayList<>();
    private DeviceSearchAdapter mDeviceSearchAdapter;
    private ListView lvList;
    private SiteBLL mSiteBLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        initView();
        initEvent();
    }

    private void initView() {
        mSearchView = (EditText) findViewById(R.id.tv_search);
        lvList = (ListView) findViewById(R.id.lv_list);
        View rlEmptyView = findViewById(R.id.rl_emptyView);
        lvList.setEmptyView(rlEmptyView);
        TextView tvEmptyViewMsg = (TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg);
        tvEmptyViewMsg.setText("没有搜到结果！");
        mDeviceSearchAdapter = new DeviceSearchAdapter(this, mDatas);
        lvList.setAdapter(mDeviceSearchAdapter);
        // setAdapter with an empty list would leave the "no results" view showing before any
        // search. Hiding it here keeps it hidden until the data changes, when the ListView shows
        // it again only if the results are empty.
        rlEmptyView.setVisibility(View.GONE);
        showSoftInputFromWindow(this, mSearchView);
    }

    /**
     * 显示键盘并获取焦点
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field is made focusable in both modes before requestFocus so that the request can
        // succeed. The ALWAYS_VISIBLE soft input mode then asks the window to show the keyboard
        // for it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Window window = activity.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initEvent() {
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // UNSPECIFIED is action id 0, which is what the hardware Enter key reports, so
                // Enter starts a search as well as the listed keyboard actions.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (mSearchView != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // The keyboard is hidden and focus cleared before the text is read, so
                            // the result list is not covered when rows arrive.
                            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                        }
                        mSearchView.clearFocus();
                        String SearchText = mSearchView.getText().toString();
                        // When isEntly rejects the text, only a toast is shown and no request is
                        // sent.
                        if (!MyUtils.isEntly(SearchText)) {
                            toast("请输入关键字");
                        } else {
                            search(SearchText);
                        }
                    }
                }

                // Returning true for every action id consumes it, so the editor never falls back
                // to its default handling, even for actions not listed above.
                return true;
            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DeviceSearchActivity.this, DeviceDetailedActivity.class);
                // position indexes mDatas directly. This holds because the list has no header
                // views and the adapter is backed by that same list.
                SearchModel mSearchModel = mDatas.get(position);
                intent.putExtra("siteId", mSearchModel.getId());
                intent.putExtra("siteName", mSearchModel.getName());
                intent.putExtra("siteType", mSearchModel.getType());
                startActivity(intent);
            }
        });

        findViewById(R.id.tc_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    //搜索
    private void search(String Name) {
        // Created lazily on the first search, with this activity, which a session-expired
        // answer finishes.
        if (mSiteBLL == null) {
            mSiteBLL = new SiteBLL(this);
        }
        // onSuccess fills the list. Both a network error and any other failure only show the
        // returned message and leave the previous results on screen.
        mSiteBLL.search(getUserModel().getAccessToken(), Name, new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                // Clear followed by addAll replaces the previous search's rows instead of
                // appending to them. obj1 is cast unchecked, so SiteBLL must put a
                // List<SearchModel> there.
                mDatas.clear();
                mDatas.addAll((List<SearchModel>) data.obj1);
                mDeviceSearchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(int errorCode, String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void onFailure(String errorMessage) {
                toast(errorMessage);
            }
        });
    }
}
