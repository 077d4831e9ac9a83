package com.zendemex.base.dao.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A downloaded home resource (a font file): its key and where the file lies.
 */
@Entity(tableName = "home")
data class HomeData(
    @PrimaryKey @ColumnInfo(name = "home_key") val homeKey: String,
    @ColumnInfo(name = "top_data") val topData: String?
)
