package com.common.validate

import android.util.Patterns

/** Whether the text is an e-mail address. */
fun String.checkEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
