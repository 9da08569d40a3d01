/*
 * Records a drive as a trip in one of two ways: as a foreground service fed by fused location
 * updates, or through companion functions that a caller feeds with points in simulated mode. Both
 * paths append each point to a route and add its haversine distance from the previous point to a
 * running mileage total. All of this lives in companion-level StateFlows, so the UI and the
 * service share it and it outlives any one service instance. The calls must come in order: start,
 * then points, then stop. Stop saves the trip through AppRepository on an IO coroutine when it
 * exceeds 0.05 miles, then resets the state.
 */
package com.example.contractormiles.feature_tracker

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.example.contractormiles.MainActivity
import com.example.contractormiles.domain.model.LatLngPoint
import com.example.contractormiles.domain.model.Trip
import com.example.contractormiles.domain.model.TripCategory
import com.example.contractormiles.domain.repository.AppRepository
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LocationTrackingService : Hilt_LocationTrackingService() {

    companion object {
        /**
         * Each private mutable flow is exposed only as a read-only StateFlow, so only this class
         * changes trip state.
         */
        private val _isTracking = MutableStateFlow(false)
        val isTracking = _isTracking.asStateFlow()

        private val _isSimulated = MutableStateFlow(false)
        val isSimulated = _isSimulated.asStateFlow()

        private val _currentTripMiles = MutableStateFlow(0.0)
        val currentTripMiles = _currentTripMiles.asStateFlow()

        private val _currentRoutePoints = MutableStateFlow<List<LatLngPoint>>(emptyList())
        val currentRoutePoints = _currentRoutePoints.asStateFlow()

        private val _currentLocation = MutableStateFlow<LatLngPoint?>(null)
        val currentLocation = _currentLocation.asStateFlow()

        private val _startTimeMillis = MutableStateFlow(0L)
        val startTimeMillis = _startTimeMillis.asStateFlow()

        /**
         * Has no public flow; startSimulatedTrip or onStartCommand sets it, and the save code
         * reads it when building the trip.
         */
        private val _activeVehicleId = MutableStateFlow<String?>(null)

        // Simulated trip controls, driven without the location provider
        fun startSimulatedTrip(context: Context, vehicleId: String?) {
            // A second start while any trip, real or simulated, is running is ignored, so an
            // active trip is never reset midway.
            if (_isTracking.value) return
            _isTracking.value = true
            _isSimulated.value = true
            _currentTripMiles.value = 0.0
            _currentRoutePoints.value = emptyList()
            _startTimeMillis.value = System.currentTimeMillis()
            _activeVehicleId.value = vehicleId
        }

        fun pushSimulatedPoint(context: Context, lat: Double, lng: Double) {
            // Pushed points are dropped unless a simulated trip is running, so they never mix into
            // a real tracked route.
            if (!_isTracking.value || !_isSimulated.value) return

            val point = LatLngPoint(lat, lng)
            val currentPoints = _currentRoutePoints.value
            val newPoints = currentPoints + point
            _currentRoutePoints.value = newPoints
            _currentLocation.value = point

            // The first point only seeds the route. For points A, B and C the total becomes d(A,B)
            // + d(B,C).
            if (currentPoints.isNotEmpty()) {
                val lastPoint = currentPoints.last()
                val distance = calculateDistance(lastPoint, point)
                _currentTripMiles.value += distance
            }
        }

        fun stopSimulatedTrip(context: Context, repository: AppRepository) {
            if (!_isTracking.value || !_isSimulated.value) return
            
            // These values are captured before the reset below, so the launched insert still sees
            // this trip's data after the flows are cleared.
            val points = _currentRoutePoints.value
            val miles = _currentTripMiles.value
            val startTime = _startTimeMillis.value
            val endTime = System.currentTimeMillis()
            val autoVehicleId = _activeVehicleId.value

            // Trips of 0.05 miles or less are discarded, but the state below is still reset.
            if (miles > 0.05) {
                // The insert runs in a new scope on the IO dispatcher, so this function returns
                // before the trip is stored.
                CoroutineScope(Dispatchers.IO).launch {
                    val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(startTime))
                    // The address labels depend only on whether any points were pushed, not on
                    // their coordinates.
                    val startAddress = if (points.isNotEmpty()) "Start (Simulated Route)" else "Start Address"
                    val endAddress = if (points.isNotEmpty()) "Destination (Simulated Route)" else "End Address"

                    // The odometer fields are relative to the trip: a 3.2-mile run is stored as
                    // 0.0 to 3.2.
                    val trip = Trip(
                        id = UUID.randomUUID().toString(),
                        date = dateStr,
                        startTime = startTime,
                        endTime = endTime,
                        startAddress = startAddress,
                        endAddress = endAddress,
                        startOdometer = 0.0,
                        endOdometer = miles,
                        miles = miles,
                        category = TripCategory.UNCLASSIFIED,
                        purpose = "Simulated Drive",
                        vehicleId = autoVehicleId,
                        routePoints = points,
                        deductibleValue = 0.0
                    )
                    repository.insertTrip(trip)
                }
            }

            // Reset state
            _isTracking.value = false
            // startTimeMillis and currentLocation keep their values here; the next start
            // overwrites startTimeMillis.
            _isSimulated.value = false
            _currentTripMiles.value = 0.0
            _currentRoutePoints.value = emptyList()
            _activeVehicleId.value = null
        }


        /**
         * The same ID is passed to startForeground, so the tracking notification is the service's
         * foreground notification.
         */
        private const val NOTIFICATION_ID = 4567
        private const val CHANNEL_ID = "mileage_tracking_channel"

        /**
         * onStartCommand dispatches on these actions, and it reads EXTRA_VEHICLE_ID only for the
         * start action.
         */
        const val ACTION_START_TRACKING = "com.example.contractormiles.action.START_TRACKING"
        const val ACTION_STOP_TRACKING = "com.example.contractormiles.action.STOP_TRACKING"
        const val EXTRA_VEHICLE_ID = "com.example.contractormiles.extra.VEHICLE_ID"

        // Haversine to calculate distance
        fun calculateDistance(start: LatLngPoint, end: LatLngPoint): Double {
            // Worked example: two points one degree of latitude apart on the same longitude give
            // dLat ≈ 0.017453 rad and c ≈ 0.017453, so the distance is 3958.8 × 0.017453 ≈ 69.09
            // miles.
            val r = 3958.8 // miles
            val lat1 = start.latitude
            val lon1 = start.longitude
            val lat2 = end.latitude
            val lon2 = end.longitude
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                    Math.sin(dLon / 2) * Math.sin(dLon / 2)
            val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
            return r * c
        }
    }

    /**
     * Hilt fills this field when the service is created, before saveTrip can run.
     */
    @Inject
    lateinit var repository: AppRepository

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Kept so stopTracking can remove exactly the callback that was registered.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * With SupervisorJob, a failing insert does not cancel other coroutines in serviceScope.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)

    /**
     * The client and the channel must exist before startTracking calls startForeground and
     * requests updates.
     */
    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action falls through both branches and does nothing.
        val action = intent?.action
        val vehicleId = intent?.getStringExtra(EXTRA_VEHICLE_ID)
        
        if (action == ACTION_START_TRACKING) {
            // A running trip keeps its vehicle; startTracking returns early for it.
            if (!_isTracking.value) _activeVehicleId.value = vehicleId
            startTracking()
        } else if (action == ACTION_STOP_TRACKING) {
            stopTracking()
        }
        // START_NOT_STICKY tells the system not to recreate the service after it kills it, so a
        // killed trip is not resumed.
        return START_NOT_STICKY
    }

    /**
     * The vehicle ID is not set here; onStartCommand sets it just before this call.
     */
    private fun startTracking() {
        if (_isTracking.value) return
        _isTracking.value = true
        _isSimulated.value = false
        _currentTripMiles.value = 0.0
        _currentRoutePoints.value = emptyList()
        _startTimeMillis.value = System.currentTimeMillis()

        // The service enters the foreground before location updates are requested.
        startForeground(NOTIFICATION_ID, buildNotification("Automatic Drive Capture is active"))
        startLocationUpdates()
    }

    private fun startLocationUpdates() {
        val hasFineLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val hasCoarseLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        // With neither permission granted, no request is made and no points are added to the
        // route.
        if (!hasFineLocation && !hasCoarseLocation) return

        // Fine permission selects high accuracy; coarse permission alone selects balanced power
        // accuracy.
        val priority = if (hasFineLocation) Priority.PRIORITY_HIGH_ACCURACY else Priority.PRIORITY_BALANCED_POWER_ACCURACY

        // Updates are requested every 10 s, at most every 5 s, and only after 200 m of movement.
        // Two points 200 m apart add about 0.124 miles, already above the 0.05-mile save cutoff.
        val locationRequest = LocationRequest.Builder(priority, 10000)
            .apply {
                setMinUpdateIntervalMillis(5000)
                setMinUpdateDistanceMeters(200f) // process points every 200 meters
            }
            .build()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // One result can carry several locations; adding them in order keeps the distance
                // sum continuous across the batch.
                for (location in locationResult.locations) {
                    addRoutePoint(LatLngPoint(location.latitude, location.longitude))
                }
            }
        }

        // Callbacks run on the main looper, so addRoutePoint updates the flows from the main
        // thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
    }

    /**
     * Updates are removed before saving so no point arrives after saveTrip reads the route.
     * saveTrip must also read the flows before the reset below clears them.
     */
    private fun stopTracking() {
        if (!_isTracking.value) return

        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
        }

        saveTrip()

        // Reset State
        _isTracking.value = false
        _isSimulated.value = false
        _currentTripMiles.value = 0.0
        _currentRoutePoints.value = emptyList()
        _activeVehicleId.value = null

        // Removing the notification and calling stopSelf ends the service, which leads to
        // onDestroy.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun saveTrip() {
        // This takes the same snapshot as the simulated stop, so the launched insert is unaffected
        // by the reset in stopTracking.
        val points = _currentRoutePoints.value
        val miles = _currentTripMiles.value
        val startTime = _startTimeMillis.value
        val endTime = System.currentTimeMillis()
        val autoVehicleId = _activeVehicleId.value

        if (miles > 0.05) { // Only log drives > 0.05 miles
            // Runs in serviceScope; onDestroy completes the job rather than cancelling it, so the
            // insert can finish.
            serviceScope.launch {
                val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(startTime))

                // Create approximate locations names
                val startAddr = if (points.isNotEmpty()) "Start point (${"%.4f".format(points.first().latitude)}, ${"%.4f".format(points.first().longitude)})" else "Unknown Location"
                // Coordinates are rounded to four decimals in the default locale, for example
                // 40.712776 becomes "40.7128".
                val endAddr = if (points.isNotEmpty()) "End point (${"%.4f".format(points.last().latitude)}, ${"%.4f".format(points.last().longitude)})" else "Unknown Location"

                val startOdom = 0.0
                val endOdom = startOdom + miles

                val trip = Trip(
                    id = UUID.randomUUID().toString(),
                    date = dateStr,
                    startTime = startTime,
                    endTime = endTime,
                    startAddress = startAddr,
                    endAddress = endAddr,
                    startOdometer = startOdom,
                    endOdometer = endOdom,
                    miles = miles,
                    category = TripCategory.UNCLASSIFIED,
                    purpose = "Unclassified Drive",
                    vehicleId = autoVehicleId,
                    routePoints = points,
                    deductibleValue = 0.0
                )

                repository.insertTrip(trip)
            }
        }
    }

    /**
     * Each call builds a new list, so the StateFlow emits a new value for each appended point.
     */
    private fun addRoutePoint(point: LatLngPoint) {
        val currentPoints = _currentRoutePoints.value
        val newPoints = currentPoints + point
        _currentRoutePoints.value = newPoints
        _currentLocation.value = point

        if (currentPoints.isNotEmpty()) {
            val lastPoint = currentPoints.last()
            val distance = calculateDistance(lastPoint, point)
            _currentTripMiles.value += distance
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets a trip insert still running in serviceScope finish, as stopTracking calls stopSelf
        // right after launching it.
        serviceJob.complete()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Mileage Tracking Channel",
            NotificationManager.IMPORTANCE_LOW
        )
        // The channel uses low importance, so the ongoing notification makes no sound.
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    private fun buildNotification(contentText: String): Notification {
        val notificationIntent = Intent(this, MainActivity::class.java)
        // Tapping the notification opens MainActivity. The immutable flag keeps the intent from
        // being altered, and the update flag reuses any existing PendingIntent with request code
        // 0.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // setOngoing keeps the notification from being swiped away while tracking runs.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Contractor Miles Tracker")
            .setContentText(contentText)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
    }
}
