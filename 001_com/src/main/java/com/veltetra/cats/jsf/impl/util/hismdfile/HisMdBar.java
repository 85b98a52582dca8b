/*
 * Plain mutable holder of one bar with no methods. Prices are floats, vol and turnover are longs
 * and interest is an int; callers fill and read the fields directly.
 */
package com.veltetra.cats.jsf.impl.util.hismdfile;

/**
 * 单根历史K线, 按字段写入本地sqlite文件(日线与分钟线共用)
 */
public final class HisMdBar {
	public int date;          // yyyyMMdd
	public int time;          // 分钟线时间, 日线不用
	public float open;
	public float high;
	public float low;
	public float close;
	public float lastClose;
	public float prevClose;
	public float settle;
	public float preSettle;
	public float upperLimit;
	public float lowerLimit;
	public long vol;
	public long turnover;
	public int interest;
}
