// Stand-in for the Umeng app-recommendation (newxp) SDK, which no registry serves: holds the settings and
// loads nothing.
package com.umeng.newxp.controller;

public class ExchangeDataService {

	public int autofill;

	public ExchangeDataService(String slotId) {
	}
}
