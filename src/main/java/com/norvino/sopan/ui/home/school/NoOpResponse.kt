/*
 * Response callback for a payload of any type that overrides none of the interface's methods.
 */
package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.http.Response

class NoOpResponse : Response<Any?>
