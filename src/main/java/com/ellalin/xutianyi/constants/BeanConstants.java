/*
 * Holds shared string keys as static constants with no behavior. Keys ending in INFO_KEY are
 * camelCase names such as "userInfo", while the service, order and message keys are snake_case
 * names such as "order_number". Several values repeat across groups. "id" backs both ORDER_ID_KEY
 * and MESSAGE_ID_KEY, and "user_id" backs both ORDER_USER_ID_KEY and MESSAGE_USER_ID_KEY.
 * "is_delete" backs both delete flags, and "address" backs both ADDRESS_INFO_KEY and
 * ORDER_ADDRESS_KEY, so a key is unique only within its own group.
 */
package com.ellalin.xutianyi.constants;

/**
 * Every member is a public static final String, so a changed value reaches every lookup that names
 * the constant; changing one of two equal-valued constants without the other makes them stop
 * matching.
 */
public class BeanConstants {
	/**
	 * 用户信息
	 */
	public static final String USER_INFO_KEY="userInfo";
	/**
	 * 消息信息
	 */
	public static final String MESSAGE_INFO_KEY="message";
	/**
	 * 充值记录
	 */
	public static final String	RECHARGE_RECORD_INFO_KEY="rechargeRecord";
	/**
	 * 提现
	 */
	public static final String	WITHDRAWALS_INFO_KEY="withdrawals";
	/**
	 * 优惠券
	 */
	public static final String	PREFERENTIAL_VOLUME_INFO_KEY="preferentialVolume";
	/**
	 * 资质
	 */
	public static final String    QUALIFICATIONS_INFO_KEY="qualifications";
	/**
	 * 地址信息
	 */
	public static final String    ADDRESS_INFO_KEY="address";
	/**
	 * 服务项目
	 */
	public static final String    SERVICE_ITEMS_INFO_KEY="serviceItem";
	/**
	 * 服务项目图片
	 */
	public static final String    SERVICE_IMG_URL_KEY="img_url";
	/**
	 * 服务项目名称
	 */
	public static final String    SERVICE_NAME_KEY="service_name";
	/**
	 * 服务项目是否删除
	 */
	public static final String    SERVICE_IS_DELETE_KEY="is_delete";
	/**
	 * 订单的ID
	 */
	public static final String    ORDER_ID_KEY="id";
	/**
	 * 订单图片
	 */
	public static final String    ORDER_PHOTO_KEY="photo";
	/**
	 * 订单用户ID
	 */
	public static final String    ORDER_USER_ID_KEY="user_id";
	/**
	 * 服务项目名称
	 */
	public static final String    ORDER_SERVICE_ITEM_KEY="service_item";
	/**
	 * 服务地址地址
	 */
	public static final String    ORDER_ADDRESS_KEY="address";
	/**
	 * 服务项目时间
	 */
	public static final String    ORDER_SERVICE_DATE_TIME_KEY="order_date_time";
	/**
	 * 是否删除
	 */
	public static final String    ORDER_IS_DELETE_KEY="is_delete";
	/**
	 * 订单号
	 */
	public static final String    ORDER_NUMBER_KEY="order_number";
	/**
	 * 订单价格
	 */
	public static final String    ORDER_PRICE_KEY="price";
	/**
	 * 订单状态
	 */
	public static final String    ORDER_ORDER_STATE_KEY="order_state";
	/**
	 * 订单类型
	 */
	public static final String    ORDER_ORDER_TYPE_KEY="order_type";
	
	/**
	 * 订单描述
	 */
	public static final String    ORDER_DESC_KEY="desc";
	/**
	 * 订单取消原因
	 */
	public static final String    ORDER_CANCEL_REASON_KEY="cancel_reason";;
	
	/**
	 * 消息ID
	 */
	public static final String    MESSAGE_ID_KEY="id";
	/**
	 * 消息发送给谁
	 */
	public static final String    MESSAGE_TO_USER_ID_KEY="to_user_id";
	/**
	 * 消息内容
	 */
	public static final String    MESSAGE_DETAIL_KEY="detail";
	/**
	 * 用户ID
	 */
	public static final String    MESSAGE_USER_ID_KEY="user_id";
	/**
	 * 消息日期
	 */
	public static final String    MESSAGE_DATE_TIME_KEY="date_time";
	/**
	 * 消息类别
	 */
	public static final String    MESSAGE_TYPE_KEY="type";
	/**
	 * 是否查看
	 */
	public static final String    MESSAGE_IS_SEE_KEY="is_see";
	/**
	 * 消息标题
	 */
	public static final String    MESSAGE_TITLE_KEY="title";
}
