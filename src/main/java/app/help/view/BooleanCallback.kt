/*
 * Single-method callback that hands its caller one boolean result.
 */
package app.help.view

interface BooleanCallback {
    fun onResult(state : Boolean )
}
