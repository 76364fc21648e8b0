package com.pririria.app.taximeter.lib.model;

/**
 * One row of the rates table as RateDatabase.queryRates reads it; FareCalculator keeps these as
 * its route segments and prices the first with RateDatabase.calculateFare. Distances are in km,
 * timeClassBase is the speed (km/h) below which waiting is charged, timeUnit is in seconds.
 */
public class RateRecord {
	public long rateId;
	public long startTime;
	public long startPeriod;
	public double initialDistance;
	public double initialFare;
	public double regularDistanceLimit;
	public double regularDistanceUnit;
	public double regularUnitFare;
	public double extraDistanceLimit;
	public double extraDistanceUnit;
	public double extraUnitFare;
	public double timeClassBase;
	public int timeUnit;
	public double timeUnitFare;
	public String currency;
	public String referenceText;
}
