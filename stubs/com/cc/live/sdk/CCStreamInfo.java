// Stand-in for the live-video SDK (its maker's media servers can't be had here): a stream in a room.
package com.cc.live.sdk;

public class CCStreamInfo {
    public String streamId;

    public CCStreamInfo(String streamId) {
        this.streamId = streamId;
    }
}
