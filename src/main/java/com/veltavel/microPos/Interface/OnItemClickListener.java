/*
 * Generic click callback carrying the clicked position and the item there.
 */
package com.veltavel.microPos.Interface;

public interface OnItemClickListener<T> {
	void onItemClick(int position, T item);
}
