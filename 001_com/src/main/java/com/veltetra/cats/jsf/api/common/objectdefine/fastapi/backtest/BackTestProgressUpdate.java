package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;

/**
 * Progress event for a running backtest instance that subscribers receive: it holds the account,
 * algo ids, the day being played, a done flag and a result code.
 */
public class BackTestProgressUpdate implements SubscriberedObject {
	public String catsAcct;
	public String algoId;
	public String algoInstanceId;
	public String clAlgoInstanceId;
	public int currentPlayingDay;
	public boolean isDone;
	public int retCode;
	public String errMsg;

	/**
	 * Leaves the strings null, the ints 0 and isDone false, so the fields must be filled in before
	 * getHashCode is called.
	 */
	public BackTestProgressUpdate() {

	}

	/**
	 * Assigns every field from its same-named argument; currentPlayingDay comes before isDone in
	 * the parameter list.
	 */
	public BackTestProgressUpdate(String catsAcct, String algoId, String algoInstanceId, String clAlgoInstanceId,
			int currentPlayingDay, boolean isDone, int retCode, String errMsg) {
		this.catsAcct = catsAcct;
		this.algoId = algoId;
		this.algoInstanceId = algoInstanceId;
		this.clAlgoInstanceId = clAlgoInstanceId;
		this.isDone = isDone;
		this.currentPlayingDay = currentPlayingDay;
		this.retCode = retCode;
		this.errMsg = errMsg;
	}

	@Override
	public String toString() {
		return String.format("BackTestProgressUpdate===>catsAcct:%s,algoId:%s,algoInstanceid:%s,clAlgoInstanceId:%s,isDone:%s,currentPlayingDay:%d,retCode:%d, errMsg:%s",
				catsAcct, algoId, algoInstanceId, clAlgoInstanceId, isDone, currentPlayingDay, retCode, errMsg);
	}

	/**
	 * Derives the value from algoInstanceId alone, so all updates for one instance give the same
	 * number; a null algoInstanceId throws NullPointerException.
	 */
	@Override
	public int getHashCode() {
		return algoInstanceId.hashCode();
	}

}
