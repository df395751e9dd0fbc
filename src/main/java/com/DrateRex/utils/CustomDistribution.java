package com.DrateRex.utils;

import com.DrateRex.wizards.WizardUtils;

/**
 * What this distribution of the app offers.
 */
public class CustomDistribution {

	/**
	 * The app has a chat tab.
	 */
	public static boolean supportMessaging() {
		return true;
	}

	/**
	 * The first-run settings are applied directly rather than shown on a screen first.
	 */
	public static boolean showFirstSettingScreen() {
		return true;
	}

	/**
	 * The provider's own account setup: accounts are stored with wizard "BASIC".
	 */
	public static WizardUtils.WizardInfo getCustomDistributionWizard() {
		return new WizardUtils.WizardInfo("BASIC", "Basic");
	}

	/**
	 * Only the provider's account is used.
	 */
	public static boolean distributionWantsOtherAccounts() {
		return false;
	}
}
