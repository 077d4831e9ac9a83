package app.common;

/** Sizes measured once per process and shared by the screens. */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public int screenWidth;
    public int statusBarHeight;
    public String cachePath;
    /** The floating help button was closed by the user during this run. */
    public boolean helpClosed;

    public static AppConfig getInstance() {
        return instance;
    }
}
