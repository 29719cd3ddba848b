package com.veltavel.microPos.Interface;

import android.view.View;

/**
 * 组头适配器接口
 */
public interface TaskHeaderAdapter {

	 /**
     * This method should return 
     * @see #PINNED_HEADER_GONE, 
     * @see #PINNED_HEADER_VISIBLE or 
     * @see #PINNED_HEADER_PUSHED_UP 
     * according to the position.
     * 
     * @param groupPosition current group position
     * @param childPosition current child position
     */
    int getHeaderState(int groupPosition, int childPosition);

    /**
     * This method could 
     * @param header header layout for pinned.
     * @param groupPosition current pined group position.
     * @param childPosition current child position.
     * @param alpha header alpha.
     */
    void configureHeader(View header, int groupPosition, int childPosition, int alpha);
    
    /**
     * Set the group expand state for animation on drawing indicator.
     * @param groupPosition
     * @param status
     */
    void setGroupClickStatus(int groupPosition, int status);
    
    /**
     * Get the current group expand state for animation on drawing indicator.
     * @param groupPosition
     */
    int getGroupClickStatus(int groupPosition);

    /** pinned header state: hidden */
    int PINNED_HEADER_GONE = 0;
    /** pinned header state: visible and fix on the top of the list */
    int PINNED_HEADER_VISIBLE = 1;
    /** pinned header state: visible and push upward by other view(the next grou pheader) */
    int PINNED_HEADER_PUSHED_UP = 2;
}
