/*
 * Builds a JRTCEngineEventHandler as a dynamic proxy that turns every callback into one string in
 * a shared list, so tests can compare whole event sequences against plain string lists. text
 * formats each argument, and named filters the list by prefix.
 */
package com.quanorio.jrtc;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * A JRTCEngineEventHandler that records each callback as "name(arg, arg, ...)", with a
 * connection written as roomId/userId and an array as its elements.
 */
public final class EventRecorder {
    /**
     * Copy-on-write, so a test can read or clear the list while callbacks arrive from another
     * thread.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final JRTCEngineEventHandler handler = (JRTCEngineEventHandler) Proxy.newProxyInstance(
            JRTCEngineEventHandler.class.getClassLoader(), new Class<?>[] {JRTCEngineEventHandler.class},
            (proxy, method, args) -> {
                // Object methods also reach the proxy's handler. Answering them by identity keeps
                // them out of the event list and lets the handler be compared or stored without
                // recording anything.
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "EventRecorder";
                    default:
                        break;
                }
                events.add(method.getName() + "(" + Arrays.stream(args).map(EventRecorder::text)
                        .collect(Collectors.joining(", ")) + ")");
                return null;
            });

    static String text(Object arg) {
        if (arg instanceof RtcConnection) {
            RtcConnection connection = (RtcConnection) arg;
            return connection.roomId + "/" + connection.userId;
        }
        if (arg instanceof AudioVolumeInfo) {
            AudioVolumeInfo info = (AudioVolumeInfo) arg;
            return info.userId + ":" + info.volume + ":" + info.vad;
        }
        // Elements are formatted recursively, so an AudioVolumeInfo array becomes "[alice:124:1]".
        if (arg instanceof Object[]) {
            return Arrays.stream((Object[]) arg).map(EventRecorder::text).collect(Collectors.toList()).toString();
        }
        return String.valueOf(arg);
    }

    /**
     * The recorded events whose text starts with the prefix.
     */
    public List<String> named(String prefix) {
        return events.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
    }
}
