package com.cynomex;

import java.lang.ref.WeakReference;

/** 刷新页面 */
class LayoutRefreshTask implements Runnable
{
	/**
	 * Weak, so a pending task does not keep the layout alive; it does nothing once the layout is
	 * collected.
	 */
	private WeakReference<CynoMexLayout> layoutRef;

	/**
	 * @param layout
	 *            CynoMexLayout
	 */
	public LayoutRefreshTask(CynoMexLayout layout)
	{
		super();

		layoutRef = new WeakReference<CynoMexLayout>(layout);
	}

	@Override
	public void run()
	{
		CynoMexLayout layout = layoutRef.get();
		if (layout != null)
		{
			layout.refresh();
		}
	}
}
