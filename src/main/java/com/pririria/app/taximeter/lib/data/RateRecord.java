package com.pririria.app.taximeter.lib.data;

/**
 * Plain holder of one rate entry; every field is public and nothing is checked on assignment.
 */
public class RateRecord {
  public long recordId;
  public String description;
  public String operatorName;
  public int baseFare;
  public int distanceFare;
  public int rate;
  public long updatedAt;
}
