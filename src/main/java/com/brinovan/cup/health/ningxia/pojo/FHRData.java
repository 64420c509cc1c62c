/*
 * Holds one reading from a fetal monitoring device: heart rate, contraction and fetal movement
 * wave values, battery level, a status value, the paper running time as text, a timestamp and a
 * beat count. All fields are plain mutable values with no range checks, so any int the caller
 * supplies is kept as given.
 */
package com.brinovan.cup.health.ningxia.pojo;

public class FHRData {

    // 胎心率
    private int heartRate;
    // 宫缩
    private int tocoWave;
    // 胎动
    private int afmWave;
    // 电源电量
    private int devicePower;
    // 状态
    private int status1;
    //走纸时间
    private String timing;

    /**
     * Set by the caller; nothing here reads the clock.
     */
    private long currentTime;

    /**
     * The zero initializer never survives construction, since the only constructor assigns
     * beatTimes from its argument.
     */
    private int beatTimes = 0;

    /**
     * Takes every field at once; no constructor leaves a field at its default.
     */
    public FHRData(int heartRate,
                   int tocoWave,
                   int afmWave,
                   int devicePower,
                   int status1,
                   String timing,
                   long currentTime,
                   int beatTimes) {
        this.heartRate = heartRate;
        this.tocoWave = tocoWave;
        this.afmWave = afmWave;
        this.devicePower = devicePower;
        this.status1 = status1;
        this.timing = timing;
        this.currentTime = currentTime;
        this.beatTimes = beatTimes;
    }

    public int getBeatTimes() {

        return beatTimes;
    }

    public void setBeatTimes(int beatTimes) {
        this.beatTimes = beatTimes;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getTocoWave() {
        return tocoWave;
    }

    public int getAfmWave() {
        return afmWave;
    }

    public int getDevicePower() {
        return devicePower;
    }

    public int getStatus1() {
        return status1;
    }

    public String getTiming() {
        return timing;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setTocoWave(int tocoWave) {
        this.tocoWave = tocoWave;
    }

    public void setAfmWave(int afmWave) {
        this.afmWave = afmWave;
    }

    public void setDevicePower(int devicePower) {
        this.devicePower = devicePower;
    }

    public void setStatus1(int status1) {
        this.status1 = status1;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Lists seven fields; beatTimes is not part of the string, so log lines built from it do not
     * show the beat count.
     */
    @Override
    public String toString() {
        return "FHRData{" +
                "heartRate=" + heartRate +
                ", tocoWave=" + tocoWave +
                ", afmWave=" + afmWave +
                ", devicePower=" + devicePower +
                ", status1=" + status1 +
                ", timing='" + timing + '\'' +
                ", currentTime=" + currentTime +
                '}';
    }
}
