/*
 * Holds Printer, an interface for something that prints a message string.
 */
package unnamed

object LogSink {
    interface Printer {
        fun print(message: String)
    }
}
