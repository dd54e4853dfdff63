/*
 * Process-wide singleton that limits how many Runnables run at once. enqueue adds a task to
 * pending and starts a thread when fewer than five are running. Each task must call onTaskFinished
 * when it is done, or its slot is never freed.
 */
package com.bradeno.livewallpaper.mai;

import java.util.ArrayList;

public class TaskQueue {
   
    private static TaskQueue instance;

    public static TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }
    
    private ArrayList running = new ArrayList();
    private ArrayList pending = new ArrayList();
    
    private void startNext() {
        if (!pending.isEmpty()) {
            Runnable task = (Runnable)pending.get(0);
            pending.remove(0);
            running.add(task);
            new Thread(task).start();
        }
    }
    
    // Run a task now, or place it in the queue to run later.
    public void enqueue(Runnable task) {
        pending.add(task);
        if (running.size() < 5) {
        	startNext();
        }
    }
    
    public void onTaskFinished(Runnable task) {
        running.remove(task);
        // Each finish starts at most one pending task, so the running count stays at five or
        // below.
        startNext();
    }
}
