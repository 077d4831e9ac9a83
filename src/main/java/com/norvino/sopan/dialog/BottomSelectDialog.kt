package com.norvino.sopan.dialog

import android.content.Context
import android.app.Dialog

/** A sheet of choices that rises from the bottom of the screen. */
class BottomSelectDialog(context: Context) : Dialog(context)
