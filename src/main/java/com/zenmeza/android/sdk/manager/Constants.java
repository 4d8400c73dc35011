/*
 * Holds fixed strings for the SDK's call settings and call screens. The settings group covers
 * video, resolution, fps, codecs, bitrates, audio processing and statistics, and each setting has
 * a key, a title, a prompt and a default. The call group holds button labels, status labels, error
 * messages and yes/no answers. All members are static final Strings, with no methods and no state.
 */
package com.zenmeza.android.sdk.manager;

/**
 * @hide
 */
public class Constants {
	/**
	 * Each setting shares one middle part across its names, for example resolution gives
	 * pref_resolution_key, pref_resolution_title, pref_resolution_dlg and pref_resolution_default.
	 */
	public static final String pref_room_server_url_key = "room_server_url_preference";
	public static final String pref_videocall_key = "videocall_preference";
	public static final String pref_room_key = "room_preference";
	public static final String pref_room_list_key = "room_list_preference";
	public static final String pref_resolution_key = "resolution_preference";
	public static final String pref_fps_key = "fps_preference";
	public static final String pref_displayhud_key = "displayhud_preference";
	public static final String pref_videocodec_key = "videocodec_preference";
	public static final String pref_hwcodec_key = "hwcodec_preference";
	public static final String pref_cpu_usage_detection_key = "cpu_usage_detection";
	public static final String pref_audiocodec_key = "audiocodec_preference";
	public static final String pref_startaudiobitrate_key = "startaudiobitrate_preference";
	public static final String pref_startaudiobitratevalue_key = "startaudiobitratevalue_preference";
	/**
	 * The title says "Disable audio processing.", so a stored "true" turns processing off, and the
	 * default "false" keeps it on.
	 */
	public static final String pref_noaudioprocessing_key = "audioprocessing_preference";
	public static final String pref_startvideobitrate_key = "startvideobitrate_preference";
	public static final String pref_startvideobitratevalue_key = "startvideobitratevalue_preference";
	/**
	 * These three keys name groups of settings (misc, video, audio), not single values, and they
	 * have no default here.
	 */
	public static final String pref_miscsettings_key = "misc_settings_key";
	public static final String pref_videosettings_key = "video_settings_key";
	public static final String pref_audiosettings_key = "audio_settings_key";
	/**
	 * Preference values as words, separate from the "true"/"false" strings that the boolean
	 * defaults use.
	 */
	public static final String pref_value_enabled = "Enabled";
	public static final String pref_value_disabled = "Disabled";

	/**
	 * Short labels for the settings, each ending with a period.
	 */
	public static final String pref_videocall_title = "Video call.";
	public static final String pref_room_server_url_title = "Room server URL.";
	public static final String pref_resolution_title = "Video resolution.";
	public static final String pref_fps_title = "Camera fps.";
	public static final String pref_displayhud_title = "Display call statistics.";
	public static final String pref_videocodec_title = "Default video codec.";
	public static final String pref_hwcodec_title = "Video codec hardware acceleration.";
	public static final String pref_cpu_usage_detection_title = "CPU overuse detection.";
	public static final String pref_audiocodec_title = "Default audio codec.";
	public static final String pref_startaudiobitrate_title = "Audio bitrate setting.";
	public static final String pref_startaudiobitratevalue_title = "Audio codec bitrate.";
	public static final String pref_noaudioprocessing_title = "Disable audio processing.";
	public static final String pref_audiosettings_title = "WebRTC audio settings.";
	public static final String pref_startvideobitrate_title = "Start video bitrate setting.";
	public static final String pref_miscsettings_title = "Miscellaneous settings.";
	public static final String pref_videosettings_title = "WebRTC video settings.";
	public static final String pref_startvideobitratevalue_title = "Video encoder start bitrate.";

	/**
	 * Longer prompts for the same settings; the two bitrate prompts state that values are in kbps.
	 */
	public static final String pref_videocall_dlg = "Enable video in a call.";
	public static final String pref_room_server_url_dlg = "Enter a room server URL.";
	public static final String pref_resolution_dlg = "Enter AppRTC local video resolution.";
	public static final String pref_fps_dlg = "Enter local camera fps.";
	public static final String pref_displayhud_dlg = "Display call statistics.";
	public static final String pref_videocodec_dlg = "Select default video codec.";
	public static final String pref_hwcodec_dlg = "Use hardware accelerated video codec (if available).";
	public static final String pref_cpu_usage_detection_dlg = "Adapt transmission to CPU status.";
	public static final String pref_audiocodec_dlg = "Select default audio codec.";
	public static final String pref_startaudiobitrate_dlg = "Audio bitrate setting.";
	public static final String pref_startaudiobitratevalue_dlg = "Enter audio codec bitrate in kbps.";
	public static final String pref_noaudioprocessing_dlg = "Disable audio processing pipeline.";
	public static final String pref_startvideobitrate_dlg = "Start video bitrate setting.";
	public static final String pref_startvideobitratevalue_dlg = "Enter video encoder start bitrate in kbps.";
	/**
	 * Every default is a String, even for booleans and numbers, so whoever reads it must parse it;
	 * for example "32" stands for 32 kbps of audio and "1000" for 1000 kbps of video start
	 * bitrate.
	 */
	public static final String pref_room_server_url_default = "http://room-server.example:8088";
	public static final String pref_videocall_default = "false";
	/**
	 * "Default" here is a literal word stored as the value; it is not one of the numbers held by
	 * the _value settings.
	 */
	public static final String pref_resolution_default = "Default";
	public static final String pref_fps_default = "Default";
	public static final String pref_displayhud_default = "false";
	public static final String pref_videocodec_default = "VP8";
	public static final String pref_hwcodec_default = "true";
	public static final String pref_cpu_usage_detection_default = "true";
	public static final String pref_audiocodec_default = "OPUS";
	public static final String pref_startaudiobitrate_default = "Default";
	public static final String pref_startaudiobitratevalue_default = "32";
	public static final String pref_noaudioprocessing_default = "false";
	public static final String pref_startvideobitrate_default = "Default";
	public static final String pref_startvideobitratevalue_default = "1000";

	/**
	 * Button labels for answering, rejecting and ending a call.
	 */
	public static final String sip_call_reject = "Decline";
	public static final String sip_call_accept = "Accept";
	public static final String sip_call_end = "Hang Up";
	public static final String sip_call_terminated = "The call is terminated.";
	/**
	 * Status labels shown as a call moves from incoming or calling to connecting and connected.
	 */
	public static final String sip_status_incoming_call = "Incoming Call";
	public static final String sip_status_Calling = "Calling";
	public static final String sip_status_Connecting = "Connecting";
	public static final String sip_status_Connected = "Connected";
	/**
	 * The question asked before hanging up, answered with sip_yes or sip_no.
	 */
	public static final String sip_hang_up_ask = "Terminate call?";
	/**
	 * Messages shown when a call can't go ahead: the other user is offline or busy, the connection
	 * fails to set up, or it breaks.
	 */
	public static final String sip_error_user_is_offline = "The user is offline, please try it again later.";
	public static final String sip_error_user_is_busy = "The user is busy, please try it again later.";
	public static final String sip_error_failed_to_establish_connection = "Failed to establish the connection, please try it again later.";
	public static final String sip_error_connection_error = "Connection error.";
	public static final String sip_yes = "Yes";
	public static final String sip_no = "No";

}
