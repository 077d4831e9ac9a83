package app.common;

/** Screens named by class, for NavigationBuilder. */
public class PageTargets {
    public static String LOGIN = "com.norvino.sopan.ui.login.LoginActivity";
}
