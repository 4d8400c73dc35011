/* Stand-in for the WebRTC media engine (org.webrtc, 2015 API): no media, see PeerConnection. */
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
