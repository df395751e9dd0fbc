package com.DrateRex.wizards;

/**
 * Account setup wizards; an account row names its wizard by id.
 */
public class WizardUtils {

	public static class WizardInfo {
		public String id;
		public String label;

		public WizardInfo(String aId, String aLabel) {
			id = aId;
			label = aLabel;
		}
	}
}
