/*
 * Defines a closed family of value wrappers: two boolean carriers that share BooleanSource, and a
 * nullable object holder with one subclass. Each toString puts the held value between two strings
 * from StringDecoder.
 */
package app.channel

import apkmanager.stringen.v1.StringDecoder

sealed interface Value {

    interface BooleanSource : Value {
        val value: Boolean
    }

    class BooleanFlag(
        override val value: Boolean
    ) : BooleanSource {
        override fun toString(): String =
            StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern()
    }

    /**
     * Holds false when built without an argument.
     */
    class BooleanValue(override val value: Boolean = false) : BooleanSource {
        override fun toString(): String =
            StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern()
    }

    /**
     * Open so that ObjectValue can extend it; a null value is written as the text null in
     * toString.
     */
    open class ObjectHolder(val value: Any?) : Value {
        override fun toString(): String =
            StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern()
    }

    class ObjectValue(value: Any?) : ObjectHolder(value) {
        override fun toString(): String =
            StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern()
    }

}
