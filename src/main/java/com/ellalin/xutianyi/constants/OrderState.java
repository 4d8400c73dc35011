/*
 * Translates numeric order states into the status label and the action-button label shown for
 * them; both mapping methods return an empty string for any code they do not list.
 */
package com.ellalin.xutianyi.constants;

/**
 * 订单状态
 */
public class OrderState {
	public static int getOrderState(String state){
		return 0;
	}
	/**
	 * Codes 35, 40 and 41 share the completed label; 21 has no case here, so getOrderState(21)
	 * returns "" while getButtonText(21) returns the grab-order text.
	 */
	public static String getOrderState(int state){
		String stateText="";
		switch (state){
			case 5:
				stateText="未支付";
				break;
			case 25:
				stateText="未接单";
				break;
			case 10:
				stateText="未评估";
				break;
			case 15:
				stateText="未确认";
				break;
			case 20:
				stateText="未派单";
				break;
			case 30:
				stateText="未完成";
				break;
			case 35:
				stateText="已完成";
				break;
			case 40:
				stateText="已完成";
				break;
			case 41:
				stateText="已完成";
				break;
		}
		return stateText;
	}
	/**
	 * Codes 5 and 15 both give the pay-now label, 21 gives grab-order, and the remaining listed
	 * codes give view-details.
	 */
	public static String getButtonText(int state){
		String stateText="";
		switch (state){
			case 5:
				stateText="立即支付";
				break;
			case 10:
				stateText="查看详情";
				break;
			case 15:
				stateText="立即支付";
				break;
			case 20:
				stateText="查看详情";
				break;
			case 21:
				stateText="立即抢单";
				break;
			case 25:
				stateText="查看详情";
				break;
			case 30:
				stateText="查看详情";
				break;
			case 35:
				stateText="查看详情";
				break;
			case 40:
				stateText="查看详情";
				break;
			case 41:
				stateText="查看详情";
				break;
		}
		return stateText;
	}
}
