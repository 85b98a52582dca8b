/*
 * Lists the three ways a strategy can be triggered; toString gives each constant's fixed label
 * instead of its name.
 */
package com.veltetra.cats.jsf.impl.strategy;

/**
 * 策略触发的方式
 */
public enum TriggerType {
	REACHTIME("reach time"),
	SCRIPTTRIGGER("script trigger"),
	USERCLICK("userclick");

	private String label;

	private TriggerType(String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		return label;
	}
}
