/*
 * Stand-in for the Logan logging library (com.dianping.logan), which no registry reached here
 * serves: where the day files go and how many are kept. The key and iv are kept, and no
 * encryption is done with them.
 */
package com.dianping.logan;

public class LoganConfig {
    String mCachePath;
    String mPathPath;
    byte[] mEncryptKey16;
    byte[] mEncryptIv16;
    long mDay;
    long mMaxFile;
    long mMinSDCard;

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.mCachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.mPathPath = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            config.mEncryptKey16 = encryptKey16;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIv16) {
            config.mEncryptIv16 = encryptIv16;
            return this;
        }

        /** Days of files kept. */
        public Builder setDay(long day) {
            config.mDay = day;
            return this;
        }

        /** Largest day file, in MB. */
        public Builder setMaxFile(long maxFile) {
            config.mMaxFile = maxFile;
            return this;
        }

        /** Free space below which nothing is written, in MB. */
        public Builder setMinSDCard(long minSDCard) {
            config.mMinSDCard = minSDCard;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
