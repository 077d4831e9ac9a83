package lib.app.base;

/** A screen that can check the login state and ask for runtime permissions. */
public interface PermissionHost {
    boolean isUserLogin(boolean shouldRedirect);

    boolean checkPermissions(String... permission);

    boolean checkPermission(String permission, boolean open);
}
