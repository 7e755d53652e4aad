package br.com.dorrovel.app.data.local

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Runs one SQL statement on [connection]; the form [DriveDatabase_Impl] calls. */
internal object SQLite {
    fun execSQL(connection: SQLiteConnection, sql: String) = connection.execSQL(sql)
}
