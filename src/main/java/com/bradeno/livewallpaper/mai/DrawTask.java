/*
 * Runnable that draws one engine frame each time it runs.
 */
package com.bradeno.livewallpaper.mai;

class DrawTask implements Runnable
{
	final MaiEngine engine;
	
	DrawTask(MaiEngine engine)
	{
		this.engine = engine;
	}
	
	@Override
	public void run() 
	{
		engine.drawFrame();
	}
}
