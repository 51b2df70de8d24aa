/*
 * Lets the user pick a point on a map. onContentReady asks for the map asynchronously, and
 * onMapReady centres it on the stored place and keeps one marker at the last tapped point. The
 * confirm click resolves the chosen point to an address off the main thread before the result is
 * returned.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_pick_location.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Map picker started for a result: the tapped point, or else the camera's centre, comes back as
 * the extras "lat", "lng" (Double), "address" and "name".
 */
class ActivityLocation : ParentActivity(), OnMapReadyCallback {
    /**
     * Null until onMapReady runs; a confirm before then falls back to the stored place.
     */
    private var mMap: GoogleMap? = null
    private var mMarker: Marker? = null

    override fun shouldHideKeyboard() = false
    override fun shouldConfigureToolbar() = true
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_pick_location

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.location_choose))
        onSetActionToView(btn_confirm_location)
        (supportFragmentManager.findFragmentById(R.id.location_map) as SupportMapFragment?)?.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap?) {
        mMap = map
        // Zoom 15 around the position saved in preferences.
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(onGetStoredPlace(), 15f))
        map?.setOnMapClickListener {
            // Only one marker exists at a time: each tap removes the previous one before adding
            // the new one.
            mMarker?.remove()
            mMarker = map.addMarker(MarkerOptions().position(it))
        }
    }

    private fun onGetStoredPlace() = LatLng(preferancesHelper.lat.toDouble(), preferancesHelper.lang.toDouble())

    override fun onClick(v: View?) {
        // onClick acts on the confirm button alone.
        if (v != btn_confirm_location) return
        // Choice order: the tapped marker, then the camera centre, then the stored place; with no
        // tap and no map yet, the stored coordinates are returned.
        val point = mMarker?.position ?: mMap?.cameraPosition?.target ?: onGetStoredPlace()
        scope.launch(Dispatchers.Main) {
            // The geocoder may need the network, so it runs off the main thread; without an answer
            // the coordinates stand in for the address.
            val found = withContext(Dispatchers.IO) {
                try {
                    // Asks for at most one result; an empty list and a geocoder failure both end
                    // as null.
                    Geocoder(this@ActivityLocation).getFromLocation(point.latitude, point.longitude, 1)?.firstOrNull()
                } catch (e: Exception) {
                    null
                }
            }
            // With no answer, a point at 24.7, 46.6 gives the address "24.7, 46.6".
            val address = found?.getAddressLine(0) ?: "${point.latitude}, ${point.longitude}"
            // name falls back to the address when the geocoder result has no feature name.
            setResult(Activity.RESULT_OK, Intent().putExtra("lat", point.latitude).putExtra("lng", point.longitude)
                .putExtra("address", address).putExtra("name", found?.featureName ?: address))
            // Finishes only after setResult, so the caller receives RESULT_OK together with the
            // extras.
            finish()
        }
    }
}
