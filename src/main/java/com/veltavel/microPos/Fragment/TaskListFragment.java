/*
 * One page of the task list, showing tasks of the type given to getInstance and loaded ten at a
 * time through HttpRequestAsyncTask.getTaskList. task_page and isLoad decide whether an answer
 * replaces the rows or is appended; refresh, load-more and a "jpush_massage" broadcast set them
 * before each request. A refresh or a push also sends "taskRefresh", which TaskFragment uses to
 * reload its header. Tapping a row opens TaskDetailsActivity with that task's taskId, taskType and
 * numOrMoney.
 */
package com.veltavel.microPos.Fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Activity.TaskDetailsActivity;
import com.veltavel.microPos.Adapter.TaskAdapter;
import com.veltavel.microPos.Entity.TaskEntity.TaskEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Interface.PushBroadcastInterface;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.receiver.PushBroadcastReceiver;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TaskListFragment extends BaseFragment implements JsonStringCtorl, PullLoadMoreListener,PushBroadcastInterface {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private TaskAdapter taskAdapter;
    private HttpRequestAsyncTask httpRequestAsyncTask;
    private Gson gson;
    private boolean isLoad;
    private int task_page = 1;
    private static final int TASK_LIST = 1;
    private TextView textView;
    private NoteDataLayoutUtils mNoteDataLayoutUtils;
    /**
     * All rows loaded so far; after each page that has rows, the adapter is handed this whole
     * list.
     */
    private ArrayList<TaskEntity.DataEntity> list;
    private int mType;
    private String type;
    private PushBroadcastReceiver mPushBroadcastReceiver;

    public void setTitle(String type) {
        textView.setText(type);
    }

    /**
     * The type travels in the arguments, which the framework keeps when it re-creates the
     * fragment; onActivityCreated reads it into mType.
     */
    public static TaskListFragment getInstance(int type) {
        TaskListFragment taskListFragment = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE,type);
        taskListFragment.setArguments(bundle);
        return taskListFragment;
    }

    private static final String TYPE = "TYPE";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_list_fragment, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        mNoteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(), view);
        // The empty layout stays on until the first page with rows arrives.
        mNoteDataLayoutUtils.setNotDataLayout(true, true);
        list = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gson = new Gson();
        Bundle bundle = getArguments();
        // Without arguments mType stays 0, the type of the first pager page.
        if(bundle!=null){
            mType = bundle.getInt(TYPE);
        }
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setmRefreshLayout(false);

        taskAdapter = new TaskAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(taskAdapter);
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        taskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int poistion, Object data) {
                TaskEntity.DataEntity taskEntity = (TaskEntity.DataEntity) data;
                Bundle bundle = new Bundle();
                bundle.putString("taskId", taskEntity.taskId);
                bundle.putInt("taskType", taskEntity.taskType);
                bundle.putInt("numOrMoney", taskEntity.numOrMoney);
                openActivity(TaskDetailsActivity.class, bundle);
            }
        });
        // The first load runs with isLoad false and task_page 1; the list is still empty, so
        // appending gives the same rows as replacing.
        getTaskListData();
        initBroadcast();
    }
    public void initBroadcast() {
        mPushBroadcastReceiver = new PushBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // Every page registers for this action, so one broadcast reloads all four lists, including
        // the one that sent it.
        intentFilter.addAction("jpush_massage");
        context.registerReceiver(mPushBroadcastReceiver, intentFilter);
    }
    private void getTaskListData() {
        // Page size is fixed at 10, the same count requestJsonObject uses to decide whether more
        // pages exist.
        httpRequestAsyncTask = HttpRequestAsyncTask.getTaskList(this, TASK_LIST, mType, task_page, 10);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // The pull or load indicator is ended before parsing, so it stops even when the answer is
        // empty or unusable.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        LogUtils.e(mType+":" + result);
        TaskEntity taskEntity = gson.fromJson(result, TaskEntity.class);
        if (taskEntity != null && taskEntity.code == ErrorCode.SUCCESS && taskEntity.data != null && taskEntity.data.size() > 0) {
            if (isLoad) {
                list.clear();
            }
            list.addAll(taskEntity.data);
            taskAdapter.addReDatas(list);
            mNoteDataLayoutUtils.setNotDataLayout(false, true);
            // A short page is the last one: with 23 tasks, pages 1 and 2 bring 10 rows each and
            // keep load-more on, and page 3 brings 3 and turns it off.
            if (taskEntity.data.size() < 10) {
                mPullLoadMoreRecyclerView.setHasMore(false);
            } else {
                mPullLoadMoreRecyclerView.setHasMore(true);
            }
        } else {
            // The empty layout only shows when the first page is empty, and a reload that comes
            // back empty drops the rows shown before. An empty later page keeps the rows.
            if (task_page == 1) {
                list.clear();
                taskAdapter.addReDatas(list);
                mNoteDataLayoutUtils.setNotDataLayout(true, true);
            } else {
                mNoteDataLayoutUtils.setNotDataLayout(false, true);
            }
        }
    }

    @Override
    public void Error(String error, int index) {
        LogUtils.e(mType+":" + error);
        // A failed load-more rolls its page back, so the next load-more asks for it again.
        if (task_page > 1) {
            task_page--;
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onRefresh() {
        task_page = 1;
        isLoad = true;
        getTaskListData();
        Intent it = new Intent();
        it.setAction("taskRefresh");
        context.sendBroadcast(it);
        // A stored push flag is used once: it is cleared and turned into a "jpush_massage"
        // broadcast that reloads every page.
        if(UserSharedpreferences.getTaskPush(context)){
            UserSharedpreferences.setTaskPush(context,false);
            Intent pushIntent = new Intent();
            pushIntent.setAction("jpush_massage");
            context.sendBroadcast(pushIntent);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. Results are appended because isLoad is
        // false; it stays true through a reload, so a second page-1 answer replaces the first.
        isLoad = false;
        task_page = task_page + 1;
        getTaskListData();
    }

    @Override
    public void PushBroadcastInterface(Intent intent) {
        // Same reset as onRefresh but without the push-flag check, so receiving this broadcast
        // does not send another "jpush_massage".
        task_page = 1;
        isLoad = true;
        getTaskListData();
        Intent it = new Intent();
        it.setAction("taskRefresh");
        context.sendBroadcast(it);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getActivity().unregisterReceiver(mPushBroadcastReceiver);
    }
}
