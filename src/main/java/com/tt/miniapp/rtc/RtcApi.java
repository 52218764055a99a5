/*
 * Declares string constants only: six API names for creating, operating and listening to RTC
 * rooms, and five operation-type names; no code in this class reads them.
 */
package com.tt.miniapp.rtc;

public class RtcApi {

  public static final String API_CREATE_RTC_ROOM_CONTEXT = "createRtcRoomContext";
  public static final String API_OPERATE_RTC_ROOM_CONTEXT = "operateRtcRoomContext";
  public static final String API_ON_RTC_CHAT_MEMBERS_CHANGED = "onRtcChatMembersChanged";
  public static final String API_ON_RTC_VIDEO_MEMBERS_CHANGED = "onRtcVideoMembersChanged";
  public static final String API_ON_RTC_CHAT_SPEAKERS_CHANGED = "onRtcChatSpeakersChanged";
  public static final String API_ON_RTC_STATE_CHANGED = "onRtcStateChanged";

  /**
   * Operation-type values, separate from the API names above; each string is distinct, so callers
   * can tell them apart by plain equality.
   */
  public static final String OPERATION_TYPE_JOIN_ROOM = "joinRtcRoom";
  public static final String OPERATION_TYPE_EXIT_ROOM = "exitRtcRoom";
  public static final String OPERATION_TYPE_CHANGE_VIDEO_CAPTURE = "changeVideoCapture";
  public static final String OPERATION_TYPE_CHANGE_AUDIO_CAPTURE = "changeAudioCapture";
  public static final String OPERATION_TYPE_SWITCH_CAMERA = "switchCamera";
}
