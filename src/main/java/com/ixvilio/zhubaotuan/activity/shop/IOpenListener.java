/*
 * Callback pair for showing and hiding the title's "complete" button.
 */
package com.ixvilio.zhubaotuan.activity.shop;

public interface IOpenListener {

	public void openCompleteButton();
	
	public void closeCompleteButton();

}
