package com.zendemex.base.dao.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved entry of the assistant chat, by key.
 */
@Entity(tableName = "robot")
data class RobotData(
    @PrimaryKey @ColumnInfo(name = "robot_key") val robotKey: String,
    @ColumnInfo(name = "content") val content: String?
)
