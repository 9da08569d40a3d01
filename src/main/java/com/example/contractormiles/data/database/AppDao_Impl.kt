/*
 * Implements AppDao against a RoomDatabase with prepared SQLite statements. Writes run inside
 * performSuspending on a database connection. The two inserts reuse adapters built once in init,
 * which bind each entity field to a numbered parameter. Reads go through createFlow keyed to the
 * trips or vehicles table, so the query reruns and emits a complete new list whenever that table
 * changes. Every statement is closed in a finally block, whether stepping or reading succeeds or
 * throws.
 */
package com.example.contractormiles.data.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppDao_Impl(
  __db: RoomDatabase,
) : AppDao {
  /**
   * The database that every write and flow runs on. It is assigned in init from the constructor
   * parameter of the same name.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfTripEntity: EntityInsertAdapter<TripEntity>

  private val __insertAdapterOfVehicleEntity: EntityInsertAdapter<VehicleEntity>
  init {
    this.__db = __db
    // The trip adapter pairs an INSERT OR REPLACE query with a binder. Inserting a trip whose key
    // already exists deletes the old row and writes the new one, so it also acts as an update.
    this.__insertAdapterOfTripEntity = object : EntityInsertAdapter<TripEntity>() {
      // The column list order must match the bind indices below: parameter 1 is id and parameter
      // 14 is deductibleValue. A new column needs an entry in both places.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `trips` (`id`,`date`,`startTime`,`endTime`,`startAddress`,`endAddress`,`startOdometer`,`endOdometer`,`miles`,`category`,`purpose`,`vehicleId`,`routePointsJson`,`deductibleValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TripEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.date)
        statement.bindLong(3, entity.startTime)
        statement.bindLong(4, entity.endTime)
        statement.bindText(5, entity.startAddress)
        statement.bindText(6, entity.endAddress)
        statement.bindDouble(7, entity.startOdometer)
        statement.bindDouble(8, entity.endOdometer)
        statement.bindDouble(9, entity.miles)
        statement.bindText(10, entity.category)
        statement.bindText(11, entity.purpose)
        // vehicleId is the only nullable field. A null value binds SQL NULL instead of text, so a
        // trip with no vehicle is stored with an empty reference.
        val _tmpVehicleId: String? = entity.vehicleId
        if (_tmpVehicleId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpVehicleId)
        }
        statement.bindText(13, entity.routePointsJson)
        statement.bindDouble(14, entity.deductibleValue)
      }
    }
    // The vehicle adapter works the same way with five parameters, from id to licensePlate, in the
    // listed column order.
    this.__insertAdapterOfVehicleEntity = object : EntityInsertAdapter<VehicleEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `vehicles` (`id`,`name`,`startingOdometer`,`currentOdometer`,`licensePlate`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VehicleEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindDouble(3, entity.startingOdometer)
        statement.bindDouble(4, entity.currentOdometer)
        statement.bindText(5, entity.licensePlate)
      }
    }
  }

  /**
   * The adapter prepares its query on the connection that performSuspending supplies, binds the
   * trip and executes the statement.
   */
  public override suspend fun insertTrip(trip: TripEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfTripEntity.insert(_connection, trip)
  }

  public override suspend fun insertVehicle(vehicle: VehicleEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfVehicleEntity.insert(_connection, vehicle)
  }

  /**
   * Registering "trips" with createFlow makes the block run again after any write to that table,
   * such as an insert, delete or clearTrips. An empty table emits an empty list.
   */
  public override fun getTrips(): Flow<List<TripEntity>> {
    val _sql: String = "SELECT * FROM trips ORDER BY startTime DESC"
    return createFlow(__db, false, arrayOf("trips")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each column index is looked up by name on every run. getColumnIndexOrThrow throws if a
        // column is missing, so a schema mismatch fails instead of reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfStartAddress: Int = getColumnIndexOrThrow(_stmt, "startAddress")
        val _columnIndexOfEndAddress: Int = getColumnIndexOrThrow(_stmt, "endAddress")
        val _columnIndexOfStartOdometer: Int = getColumnIndexOrThrow(_stmt, "startOdometer")
        val _columnIndexOfEndOdometer: Int = getColumnIndexOrThrow(_stmt, "endOdometer")
        val _columnIndexOfMiles: Int = getColumnIndexOrThrow(_stmt, "miles")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfVehicleId: Int = getColumnIndexOrThrow(_stmt, "vehicleId")
        val _columnIndexOfRoutePointsJson: Int = getColumnIndexOrThrow(_stmt, "routePointsJson")
        val _columnIndexOfDeductibleValue: Int = getColumnIndexOrThrow(_stmt, "deductibleValue")
        val _result: MutableList<TripEntity> = mutableListOf()
        // step moves forward one row at a time and returns false after the last row, which ends
        // the loop.
        while (_stmt.step()) {
          val _item: TripEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpStartAddress: String
          _tmpStartAddress = _stmt.getText(_columnIndexOfStartAddress)
          val _tmpEndAddress: String
          _tmpEndAddress = _stmt.getText(_columnIndexOfEndAddress)
          val _tmpStartOdometer: Double
          _tmpStartOdometer = _stmt.getDouble(_columnIndexOfStartOdometer)
          val _tmpEndOdometer: Double
          _tmpEndOdometer = _stmt.getDouble(_columnIndexOfEndOdometer)
          val _tmpMiles: Double
          _tmpMiles = _stmt.getDouble(_columnIndexOfMiles)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpVehicleId: String?
          if (_stmt.isNull(_columnIndexOfVehicleId)) {
            _tmpVehicleId = null
          } else {
            _tmpVehicleId = _stmt.getText(_columnIndexOfVehicleId)
          }
          val _tmpRoutePointsJson: String
          _tmpRoutePointsJson = _stmt.getText(_columnIndexOfRoutePointsJson)
          val _tmpDeductibleValue: Double
          _tmpDeductibleValue = _stmt.getDouble(_columnIndexOfDeductibleValue)
          // The arguments are positional, so their order must follow TripEntity's constructor
          // parameter order.
          _item = TripEntity(_tmpId,_tmpDate,_tmpStartTime,_tmpEndTime,_tmpStartAddress,_tmpEndAddress,_tmpStartOdometer,_tmpEndOdometer,_tmpMiles,_tmpCategory,_tmpPurpose,_tmpVehicleId,_tmpRoutePointsJson,_tmpDeductibleValue)
          _result.add(_item)
        }
        // The list is the block's result and goes to the flow. The finally block still closes the
        // statement afterwards.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getVehicles(): Flow<List<VehicleEntity>> {
    val _sql: String = "SELECT * FROM vehicles"
    // This works like getTrips but watches the "vehicles" table. With no ORDER BY, rows come back
    // in whatever order SQLite returns them.
    return createFlow(__db, false, arrayOf("vehicles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStartingOdometer: Int = getColumnIndexOrThrow(_stmt, "startingOdometer")
        val _columnIndexOfCurrentOdometer: Int = getColumnIndexOrThrow(_stmt, "currentOdometer")
        val _columnIndexOfLicensePlate: Int = getColumnIndexOrThrow(_stmt, "licensePlate")
        val _result: MutableList<VehicleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VehicleEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStartingOdometer: Double
          _tmpStartingOdometer = _stmt.getDouble(_columnIndexOfStartingOdometer)
          val _tmpCurrentOdometer: Double
          _tmpCurrentOdometer = _stmt.getDouble(_columnIndexOfCurrentOdometer)
          val _tmpLicensePlate: String
          _tmpLicensePlate = _stmt.getText(_columnIndexOfLicensePlate)
          _item = VehicleEntity(_tmpId,_tmpName,_tmpStartingOdometer,_tmpCurrentOdometer,_tmpLicensePlate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The id is bound to the single placeholder. An id that matches no row deletes nothing and
   * raises no error.
   */
  public override suspend fun deleteTrip(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM trips WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite parameter indices start at 1, not 0.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // One step runs the DELETE. No rows are returned to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only the vehicles table is changed. Trips whose vehicleId points at the deleted vehicle are
   * left as they are by this statement.
   */
  public override suspend fun deleteVehicle(id: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM vehicles WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * With no WHERE clause, every trip row is removed and vehicles are left alone. Flows on "trips"
   * then emit an empty list.
   */
  public override suspend fun clearTrips(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM trips"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every field maps directly to a text, integer or real
     * column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
