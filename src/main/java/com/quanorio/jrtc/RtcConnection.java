/*
 * Pairs a room id with a user id to name one participant in one room. The constructor and both
 * getters carry the CalledByNative annotation, while the setters and toString do not.
 */
package com.quanorio.jrtc;

import com.quanorio.jrtc.core.CalledByNative;

public class RtcConnection {
    /**
     * Both fields are public, so they can change without going through the setters.
     */
    public String roomId;
    public String userId;

    @CalledByNative
    public RtcConnection(String roomId, String userId) {
        this.roomId = roomId;
        this.userId = userId;
    }

    /**
     * 房间id
     */
    @CalledByNative
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 用户id
     */
    @CalledByNative
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // For room "r1" and user "u2" this yields RtcConnection{roomId='r1', userId='u2'}. A null
        // id prints as 'null' inside the quotes.
        return "RtcConnection{" +
                "roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
