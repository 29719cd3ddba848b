package com.veltavel.microPos.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltavel.microPos.Code.UMengAndShareSDKStatistics;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Widget.MicroProgressDialog;

/**
 * Base of the app's activities, the activity twin of BaseFragment. onCreate sets context,
 * baseDialog and gson, then calls setView, initView, initData and formatContent in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Points at this activity once onCreate has run and is null before that, so openActivity and
     * getFormatData only work from onCreate on.
     */
    public Context context;
    protected MicroProgressDialog baseDialog;
    protected Gson gson;

    /** 导航图标的边长(dp) */
    private static final int NAVIGATION_ICON_DP = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are set before the subclass hooks run, because initView uses context and
        // initData may already show baseDialog.
        context = this;
        baseDialog = new MicroProgressDialog(context).initProgressDialog();
        gson = new Gson();

        // setView must stay first, because initView and initToolBar look up views in the layout it
        // sets.
        setView();
        initView();
        initData();
        formatContent();
    }

    /** 设置布局 setContentView */
    protected abstract void setView();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    /** 填充内容 */
    protected abstract void formatContent();

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with statisticsPause in onPause, from the same activity.
        UMengAndShareSDKStatistics.statisticsResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAndShareSDKStatistics.statisticsPause(this);
    }

    /***
     * 打开activity
     *
     * @param pClass
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(context, pClass);
        // A null bundle starts the activity with no extras instead of failing.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * 初始化通用的顶部菜单栏: 空标题, 两个菜单项都隐藏, 返回图标点击关闭当前页
     *
     * @return Toolbar
     */
    protected Toolbar initToolBar() {
        // The layout set in setView must contain a toolbar view, or this throws.
        Toolbar titleToolBar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is emptied, and setToolBarTitle writes to a separate toolbar_title
        // view.
        titleToolBar.setTitle("");

        titleToolBar.inflateMenu(R.menu.base_toolbar_menu);
        Menu menu = titleToolBar.getMenu();
        // Both items stay hidden until setMenuOneVisible shows one of them.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_notification).setVisible(false);

        // Every page gets the same back icon, scaled to 24dp by 24dp.
        setNavigationIconReisize(titleToolBar, R.mipmap.toolbar_left);
        titleToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity, so the one below it in the task shows again.
                finish();
            }
        });
        return titleToolBar;
    }

    /**
     * 设置toolbar title
     *
     * @param mToolBar
     * @param title
     */
    protected void setToolBarTitle(Toolbar mToolBar, String title) {
        // The toolbar layout must contain a toolbar_title view, or this throws a
        // NullPointerException.
        TextView mToolBarTitle = (TextView) mToolBar.findViewById(R.id.toolbar_title);
        mToolBarTitle.setText(title);
    }

    /**
     * 设置Menu是否显示
     *
     * @param menu
     * @param menuItemId 菜单ID
     * @param visible    菜单是否显示
     */
    protected void setMenuOneVisible(Menu menu, int menuItemId, boolean visible) {
        // menuItemId must belong to this menu, or findItem returns null and this throws.
        menu.findItem(menuItemId).setVisible(visible);
    }

    /**
     * 显示Menu并设置类型
     *
     * @param menu
     * @param menuItemId    菜单ID
     * @param menuImageType 菜单图片类型 R.mipmap.XXX
     */
    protected void setMenuOneVisible(Menu menu, int menuItemId, int menuImageType) {
        // The same rule holds as in the boolean overload: an unknown id throws here.
        MenuItem menuItem = menu.findItem(menuItemId);
        // menuImageType is a drawable resource id. The item is shown even though initToolBar hid
        // it.
        menuItem.setVisible(true);
        menuItem.setIcon(menuImageType);
    }

    /**
     * 设置导航图标, 图片缩放到图标大小
     *
     * @param toolbar
     * @param drawableId 图片 R.mipmap.XXX
     */
    protected void setNavigationIconReisize(Toolbar toolbar, int drawableId) {
        // Converts dp to pixels and drops the fraction: 24dp at density 2.0 is 48px, and at 1.33
        // it is 31.92, which becomes 31.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NAVIGATION_ICON_DP,
                getResources().getDisplayMetrics());
        // The image is scaled to a square whatever its own shape, so an image that is not square
        // is stretched.
        Bitmap source = BitmapFactory.decodeResource(getResources(), drawableId);
        // Only the icon is set here; the click on it is left to the caller.
        toolbar.setNavigationIcon(new BitmapDrawable(getResources(),
                Bitmap.createScaledBitmap(source, size, size, true)));
    }

    public String getFormatData(int stringId, String data) {
        // The string resource must hold one format specifier that fits a String, for example "%s",
        // or format throws.
        return String.format(ValuesUtil.getStringResources(context, stringId), data);
    }

    /**
     * The two specifiers are filled in order: "%s/%s" with "a" and "b" gives "a/b".
     */
    public String getFormatData(int stringId, String data, String data1) {
        return String.format(ValuesUtil.getStringResources(context, stringId), data, data1);
    }

    public String getFormatData(int stringId, int data) {
        // The resource needs a specifier that takes an int, for example "%d" applied to 5 gives
        // "5".
        return String.format(ValuesUtil.getStringResources(context, stringId), data);
    }

    /**
     * For example, "%1$d/%2$d" with 3 and 10 gives "3/10".
     */
    public String getFormatData(int stringId, int data, int data1) {
        return String.format(ValuesUtil.getStringResources(context, stringId), data, data1);
    }

}
