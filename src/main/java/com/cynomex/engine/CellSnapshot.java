package com.cynomex.engine;

/**
 * One reading of a serving cell. -1 marks a field not known yet; GSM, WCDMA and LTE fill lac and
 * cid, CDMA fills the network and base station ids.
 */
public class CellSnapshot implements Cloneable {
    private long timestamp = 0;
    private int networkType = -1;
    private int phoneType = -1;
    /** 1 GSM, 2 WCDMA, 3 LTE, 4 CDMA */
    private int cellType = -1;
    private int lac = -1;
    private int cid = -1;
    private int mcc = -1;
    private int mnc = -1;
    private int networkId = -1;
    private int baseStationId = -1;
    private int systemId = -1;
    private int latitude = -1;
    private int longitude = -1;
    /** 0 until a signal reading came */
    private int dbm = 0;
    public String subscriberId = null;

    public CellSnapshot copy() {
        try {
            return (CellSnapshot) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The cell is known: lac and cid, or the CDMA network and base station ids, are set. */
    public boolean isValid() {
        return (lac != -1 && cid != -1) || (networkId != -1 && baseStationId != -1);
    }

    /** Valid, and its network (mcc, mnc) is known too. */
    public boolean isComplete() {
        return isValid() && mcc != -1 && mnc != -1;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNetworkInfo(int networkType, int phoneType) {
        this.networkType = networkType;
        this.phoneType = phoneType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setBaseStationId(int baseStationId) {
        this.baseStationId = baseStationId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getDbm() {
        return dbm;
    }

    public void setDbm(int dbm) {
        this.dbm = dbm;
    }
}
