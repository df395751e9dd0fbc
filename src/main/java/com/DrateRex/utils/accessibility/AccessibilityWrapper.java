/*
 * Lazily creates one shared accessibility implementation by reflection, choosing Accessibility4
 * when Compatibility.isCompatible(4) is true and Accessibility3 otherwise; later calls return the
 * cached instance.
 */
package com.DrateRex.utils.accessibility;

import android.content.Context;

import com.DrateRex.utils.Compatibility;

public abstract class AccessibilityWrapper
{
	private static AccessibilityWrapper instance;
	
	public static AccessibilityWrapper getInstance()
	{
		if (instance == null)
		{
			String classname =  Compatibility.isCompatible(4)?("com.DrateRex.utils.accessibility.Accessibility"+"4"):("com.DrateRex.utils.accessibility.Accessibility"+"3");
			try
			{
				// A missing class, a class not extending this wrapper, or one without an
				// accessible no-argument constructor all end as an IllegalStateException.
				Class<? extends AccessibilityWrapper> clazz = Class.forName(classname).asSubclass(AccessibilityWrapper.class);
		    	instance = clazz.newInstance();
			} 
			catch (Exception e) 
			{
	            throw new IllegalStateException(e);
			}
		}
		return instance;
	}
	
	public abstract void init(Context context);
	public abstract boolean isEnabled();

}
