/*
 * Swaps the fragment into the container with an open transition, pushes it on the back stack under
 * its tag, and commits.
 */
package com.brareto.sa.Base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

fun replaceFragment(
    fragment: Fragment,
    ft: FragmentTransaction,
    containerViewId: Int
) {
    ft.replace(containerViewId, fragment)
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    ft.addToBackStack(fragment.tag)
    ft.commit()
}
