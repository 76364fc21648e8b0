/*
 * Endpoint addresses for the taxi meter and dealer services, each built by appending a path to
 * BASE_URL.
 */
package com.pririria.app.taximeter.lib.data;

public class ApiUrls {
  public static String BASE_URL = "http://geo01.meterservice.example";
  /**
   * The derived URLs are concatenated once during class initialization, so assigning a new
   * BASE_URL later leaves every derived URL on the old host.
   */
  public static String RATE_URL = BASE_URL + "/TaxiAPI/taximgr/rate/";
  public static String COST_URL = BASE_URL + "/TaxiAPI/taximgr/cost/";
  
  public static String PID_URL = BASE_URL + "/TaxiAPI/phn/pid/";
  public static String NEARBY_URL = BASE_URL + "/TaxiAPI/phn/nearby/";
  public static String PHN_RATE_URL = BASE_URL + "/TaxiAPI/phn/rate/";
  public static String CMT_URL = BASE_URL + "/TaxiAPI/phn/cmt/";
  public static String BACKUP_URL = BASE_URL + "/TaxiAPI/phn/backup/";
  public static String RESTORE_URL = BASE_URL + "/TaxiAPI/phn/restore/";
}
