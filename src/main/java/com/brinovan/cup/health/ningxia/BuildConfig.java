package com.brinovan.cup.health.ningxia;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "HealthApp";
    public static final int VERSION_CODE = 20220613;
    public static final String VERSION_NAME = "1.2.4";
    public static final String SA_TOKEN_EMPTY = "";
    public static final String SENSORS_SERVER_URL = "https://analytics.health.example:8106/sa?project=production";
    public static final String SENSORS_EXTRA_EMPTY = "";
}
