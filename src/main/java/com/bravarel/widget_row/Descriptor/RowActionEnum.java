/*
 * Lists the actions a row can trigger; both profile row descriptors take one.
 */
package com.bravarel.widget_row.Descriptor;

public enum RowActionEnum {
    我的资料,
    消息中心,
    管理地址,
    我的钱包,
    我的优惠卷,
    修改密码,
    退出账户,
    系统设置,
    我的金币,
    我的余额,
    金币支付,
    余额支付,
    支付宝支付,
    微信支付,
    消息测试,
    客服热线
    ;
}
