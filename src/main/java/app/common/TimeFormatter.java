package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small formatting and check helpers: dates, the app version, the network, phone numbers, a
 * double-tap guard and the price font.
 */
public final class TimeFormatter {

    /** Taps closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static long lastClick;
    private static Typeface priceTypeface;

    private TimeFormatter() {
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** false for a tap that follows the previous one too soon. */
    public static boolean isClickValid() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < CLICK_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }

    /** Prices show in the app's number font (assets/fonts/DIN-Bold.otf) when newType is true. */
    public static void setStyle(Context context, TextView textView, boolean newType) {
        if (!newType) {
            textView.setTypeface(Typeface.DEFAULT);
            return;
        }
        if (priceTypeface == null) {
            priceTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Bold.otf");
        }
        textView.setTypeface(priceTypeface);
    }
}
