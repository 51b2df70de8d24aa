package com.brareto.sa.Utils.Constants

object Constant {

    // Bundle and intent extra keys.
    object PassingKeys {
        /**
         * Shared by many screens, so the sender and the reader must agree on the value's type
         * under this key.
         */
        const val MODEL = "model"
        const val SCANMODEL = "scan_model"
    }

    // startActivityForResult codes; they differ from 100, 101 and 1000, which screens use too.
    object RequestCode {
        const val GETLOCATION = 200
        const val GETLOCATIONEND = 201
        const val BRANCH = 202
    }

    /**
     * Permission request codes, kept apart from the 2xx activity result codes above.
     */
    object PermissionCode {
        const val STORAGE = 300
        const val ORDERIMAGE = 301
        const val GOOGLE = 302
    }

    // Socket.IO event names.
    object EmitKeyWord {
        const val ADDUSER = "adduser"
        const val ADDTRACKER = "addtracker"
        const val SENDMESSAGE = "sendmessage"
        const val UPDATELOCATION = "updatelocation"
        const val RECIVE_MESSAGE = "receivemessage"
        const val trackorder = "trackorder"
    }

    // Chat message types, beside the literal "image" and "map".
    object ChatKeys {
        const val messageText = "text"
        const val messageSound = "sound"
    }

    // customer/provider: the user's role; user/second: the sender of a chat message (me/the other).
    object UserType {
        const val customer = "customer"
        const val provider = "provider"
        const val user = "user"
        const val second = "second"
    }

    // agreeBid actions.
    object OfferAction {
        const val AGREE = "agree"
        const val disAGREE = "disagree"
    }

    // likeStoreComment actions.
    object CommentAction {
        const val LIKE = "like"
        const val DISLIKE = "dislike"
    }

    object AppHttp {
        /**
         * Ends in a space so the token can be appended directly.
         */
        const val Bearer = "Bearer "
        const val DEVICETYPE = "android"
    }

    object FCM {
        const val SENDER_ID = "YOUR_FCM_SENDER_ID"
    }

    // The category slug meaning every category.
    object GooglePlaces {
        const val ALL = "all"
    }

    object CacheFolder {
        const val APP_FOLDER = "Brareto"
        const val AUDIO_FOLDER = "Audio"
    }

    object FilesExtentin {
        /**
         * Includes the leading dot, so it can be appended straight to a file name.
         */
        const val AUDIO_EXTENTION_FILE = ".3gp"
    }
}
