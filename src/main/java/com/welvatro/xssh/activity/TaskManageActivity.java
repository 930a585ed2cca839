/*
 * Shows the user's tasks as a paged list inside a refresh/load-more layout. Pages are requested
 * through the network worker, and the replies are handled in the base activity's callbacks.
 * pageIndex holds the next page to ask for: a refresh or a "task" bus event sets it back to 0, and
 * each successful list reply moves it up by one. The page number sent with a request decides what
 * its reply does: "0" replaces the list and any other page appends to it. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.TaskManageAdapter;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.TaskInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TaskManageActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft,buttonTitleRight;
	private TextView textTitle;
	private List<TaskInfo> taskList = new ArrayList<TaskInfo>();
	private TaskManageAdapter adapter;
	private RefreshLoadmoreLayout flLayout;
	private XtomListView listview;
    /**
     * Next page to request. It starts at 0, so the first load in onCreate fetches the first page.
     */
    private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_manage);
		super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getNetWorker().myTaskList(pageIndex);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_TASK_LIST:
	        // The page is taken from the request that produced this reply, not from pageIndex,
	        // because a refresh can reset pageIndex while an older request is still in flight.
	        String page = (String) netTask.getParams().get("page");
	        HemaPageArrayResult<TaskInfo> gResult = (HemaPageArrayResult<TaskInfo>) baseResult;
	        List<TaskInfo> tmpTaskList = gResult.getObjects();
	        // Advanced on every successful reply, in both branches. After a page-0 refresh it is
	        // 1, so the next load-more asks for page 1. An empty load-more still moves it forward.
	        pageIndex ++;
	        if("0".equals(page)){
	            flLayout.refreshSuccess();
	            taskList.clear();
	            taskList.addAll(tmpTaskList);
	            int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
	            // A first page shorter than the system page size means there is nothing more to
	            // load. For example, with a page size of 20, 12 tasks turn load-more off and 20
	            // tasks leave it on.
	            if(tmpTaskList.size() < sysPagesize){
	                flLayout.setLoadmoreable(false);
	            }else{
	                flLayout.setLoadmoreable(true);
	            }
	        }else{
	            flLayout.loadmoreSuccess();
	            // Later pages turn load-more off only when one comes back empty, and the user is
	            // told with a toast.
	            if(tmpTaskList.size() > 0){
	                taskList.addAll(tmpTaskList);
	            }else{
	                flLayout.setLoadmoreable(false);
	                XtomToastUtil.showShortToast(mContext, "已经到最后啦");
	            }
	        }
	        freshDate();
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is built once over the shared taskList, so after that, edits to taskList only
	 * need notifyDataSetChanged to show.
	 */
	private void freshDate() {
		if(adapter == null){
			adapter = new TaskManageAdapter(mContext, taskList);
			adapter.setEmptyString("暂无任务信息");
			listview.setAdapter(adapter);
		}else{
			adapter.setEmptyString("暂无任务信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_TASK_LIST:
			showTextDialog(baseResult.getMsg());
			// A refresh is marked as a failed refresh and a later page as a failed load-more;
			// pageIndex is left as it was, so a retry asks for the same page again.
			if("0".equals(netTask.getParams().get("page"))){
				flLayout.refreshFailed();
			}else{
				flLayout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_TASK_LIST:
			// A transport failure is handled like a server failure but with a fixed message.
			// pageIndex is not advanced, so a retry asks for the same page again.
			showTextDialog("列表获取失败");
			if("0".equals(netTask.getParams().get("page"))){
				flLayout.refreshFailed();
			}else{
				flLayout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (ImageButton) findViewById(R.id.button_title_right);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		listview = (XtomListView) findViewById(R.id.listview);
		
		textTitle.setText("任务管理");
		rlHead.setBackgroundResource(R.color.background_login);
		buttonTitleRight.setVisibility(View.GONE);
	}
	
	@Override
	protected void getExras() {

	}
	
	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		flLayout.setOnStartListener(new StartListener());
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // A refresh restarts from page 0. The success handler then sees page "0" and replaces
            // the whole list.
            pageIndex = 0;
            getNetWorker().myTaskList(pageIndex);
		}

		@Override
		public void onStartLoadmore(
				XtomRefreshLoadmoreLayout v) {
            // Uses pageIndex as the last successful reply left it, so no extra increment is needed
            // here.
            getNetWorker().myTaskList(pageIndex);
		}
	}

	@Override
	public void onItemClick(int position) {
		
	}
	
	public void onEventMainThread(MsgEvent event){
        String msg = "onEventMainThread收到了消息：" + event.getType() + ","
                + event.getMsg();
        log_i(msg);
        // A "task" event reloads from page 0, the same way a pull-to-refresh does.
        if(event.getType().equals("task")){
            pageIndex = 0;
            getNetWorker().myTaskList(pageIndex);
        }
    }
	
	@Override
	public void onDestroy() {
		// Matches the register call in onCreate, so that no more bus events reach this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
