/*
 * Lets the user pick one branch of a place, either from markers on a map or from a list, and hands
 * the place back with that branch's details copied into its store. onContentReady reads the place
 * model from the intent and requests the map. onMapReady places the markers, fits the camera and
 * builds the list adapter, so both views stay empty until then. A marker click and a list item
 * click both end in onResultback, which sets RESULT_OK and finishes the activity. The map and list
 * buttons switch which of the two views is shown.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.BranchesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.Branche
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_branches.*

class ActivityBranches : ParentActivity(), OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener,
    OnItemClickListener {
    // Maps each placed marker back to its branch, so a marker click can find the branch it stands
    // for.
    var mMarkerBranches: HashMap<Marker, Branche>? = null
    // Collects the marker positions for the camera bounds, and is replaced on every addMarkers
    // call.
    var builder: LatLngBounds.Builder? = null
    // The place read from the intent; onResultback changes its store before returning it.
    var mPlaceModel: PlaceSpecialModel? = null
    var adapter: BranchesAdapter? = null
    var googleMap: GoogleMap? = null

    // Adds a marker for each branch that has a latitude, records it in the given map and returns
    // that same map. Each marker first gets the default icon, and Glide swaps in the store icon,
    // scaled to 50x50 pixels, once it has loaded. After the loop the camera animates to fit all
    // the markers.
    fun addMarkers(
        models: MutableList<Branche?>,
        map: HashMap<Marker, Branche>,
        googleMap: GoogleMap
    ): HashMap<Marker, Branche> {
        this.builder = LatLngBounds.Builder()
        for (branch in models) {
            if (branch?.lat != null) {
                val latLng = LatLng(branch.lat.toDouble(), branch.lng.toDouble())
                val marker = googleMap.addMarker(MarkerOptions().position(latLng))
                Glide.with(this).asBitmap().load(mPlaceModel?.store?.icon)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            marker?.setIcon(
                                BitmapDescriptorFactory.fromBitmap(
                                    Bitmap.createScaledBitmap(
                                        resource, 50, 50, false
                                    )
                                )
                            )
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                map.put(marker, branch)
                builder?.include(marker.position)
            }
        }
        // With no branch on the map there are no bounds to show, and the camera stays where it is.
        if (map.isEmpty()) return map
        val bounds = builder?.build()
        // For example, a 1080-pixel-wide screen gives 1080 × 0.12 = 129.6, truncated to 129 pixels
        // of padding.
        val padding = (resources.displayMetrics.widthPixels * 0.12).toInt() // offset from edges of the map 12% of screen
        // The bounds are fitted to the full screen's width and height, not to the size of the map
        // view.
        val cu = CameraUpdateFactory.newLatLngBounds(
            bounds, resources.displayMetrics.widthPixels,
            resources.displayMetrics.heightPixels, padding
        )
        googleMap.animateCamera(cu)
        return map
    }

    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {

        title_text.text = getString(R.string.branches)
        mPlaceModel = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel?
        onSetActionToView(btn_map, btn_list)
        val mapFragment =
            supportFragmentManager.findFragmentById(com.makhdom.sa.R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)


    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_branches
    }

    override fun onClick(view: View?) {

        // The views are compared by identity with the two buttons. Each button hides itself, shows
        // the other button and shows its own view.
        when (view) {
            btn_map -> {
                btn_list.setVisibility(true)
                btn_map.setVisibility(false)
                l_map.setVisibility(true)
                recycler.setVisibility(false)

            }
            btn_list -> {
                btn_list.setVisibility(false)
                btn_map.setVisibility(true)
                l_map.setVisibility(false)
                recycler.setVisibility(true)

            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes the same branches list the adapter was built from, so list rows
        // line up with branches.
        onResultback(mPlaceModel?.branches?.get(position) ?: throw NullPointerException())
    }


    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        mMarkerBranches = HashMap()
        // A fresh map is created on each map-ready call, so markers from an earlier call are no
        // longer looked up.
        mMarkerBranches = addMarkers(mPlaceModel!!.branches, mMarkerBranches ?: throw NullPointerException(), googleMap!!)
        adapter = BranchesAdapter(this, mPlaceModel!!.branches as MutableList<Branche>)
        adapter?.setNameAndIcon(mPlaceModel?.store?.name, mPlaceModel?.store?.icon)
        adapter?.setItemClickListener(this)
        recycler.adapter = adapter
        googleMap?.setOnMarkerClickListener(this)
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Clicking a marker that is not in the map throws.
        onResultback(mMarkerBranches?.get(marker) ?: throw NullPointerException())
        // Returning false lets the map's default marker handling run as well.
        return false
    }

    // Copies the chosen branch into the store and returns the model to the caller
    fun onResultback(model: Branche) {
        // A branch without an address leaves the store's address empty.
        mPlaceModel?.store?.address = model.address ?: ""
        // The branch's coordinates and id overwrite the store's, so the caller sees the chosen
        // branch as the store.
        mPlaceModel?.store?.lat = model.lat
        mPlaceModel?.store?.lng = model.lng
        mPlaceModel?.store?.id = model.id
        val intent = Intent()
        intent.putExtra(Constant.PassingKeys.MODEL, mPlaceModel)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
