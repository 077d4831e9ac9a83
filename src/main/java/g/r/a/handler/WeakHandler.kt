/*
 * Handler on a given looper holding its referent only weakly.
 */
package g.r.a.handler

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

class WeakHandler<T>(looper: Looper, referent: T) : Handler(looper) {

    /**
     * get() yields null once the referent is collected.
     */
    val reference = WeakReference<T>(referent)

}
