package com.ellalin.xutianyi.model.bean;

import java.io.Serializable;

/**
 * 优惠劵
 */
public class PreferentialVolumeInfo implements Serializable{
}
