/*
 * No-op accessibility implementation: init ignores its context and isEnabled always returns false.
 */
package com.DrateRex.utils.accessibility;

import android.content.Context;

public class Accessibility3 extends AccessibilityWrapper
{

	@Override
	public void init(Context context)
	{
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}
	
}
