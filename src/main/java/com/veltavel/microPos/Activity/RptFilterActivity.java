/*
 * Lets the user choose a report time range and a set of stores, and hands the choice back to the
 * calling screen as a RptTimeChooseEntity. initData restores the last confirmed filter from
 * UserSharedpreferences JSON, and relies on the views looked up in initView. Store rows load ten
 * at a time through getStoreQueryList and requestJsonObject; search, pull-to-refresh at the top
 * and load-more at the bottom drive the paging. The adapter reports ticked store ids back through
 * onFilterCount. Tapping the toolbar title checks the time range, saves the filter as JSON and
 * finishes with RESULT_OK.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.ReportFilterAdapter;
import com.veltavel.microPos.Entity.ReportEntity.RptStoreListEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.ReportFillterCount;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表过滤选择框
 */
public class RptFilterActivity extends BaseActivity implements View.OnClickListener,ReportFillterCount,JsonStringCtorl ,AbsListView.OnScrollListener{

    private TextView tv_report_filter_choose;//已选择门店
    private TextView tv_report_filter_reset;//重置

    private RelativeLayout rl_report_allchoose;//全部选择
    private ImageView img_report_all_choose; //全部选择按钮
    private TextView tv_report_allchoose;//全部选择

    /**
     * Mirrors rptTimeChooseEntity.chooseAll. It is set true by restoring a saved all-choose or
     * tapping the all-choose row, and false by onFilterCount with clickTag, by reset, or by
     * tapping the row again.
     */
    private boolean bln_all=false;//全部选择按钮是否选择

    private RelativeLayout report_filter_today;//今日
    private RelativeLayout report_filter_seven;//最近7天

    private RelativeLayout report_filter_thiry;//最近30天

    /**
     * The start and end boxes switch between the normal drawables and the highlighted ones,
     * showing whether the custom range is the active choice.
     */
    private RelativeLayout rl_time_start;
    private RelativeLayout rl_time_end;//结束时间
    private TextView tv_time_start;
    private TextView tv_time_end;

    //开始结束时间标赋值
    private int startTime=1;
    /**
     * Together with startTime, this is passed to TimeUtils.chooseDisTime so the picker knows which
     * end of the range it is filling: 1 for the start, 2 for the end.
     */
    private int endTime=2;

    /**
     * Values stored in rptTimeChooseEntity.timeType: 1 is the today button, 2 the seven-day
     * button, 3 the thirty-day button and 4 a custom start/end range. Confirming an incomplete
     * custom range writes 0 instead.
     */
    private int TIMETYPE_ONE=1 ;
    private int TIMETYPE_TWO=2;
    private int TIMETYPE_THREE=3;
    private int TIMETYPE_FOUR=4;

    private TextView tv_filter_todaytext;
    private TextView tv_filter_seventext;
    private TextView tv_fileter_thiryth;

    private int color_black; //黑色字体

    /**
     * Format text with one placeholder that String.format fills with a store count, or with 0
     * after a reset.
     */
    private String choose_count; //选择文字

    private EditText et_toolbar_search;//搜索
    private TextView tv_filter_search;

    /**
     * rptTimeChooseEntity is the filter that clicks edit and that is finally returned.
     * intntenChooseEntity is the one read back from preferences, or null. Once a saved filter is
     * restored, both fields point at the same object.
     */
    private RptTimeChooseEntity rptTimeChooseEntity;
    private RptTimeChooseEntity intntenChooseEntity;

    /***-------------------折叠属性定义-----------***/

    private ListView mic_listview; //门店列表

    private ReportFilterAdapter reportFilterAdapter; //Adapter

    /**
     * Passed as the request index. requestJsonObject and Error receive it but do not check it.
     */
    private final int STORELIST_INDEX=1;  //门店列表请求的url参数
    private final int ROWS =10;//请求的行数

