/*
 * Stand-in for the PLC's web server: serves the files of a folder (a copy of stubs/plc, the PLC
 * stand-in) at http://127.0.0.1:<port>/<file>, on the loopback address only.
 */
package stand;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * loopback web server of the files of one folder.
 */
public class PlcWebServer {

	private HttpServer server;

	/**
	 * starts serving.
	 * @param folder the folder whose files are served
	 * @param port the port, 0 for a free one
	 */
	public PlcWebServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(1);
				File file = new File(folder, name);
				if (name.length() == 0 || name.indexOf('/') >= 0 || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] data = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				// -1: no body, as a length of 0 would mean one of any length
				exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		server.start();
	}

	/**
	 * @return the port it serves on
	 */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
