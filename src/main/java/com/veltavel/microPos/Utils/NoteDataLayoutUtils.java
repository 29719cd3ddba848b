/*
 * Controls a shared empty-state panel: it finds the panel's root, image, message and refresh link
 * by fixed ids, either in the activity window or inside a given view. It then switches the panel
 * between a no-data look and a load-failure look, or hides it.
 */
package com.veltavel.microPos.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.microPos.R;

public class NoteDataLayoutUtils {

    private LinearLayout notDataRoot;
    private TextView notDataText;
    private TextView notDataTextRefresh;
    private ImageView notDataImg;
    private Activity mActivity;

    public NoteDataLayoutUtils(Activity activity){
        mActivity = activity;
        notDataRoot = (LinearLayout) activity.findViewById(R.id.ll_not_data_root);
        notDataText = (TextView) activity.findViewById(R.id.tv_not_data_text);
        notDataTextRefresh = (TextView) activity.findViewById(R.id.tv_not_data_refresh);
        notDataImg = (ImageView) activity.findViewById(R.id.iv_not_data_img);
    }

    /**
     * For fragments or inflated layouts the lookup is scoped to the given view, while the activity
     * is still kept for reading string resources.
     */
    public NoteDataLayoutUtils(Activity activity,View view){
        mActivity = activity;
        notDataRoot = (LinearLayout) view.findViewById(R.id.ll_not_data_root);
        notDataText = (TextView) view.findViewById(R.id.tv_not_data_text);
        notDataTextRefresh = (TextView) view.findViewById(R.id.tv_not_data_refresh);
        notDataImg = (ImageView) view.findViewById(R.id.iv_not_data_img);
    }

    public void setNotDataLayout(boolean isShow,boolean isNoData){
        // Only the root is null-checked, so nothing happens when the layout lacks the panel; a
        // layout that has the root must also contain the image and both text views.
        if (notDataRoot!=null){
            if (isShow){
                notDataRoot.setVisibility(View.VISIBLE);
                // true means an empty result: the empty-task image and message, with no refresh
                // link. false shows the broken-link image, an error message and a visible refresh
                // prompt.
                if (isNoData){
                    notDataImg.setBackgroundResource(R.mipmap.miss_task_3x);
                    notDataText.setText(ValuesUtil.getStringResources(mActivity,R.string.not_data_member_discount));
                    notDataTextRefresh.setVisibility(View.GONE);
                }else {
                    notDataImg.setBackgroundResource(R.mipmap.broken_link);
                    notDataText.setText(ValuesUtil.getStringResources(mActivity,R.string.not_data_text));
                    notDataTextRefresh.setVisibility(View.VISIBLE);
                    notDataTextRefresh.setText(ValuesUtil.getStringResources(mActivity,R.string.not_data_refresh));
                }
            }else{
                notDataRoot.setVisibility(View.GONE);
            }
        }
    }
}