    /**
     * Total store count from the latest response. On confirm it becomes storeSize when all stores
     * are chosen.
     */
    private int totalRows;//总行数
    /**
     * 1-based page number, sent with each request and read back in requestJsonObject to tell a
     * fresh list from an appended page.
     */
    private int curPage = 1;//当前页数
    private final int ONE_PAGE = 1;//第一页
    private View footview;//footerView：上拉加载更多
    private View refrashview;//headView：下拉刷新
    private TextView tv_refrash_time;//刷新时间

    /**
     * False while a pull-to-refresh is in its 1500 ms window. A timer sets it back, not the
     * response.
     */
    private boolean headrefrash = true;//保证不上拉加载更多和下拉刷新换时进行

    /**
     * False while a load-more is in its 1500 ms window. headRefrash checks this too, so the two
     * cannot overlap.
     */
    private boolean footloadmore = true;//保证不上拉加载更多和下拉刷新换时进行

    /**
     * dataEntity is the page just received. On page 1, dataEntityList becomes that same list
     * object, and later pages are appended into it with addAll.
     */
    private List<RptStoreListEntity.DataEntity> dataEntity;//本次请求的门店数据
    private List<RptStoreListEntity.DataEntity> dataEntityList;//List集合门店

    LinearLayout linearLayout_foot;
    LinearLayout linearLayout_head;


    /**
     * Written to successState on confirm so the receiver can tell a usable filter from a rejected
     * one.
     */
    private final int STATE_SUCCESS = 1;//请求成功
    private final int STATE_FAILED = 0;//请求失败

    /**
     * Trimmed search text sent with every request. It starts empty and only changes when a search
     * is run; refresh and load-more reuse it.
     */
    private String storeName="";//搜索
    /**
     * onFilterCount ignores calls whose tag differs from this value.
     */
    private final int clickTag  = 1;

    /**
     * Only the latest request is held, so onDestroy cancels just that one.
     */
    private HttpRequestAsyncTask requestAsyncTask;
    private NoteDataLayoutUtils noteDataLayoutUtils;


    @Override
    protected void setView() {
        setContentView(R.layout.report_filter_main);
    }

