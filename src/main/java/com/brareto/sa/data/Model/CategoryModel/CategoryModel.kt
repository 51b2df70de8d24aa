/*
 * Holds a category's name, icon and slug, plus a selection flag starting false.
 */
package com.brareto.sa.data.Model.CategoryModel

import java.io.Serializable

class CategoryModel (
    var name : String?,
    var icon : String,
    var slug : String = ""): Serializable{
    var isSelect = false
}
