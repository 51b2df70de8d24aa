package com.brareto.sa.Listners

/**
 * An empty marker type; implementing it adds no members.
 */
interface IPlaceRow
