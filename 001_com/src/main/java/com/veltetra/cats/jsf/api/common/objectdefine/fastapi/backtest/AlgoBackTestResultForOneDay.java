/*
 * Groups one day's backtest orders, funds, positions, bars and benchmark bars, and each list
 * starts as an empty ArrayList.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

import java.util.ArrayList;

public class AlgoBackTestResultForOneDay {
	public ArrayList<BackTestOrder> orders = new ArrayList<>();
	public ArrayList<BackTestFund> funds = new ArrayList<>();
	public ArrayList<BackTestPosition> positions = new ArrayList<>();
	public ArrayList<BackTestMDBar> bars = new ArrayList<>();
	public ArrayList<BackTestMDBar> benchmarkBars= new ArrayList<>();
}
