package z14ui.client;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "z14ui.client";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 41;
    public static final String VERSION_NAME = "1.0.5";
    public static final java.util.Date BUILD_TIME = new java.util.Date(1733391432952L);
}
