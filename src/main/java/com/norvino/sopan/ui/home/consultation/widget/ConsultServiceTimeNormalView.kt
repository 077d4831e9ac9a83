package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/**
 * One time slot of a consultation time picker.
 */
class ConsultServiceTimeNormalView(context: Context) : AppCompatTextView(context)
