// Stand-in for the live-video SDK's engine (its maker's media servers can't be had here, and
// nothing renders video): each engine is one client; rooms live in memory in this process, shared
// by every engine. Each member publishes one stream named by its uid. Playing draws nothing.
package com.cc.live.sdk;

import android.app.Application;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCLiveEngine {
    private static final Map<String, List<CCLiveEngine>> sRooms = new HashMap<>();
    private final Set<String> mPlaying = new HashSet<>();
    private String mRoomId;
    private String mUid;
    private ICCLiveCallback mCallback;

    public static CCLiveEngine initEngin(Application application, String appId, String appKey) {
        return new CCLiveEngine();
    }

    public void loginRoom(String roomId, String uid, int role, ICCLiveCallback callback) {
        List<CCLiveEngine> room = sRooms.computeIfAbsent(roomId, id -> new ArrayList<>());
        List<CCLiveEngine> members = new ArrayList<>(room);
        room.add(this);
        mRoomId = roomId;
        mUid = uid;
        mCallback = callback;
        callback.onLoginCallback(0, 0);
        if (!members.isEmpty()) {
            CCStreamInfo[] streams = new CCStreamInfo[members.size()];
            for (int i = 0; i < streams.length; i++) {
                streams[i] = new CCStreamInfo(members.get(i).mUid);
            }
            callback.onStreamAddedCallback(streams);
        }
        for (CCLiveEngine member : members) {
            member.mCallback.onStreamAddedCallback(new CCStreamInfo[]{new CCStreamInfo(uid)});
        }
    }

    public void logoutRoom() {
        List<CCLiveEngine> others = sRooms.getOrDefault(mRoomId, new ArrayList<>());
        others.remove(this);
        for (CCLiveEngine member : others) {
            member.mCallback.onStreamRemovedCallback(new CCStreamInfo[]{new CCStreamInfo(mUid)});
            if (member.isPlayingStream(mUid)) {
                member.mCallback.onPlayStreamStoppedCallback(mUid, 0);
            }
        }
        mRoomId = null;
        mPlaying.clear();
        if (mCallback != null) {
            mCallback.onLogoutCallback(0);
        }
    }

    /** Plays a stream of this engine's room on the view; a stream not in the room gets code 1. */
    public void startPlayStream(String streamId, SurfaceView view) {
        boolean inRoom = false;
        for (CCLiveEngine member : sRooms.getOrDefault(mRoomId, new ArrayList<>())) {
            inRoom |= member != this && member.mUid.equals(streamId);
        }
        if (inRoom) {
            mPlaying.add(streamId);
        }
        if (mCallback != null) {
            mCallback.onStreamPlayCallback(streamId, inRoom ? 0 : 1);
        }
    }

    public void stopPlayStream(String streamId) {
        mPlaying.remove(streamId);
    }

    /** Not called by the app: lets a test or the example see what this client plays. */
    public boolean isPlayingStream(String streamId) {
        return mPlaying.contains(streamId);
    }
}
