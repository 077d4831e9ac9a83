/*
 * Three int states, 0 to 2, held in a source-only annotation.
 */
package app.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StateDef {
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
}
