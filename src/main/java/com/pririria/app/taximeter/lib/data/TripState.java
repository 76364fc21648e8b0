package com.pririria.app.taximeter.lib.data;

/**
 * Mutable trip record with public fields; the initializers give a not-running trip with zero
 * counts and null addresses.
 */
public class TripState {
  public boolean running = false;
  public long startTime = 0;
  public long endTime = 0;
  public long elapsedTime = 0;
  public String startAddress = null;
  public String endAddress = null;
  public String routeId = null;
  public double distance = 0.0;
  public double amount = 0.0;
  public int status = 0;
  public int mode = 0;
  public double surcharge = 0.0;
  public int rateCode = 0;
  public int zoneCode = 0;
  public int startHour = 0;
  public int endHour = 0;
  public int passengers = 0;
  public int cabType = 0;
}
