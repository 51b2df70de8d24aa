/*
 * onContentReady reads the ConversationModel and asks for the map. onMapReady draws three markers,
 * registers the tracker on the socket and starts GPS updates, which need the fine location
 * permission and start again once it is granted. Each fix moves the delegate's marker and is
 * emitted. When the screen finishes, updates stop and the socket disconnects. The delegate's
 * marker is the state shared by the map callback and the location listener.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The delegate's side of tracking: shows the store, the client and the delegate on the map, and
 * sends each new position of the device to the client's TrackOrderActivity over the socket.
 */
class DelegateMapActivity : ParentActivity(), OnMapReadyCallback, LocationListener {
    /**
     * Read once in onContentReady; onMapReady needs both its order and yourinfo, or it draws
     * nothing.
     */
    private var model: ConversationModel? = null
    /**
     * The delegate's own marker; onLocationChanged moves it, and the socket tracker receives it
     * too.
     */
    private var marker: Marker? = null

    override fun shouldHideKeyboard() = false

    override fun shouldConfigureToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_track_order

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.delegate_map))
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel?
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)?.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Without an order or the user's own info, the map stays empty and neither tracking nor
        // location updates start.
        val order = model?.order ?: return
        val me = model?.yourinfo ?: return
        // Store icon at the order's receive point.
        googleMap.addMarker(MarkerOptions().position(LatLng(order.receive_lat, order.receive_long)))
            ?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vectorstore))
        // House icon at the order's deliver point.
        googleMap.addMarker(MarkerOptions().position(LatLng(order.deliver_lat, order.deliver_long)))
            ?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.house))
        val position = LatLng(me.lat, me.lng)
        marker = googleMap.addMarker(MarkerOptions().position(position))
        marker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.deliveryman))
        // Zoom 14 around the delegate's position as given in yourinfo.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 14f))
        // As provider, the tracker registration makes the client the one who follows this user.
        SocketRepository.onTracker(model!!, Constant.EmitKeyWord.ADDTRACKER, googleMap, marker!!)
        // Started after the tracker registration, so every emitted fix follows it.
        onStartLocationUpdates()
    }

    /**
     * GPS fixes come at most every 5000 ms and only after 5 m of movement.
     */
    private fun onStartLocationUpdates() {
        // Without the permission it asks and returns; onRequestPermissionsResult calls this again
        // once access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constant.RequestCode.GETLOCATION)
        else
            (getSystemService(LOCATION_SERVICE) as LocationManager)
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 5f, this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; a denial leaves the map with no new fixes, and nothing
        // asks again.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) onStartLocationUpdates()
    }

    override fun onLocationChanged(location: Location) {
        // The marker follows each fix and turns to its bearing, which is 0 when the fix has none.
        marker?.position = LatLng(location.latitude, location.longitude)
        marker?.rotation = location.bearing
        // Each fix is emitted as a TrackerLocation with the same latitude, longitude and bearing.
        SocketRepository.onSendLocation(TrackerLocation().apply {
            lat = location.latitude
            lng = location.longitude
            bearing = location.bearing
        })
    }

    /**
     * Required by LocationListener; these provider events need no action.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    /**
     * A pause that is not a finish, such as another activity on top, keeps GPS updates and the
     * socket running.
     */
    override fun onPause() {
        super.onPause()
        // Back in the chat, the socket joins the conversation again (ChatOrderActivity resets mType when it connects).
        if (isFinishing) {
            (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(this)
            // Disconnects after updates are removed, so no later fix is sent.
            SocketRepository.onDisconnect()
        }
    }

    override fun onClick(v: View?) {
    }
}
