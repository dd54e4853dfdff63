/*
 * Tests HttpRequest against a local JDK HttpServer, and tests TaskQueue's limit on tasks that run
 * at the same time. Every request reports through the handler: first a message with what 0, then
 * either what 2 carrying the result or what 1 carrying the exception. The handler runs on the main
 * looper, which waitFor idles while it polls. The messages list is shared by all requests, which
 * is why send clears it first and waits for each outcome.
 */
package com.bradeno.livewallpaper.mai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest
{
	final List<Message> messages = new ArrayList<>();
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			// The looper recycles a delivered message after handleMessage returns, so a copy is
			// kept instead of the original.
			messages.add(Message.obtain(message));
		}
	};

	/** Sends one request and waits for its outcome, so that no two requests finish at once. */
	Object send(int method, String url, String body) throws Exception
	{
		messages.clear();
		new HttpRequest(handler).send(method, url, body);
		// Two messages make one request: the what 0 message and then its outcome.
		WallpaperTest.waitFor(() -> messages.size() == 2);
		assertEquals(0, messages.get(0).what);
		// On success only the payload is returned. On failure the whole Message is returned, so
		// the caller can check its what and the exception in obj.
		return messages.get(1).what == 2 ? messages.get(1).obj : messages.get(1);
	}

	@Test
	public void requestsDeliverTheTextOrThePicture() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3x2 image, so a decoded width of 3 shows that the reply was read as a picture.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free loopback port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange ->
		{
			// The text keeps its line breaks.
			byte[] answer = exchange.getRequestURI().getPath().equals("/picture") ? png.toByteArray()
					: (exchange.getRequestMethod() + "\n" + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			// The length is known in advance, so the reply is sent with a fixed Content-Length.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(answer);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try
		{
			// Method codes 0 to 3 give GET, POST, PUT and DELETE, and the body is echoed after the
			// newline only when one is sent. Code 4 decodes the reply into a Bitmap.
			assertEquals("GET", send(0, url, null));
			assertEquals("POST\na", send(1, url, "a"));
			assertEquals("PUT\nb", send(2, url, "b"));
			assertEquals("DELETE", send(3, url, null));
			assertEquals(3, ((Bitmap) send(4, url + "picture", null)).getWidth());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void failedRequestSendsItsException() throws Exception
	{
		// Nothing listens on the released port, so the connection fails and the outcome is what 1
		// with an IOException.
		Message failure = (Message) send(0, "http://127.0.0.1:" + WallpaperTest.closedPort() + "/", null);
		assertEquals(1, failure.what);
		assertTrue(failure.obj instanceof IOException);
	}

	@Test
	public void queueRunsFiveAtATime() throws Exception
	{
		AtomicInteger started = new AtomicInteger();
		List<CountDownLatch> releases = new ArrayList<>();
		for (int i = 0; i < 6; i++)
		{
			CountDownLatch release = new CountDownLatch(1);
			releases.add(release);
			// Six tasks each block on their own latch, so only the queue's limit decides how many
			// start.
			TaskQueue.getInstance().enqueue(new Runnable()
			{
				public void run()
				{
					started.incrementAndGet();
					try
					{
						release.await();
					}
					catch (InterruptedException ignore) { }
					// Reporting back to the queue is what frees the task's slot; without this call
					// the sixth task would never start.
					TaskQueue.getInstance().onTaskFinished(this);
				}
			});
		}
		WallpaperTest.waitFor(() -> started.get() == 5);
		// The pause gives a sixth task time to start if the limit were not kept.
		Thread.sleep(100);
		assertEquals(5, started.get());
		releases.get(0).countDown();
		WallpaperTest.waitFor(() -> started.get() == 6);
		// The rest finish one at a time, so that none finishes beside another.
		for (CountDownLatch release : releases)
		{
			release.countDown();
			Thread.sleep(20);
		}
	}
}
