/*
 * Full-screen popup that lists a report task's employees and loads them page by page from the
 * network. The constructor builds the views and wires the list, fills the two header labels from
 * the task details and finish type, then requests page 1. Each scroll of the list to its last row
 * raises the shared page counter and requests the next page; the callback either replaces or
 * extends the held list and refreshes the adapter. Showing and closing run enter and exit
 * animations, and dismissal cancels the latest request.
 */
package com.veltavel.microPos.Widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.RptTaskAdapter;
import com.veltavel.microPos.Entity.ReportEntity.RptTaskDetailsEntity;
import com.veltavel.microPos.Entity.ReportEntity.TaskEmpListEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ScreenUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.google.gson.Gson;

import java.util.List;

public class RptTaskPopup extends PopupWindow {

	private Context context;
	private LinearLayout ll_rpt_task_group;
	private ListView rv_rpt_task;
	private View pop_view;
	/**
	 * Once true, the slide-up of the header group never runs again for this popup.
	 */
	private boolean isScroll = false;
	/**
	 * One third of the screen height, used both as the group's starting offset and as the slide-up
	 * distance.
	 */
	private int SCROLL_HEIGHT = 0;
	private int finishType = 0;
	private RptTaskAdapter adapter;
	private final int TASK_ROWS = 10;
	/**
	 * Page number sent with each request; page 1 decides whether results replace or extend the
	 * list and whether ranks are assigned.
	 */
	private int TASK_PAGES = 1;
	private final int RP_TASK_DATA = 1;
	private final int taskpage = 1;
	private final int COMPLETE_FLAG_ZERO = 0;
	private final int COMPLETE_FLAG_ONE = 1;
	/**
	 * Holds every row loaded so far; it is the same list handed to the adapter.
	 */
	private List<TaskEmpListEntity.DataEntity> dataEntity;
	private final int TAG_ONE = 1;
	private final int TAG_TWO = 2;
	private final int TAG_THREE = 3;
	private HttpRequestAsyncTask requestAsyncTask;
	private Gson gson;
	private String taskId;
	private TextView tv_nocomplted_text;
	private TextView tv_completed_text;
	private RptTaskDetailsEntity rptTaskDetailsEntity;

	public RptTaskPopup(Context context, int finishType, String taskId,
			RptTaskDetailsEntity rptTaskDetailsEntity) {
		super(context);
		this.context = context;
		this.finishType = finishType;
		this.taskId = taskId;
		this.rptTaskDetailsEntity = rptTaskDetailsEntity;
		gson = new Gson();
		// Order matters: initView must run first because initIntentData writes into the text views
		// it finds.
		initView();
		initIntentData();
		gettaskEmpList();
	}

	/**
	 * With no task data, both labels keep their layout text; task types other than 1, 2 or 3 and
	 * finish types other than 0 or 1 also leave their label untouched.
	 */
	private void initIntentData() {
		if (rptTaskDetailsEntity.data != null) {
			if (rptTaskDetailsEntity.data.taskType == TAG_ONE) {
				tv_completed_text.setText(ValuesUtil.getStringResources(context,
						R.string.report_task_yiyue));
			} else if (rptTaskDetailsEntity.data.taskType == TAG_TWO) {
				tv_completed_text.setText(ValuesUtil.getStringResources(context,
						R.string.report_task_Sold));
			} else if (rptTaskDetailsEntity.data.taskType == TAG_THREE) {
				tv_completed_text.setText(ValuesUtil.getStringResources(context,
						R.string.report_task_zhao));
			}

			if (finishType == COMPLETE_FLAG_ZERO) {
				tv_nocomplted_text.setText(ValuesUtil.getStringResources(
						context, R.string.task_yiwancheng_no));
			} else if (finishType == COMPLETE_FLAG_ONE) {
				tv_nocomplted_text.setText(ValuesUtil.getStringResources(
						context, R.string.task_yiwancheng));
			}
		}
	}

