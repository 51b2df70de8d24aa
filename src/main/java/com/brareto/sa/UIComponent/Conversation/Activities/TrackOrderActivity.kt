/*
 * Shows an order's delivery on a Google map. onContentReady reads the ConversationModel from the
 * launching intent and requests the map fragment's map. onMapReady then places three markers
 * (courier, pickup place, delivery address), zooms to fit them and passes the courier marker to
 * SocketRepository.onTracker. The model must be set before the map callback runs, since every
 * marker position is read from it.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.SocketManager
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class TrackOrderActivity : ParentActivity(), OnMapReadyCallback {
    /**
     * The markers and builder are first assigned in onMapReady, so reading them before the map is
     * ready throws UninitializedPropertyAccessException.
     */
    internal lateinit var mMap: GoogleMap
    internal lateinit var model: ConversationModel
    internal lateinit var socketManager: SocketManager
    internal lateinit var marker: Marker
    internal lateinit var mClientMarker: Marker
    internal lateinit var mPlaceMarker: Marker
    internal lateinit var builder: LatLngBounds.Builder
    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.track_order))
        // The cast throws if the extra is missing or is not a ConversationModel, and onMapReady
        // depends on this model being set.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        // getMapAsync delivers the map later through onMapReady; if the fragment is not found, the
        // safe call skips it and no markers are drawn.
        val mapFragment = supportFragmentManager.findFragmentById(com.makhdom.sa.R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_track_order
    }

    override fun onClick(v: View?) {

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The courier marker sits at the second user's coordinates; the !! throws if seconduser is
        // null.
        marker = googleMap.addMarker(
            MarkerOptions().position(
                LatLng(model.seconduser!!.lat, model.seconduser!!.lng)
            )
        )
        marker.setIcon(
            BitmapDescriptorFactory.fromResource(
                R.drawable.deliveryman
            )
        )

        // The pickup marker uses the order's receive coordinates, and the client marker below it
        // uses the deliver coordinates, so both need a non-null order.
        mPlaceMarker = googleMap.addMarker(
            MarkerOptions().position(
                LatLng(model.order!!.receive_lat, model.order!!.receive_long)
            )
        )
        mPlaceMarker.setIcon(
            BitmapDescriptorFactory.fromResource(
                R.drawable.vectorstore
            )
        )
        mClientMarker = googleMap.addMarker(
            MarkerOptions().position(
                LatLng(model.order!!.deliver_lat, model.order!!.deliver_long)
            )
        )
        mClientMarker.setIcon(
            BitmapDescriptorFactory.fromResource(
                R.drawable.house
            )
        )

            // The bounds cover all three marker positions, and the 170 pixel padding keeps the
            // outermost markers away from the map edges after the camera animates.
            builder = LatLngBounds.Builder()
            builder.include(mPlaceMarker.position)
            builder.include(marker.position)
            builder.include(mClientMarker.position)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 170))
            // The map and the courier marker are handed over with the ADDTRACKER keyword only
            // after the camera move has started.
            SocketRepository.onTracker(
                model,
                Constant.EmitKeyWord.ADDTRACKER,
                googleMap,
                marker
            )
        }
    }
