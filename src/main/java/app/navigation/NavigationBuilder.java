package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen named by its class name with the parameters given as extras.
 */
public class NavigationBuilder {

    private final Bundle extras = new Bundle();

    public static NavigationBuilder create() {
        return new NavigationBuilder();
    }

    public NavigationBuilder withParam(String key, Object value) {
        if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value != null) {
            extras.putString(key, value.toString());
        }
        return this;
    }

    /** newTask starts it in a new task, as a Context that is not an Activity needs. */
    public void navigate(String target, boolean newTask, Context context) {
        Intent intent = new Intent().setClassName(context, target).putExtras(extras);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the activity named target for a result; requestCode comes back to activity's onActivityResult. */
    public void navigateForResult(String target, boolean newTask, Activity activity, int requestCode) {
        Intent intent = new Intent().setClassName(activity, target).putExtras(extras);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts target for a result; requestCode comes back to activity's onActivityResult. */
    public void start(Activity activity, Class<?> target, int requestCode, boolean newTask) {
        Intent intent = new Intent(activity, target).putExtras(extras);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
