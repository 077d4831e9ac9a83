package app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zendemex.base.dao.data.HomeData

/**
 *缓存主页数据
 *
 */
@Dao
interface HomeDao {

    /**
     * 插入或替换数据项。
     */
    @Insert(entity = HomeData::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertHome(home: HomeData): Long

    /**
     * 数据项查询。
     */
    @Query("SELECT * FROM home WHERE `home_key` =:selectKey")
    fun queryHome(selectKey: String): HomeData?

    /**
     * 批量删除数据项。
     */

    @Delete
    fun deleteHomes(vararg historyData: HomeData): Int

    /**
     * 清空所有缓存数据.
     */
    @Query("DELETE FROM home")
    fun clearHomes()





    /**
     * 插入或替换数据项
     */
    @Insert(entity = HomeData::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHomeAsync(home: HomeData): Long

    /**
     * 数据项查询（挂起）。
     */
    @Query("SELECT * FROM home WHERE `home_key` =:selectKey")
    suspend fun queryHomeAsync(selectKey: String): HomeData?

    /**
     * 批量删除数据项。
     */
    @Delete
    suspend fun deleteHomesAsync(vararg historyData: HomeData): Int?

    /**
     * 清空所有缓存数据.
     */
    @Query("DELETE FROM home")
    suspend fun clearHomesAsync()



}
