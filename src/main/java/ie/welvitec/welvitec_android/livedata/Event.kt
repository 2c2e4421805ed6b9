/*
 * Pairs a value with a one-way consumed flag. peek ignores the flag, so callers must check it
 * themselves.
 */
package ie.welvitec.welvitec_android.livedata

/** A LiveData value meant to be handled once: observers check [consumed] and then [consume] it. */
class Event<T>(private val content: T) {
    var consumed = false
        private set

    fun peek(): T = content

    fun consume() {
        consumed = true
    }
}

fun <T> T.toEvent(): Event<T> = Event(this)
