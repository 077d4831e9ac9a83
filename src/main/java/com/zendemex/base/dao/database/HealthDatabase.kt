/*
 * Defines the Room database health.db over the home and robot tables. Callers get the one shared
 * instance from getInstance and reach each table through homeDao or robotDao. Changing either
 * entity needs a higher version and a migration.
 */
package com.zendemex.base.dao.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.HomeDao
import app.data.dao.RobotDao
import com.zendemex.base.dao.data.HomeData
import com.zendemex.base.dao.data.RobotData

/**
 * The app's local database: downloaded home resources and the assistant's saved entries.
 */
@Database(entities = [HomeData::class, RobotData::class], version = 1, exportSchema = false)
abstract class HealthDatabase : RoomDatabase() {

    abstract fun homeDao(): HomeDao

    abstract fun robotDao(): RobotDao

    companion object {
        @Volatile
        private var instance: HealthDatabase? = null

        fun getInstance(context: Context): HealthDatabase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases. @Volatile makes the stored instance visible to other
            // threads.
            return instance ?: synchronized(this) {
                // applicationContext keeps the singleton from holding on to an Activity.
                instance ?: Room.databaseBuilder(context.applicationContext, HealthDatabase::class.java, "health.db")
                    .build().also { instance = it }
            }
        }
    }
}
