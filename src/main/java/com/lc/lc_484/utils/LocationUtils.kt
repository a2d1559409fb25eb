/*
 * Gets a single device location fix as LocationData. The two checks require at least one location
 * permission and at least one enabled GPS or network provider, and getCurrentLocation runs both
 * before touching LocationManager. It then arms a main-thread timeout, registers one listener on
 * each allowed provider, and resumes at once if the newest cached fix is under a minute old.
 * Otherwise the first live fix wins; on timeout it uses a cached fix of any age, or else throws a
 * TimeoutException. getLastKnownLocation supplies that cached fix in both cases, taking the newer
 * of the GPS and network values.
 */
package com.lc.lc_484.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.lc.lc_484.model.LocationData
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 位置工具类
 * 用于获取设备当前位置
 */
object LocationUtils {
    /**
     * 检查位置权限是否已授予
     * @param context 上下文
     * @return 是否已授予位置权限
     */
    fun hasLocationPermission(context: Context): Boolean {
        // Either permission is enough, so coarse-only apps pass here even though the GPS provider
        // is skipped for them later.
        return ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查位置服务是否已启用
     * @param context 上下文
     * @return 位置服务是否已启用
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS and network providers count; with both off, getCurrentLocation fails before
        // registering anything.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * 获取当前位置
     * 此方法是一个挂起函数，需要在协程中调用
     *
     * @param context 上下文，默认为 ContextUtils.appContext
     * @param timeout 超时时间（毫秒），默认为 30000（30秒）
     * @return 位置数据，如果获取失败则抛出异常
     * @throws SecurityException 如果没有位置权限
     * @throws IllegalStateException 如果位置服务未启用
     * @throws TimeoutException 如果获取位置超时且没有最后已知位置
     */
    suspend fun getCurrentLocation(
        context: Context = ContextUtils.appContext, timeout: Long = 30000
    ): LocationData =
        suspendCancellableCoroutine { continuation ->
            // 检查位置权限
            if (!hasLocationPermission(context)) {
                // Returning before any registration means there is no listener or timeout to clean
                // up on this path.
                continuation.resumeWithException(SecurityException("Location permission not granted"))
                return@suspendCancellableCoroutine
            }

            // 检查位置服务是否启用
            if (!isLocationEnabled(context)) {
                continuation.resumeWithException(IllegalStateException("Location services are disabled"))
                return@suspendCancellableCoroutine
            }

            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // 创建位置监听器
            val locationListener = object : LocationListener {
                // The first fix from either provider wins, and removeUpdates(this) drops this
                // listener from both providers. The timeout is not cancelled here; when it fires
                // later, its isActive check stops a second resume.
                override fun onLocationChanged(location: Location) {
                    try {
                        locationManager.removeUpdates(this)
                        val locationData = LocationData(
                            latitude = location.latitude,
                            longitude = location.longitude,
                            accuracy = location.accuracy,
                            altitude = location.altitude,
                            speed = location.speed,
                            bearing = location.bearing,
                            provider = location.provider,
                            timestamp = location.time
                        )
                        Timber.d("Location obtained: lat=${locationData.latitude}, lon=${locationData.longitude}")
                        continuation.resume(locationData)
                    } catch (e: Exception) {
                        Timber.e(e, "Error processing location")
                        // Guards against resuming a continuation that has already completed.
                        if (continuation.isActive) {
                            continuation.resumeWithException(e)
                        }
                    }
                }

                // The provider callbacks only log. A provider being disabled mid-request does not
                // end the wait, so the timeout still bounds it.
                override fun onProviderEnabled(provider: String) {
                    // Provider已启用
                    Timber.d("Location provider enabled: $provider")
                }

                override fun onProviderDisabled(provider: String) {
                    // Provider被禁用，可能影响位置获取
                    Timber.d("Location provider disabled: $provider")
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    // 位置提供者状态变化
                    Timber.d("Location provider status changed: $provider, status=$status")
                }
            }

            // 设置超时处理
            val handler = Handler(Looper.getMainLooper())
            // Runs on the main looper once the timeout elapses, unless it was removed first.
            val runnable = object : Runnable {
                override fun run() {
                    locationManager.removeUpdates(locationListener)
                    // False after a live fix, the fresh-cache shortcut, an error or cancellation,
                    // so a late run only repeats the harmless removeUpdates.
                    if (continuation.isActive) {
                        // 超时后尝试获取最后已知位置作为备用
                        val lastKnown = getLastKnownLocation(context)
                        if (lastKnown != null) {
                            continuation.resume(lastKnown)
                        } else {
                            continuation.resumeWithException(TimeoutException("Location request timed out"))
                        }
                    }
                }
            }
            // The timeout is armed before registration, so every later exit path must remove this
            // runnable.
            handler.postDelayed(runnable, timeout)

            try {
                // 注册GPS和网络位置更新请求
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // GPS needs fine permission; with only coarse granted, just the network
                    // provider is used.
                    if (ActivityCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // The 1000 ms interval and 1 m distance barely matter, because the
                        // listener removes itself after the first fix.
                        locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 1000, 1f, locationListener
                        )
                    }
                }

                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // The network provider accepts either permission.
                    if (ActivityCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 1000, 1f, locationListener
                        )
                    }
                }

                // 尝试获取最后已知位置
                val lastKnown = getLastKnownLocation(context)
                // Location.time and currentTimeMillis are both wall-clock milliseconds. A fix
                // 45,000 ms old resumes immediately; one 90,000 ms old keeps waiting for a live
                // fix.
                if (lastKnown != null && System.currentTimeMillis() - lastKnown.timestamp < 60000) {
                    // 如果最后已知位置不超过1分钟，直接使用
                    locationManager.removeUpdates(locationListener)
                    handler.removeCallbacks(runnable)
                    continuation.resume(lastKnown)
                }
            } catch (e: SecurityException) {
                // Registration and lookup errors undo both the listener and the timeout before
                // failing the call.
                locationManager.removeUpdates(locationListener)
                handler.removeCallbacks(runnable)
                continuation.resumeWithException(e)
            } catch (e: Exception) {
                // Catches any other registration failure, such as a calling thread without a
                // Looper, with the same cleanup.
                locationManager.removeUpdates(locationListener)
                handler.removeCallbacks(runnable)
                continuation.resumeWithException(e)
            }

            // 取消时清理资源
            continuation.invokeOnCancellation {
                // This runs only when the caller cancels. Normal completion skips it, which is why
                // the timeout checks isActive.
                locationManager.removeUpdates(locationListener)
                handler.removeCallbacks(runnable)
            }
        }

    /**
     * 获取最后已知位置
     * @param context 上下文
     * @return 最后已知位置数据，如果没有则返回null
     */
    internal fun getLastKnownLocation(context: Context): LocationData? {
        // Returns null instead of throwing, so on timeout a missing permission becomes a
        // TimeoutException.
        if (!hasLocationPermission(context)) {
            return null
        }
        
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        
        try {
            // 尝试从不同的位置提供者获取最后已知位置
            var bestLocation: Location? = null
            
            // 首先尝试GPS
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                ActivityCompat.checkSelfPermission(
                    context, 
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED) {
                // Stays null when GPS is off or only coarse permission is held.
                bestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            
            // 然后尝试网络位置
            val networkLocation = if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED)) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else null
            
            // 选择更新的位置，时间相同时使用网络位置
            if (bestLocation == null || 
                (networkLocation != null && networkLocation.time >= bestLocation.time)) {
                // The newer fix wins, and a tie goes to the network. For example, GPS at 2000 and
                // network at 1500 keeps GPS, while both at 1000 picks the network. With GPS null,
                // the network value is used even if it is null.
                bestLocation = networkLocation
            }
            
            // Null when neither provider has a cached fix.
            return bestLocation?.let {
                LocationData(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    accuracy = it.accuracy,
                    altitude = it.altitude,
                    speed = it.speed,
                    bearing = it.bearing,
                    provider = it.provider,
                    timestamp = it.time
                )
            }
        } catch (e: SecurityException) {
            Timber.e(e, "Security exception getting last known location")
            // Failures are logged and reported as "no fix", never rethrown.
            return null
        } catch (e: Exception) {
            Timber.e(e, "Error getting last known location")
            return null
        }
    }
}
