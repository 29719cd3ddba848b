/*
 * Base for the app's fragments. onCreate captures the host activity as context and builds a shared
 * progress dialog. The helpers then start activities, set up the toolbar and its menu items, and
 * fill string resources with String.format. Every helper that reads context depends on onCreate
 * having run first, and the toolbar helpers expect a layout view that holds the toolbar.
 */
package com.veltavel.microPos.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Widget.MicroProgressDialog;

public class BaseFragment extends Fragment {

    public Context context;
    protected MicroProgressDialog baseDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null until this line runs, so the helpers below need onCreate to have happened.
        context = getActivity();
        // Built once per fragment and kept protected so subclasses reuse it rather than making
        // their own.
        baseDialog = new MicroProgressDialog(context).initProgressDialog();

    }


    /***
     * 打开activity
     *
     * @param pClass
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(context, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    /**
     * 初始化通用的顶部菜单栏
     *
     * @param view       当前Fragment或Activity layout
     * @param menuClick  monuclick事件
     * @return Toolbar
     */
    protected Toolbar initMainToolBar(View view, Toolbar.OnMenuItemClickListener menuClick) {
        // The view must contain a Toolbar with id toolbar; otherwise findViewById returns null and
        // the next call fails.
        Toolbar titleToolBar = (Toolbar) view.findViewById(R.id.toolbar);
        titleToolBar.setTitle("");
        titleToolBar.setNavigationIcon(R.mipmap.default_icon);
        // The subtitle names the signed-in employee, saved at login.
        titleToolBar
                .setSubtitle(UserSharedpreferences.getUserUserName(context));

        // inflateMenu adds to the existing menu, so calling this twice on one toolbar duplicates
        // the items.
        titleToolBar.inflateMenu(R.menu.base_toolbar_menu);
        Menu menu = titleToolBar.getMenu();
        menu.findItem(R.id.action_search).setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_notification);
        // The notification item gets the store report icon but starts hidden; a caller shows it
        // with setMenuOneVisible(menu, R.id.action_notification, true).
        menuItem.setIcon(R.mipmap.store_report);
        menuItem.setVisible(false);

        if (menuClick != null) {
            titleToolBar.setOnMenuItemClickListener(menuClick);
        }
        return titleToolBar;
    }

    /**
     * 初始化门店报表顶部菜单栏
     *
     * @param view       当前Fragment或Activity layout
     * @param menuClick  monuclick事件
     * @return Toolbar
     */
    protected Toolbar initReportToolBar(View view, Toolbar.OnMenuItemClickListener menuClick) {
        // Same setup as initMainToolBar but with no navigation icon or subtitle, and the
        // notification item keeps its menu-defined icon.
        Toolbar titleToolBar = (Toolbar) view.findViewById(R.id.toolbar);
        titleToolBar.setTitle("");

        titleToolBar.inflateMenu(R.menu.base_toolbar_menu);
        Menu menu = titleToolBar.getMenu();
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_notification).setVisible(false);
        if (menuClick != null) {
            titleToolBar.setOnMenuItemClickListener(menuClick);
        }
        return titleToolBar;
    }



    /**
     * 设置toolbar title
     *
     * @param mToolBar
     * @param title
     */
    protected void setToolBarTitle(Toolbar mToolBar, String title) {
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
        // Always makes the item visible; an int third argument selects this overload, so hiding
        // needs the boolean one.
        MenuItem menuItem = menu.findItem(menuItemId);
        menuItem.setVisible(true);
        menuItem.setIcon(menuImageType);
    }


    /**
     * The string resource is the format, so it needs a %s; for example, 'Rank %s' with "3" gives
     * 'Rank 3'.
     */
    public String getFormatData(int stringId, String data){
        return String.format(ValuesUtil.getStringResources(context,stringId),data);
    }

    public String getFormatData(int stringId, String data,String data1){
        return String.format(ValuesUtil.getStringResources(context,stringId),data,data1);
    }

    /**
     * Lets a resource use %d; an int fits %d, while a String passed to %d would throw
     * IllegalFormatConversionException.
     */
    public String getFormatData(int stringId, int data){
        return String.format(ValuesUtil.getStringResources(context,stringId),data);
    }

}
