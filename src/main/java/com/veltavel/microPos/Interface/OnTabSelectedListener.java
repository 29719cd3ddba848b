/*
 * Callback receiving the index of the tab that was just selected.
 */
package com.veltavel.microPos.Interface;

public interface OnTabSelectedListener
{
	public void onTabSelected(int index);
}
