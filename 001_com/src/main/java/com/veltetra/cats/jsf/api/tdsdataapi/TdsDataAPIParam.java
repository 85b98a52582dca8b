package com.veltetra.cats.jsf.api.tdsdataapi;

/**
 * The class is for the parameters needed to connect to the trade data service.
 */
public class TdsDataAPIParam {
	//tds ip address
	public String ip;
	// request port
	public int reqPort;
	// request thread count
	public int reqThreadCount;
	// subscription request port
	public int subPort;
	// subscription request worker thread count
	public int subThreadCount;
	// whether detailed logs are needed
	public boolean needDetailedLogs = false;

	/**
	 * Shared by both constructors: thread counts default to 1 and detailed logs to false, so a
	 * caller only supplies the address and the two ports.
	 */
	private void initFields(String ip, int reqPort, int subPort) {
		this.ip = ip;
		this.reqPort = reqPort;
		this.subPort = subPort;
		this.reqThreadCount = 1;
		this.subThreadCount = 1;
		this.needDetailedLogs = false;
	}

	public TdsDataAPIParam(String ip, int reqPort, int subPort) {
		initFields(ip, reqPort, subPort);
	}

	public TdsDataAPIParam(String ip, int reqPort, int subPort, boolean needDetailedLogs) {
		initFields(ip, reqPort, subPort);
		// Applied after initFields, which would otherwise reset it to false.
		this.needDetailedLogs = needDetailedLogs;
	}
}
