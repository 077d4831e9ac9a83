/*
 * Source-retained annotation whose only members are four string constants, "1" to "4".
 */
package app.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TypeDef {

    String TYPE_1 = "1";

    String TYPE_2 ="2";

    String TYPE_3="3";

    String TYPE_4="4";


}
