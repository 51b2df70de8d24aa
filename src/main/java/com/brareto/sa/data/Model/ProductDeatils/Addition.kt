/*
 * Declares a serializable type with no fields.
 */
package com.brareto.sa.data.Model.ProductDeatils

import java.io.Serializable

class Addition : Serializable
