package database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Builders for databases that are not the app's file-backed one.
 */
object DatabaseFactory {
    /**
     * A database held only in memory: its data is gone once it is closed.
     */
    fun <T : RoomDatabase> inMemoryBuilder(context: Context, klass: Class<T>): RoomDatabase.Builder<T> {
        return Room.inMemoryDatabaseBuilder(context, klass)
    }
}
