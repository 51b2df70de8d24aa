@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.dynamic.IObjectWrapper
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

// Stateless shared helpers for string building, collection setup and
// small view, parcel and coroutine operations.
object CommonUtils {

    /** Returns `(value - from) * scale + offset`. */
    @JvmStatic
    fun mapRange(value: Float, from: Float, scale: Float, offset: Float): Float {
        // Example: value 5, from 2, scale 3, offset 1 gives (5 - 2) * 3 + 1 = 10.
        return (value - from) * scale + offset
    }

    /** Returns `value * multiplier / divisor + offset` in integer arithmetic. */
    @JvmStatic
    fun scaleAndOffset(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
        // Integer division truncates toward zero, so 7 * 3 / 2 + 1 is 21 / 2 + 1 = 11. The product
        // can overflow before the division, and a zero divisor throws ArithmeticException.
        return value * multiplier / divisor + offset
    }

    /**
     * Inflates [resource] with the context of [parent]; a null [parent]
     * fails with [paramName] as the message.
     */
    @JvmStatic
    fun inflateLayout(
        parent: ViewGroup?,
        paramName: String,
        resource: Int,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        // A null parent throws IllegalArgumentException, and its message is paramName itself.
        requireNotNull(parent) { paramName }
        // The parent only supplies the context. Where the view is attached is decided by root and
        // attachToRoot.
        return LayoutInflater.from(parent.context).inflate(resource, root, attachToRoot)
    }

    /** Reads a strong binder as an [IObjectWrapper] and recycles the parcel. */
    @JvmStatic
    fun readBinderWrapper(parcel: Parcel): IObjectWrapper? {
        // A null binder in the parcel gives a null wrapper, not an exception.
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        // The parcel is recycled before returning, so callers must not read from it afterwards.
        parcel.recycle()
        return wrapper
    }

    /** Applies [transform] to the character at [index]. */
    @JvmStatic
    fun applyToCharAt(text: CharSequence, index: Int, transform: (Char) -> Any?): Any? {
        // An index outside the text throws IndexOutOfBoundsException before transform runs.
        return transform(text[index])
    }

    // ----- StringBuilder chains with a capacity hint -----

    @JvmStatic
    fun buildStringIntStr(textLength: Int, head: String?, identifier: Int): String =
        StringBuilder(textLength).append(head).append(identifier).toString()

    /**
     * textLength is only an initial capacity hint. A longer result still grows the builder, but a
     * negative value throws. Null strings are appended as "null".
     */
    @JvmStatic
    fun buildStringFiveParts(
        textLength: Int,
        first: String?,
        identifier: Int,
        second: String?,
        delay: Int
    ): String =
        StringBuilder(textLength).append(first).append(identifier).append(second).append(delay).toString()

    /**
     * The capacity is only a hint; null parts become "null".
     */
    @JvmStatic
    fun buildStringFourParts(
        textLength: Int,
        first: String?,
        second: String?,
        third: String?
    ): String =
        StringBuilder(textLength).append(first).append(second).append(third).toString()

    /** Appends the exception label of [view] to [sb] and returns the result. */
    @JvmStatic
    fun appendExceptionLabel(view: RecyclerView, sb: StringBuilder): String {
        // This mutates the caller's builder, so the label stays in sb after the call.
        sb.append(view.exceptionLabel())
        return sb.toString()
    }

    /** Appends the simple name of [clazz] and [suffix] to [sb] and returns the result. */
    @JvmStatic
    fun appendSimpleName(clazz: Class<*>, sb: StringBuilder, suffix: String?): String {
        // sb is modified in place. The simpleName of an anonymous class is empty, and a null
        // suffix adds "null".
        sb.append(clazz.simpleName)
        sb.append(suffix)
        return sb.toString()
    }

    // ----- Plain concatenations -----

    @JvmStatic
    fun concatInt(head: String?, value: Int): String {
        // A null head is rendered as "null", so concatInt(null, 3) is "null3".
        return head + value
    }

    /**
     * Null head or mid become "null" in the result.
     */
    @JvmStatic
    fun concatIntSuffix(head: String?, value: Int, mid: String?): String {
        return head + value + mid
    }

    @JvmStatic
    fun concatLong(head: String?, value: Long): String {
        return head + value
    }

    @JvmStatic
    fun concatUri(head: String?, uri: Uri?): String {
        return head + uri
    }

    /**
     * The fragment contributes its toString(); a null fragment gives "null".
     */
    @JvmStatic
    fun concatFragment(head: String?, fragment: Fragment?, tail: String?): String {
        return head + fragment + tail
    }

    @JvmStatic
    fun concatObject(head: String?, obj: Any?): String {
        return head + obj
    }

    @JvmStatic
    fun concatStrings(head: String?, tail: String?): String {
        return head + tail
    }

    @JvmStatic
    fun concatThreeStrings(first: String?, second: String?, third: String?): String {
        return first + second + third
    }

    // ----- Appends onto an existing StringBuilder -----

    @JvmStatic
    fun appendIntChar(sb: StringBuilder, value: Int, c: Char): String {
        // The builder keeps these appends; the returned string is a snapshot of its whole content.
        sb.append(value); sb.append(c)
        return sb.toString()
    }

