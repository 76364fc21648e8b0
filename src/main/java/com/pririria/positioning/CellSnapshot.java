package com.pririria.positioning;

/**
 * One reading of a serving cell: its network, identity and signal. -1 marks a field not known
 * yet; for CDMA the network id stands in the lac slot and the base station id in the cid slot.
 */
public class CellSnapshot implements Cloneable {
  private long timestamp = 0;
  private int networkType = -1;
  private int phoneType = -1;
  private int type = -1;
  private int mcc = -1;
  private int mnc = -1;
  private int lac = -1;
  private int cid = -1;
  private int systemId = -1;
  private int baseStationLatitude = -1;
  private int baseStationLongitude = -1;
  /** 0 until a signal reading came; min and max hold the weakest and strongest reading. */
  private int dbm = 0;
  private int minRssi = -1;
  private int maxRssi = -1;
  public String subscriberId = null;

  public CellSnapshot copy() {
    try {
      return (CellSnapshot) clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  /** The cell is known: lac and cid are set. */
  public boolean hasCellInfo() {
    return lac != -1 && cid != -1;
  }

  /** The cell can be looked up: its network (mcc, mnc) is known too. */
  public boolean hasFixInfo() {
    return hasCellInfo() && mcc != -1 && mnc != -1;
  }

  public boolean isValid() {
    return hasCellInfo();
  }

  public boolean isReady() {
    return hasFixInfo();
  }

  /** The same cell: type, network and identity match. */
  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CellSnapshot)) {
      return false;
    }
    CellSnapshot cell = (CellSnapshot) other;
    return type == cell.type && mcc == cell.mcc && mnc == cell.mnc && lac == cell.lac && cid == cell.cid;
  }

  @Override
  public int hashCode() {
    return (((type * 31 + mcc) * 31 + mnc) * 31 + lac) * 31 + cid;
  }

  /** What the location service looks the cell up by: "mcc,mnc,lac,cid". */
  public String getCellInfo() {
    return mcc + "," + mnc + "," + lac + "," + cid;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setPhoneInfo(int networkType, int phoneType) {
    this.networkType = networkType;
    this.phoneType = phoneType;
  }

  public int getNetworkType() {
    return networkType;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setMcc(int mcc) {
    this.mcc = mcc;
  }

  public void setMnc(int mnc) {
    this.mnc = mnc;
  }

  public int getLac() {
    return lac;
  }

  public void setLac(int lac) {
    this.lac = lac;
  }

  public int getCellId() {
    return cid;
  }

  public void setCid(int cid) {
    this.cid = cid;
  }

  public void setSystemId(int systemId) {
    this.systemId = systemId;
  }

  public void setBaseStationLatitude(int latitude) {
    this.baseStationLatitude = latitude;
  }

  public void setBaseStationLongitude(int longitude) {
    this.baseStationLongitude = longitude;
  }

  public int getDbm() {
    return dbm;
  }

  public void setDbm(int dbm) {
    this.dbm = dbm;
    minRssi = minRssi == -1 ? dbm : Math.min(minRssi, dbm);
    maxRssi = maxRssi == -1 ? dbm : Math.max(maxRssi, dbm);
  }

  public int getMinRssi() {
    return minRssi;
  }

  public int getMaxRssi() {
    return maxRssi;
  }
}
