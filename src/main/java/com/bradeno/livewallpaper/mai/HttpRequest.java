/*
 * Performs one HTTP call on a worker thread and reports through an Android Handler. send stores
 * the method, URL and body and hands the object to the shared TaskQueue, which later calls run on
 * a new thread. run first sends message what 0, then what 2 with the response text or decoded
 * bitmap, or what 1 with the exception. It always tells TaskQueue that it finished, so the next
 * queued request can start. Method codes are 0 GET, 1 POST, 2 PUT, 3 DELETE and 4 GET decoded as a
 * Bitmap.
 */
package com.bradeno.livewallpaper.mai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequest implements Runnable {
    private Handler handler;
    private HttpClient client;
    private String url;
    private int method;
    private String body;

    // @param handler Receives the status and result messages.
    public HttpRequest(Handler handler) {
        this.handler = handler;
    }

    public HttpRequest() {
        // new Handler() binds to the Looper of the calling thread, so this constructor must run on
        // a thread that has one, such as the main thread.
        this(new Handler());
    }

    private void readText(HttpEntity entity) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
        String s = null;
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                // Lines are joined with "\n" and get no trailing newline; an empty body leaves s
                // null, which is sent as "".
                s = s == null ? line : s + "\n" + line;
            }
        } finally {
            reader.close();
        }
        Message m = Message.obtain(handler, 2, s == null ? "" : s);
        handler.sendMessage(m);
    }
    
    private void readBitmap(HttpEntity entity) throws IOException {
        //Convert the entity in a image (png,gif,jpg...)
    	BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity); 
    	Bitmap bitmap = BitmapFactory.decodeStream(bufferedEntity.getContent());
        Message m = Message.obtain(handler, 2, bitmap);
        handler.sendMessage(m);
    }
    
    /**
     * Nothing is sent here; run reads these fields later, on the thread that TaskQueue starts.
     */
    public void send(int method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
        TaskQueue.getInstance().enqueue(this);
    }
    
    public void get(String url) {
    	this.send(0, url, null);
    }

    public void run() {
        handler.sendMessage(Message.obtain(handler, 0));

        client = new DefaultHttpClient();
        // Sets a 25-second socket read timeout; the connection timeout keeps the client default.
        HttpConnectionParams.setSoTimeout(client.getParams(), 25000);
        try {
            HttpResponse response = null;
            switch(method) {
            case 0: // GET
                HttpGet get = new HttpGet(url);
                response = client.execute(get);
                break;
            case 1: // POST
                HttpPost post = new HttpPost(url);
                post.setEntity(new StringEntity(body));
                response = client.execute(post);
                break;
            case 2: // PUT
                HttpPut put = new HttpPut(url);
                put.setEntity(new StringEntity(body));
                response = client.execute(put);
                break;
            case 3: // DELETE
                HttpDelete delete = new HttpDelete(url);
                response = client.execute(delete);
                break;
            case 4: // GET BITMAP
                HttpGet getBitmap = new HttpGet(url);
                response = client.execute(getBitmap);
                // With no break, control falls out of the switch; the bitmap has already been
                // posted, so the text read below is skipped.
                this.readBitmap(response.getEntity());
            }
            // Only codes 0 to 3 are read as text; a code above 4 matches no case and sends neither
            // a result nor an error.
            if (method < 4) {
            	readText(response.getEntity());
            }
        } catch (Exception e) {
            // Any failure, including a failed bitmap decode or a stream error, arrives as what 1
            // with the exception as obj.
            handler.sendMessage(Message.obtain(handler, 1, e));
        }
        // Runs after both success and caught failure, so the connections are closed and the queue
        // slot is freed either way.
        client.getConnectionManager().shutdown();
		TaskQueue.getInstance().onTaskFinished(this);
    }
}