	private void initView() {
		pop_view = LayoutInflater.from(context).inflate(R.layout.rpt_task_pop,
				null);
		// A colour int with zero alpha, so the root starts fully transparent; the enter animation
		// later changes it to a translucent dark dim.
		pop_view.setBackgroundColor(0xffffff);
		ll_rpt_task_group = (LinearLayout) pop_view
				.findViewById(R.id.ll_rpt_task_group);
		rv_rpt_task = (ListView) pop_view.findViewById(R.id.rv_rpt_task);
		tv_nocomplted_text = (TextView) pop_view
				.findViewById(R.id.tv_nocomplted_text);
		tv_completed_text = (TextView) pop_view
				.findViewById(R.id.tv_completed_text);
		// A click that reaches the root view closes the popup.
		pop_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRptTaskPop();
			}
		});
		int width = ScreenUtils.getScreenWidth(context.getApplicationContext());
		int height = ScreenUtils
				.getScreenHeight(context.getApplicationContext());
		// For example, a 1920-pixel-tall screen gives 640, so the group starts 640 pixels below
		// the top of the popup.
		SCROLL_HEIGHT = (height / 3);
		ll_rpt_task_group.setY(SCROLL_HEIGHT);
		setListData();
		this.setContentView(pop_view);
		this.setWidth(width);
		this.setHeight(height);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xffffff));
	}

	private void setListData() {
		adapter = new RptTaskAdapter(context);
		rv_rpt_task.setAdapter(adapter);
		rv_rpt_task.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int y = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs only once: the first time scrolling settles, the group slides up and
				// isScroll is set.
				if (!isScroll && scrollState == SCROLL_STATE_IDLE) {
					// Moves the group up by SCROLL_HEIGHT over 500 ms, ending at the top of the
					// popup.
					Animation translateOut = new TranslateAnimation(0, 0, 0,
							-SCROLL_HEIGHT);
					translateOut.setDuration(500);
					ll_rpt_task_group.startAnimation(translateOut);
					isScroll = true;
					translateOut
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The animation only moves the drawing. Clearing it and
									// setting Y to 0 makes the new position real, so the group
									// does not snap back to SCROLL_HEIGHT.
									ll_rpt_task_group.clearAnimation();
									ll_rpt_task_group.setY(0);
								}
							});
				}
				// Reached the last item whenever scrolling settles: load the next page
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// The counter goes up before the request and is sent as the page number. A
					// failed request rolls it back.
					TASK_PAGES++;
					gettaskEmpList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Keeps the estimated pixel offset from getScrollY on every scroll callback.
				this.y = getScrollY();
			}

		});

	}

	/**
	 * Acts as a toggle: a second call while showing closes the popup. The context must be an
	 * Activity because of the cast used to anchor at its decor view.
	 */
	public void showRptTaskPop() {
		if (!isShowing()) {
			Animation trans = AnimationUtils.loadAnimation(context,
					R.anim.rpt_pop_in_anim);

			trans.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The dim background is applied only after the enter animation finishes, so
					// the slide-in happens over a transparent backdrop.
					pop_view.setBackgroundColor(0x30000000);
				}
			});

			showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			pop_view.startAnimation(trans);
		} else {
			closeRptTaskPop();
		}
	}

	/**
	 * Dismissal waits for the exit animation to end. If the popup is not showing, nothing happens.
	 */
	public void closeRptTaskPop() {
		if (this.isShowing()) {
			Animation trans = AnimationUtils.loadAnimation(context,
					R.anim.rpt_pop_out_anim);
			trans.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dismiss();
				}
			});
			pop_view.startAnimation(trans);
		}
	}

	/**
	 * Estimates the list offset from the first visible row and assumes all rows share its height.
	 * For example, first visible position 3, row height 100 and top -40 give 40 + 300 = 340. With
	 * no child it returns 0.
	 */
	public int getScrollY() {
		int y = 0;
		View c = rv_rpt_task.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = rv_rpt_task.getFirstVisiblePosition();
			int top = c.getTop();
			y = -top + firstVisiblePosition * c.getHeight();
		}
		return y;
	}

	/**
	 * Sends the flag, finish type, task id, current page and ten rows per page. The result comes
	 * back through the callback with that same flag.
	 */
	public void gettaskEmpList() {
		requestAsyncTask = HttpRequestAsyncTask.gettaskEmpList(new JsonStringCtorl() {

			@Override
			public void requestJsonObject(String result, int flag) {
				switch (flag) {
					case RP_TASK_DATA:
						TaskEmpListEntity taskEmpListEntity = gson.fromJson(result,
								TaskEmpListEntity.class);
						if (taskEmpListEntity != null) {
							List<TaskEmpListEntity.DataEntity> data = taskEmpListEntity.data;
							// An empty or missing page leaves the list and the page counter as
							// they are.
							if (data != null && data.size() > 0) {
								// Rank the first three entries of the first page; later pages keep
								// the ranks they came with.
								for (int i = 0; i < data.size(); i++) {
									if (i < 3 && TASK_PAGES == 1) {
										data.get(i).ranking = i + 1;
									}
								}
								// Page 1 becomes the held list. Later pages append to it.
								if (TASK_PAGES == 1) {
									dataEntity = data;
								} else {
									// Appends into the list from page 1, which the adapter already
									// holds.
									dataEntity.addAll(data);
								}
								adapter.setListData(dataEntity);
								adapter.notifyDataSetChanged();
							}
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void Error(String Msg, int mark) {
				// Errors are shown as a toast. The list keeps what it already had, and a failed
				// next page is asked for again at the next scroll to the end.
				if (TASK_PAGES > 1) {
					TASK_PAGES--;
				}
				WinToast.toast(context, Msg);
			}

		}, RP_TASK_DATA, finishType, taskId, TASK_PAGES, TASK_ROWS
				);
	}

	/**
	 * Only the most recently started request is held, so only that one is cancelled.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (requestAsyncTask != null) {
			requestAsyncTask.cancel(true);
		}
	}

}
