/*
 * Room DAO for the robot table that caches robot data: rows are inserted with replace-on-conflict,
 * looked up by robot_key, deleted by entity, cleared, or listed in full. Each single-row operation
 * comes in a blocking form and a suspend form that run the same SQL. A lookup returns null when no
 * row matches the key.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zendemex.base.dao.data.RobotData

/**
 *缓存机器人数据
 *
 */
@Dao
interface RobotDao {

    /**
     * 插入或替换数据项。
     */
    @Insert(entity = RobotData::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertRobot(home: RobotData): Long

    /**
     * 数据项查询。
     */
    @Query("SELECT * FROM robot WHERE `robot_key` =:selectKey")
    fun queryRobot(selectKey: String): RobotData?


    /**
     * 批量删除数据项。
     */

    @Delete
    fun deleteRobots(vararg historyData: RobotData): Int

    /**
     * 清空所有缓存数据.
     */
    @Query("DELETE FROM robot")
    fun clearRobots()

    /**
     * Returns every robot row with no filter and no ORDER BY. It runs the same query as
     * listAllRobots below.
     */
    @Query("SELECT * FROM robot")
    fun listRobots(): List<RobotData>

    /**
     * 数据项查询。
     */
    @Query("SELECT * FROM robot")
    fun listAllRobots(): List<RobotData>


    /**
     * 插入或替换数据项　异步
     */
    @Insert(entity = RobotData::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRobotAsync(home: RobotData): Long

    /**
     * 数据项查询异步。
     */
    @Query("SELECT * FROM robot WHERE `robot_key` =:selectKey")
    suspend fun queryRobotAsync(selectKey: String): RobotData?

    /**
     * 批量删除数据项。
     */
    @Delete
    suspend fun deleteRobotsAsync(vararg historyData: RobotData): Int?

    /**
     * 清空所有缓存数据.
     */
    @Query("DELETE FROM robot")
    suspend fun clearRobotsAsync()

}
