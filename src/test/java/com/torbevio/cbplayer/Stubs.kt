package com.torbevio.cbplayer

import java.io.File
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The stand-in servers (stubs/run.py) for tests and the start: started once per JVM when their
 * ports are not listening yet, and stopped when the JVM exits.
 */
object Stubs {
    private val ports = listOf(8710, 8711, 8712, 8713)

    @Synchronized
    fun ensureRunning() {
        if (ports.all(::listening)) return
        val process = ProcessBuilder("python3", "stubs/run.py")
            .directory(File(System.getProperty("user.dir")))
            .redirectErrorStream(true)
            .redirectOutput(File("target/stubs.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 15_000
        while (!ports.all(::listening)) {
            check(process.isAlive && System.currentTimeMillis() < end) { "stubs/run.py did not start: see target/stubs.log" }
            Thread.sleep(100)
        }
    }

    private fun listening(port: Int): Boolean = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200); true }
    } catch (e: Exception) {
        false
    }
}
