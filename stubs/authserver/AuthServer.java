package authserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the trial's auth server, which can't be had here. It listens on 127.0.0.1 and
 * always refuses: every request, whatever its deviceid and appid, is answered with the flag 1,
 * which ends the trial.
 * Start: java -cp target/classes authserver.AuthServer [port]
 */
public class AuthServer
{
	/**
	 * Starts the server on the given port of 127.0.0.1, or a free one for 0.
	 */
	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange ->
		{
			byte[] flag = "1".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, flag.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(flag);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Auth stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
