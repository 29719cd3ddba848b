package com.veltavel.microPos.Interface;

/**
 * 
 * @Description 加载更多 & 刷新监听器
 */
public interface PullLoadMoreListener {
	
	public void onRefresh(); //刷新事件
	
	public void onLoadMore(); //加载事件

}
