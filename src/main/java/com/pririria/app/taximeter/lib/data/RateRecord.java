package com.pririria.app.taximeter.lib.data;

/**
 * One user's rating and comment on a dealer; every field is public and nothing is checked on
 * assignment.
 */
public class RateRecord {
  public long commentId;
  public String comment;
  public String name;
  public int refGood;
  public int refBad;
  public int star;
  public long addedAt;
}
