package com.zenmeza.android.sdk.network;

import org.eclipse.paho.android.service.MqttService;

/**
 * Service that hosts the MQTT client
 */
public class PTService extends MqttService {

}
