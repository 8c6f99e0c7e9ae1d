package testing

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.Closeable
import java.net.InetSocketAddress

/** An HTTP server on 127.0.0.1 and an ephemeral port; the handler answers every request. */
class LoopbackServer(handler: (HttpExchange) -> Unit) : Closeable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> exchange.use(handler) }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}
