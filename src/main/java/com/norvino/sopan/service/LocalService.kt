package com.norvino.sopan.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started with the counsellor app's tab screen to keep the app's process alive; it does no work
 * of its own.
 */
class LocalService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
