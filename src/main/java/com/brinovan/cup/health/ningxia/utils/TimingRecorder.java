/*
 * Buffers timed monitoring samples in memory and appends them to a binary file, while keeping a
 * mm:ss string of the time since construction. Each add refreshes that string, flushes the buffer
 * through save once it holds 1000 samples, then queues the new sample. save writes five bytes per
 * sample to fileName in append mode and empties the buffer only after every write succeeds.
 * fileName must be set before the first flush; otherwise nothing is written and the samples stay
 * buffered.
 */
package com.brinovan.cup.health.ningxia.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class TimingRecorder {
    public static final int STATE_RUNNING = 1;
    public static final int NONE = 0;
    public static final int FLUSH_THRESHOLD = 500;
    /**
     * The buffer size at which add triggers a save.
     */
    private final int bufferCapacity = 1000;
    private File file;
    public String fileName;
    public int eventCount;
    public int heartBeatCount;
    /**
     * 心跳数
     */
    public int beatTimes;
    /**
     * 开始时间
     */
    public long startTimeMillis;
    /**
     * 时间串
     */
    public String timing;
    /**
     * 最后的时间秒
     */
    public int lastElapsedSecond = -1;
    /**
     * 缓冲区
     */
    public LinkedList<TimeData> dataBuffer;

    public TimingRecorder() {
        dataBuffer = new LinkedList<TimeData>();
        startTimeMillis = System.currentTimeMillis();
    }

    public void add(TimeData timeData) {
        updateTiming(System.currentTimeMillis());
        // The flush runs before the add, so after a successful save the buffer holds only the new
        // sample.
        if (dataBuffer.size() >= bufferCapacity) {
            save();
        }
        dataBuffer.add(timeData);

    }

    public void save() {
        // The File is built from fileName on the first save and then reused, so changing fileName
        // later has no effect.
        if (file == null && fileName != null) {
            file = new File(fileName);
        }
        if (file != null) {
            FileOutputStream out = null;
            try {
                // Passing true opens the file for appending, so each flush adds to the end instead
                // of overwriting.
                out = new FileOutputStream(file, true);
                int size = dataBuffer.size();
                for (int i = 0; i < size; i++) {
                    TimeData timeData = dataBuffer.get(i);
                    // write(int) keeps only the low 8 bits, so each field becomes one byte: a
                    // heart rate of 300 is stored as 44. Each sample is written as heartRate,
                    // tocoWave, afmWave, status1, status2; beatBd and beatZd are not saved.
                    out.write(timeData.heartRate);
                    out.write(timeData.tocoWave);
                    out.write(timeData.afmWave);
                    out.write(timeData.status1);
                    out.write(timeData.status2);
                }
                // This line runs only when every write succeeded; after an exception the samples
                // stay in the buffer.
                dataBuffer.clear();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    public void updateTiming(long now) {
        // Counts whole seconds since construction, truncated; the string is rebuilt only when that
        // second changes, so 125400 ms gives 125 and "02:05".
        int elapsedSecond = (int) ((now - startTimeMillis) / 1000);
        if (lastElapsedSecond != elapsedSecond) {
            lastElapsedSecond = elapsedSecond;
            timing = formatElapsed(elapsedSecond);
        }
    }

    /**
     * 转换为时间串
     */
    public static String formatElapsed(int elapsedSecond) {
        // Minutes are not wrapped into hours, and only values under 10 get a leading zero: 754 s
        // gives "12:34" and 6000 s gives "100:00".
        int mm = elapsedSecond / 60;
        int ss = elapsedSecond % 60;

        String timing;
        if (mm < 10) {
            timing = "0" + (Integer.toString(mm));
        } else {
            timing = Integer.toString(mm);
        }

        if (ss < 10) {
            timing += ":0" + ss;
        } else {
            timing += ":" + ss;
        }
        return timing;
    }

    /**
     * 时间数据
     */
    public static class TimeData {
        /**
         * 心率
         */
        public int heartRate;
        public int beatBd;
        public int beatZd;
        public int afmWave;
        public int tocoWave;
        /**
         * 状态1
         */
        public int status1;
        /**
         * 状态2
         */
        public int status2;

        public TimeData() {
        }

        /**
         * This constructor leaves the wave and status fields at 0 and does not set the beatBd flag
         * that the six-argument one sets.
         */
        public TimeData(int heartRate, int beatBd) {
            this.heartRate = heartRate;
            this.beatBd = beatBd;
        }

        public TimeData(int heartRate, int tocoWave, int afmWave, int status1, int status2, int beatBd) {
            this.heartRate = heartRate;
            this.tocoWave = tocoWave;
            this.afmWave = afmWave;
            this.status1 = status1;
            this.status2 = status2;
            this.beatBd = beatBd;
            if (this.beatBd != 0)
            {
                // Sets the bit with value 4 in status1 whenever beatBd is nonzero; clearing that
                // bit and then setting it is the same as a plain OR, so status1 1 becomes 5 and 4
                // stays 4.
                this.status1 = (this.status1 & ~4) | 4;
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TimeData{");
            sb.append("beatZd=").append(beatZd);
            sb.append(", beatBd=").append(beatBd);
            sb.append(", heartRate=").append(heartRate);
            sb.append(", afmWave=").append(afmWave);
            sb.append(", tocoWave=").append(tocoWave);
            sb.append(", status1=").append(status1);
            sb.append(", status2=").append(status2);
            sb.append('}');
            return sb.toString();
        }
    }

}
