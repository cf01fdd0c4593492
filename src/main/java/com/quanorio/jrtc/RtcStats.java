/*
 * Gathers one snapshot of call-wide figures, including CPU use, loss, round-trip times and byte
 * totals, together with arrays of local and remote per-stream statistics. All fields are private
 * with plain getters and setters and no validation, so the 0 to 100 ranges noted on the fields are
 * not enforced. toString reports the array sizes rather than their contents.
 */
package com.quanorio.jrtc;

public class RtcStats {
    private int appCpu;                //cpu占用率，0~100
    private int systemCpu;             //系统cpu占用率，0~100
    private int upLoss;                //上行丢包，0~100
    private int downLoss;              //下行丢包，0~100
    private int rtt;                   //客户端到服务器往返延时
    private int gatewayRtt;            //网关往返时延
    /**
     * The byte totals are long because an int would overflow past 2,147,483,647 bytes, about 2 GB.
     */
    private long sentBytes;            //发送到服务器的数据量
    private long receivedBytes;        //接收到服务器的数据量
    // local stats
    private RtcLocalStats[] localStats;
    /**
     * Stays null until setRemoteStats is called. Code that reads it must handle null as well as an
     * empty array.
     */
    private RtcRemoteStats[] remoteStats;

    public int getAppCpu() {
        return appCpu;
    }

    public void setAppCpu(int appCpu) {
        this.appCpu = appCpu;
    }

    public int getSystemCpu() {
        return systemCpu;
    }

    public void setSystemCpu(int systemCpu) {
        this.systemCpu = systemCpu;
    }

    public int getUpLoss() {
        return upLoss;
    }

    public void setUpLoss(int upLoss) {
        this.upLoss = upLoss;
    }

    public int getDownLoss() {
        return downLoss;
    }

    public void setDownLoss(int downLoss) {
        this.downLoss = downLoss;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getGatewayRtt() {
        return gatewayRtt;
    }

    public void setGatewayRtt(int gatewayRtt) {
        this.gatewayRtt = gatewayRtt;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public RtcLocalStats[] getLocalStats() {
        return localStats;
    }

    public void setLocalStats(RtcLocalStats[] localStats) {
        this.localStats = localStats;
    }

    public RtcRemoteStats[] getRemoteStats() {
        return remoteStats;
    }

    public void setRemoteStats(RtcRemoteStats[] remoteStats) {
        this.remoteStats = remoteStats;
    }

    @Override
    public String toString() {
        // A null array and an empty array both print a count of 0. A remoteStats array of three
        // elements prints remoteStatsCount=3, and none of the elements are printed.
        return  "RtcStats{" +
                "appCpu=" + appCpu +
                ", systemCpu=" + systemCpu +
                ", upLoss=" + upLoss +
                ", downLoss=" + downLoss +
                ", rtt=" + rtt +
                ", gatewayRtt=" + gatewayRtt +
                ", sentBytes=" + sentBytes +
                ", receivedBytes=" + receivedBytes +
                ", localStatsCount=" + (localStats == null ? 0 : localStats.length) +
                ", remoteStatsCount=" + (remoteStats == null ? 0 : remoteStats.length) +
                '}';
    }
}
