/* Stand-in for the WebRTC media engine (org.webrtc, 2015 API): no media, see PeerConnection. */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