    @JvmStatic
    fun appendIntString(sb: StringBuilder, value: Int, text: String?): String {
        sb.append(value); sb.append(text)
        return sb.toString()
    }

    @JvmStatic
    fun appendTwoStrings(sb: StringBuilder, head: String?, tail: String?): String {
        sb.append(head); sb.append(tail)
        return sb.toString()
    }

    /** Returns a builder with capacity [capacity] holding the four strings. */
    @JvmStatic
    fun newBuilderFourStrings(
        capacity: Int,
        first: String?,
        second: String?,
        third: String?,
        fourth: String?
    ): StringBuilder {
        // Unlike the buildString helpers, this returns the builder itself so callers can keep
        // appending.
        return StringBuilder(capacity).append(first).append(second).append(third).append(fourth)
    }

    /** Returns a new builder holding [head]. */
    @JvmStatic
    fun newBuilder(head: String?): StringBuilder {
        return StringBuilder().append(head)
    }

    /** Length of the string form of [text] (`"null"` for null) plus [increment]. */
    @JvmStatic
    fun lengthPlusInt(text: String?, increment: Int): Int {
        // Example: "abc" with 2 gives 5. A null text counts as "null", so null with 2 gives 6.
        return text.toString().length + increment
    }

    /** `StringBuilder().append(head).append(value).append(mid)` without calling toString. */
    @JvmStatic
    fun buildStringWithInt(head: String?, value: Int, mid: String?): StringBuilder {
        return StringBuilder().append(head).append(value).append(mid)
    }

    /** `StringBuilder().append(head).append(value)` without calling toString. */
    @JvmStatic
    fun newBuilderTwo(head: String?, value: String?): StringBuilder {
        return StringBuilder().append(head).append(value)
    }

    // ----- Misc -----

    /** Appends four strings to [sb]. */
    @JvmStatic
    fun appendFourStrings(sb: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
        // Nothing is returned; the caller's builder carries the result.
        sb.append(first); sb.append(second); sb.append(third); sb.append(fourth)
    }

    /** Adds four strings to [set]. */
    @JvmStatic
    fun addFourToSet(set: HashSet<String>, first: String, second: String, third: String, fourth: String) {
        // A set ignores duplicates, so equal arguments add a single entry.
        set += first
        set += second
        set += third
        set += fourth
    }

    /** Stores [prevList] under [key], then returns a fresh list of
     *  capacity [newCapacity] that already holds [head]. */
    @JvmStatic
    fun putListAndCreate(
        key: Int,
        map: HashMap<Int, ArrayList<String>>,
        prevList: ArrayList<String>,
        newCapacity: Int,
        head: String
    ): ArrayList<String> {
        // Any list already under key is replaced, not merged.
        map[key] = prevList
        val fresh = ArrayList<String>(newCapacity)
        fresh += head
        return fresh
    }

    /** Adds [text] to [list], stores [storedList] under [key], and
     *  returns a fresh empty list of capacity [capacity]. */
    @JvmStatic
    fun addAndPutList(
        list: ArrayList<String>,
        text: String,
        key: Int,
        map: HashMap<Int, ArrayList<String>>,
        storedList: ArrayList<String>,
        capacity: Int
    ): ArrayList<String> {
        // list gets text, while map receives storedList, which may be a different list.
        list += text
        map[key] = storedList
        return ArrayList<String>(capacity)
    }

    /** Puts a new empty list under [keyExisting], replacing any previous
     *  value, and returns that list. */
    @JvmStatic
    fun putNewListLinked(
        map: LinkedHashMap<Any, ArrayList<Any>>,
        keyExisting: Any
    ): ArrayList<Any> {
        val new = ArrayList<Any>()
        // The returned list is the same instance held in the map, so adding to it updates the map
        // entry.
        map[keyExisting] = new
        return new
    }

    /** Puts a new empty list under [key], replacing any previous
     *  value, and returns that list. */
    @JvmStatic
    fun putNewList(
        map: MutableMap<Any, ArrayList<Any>>,
        key: Any
    ): ArrayList<Any> {
        val v = ArrayList<Any>()
        map[key] = v
        return v
    }

    /** Restores [canvas] to [saveCount]. */
    @JvmStatic
    fun restoreCanvasSafely(canvas: Canvas, saveCount: Int) {
        // restoreToCount pops every save above saveCount. A count below 1 throws
        // IllegalArgumentException.
        canvas.restoreToCount(saveCount)
    }

    /** Cancels a consumed [channel] with [cause]. */
    @JvmStatic
    fun cancelChannelConsumed(channel: ReceiveChannel<*>, cause: Throwable?) {
        // cancelConsumed cancels the channel; a null cause cancels without a specific exception.
        channel.cancelConsumed(cause)
    }

    /** Logs [message] followed by [fragment] at verbose level under [tag]. */
    @JvmStatic
    fun logFragment(message: String?, fragment: Fragment?, tag: String?) {
        Log.v(tag, message + fragment)
    }

    /** Returns a new [Bundle] holding the single string entry [key] to [value]. */
    @JvmStatic
    fun bundleOf(key: String?, value: String?): Bundle {
        // Null key or value are passed straight to putString.
        val result = Bundle()
        result.putString(key, value)
        return result
    }
}
