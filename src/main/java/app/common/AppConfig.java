package app.common;

/** Sizes measured once per process and shared by the screens. */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public int screenWidth;
    public int statusBarHeight;
    /** Height of the top bar (px); 0 until a screen measures it. */
    public int toolbarHeight;
    public String cachePath;
    /** The floating help button was closed by the user during this run. */
    public boolean helpClosed;
    /** The signed-in counsellor's name and avatar, as the workbench last loaded them. */
    public String nickName;
    public String avatar;

    public static AppConfig getInstance() {
        return instance;
    }
}
