/*
 * Unit checks for small helpers under Robolectric: ValueQueue's FIFO order and its head/tail rule,
 * the XMLEventFactory found on the classpath and the location it stamps on events,
 * ObserverMediator's dispatch order, CommonDownloadLog's line splitting, and VirtualResponse's
 * Gson names and value equality. The tests share no state.
 */
package unnamed

import com.google.gson.Gson
import hik.common.os.commondownload.DownloadStatus
import hik.common.os.commondownload.DownloadType
import hik.common.os.commondownload.ObserverMediator
import hik.common.os.commondownload.utils.CommonDownloadLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import javax.xml.stream.Location
import javax.xml.stream.XMLEventFactory

@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {
    @Test
    fun valueQueueIsFifoEmptiesAndRejectsAHeadWithoutTail() {
        // Nodes come out in the order they went in. Emptying the queue returns null and clears
        // tail, and enqueueing afterward works again.
        val queue = ValueQueue()
        val a = QueueNode("a")
        val b = QueueNode("b")
        queue.enqueue(a)
        queue.enqueue(b)
        assertSame(a, queue.dequeue())
        assertSame(b, queue.dequeue())
        assertNull(queue.dequeue())
        assertNull(queue.tail)
        queue.enqueue(QueueNode("c"))
        assertEquals("c", queue.dequeue()!!.value)

        // A head with no tail breaks the queue's rule, so the next enqueue throws instead of
        // linking.
        queue.head = QueueNode("orphan")
        val error = runCatching { queue.enqueue(QueueNode("d")) }.exceptionOrNull()
        assertEquals("Head present, but no tail", error?.message)
    }

    @Test
    fun eventsFromTheXmlEventFactoryCarryTheLocationThatWasSet() {
        val factory = XMLEventFactory.newInstance()
        // The StAX lookup must resolve to the stax2 reference factory on the classpath.
        assertTrue(factory is org.codehaus.stax2.ri.Stax2EventFactoryImpl)
        val location = object : Location {
            override fun getLineNumber() = 3
            override fun getColumnNumber() = 7
            override fun getCharacterOffset() = 40
            override fun getPublicId(): String? = null
            override fun getSystemId() = "doc.xml"
        }
        // Each event created after this carries the set location. assertAt compares line, column
        // and systemId only.
        factory.setLocation(location)
        val start = factory.createStartElement("p", "urn:x", "item")
        assertAt(start.location)
        assertEquals("urn:x", start.name.namespaceURI)
        assertEquals("item", start.name.localPart)
        assertEquals("p", start.name.prefix)
        val attribute = factory.createAttribute("p", "urn:x", "id", "7")
        assertAt(attribute.location)
        assertEquals("7", attribute.value)
        assertEquals("id", attribute.name.localPart)
        val space = factory.createIgnorableSpace("  ")
        assertTrue(space.isIgnorableWhiteSpace && space.isWhiteSpace)
        // createSpace gives whitespace that is not ignorable, unlike createIgnorableSpace.
        assertTrue(!factory.createSpace(" ").isIgnorableWhiteSpace)
        assertEquals("<!DOCTYPE a>", factory.createDTD("<!DOCTYPE a>").documentTypeDeclaration)
        assertEquals("urn:d", factory.createNamespace("urn:d").namespaceURI)
        assertEquals("q", factory.createNamespace("q", "urn:q").prefix)
        assertAt(factory.createEndDocument().location)
        assertAt(factory.createCharacters("t").location)
    }

    private fun assertAt(location: Location) {
        assertEquals(listOf(3, 7, "doc.xml"), listOf(location.lineNumber, location.columnNumber, location.systemId))
    }

    @Test
    fun mediatorDispatchesToObserversInRegistrationOrder() {
        val mediator = ObserverMediator()
        val calls = mutableListOf<String>()
        // Observers are added straight to the mediator's list. dispatch calls them in list order
        // with the same arguments.
        listOf("first", "second").forEach { name ->
            mediator.observers.add(object : DownloadObserver {
                override fun onStatusChanged(downloadType: DownloadType, type: String, result: DownloadStatus) {
                    calls.add("$name:$downloadType:$type:$result")
                }
            })
        }
        mediator.dispatch(DownloadType.VIDEO, "mp4", DownloadStatus.SUCCESS)
        assertEquals(listOf("first:VIDEO:mp4:SUCCESS", "second:VIDEO:mp4:SUCCESS"), calls)
    }

    @Test
    fun downloadLogSplitsLongMessagesAtLineBreaks() {
        ShadowLog.clear()
        val printer: LogSink.Printer = CommonDownloadLog()
        printer.print("short")
        // The message is two 2500-character lines. It is logged as one entry per line under the
        // CommonLoad tag, and the short message stays whole.
        val line = "x".repeat(2500)
        printer.print("$line\n$line")
        val logged = ShadowLog.getLogsForTag("CommonLoad").map { it.msg }
        assertEquals(listOf("short", line, line), logged)
    }

    @Test
    fun virtualResponseReadsItsJsonNamesAndComparesByValue() {
        // body is a JSON string kept as raw text, and headers are name/value pairs held as lists.
        val json = """{"status":200,"body":"{\"a\":1}","headers":[["Content-Type","application/json"]]}"""
        val one = Gson().fromJson(json, VirtualResponse::class.java)
        assertEquals(200, one.status)
        assertEquals("{\"a\":1}", one.body)
        assertEquals(listOf(listOf("Content-Type", "application/json")), one.headers)
        val two = Gson().fromJson(json, VirtualResponse::class.java)
        // Two separate parses compare equal with equal hash codes. Changing the mutable status
        // makes them differ.
        assertEquals(one, two)
        assertEquals(one.hashCode(), two.hashCode())
        two.status = 404
        assertNotEquals(one, two)
    }
}
