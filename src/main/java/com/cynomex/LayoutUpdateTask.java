package com.cynomex;

import java.lang.ref.WeakReference;

class LayoutUpdateTask implements Runnable
{
	/**
	 * Weak, so a queued update does not keep the layout alive.
	 */
	private WeakReference<CynoMexLayout> layoutRef;

	/**
	 * @param cynoMexLayout
	 *            CynoMexLayout
	 */
	public LayoutUpdateTask(CynoMexLayout cynoMexLayout)
	{
		super();

		layoutRef = new WeakReference<CynoMexLayout>(cynoMexLayout);
	}

	@Override
	public void run()
	{
		CynoMexLayout layout = layoutRef.get();
		if (layout != null)
		{
			layout.update();
		}
	}
}