    @Override
    protected void initView() {

        // Wires the toolbar cancel and title (confirm) views to onClick.
        initToolBarFilter();

        report_filter_today=(RelativeLayout)findViewById(R.id.report_filter_today);
        report_filter_seven=(RelativeLayout)findViewById(R.id.report_filter_seven);
        report_filter_thiry=(RelativeLayout)findViewById(R.id.report_filter_thiry);
        report_filter_today.setOnClickListener(this);
        report_filter_seven.setOnClickListener(this);
        report_filter_thiry.setOnClickListener(this);

        tv_filter_todaytext=(TextView)findViewById(R.id.tv_filter_todaytext);
        tv_filter_seventext=(TextView)findViewById(R.id.tv_filter_seventext);
        tv_fileter_thiryth=(TextView)findViewById(R.id.tv_fileter_thiryth);

        //门店
        mic_listview = (ListView)findViewById(R.id.mic_listview);
        // The footer and header are added to the list here, before the adapter is set in initData.
        // Their inner layouts stay hidden except during a load-more or refresh window.
        footview = LayoutInflater.from(context).inflate(R.layout.pull_loadmore_main, null);
        refrashview = LayoutInflater.from(context).inflate(R.layout.rptfilter_refrash_main, null);
        tv_refrash_time=(TextView)refrashview.findViewById(R.id.load_more_time);

        mic_listview.setOnScrollListener(this);
        mic_listview.addFooterView(footview);
        mic_listview.addHeaderView(refrashview);

        linearLayout_head=(LinearLayout)refrashview.findViewById(R.id.header_linearlayout);
        linearLayout_head.setVisibility(View.GONE);

        linearLayout_foot=(LinearLayout)footview.findViewById(R.id.footer_linearlayout);
        linearLayout_foot.setVisibility(View.GONE);

        tv_report_filter_choose=(TextView)findViewById(R.id.tv_report_filter_choose);

        tv_report_filter_reset=(TextView)findViewById(R.id.tv_report_filter_reset);
        tv_report_filter_reset.setOnClickListener(this);

        rl_report_allchoose=(RelativeLayout)findViewById(R.id.rl_report_allchoose);

        img_report_all_choose=(ImageView)findViewById(R.id.img_report_all_choose);

        rl_report_allchoose.setOnClickListener(this);
        tv_report_allchoose=(TextView)findViewById(R.id.tv_report_allchoose);

        tv_time_start=(TextView)findViewById(R.id.tv_time_start);
        rl_time_start=(RelativeLayout)findViewById(R.id.rl_time_start);
        rl_time_start.setOnClickListener(this);

        tv_time_end=(TextView)findViewById(R.id.tv_time_end);
        rl_time_end=(RelativeLayout)findViewById(R.id.rl_time_end);
        rl_time_end.setOnClickListener(this);
        //搜索
        et_toolbar_search=(EditText)findViewById(R.id.et_toolbar_search);
        et_toolbar_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true, consuming the action, only for the search key. storeName is still
                // overwritten by any editor action.
                boolean bln=false;
                storeName=v.getText().toString().trim();
                if(actionId==EditorInfo.IME_ACTION_SEARCH)
                {
                    // A new search clears the adapter's ticks and, unless all stores are chosen,
                    // the chosen ids, count and label, as unticking every row would; the saved
                    // filter is the same object, so requestJsonObject does not re-tick its stores
                    // in the new result list.
                    reportFilterAdapter.cleanChooseArray();
                    if(!bln_all)
                    {
                        onFilterCount(new ArrayList(), clickTag);
                    }
                    // A new search starts again from the first page.
                    curPage = ONE_PAGE;
                    getStoreQueryList();
                    closeInputMethod();
                    bln=true;
                }
                return bln;
            }
        });

        // The search button runs the same sequence as the keyboard search action: clear ticks,
        // reset the count unless all are chosen, go back to page 1, request, and hide the
        // keyboard.
        tv_filter_search= (TextView)findViewById(R.id.tv_filter_search);
        tv_filter_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportFilterAdapter.cleanChooseArray();
                if(!bln_all)
                {
                    onFilterCount(new ArrayList(), clickTag);
                }
                storeName=et_toolbar_search.getText().toString().trim();
                curPage = ONE_PAGE;
                getStoreQueryList();
                closeInputMethod();
            }
        });

    }

    /**
     * Hides the soft keyboard using the search field's window token.
     */
    public void closeInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_toolbar_search.getWindowToken(), 0);
    }

    @Override
    protected void initData() {
        noteDataLayoutUtils=new NoteDataLayoutUtils(this);
        rptTimeChooseEntity=new RptTimeChooseEntity();
        color_black= ValuesUtil.getColorResources(context,R.color.text_color_black);
        choose_count=ValuesUtil.getStringResources(context,R.string.report_filter_choose);
        // The saved filter is read before the view is restored. The adapter is created afterwards,
        // since restoring the view only touches the time and all-choose widgets.
        initIntentData();
        initIntentView();
        reportFilterAdapter=new ReportFilterAdapter(context,this);
        mic_listview.setAdapter(reportFilterAdapter);

    }
   private void initIntentData()
   {
       String store=UserSharedpreferences.getFileterData(context);
       // When the stored text parses to nothing, this stays null and initIntentView falls back to
       // today with a count of 0.
       intntenChooseEntity=gson.fromJson(store,RptTimeChooseEntity.class);
   }

    private void initIntentView()
    {
        if(intntenChooseEntity!=null)
        {
            // Each preset type clears the custom boxes and highlights its button. Type 4
            // unhighlights the presets and shows the saved start and end strings in white. Any
            // other type changes no time widget.
            int type=intntenChooseEntity.timeType;
            if(type == TIMETYPE_ONE)
            {
                cleanStartAndEndTtime();
                chooseBgTime(R.id.report_filter_today);
                rptTimeChooseEntity.timeType=this.TIMETYPE_ONE;
            }else if (type == TIMETYPE_TWO)
            {
                cleanStartAndEndTtime();
                chooseBgTime(R.id.report_filter_seven);
                rptTimeChooseEntity.timeType=this.TIMETYPE_TWO;
            }else if (type == TIMETYPE_THREE)
            {
                cleanStartAndEndTtime();
                chooseBgTime(R.id.report_filter_thiry);
                rptTimeChooseEntity.timeType=this.TIMETYPE_THREE;
            }else if (type == TIMETYPE_FOUR)
            {
                rptTimeChooseEntity.timeType=this.TIMETYPE_FOUR;
                cleanDateTimeSeven();
                rl_time_start.setBackgroundResource(R.drawable.report_filter_textview_left);
                rl_time_end.setBackgroundResource(R.drawable.report_filter_textview_right);
                tv_time_start.setText(intntenChooseEntity.startTime);
                tv_time_end.setText(intntenChooseEntity.endTime);
                int color=ValuesUtil.getColorResources(context,R.color.text_color_white);
                tv_time_start.setTextColor(color);
                tv_time_end.setTextColor(color);
            }
            //全部选择
           if(intntenChooseEntity.chooseAll==true)
           {
               bln_all=true;
               rptTimeChooseEntity.chooseAll=true;
               tv_report_allchoose.setTextColor(ValuesUtil.getColorResources(context,R.color.color_0b9fff));
               img_report_all_choose.setBackgroundResource(R.mipmap.check_box);
               tv_report_filter_choose.setText(ValuesUtil.getStringResources(context,R.string.report_filter_chooseall));
           }else
           {
               bln_all=false;
               tv_report_filter_choose.setText(String.format(choose_count, intntenChooseEntity.storeSize));

           }
            // The timeType values set above went into the freshly made entity. From here on, the
            // restored object, with its own timeType, ids and range, is the one edited and
            // returned.
            rptTimeChooseEntity=intntenChooseEntity;

        }else
        {
            // No saved filter: today is highlighted and the count reads 0.
            chooseBgTime(R.id.report_filter_today);
            rptTimeChooseEntity.timeType=this.TIMETYPE_ONE;
            tv_report_filter_choose.setText(String.format(choose_count, 0));
        }

    }
    @Override
    protected void formatContent() {
        // First load: page 1, with storeName still empty.
        getStoreQueryList();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            // Cancel finishes without setting a result or saving anything.
            case R.id.tv_report_filter_cancel://取消

                finish();

                break;
            case R.id.report_filter_today:

                // A preset clears and unhighlights the custom range boxes before highlighting
                // itself.
                cleanStartAndEndTtime();
                chooseBgTime(R.id.report_filter_today);
                rptTimeChooseEntity.timeType= TIMETYPE_ONE;

                break;
            case R.id.report_filter_seven:

                cleanStartAndEndTtime();
                chooseBgTime(R.id.report_filter_seven);
                rptTimeChooseEntity.timeType= TIMETYPE_TWO;
                break;
            case R.id.report_filter_thiry:

                cleanStartAndEndTtime();
                chooseBgTime(R.id.report_filter_thiry);
                rptTimeChooseEntity.timeType= TIMETYPE_THREE;
                break;

            //开始时间
            case R.id.rl_time_start:
                // Choosing either end switches to a custom range at once. The presets are
                // unhighlighted and TimeUtils writes the picked value into the matching text view.
                rptTimeChooseEntity.timeType= TIMETYPE_FOUR;
                cleanDateTimeSeven();
                this.rl_time_start.setBackgroundResource(R.drawable.report_filter_textview_left);
                TimeUtils.chooseDisTime(tv_time_start,context,rl_time_start,startTime);

                break;
            //结束时间
            case R.id.rl_time_end:
                rptTimeChooseEntity.timeType= this.TIMETYPE_FOUR;
                cleanDateTimeSeven();
                this.rl_time_end.setBackgroundResource(R.drawable.report_filter_textview_right);
                TimeUtils.chooseDisTime(tv_time_end,context,rl_time_end,endTime);

                break;
            //全部选择
            case R.id.rl_report_allchoose:
                // Unticking clears the adapter ticks and the stored ids and count. Ticking blanks
                // storeIds and sets chooseAll; storeSize is filled from totalRows on confirm.
                if(bln_all==true)//是否选择
                {
                    bln_all=false;
                    tv_report_allchoose.setTextColor(color_black);
                    img_report_all_choose.setBackgroundResource(R.mipmap.choose_normal);
                    tv_report_filter_choose.setText(String.format(choose_count, 0));
                    reportFilterAdapter.setchooseAll(false);
                    reportFilterAdapter.cleanChooseArray();
                    reportFilterAdapter.notifyDataSetChanged();
                    rptTimeChooseEntity.storeIds="";
                    rptTimeChooseEntity.storeSize=0;
                    rptTimeChooseEntity.chooseAll=false;

                }else
                {
                    bln_all=true;
                    tv_report_allchoose.setTextColor(ValuesUtil.getColorResources(context, R.color.color_0b9fff));
                    img_report_all_choose.setBackgroundResource(R.mipmap.check_box);
                    tv_report_filter_choose.setText(ValuesUtil.getStringResources(context,R.string.report_filter_chooseall));
                    reportFilterAdapter.setchooseAll(true);
                    reportFilterAdapter.notifyDataSetChanged();
                    rptTimeChooseEntity.storeIds="";
                    rptTimeChooseEntity.chooseAll=true;
                }

                break;
            case R.id.tv_report_filter_reset://重置选择框
                onReplacement();
                break;
            case R.id.tv_report_filter_title://筛选
                {

                    // For a custom range, both texts must be non-empty to be copied into the
                    // entity. Otherwise a toast is shown, but confirming still goes on with
                    // whatever range the entity already held.
                    if(rptTimeChooseEntity.timeType==TIMETYPE_FOUR)
                    {
                        String startTime=tv_time_start.getText().toString().trim();
                        String endTime=tv_time_end.getText().toString().trim();
                        if(!startTime.equals("") && !endTime.equals(""))
                        {
                            rptTimeChooseEntity.startTime=startTime;
                            rptTimeChooseEntity.endTime=endTime;
                        }else {
                            WinToast.toast(context,"请选择正确的起止时间段");
                        }
                    }else
                    {
                        rptTimeChooseEntity.startTime="";
                        rptTimeChooseEntity.endTime="";
                    }
                    LogUtils.e("当前筛选条件为：TimeType="+rptTimeChooseEntity.timeType+"=startTime="+rptTimeChooseEntity.startTime+"=endTime="+rptTimeChooseEntity.endTime+"=storeIds="+rptTimeChooseEntity.storeIds);
                    // Example: type 2 gets SUCCESS with an empty range. Type 4 gets SUCCESS only
                    // when both stored strings are non-null and non-empty; otherwise it gets
                    // FAILED and timeType is set to 0. Any type outside 1 to 4 gets FAILED.
                    if(rptTimeChooseEntity.timeType == TIMETYPE_ONE || rptTimeChooseEntity.timeType == TIMETYPE_TWO || rptTimeChooseEntity.timeType == TIMETYPE_THREE || rptTimeChooseEntity.timeType == TIMETYPE_FOUR)
                    {
                        if(rptTimeChooseEntity.timeType == TIMETYPE_FOUR)
                        {
                            if(rptTimeChooseEntity.startTime==null ||rptTimeChooseEntity.startTime.equals("") || rptTimeChooseEntity.endTime==null ||rptTimeChooseEntity.endTime.equals(""))
                            {
                                rptTimeChooseEntity.successState=STATE_FAILED;
                                rptTimeChooseEntity.timeType=0;
                            }else
                            {
                                rptTimeChooseEntity.successState=STATE_SUCCESS;
                            }

                        }else
                        {
                            rptTimeChooseEntity.successState=STATE_SUCCESS;
                        }

                    }else
                    {
                        rptTimeChooseEntity.successState=STATE_FAILED;
                    }


                    // storeIds is never returned as null; no chosen store becomes an empty string.
                    if(rptTimeChooseEntity.storeIds==null)
                    {
                        rptTimeChooseEntity.storeIds="";
                    }
                    if(rptTimeChooseEntity.chooseAll==true)
                    {
                        // The total from the last response counts stores not yet loaded, e.g. 37
                        // even when only 10 rows are shown.
                        rptTimeChooseEntity.storeSize=totalRows;
                    }

                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    // Saved as JSON before finishing, so the next opening restores it. It is also
                    // returned as a Serializable extra under the key "rptTimeChooseEntity".
                    UserSharedpreferences.setFileterData(context,gson.toJson(rptTimeChooseEntity));
                    bundle.putSerializable("rptTimeChooseEntity",rptTimeChooseEntity);
                    intent.putExtras(bundle);
                    this.setResult(RESULT_OK,intent);
                    finish();
                }

                break;

        }
    }

    //开始结束时间清空
    public void cleanStartAndEndTtime()
    {
        // Puts both custom range boxes back to the normal drawables and empties their texts. Used
        // whenever a preset becomes active.
        rl_time_start.setBackgroundResource(R.drawable.report_filter_textview_left_normal);
        rl_time_end.setBackgroundResource(R.drawable.report_filter_textview_right_normal);
        tv_time_start.setText("");
        tv_time_end.setText("");
    }

        //重置全部背景为黑色
    public void cleanDateTimeSeven()
    {
        // Unhighlights all three presets. Used when the custom range becomes active.
        report_filter_seven.setBackgroundResource(R.drawable.report_filter_bg_black);;
        report_filter_today.setBackgroundResource(R.drawable.report_filter_bg_black);;
        report_filter_thiry.setBackgroundResource(R.drawable.report_filter_bg_black);;
        tv_filter_todaytext.setTextColor(color_black);
        tv_filter_seventext.setTextColor(color_black);
        tv_fileter_thiryth.setTextColor(color_black);;
    }

    /**
     * 初始化筛选条件的Toolbar
     */
    private void initToolBarFilter() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.report_filter_title));

        TextView filter_cancel = (TextView) toolbar.findViewById(R.id.tv_report_filter_cancel);

        filter_cancel.setVisibility(View.VISIBLE);
        filter_cancel.setOnClickListener(this);

        TextView tv_report_filter_title=(TextView) toolbar.findViewById(R.id.tv_report_filter_title);
        tv_report_filter_title.setVisibility(View.VISIBLE);
        tv_report_filter_title.setOnClickListener(this);

        View line = findViewById(R.id.toolbar_line);
        line.setVisibility(View.GONE);
    }


    /**
     * Highlights the preset with the given id and sets the other two black. An id matching no case
     * changes nothing.
     */
    public  void chooseBgTime(int id)
    {
        int color_white = ValuesUtil.getColorResources(context, R.color.text_color_white);
        switch (id)
        {
            case R.id.report_filter_today:
                report_filter_today.setBackgroundResource(R.drawable.report_filter_bg_009bff);
                report_filter_seven.setBackgroundResource(R.drawable.report_filter_bg_black);
                report_filter_thiry.setBackgroundResource(R.drawable.report_filter_bg_black);
                tv_filter_todaytext.setTextColor(color_white);
                tv_filter_seventext.setTextColor(color_black);
                tv_fileter_thiryth.setTextColor(color_black);
                break;
            case R.id.report_filter_seven:
                report_filter_seven.setBackgroundResource(R.drawable.report_filter_bg_009bff);
                report_filter_today.setBackgroundResource(R.drawable.report_filter_bg_black);
                report_filter_thiry.setBackgroundResource(R.drawable.report_filter_bg_black);
                tv_filter_todaytext.setTextColor(color_black);
                tv_filter_seventext.setTextColor(color_white);
                tv_fileter_thiryth.setTextColor(color_black);
                break;
            case R.id.report_filter_thiry:
                report_filter_thiry.setBackgroundResource(R.drawable.report_filter_bg_009bff);
                report_filter_seven.setBackgroundResource(R.drawable.report_filter_bg_black);
                report_filter_today.setBackgroundResource(R.drawable.report_filter_bg_black);
                tv_filter_todaytext.setTextColor(color_black);
                tv_filter_seventext.setTextColor(color_black);
                tv_fileter_thiryth.setTextColor(color_white);
                break;
        }
    }

    @Override
    public void onFilterCount(ArrayList list ,int tag) {

        // Any call with clickTag drops all-choose, because ticking rows by hand replaces it.
        if(tag==this.clickTag)
        {
            tv_report_allchoose.setTextColor(color_black);
            img_report_all_choose.setBackgroundResource(R.mipmap.choose_normal);
            bln_all=false;
            rptTimeChooseEntity.chooseAll=false;
            tv_report_filter_choose.setText(String.format(choose_count,list.size()));
            rptTimeChooseEntity.storeSize=list.size();

            String storeIds="";
            for(int i=0;i<list.size();i++)
            {
                // Joins the ids with commas using each element's toString. Example: [12, 7, 30]
                // builds "12,7,30," and the trailing comma is cut to give "12,7,30" with storeSize
                // 3. An empty list gives "" and 0.
                storeIds+=list.get(i)+",";
            }
            if(storeIds.length()>0)
            {
                rptTimeChooseEntity.storeIds=storeIds.substring(0,storeIds.length()-1);
                rptTimeChooseEntity.storeSize=list.size();
            }else
            {
                rptTimeChooseEntity.storeIds=storeIds;
            }
        }

    }

    //重置选择框
    private void onReplacement()
    {
        // Resets ticks, all-choose, the time choice (back to today) and every entity field. The
        // loaded store list and the search text are left as they are.
        bln_all=false;
        tv_report_allchoose.setTextColor(color_black);
        img_report_all_choose.setBackgroundResource(R.mipmap.choose_normal);
        tv_report_filter_choose.setText(String.format(choose_count, 0));
        reportFilterAdapter.setchooseAll(false);
        reportFilterAdapter.cleanChooseArray();
        reportFilterAdapter.notifyDataSetChanged();

        report_filter_seven.setBackgroundResource(R.drawable.report_filter_bg_black);
        report_filter_thiry.setBackgroundResource(R.drawable.report_filter_bg_black);
        rl_time_start.setBackgroundResource(R.drawable.report_filter_textview_left_normal);
        rl_time_end.setBackgroundResource(R.drawable.report_filter_textview_right_normal);
        tv_time_start.setText("");
        tv_time_end.setText("");
        tv_filter_seventext.setTextColor(color_black);
        tv_fileter_thiryth.setTextColor(color_black);
        cleanStartAndEndTtime();
        chooseBgTime(R.id.report_filter_today);

        rptTimeChooseEntity.timeType=TIMETYPE_ONE;
        rptTimeChooseEntity.storeIds="";
        rptTimeChooseEntity.startTime="";
        rptTimeChooseEntity.endTime="";
        rptTimeChooseEntity.storeSize=0;
        rptTimeChooseEntity.chooseAll=false;
    }

    /**
     * 获取门店列表
     */

    public void getStoreQueryList() {
        // curPage and storeName are read at call time, so callers set them first. The new task
        // replaces the held reference.
        requestAsyncTask=HttpRequestAsyncTask.getStoreQueryList(this,STORELIST_INDEX,curPage,ROWS,storeName);
    }

    @Override
    public void requestJsonObject(String response, int index) {

        // A response that parses to null changes nothing.
        RptStoreListEntity rptStoreListEntity=gson.fromJson(response,RptStoreListEntity.class);
        if(rptStoreListEntity!=null) {
            dataEntity = rptStoreListEntity.data;
            totalRows=rptStoreListEntity.totalRows;

            // On page 1 the adapter is emptied before the new data is checked. An empty first page
            // therefore leaves the list empty and shows the no-data layout.
            if(curPage==ONE_PAGE && reportFilterAdapter.getListStore()!=null)//清空
            {
                reportFilterAdapter.setListStore(null);
                reportFilterAdapter.notifyDataSetChanged();
            }

            // An empty later page leaves the list unchanged. If page 1 was empty, dataEntityList
            // is null and later pages are not appended.
            if (dataEntity != null && dataEntity.size()>0)
            {
                if(curPage==ONE_PAGE)
                {
                    if(dataEntityList!=null && dataEntityList.size()>0)
                    {
                        dataEntityList.clear();
                        dataEntityList=null;
                    }
                    dataEntityList=dataEntity;

                }else if(dataEntityList!=null)
                {
                    dataEntityList.addAll(dataEntity);
                }
                reportFilterAdapter.setListStore(dataEntityList);
                //重新已选门店数
                if(intntenChooseEntity!=null)
                {
                    if(intntenChooseEntity.chooseAll)//全选
                    {
                        reportFilterAdapter.setchooseAll(true);

                    }else{
                        reportFilterAdapter.setListStoreIntent(intntenChooseEntity);//按已保存的门店勾选
                    }
                }

                reportFilterAdapter.notifyDataSetChanged();

            }
            if(reportFilterAdapter.getListStore()==null)
            {
                // The no-data layout is shown exactly when the adapter holds no list.
                noteDataLayoutUtils.setNotDataLayout(true,true);
            }else
            {
                noteDataLayoutUtils.setNotDataLayout(false,true);

            }
        }
    }

    @Override
    public void Error(String error, int index) {
        WinToast.toast(context,error);
        // Takes back the page advanced by loadmore so the next load-more asks for it again; page 1
        // never goes below 1.
        if (curPage > ONE_PAGE) {
            curPage--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestAsyncTask!=null){
            // Cancels a request still running when the screen closes.
            requestAsyncTask.cancel(true);
        }
    }

    //上拉加载更多和下拉刷新的限制
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE){
            // getCount includes the header and footer, so the bottom test means the footer is
            // visible. When the whole list fits on screen, both tests hold, and bottom wins:
            // loadmore runs, and refresh does not.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {//到达listview的底部
                loadmore();
            }else if (mic_listview.getFirstVisiblePosition() == 0){//到达listview的顶部
                headRefrash();
                 }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void headRefrash(){
        // Blocked during another refresh or a load-more window. It goes back to page 1 with the
        // current search text, and the header stays visible for 1500 ms whatever the response.
        if (footloadmore && headrefrash)//保证不上拉加载更多和下拉刷新换时进行
        {
            headrefrash = false;
            linearLayout_head.setVisibility(View.VISIBLE);
            tv_refrash_time.setText(getFormatData(R.string.not_data_refrash, TimeUtils.getReportDataTime()));
            curPage = 1;
            getStoreQueryList();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    headrefrash = true;
                    linearLayout_head.setVisibility(View.GONE);
                }
            },1500);
        }

    }

    public void loadmore(){
        if (headrefrash)//保证不上拉加载更多和下拉刷新换时进行
        {
            // Example: 7 rows loaded is fewer than ROWS (10), so no request is made. With no list
            // yet (null), the request still goes ahead.
            if (dataEntityList != null && dataEntityList.size()<ROWS){//当前数据小于10条时，不进行加载更多
                return;
            }
            if (!footloadmore){//当上拉加载更多数据未请求结束时，不可以再次进行上拉加载更多
                return;
            }
            footloadmore = false;
            linearLayout_foot.setVisibility(View.VISIBLE);
            // curPage is advanced before the request. A failed page is taken back (Error) and asked
            // for again; an empty page still moves the next load-more on to the page after it.
            curPage++;
            getStoreQueryList();
            // Re-enables load-more and hides the footer after 1500 ms, whether or not the response
            // has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    footloadmore = true;
                    linearLayout_foot.setVisibility(View.GONE);
                }
            },1500);
        }

    }

}
