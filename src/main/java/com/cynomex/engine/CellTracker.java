/*
 * Singleton that gathers the serving cell's identity and signal into two mutable snapshots,
 * gsmSnapshot for GSM, WCDMA and LTE and cdmaSnapshot for CDMA, and pushes copies to registered
 * CellUpdateListener objects. addListener starts listening through a PhoneStateListener chosen by
 * API level. That listener's callbacks, refreshCellInfo and the parse methods all update a
 * snapshot and then call notifyListeners, which stamps, caches and fans it out. Data comes from
 * cell-info lists on API 17 and later while isUseNewApi holds, and from the older location,
 * service-state and signal callbacks otherwise. removeListener stops listening once no primary
 * listener remains.
 */
package com.cynomex.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.cynomex.util.CynoMexConstants;
import com.cynomex.util.Logger;
import com.cynomex.util.RandomStrings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class CellTracker {

    private static CellTracker sInstance;

    /**
     * Mutated in place by every parser and callback; listeners receive copy() results or
     * lastSnapshot, never these two objects.
     */
    CellSnapshot gsmSnapshot = new CellSnapshot();
    CellSnapshot cdmaSnapshot = new CellSnapshot();
    /**
     * Primary listeners get every valid snapshot, secondaryListeners only complete ones; a HashSet
     * keeps one entry per listener, so registering twice adds nothing.
     */
    private HashSet listeners = new HashSet();
    private HashSet secondaryListeners = new HashSet();
    private boolean listening = false;
    /**
     * Start time of the last refreshCellInfo run, used for its one-second throttle.
     */
    private long lastUpdateTime = 0;
    /**
     * The last snapshot that passed a notify check, replayed to each new listener in addListener.
     */
    private CellSnapshot lastSnapshot = null;
    /**
     * Both stay -1 until an operator code parses; refreshCellInfo may later overwrite them from
     * the network operator or the resource configuration.
     */
    private int mcc = -1;
    private int mnc = -1;
    private WeakReference contextRef;
    TelephonyManager telephonyManager;

    final PhoneStateListener signalStrengthListener = new SignalStrengthListener(this);

    /**
     * Together these pick the data path: isUseNewApi true means cell-info lists on API 17+, false
     * forces the legacy callbacks; handleCellInfoList changes them after null results.
     */
    boolean isSamsungDevice = false;
    boolean isUseNewApi = true;

    final PhoneStateListener cellStateListener;
    /**
     * The wake lock is released and cleared only inside a block on lock, so concurrent
     * releaseWakeLock calls release it at most once.
     */
    private volatile PowerManager.WakeLock wakeLock = null;
    private Object lock = new Object();

    private CellTracker(Context ctx) {

        // A matching manufacturer or brand string plus a passing feature check puts the tracker on
        // the legacy callbacks from the start, so the null-result steps in handleCellInfoList
        // never run.
        if ((Build.MANUFACTURER.equals("samsung") || Build.BRAND.equals("samsung")) && CynoMexConstants
                .isFeatureEnabled(ctx)) {
            isSamsungDevice = true;
            isUseNewApi = false;
        }

        // API 18 and up also parses WCDMA entries, API 17 parses GSM, LTE and CDMA lists, and
        // older versions get only the location and service-state callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cellStateListener = new CellInfoListenerApi18(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cellStateListener = new CellInfoListenerApi17(this);
        } else {
            cellStateListener = new CellStateListener(this);
        }

        // Only a weak reference to the application context is held; getInstance builds a new
        // tracker once it is cleared.
        contextRef = new WeakReference(ctx.getApplicationContext());
        telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String netOp = telephonyManager.getNetworkOperator();

        // The operator code is three MCC digits then the MNC, e.g. "310260" gives mcc 310 and mnc
        // 260; a short or non-numeric code leaves both at -1.
        if (netOp != null) {
            try {
                mcc = Integer.parseInt(netOp.substring(0, 3));
                mnc = Integer.parseInt(netOp.substring(3));
            } catch (Exception e) {
            }
        }

    }

    public static CellTracker getInstance(Context ctx) {
        // A replacement tracker starts empty: the old instance's listeners, snapshots and
        // listening state are not carried over.
        if (sInstance == null || sInstance.contextRef.get() == null) {
            sInstance = new CellTracker(ctx.getApplicationContext());
        }
        return sInstance;
    }

    void applyNetworkInfo(CellSnapshot cell) {
        // Stores the current network type and phone type in the given snapshot; the legacy refresh
        // and signal paths call it before notifying.
        cell.setNetworkInfo(telephonyManager.getNetworkType(), telephonyManager.getPhoneType());
    }

    @TargetApi(17)
    void handleCellInfoList(List cellInfoList) {
        // A null argument means no list came with the callback, so the current list is fetched
        // from the TelephonyManager.
        if (cellInfoList == null) {
            cellInfoList = telephonyManager.getAllCellInfo();
        }

        // Every caller reaches this only while isUseNewApi is true, and null results switch paths
        // in two steps: starting from isSamsungDevice false and isUseNewApi true, the first null
        // gives (true, true), and the second gives (true, false), after which all callbacks and
        // refreshes take the legacy path.
        if (cellInfoList == null) {
            if (isSamsungDevice) {
                isUseNewApi = false;
            }
            if (!isSamsungDevice) {
                isSamsungDevice = true;
            }
            Logger.log("HxCell:isUseNewApiwithOldListener:" + String.valueOf(isSamsungDevice) + ",isUseNewApi:" +
                    String.valueOf(isUseNewApi));
        } else {
            Logger.log("HxCell:isUseNewApiwithOldListener:" + String.valueOf(isSamsungDevice) + ",isUseNewApi:" +
                    String.valueOf(isUseNewApi));
            // On API 18+ parseWcdmaCells handles WCDMA entries and forwards the rest to
            // parseGsmAndCdmaCells, so every entry type is parsed either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                parseWcdmaCells(cellInfoList);
            } else {
                parseGsmAndCdmaCells(cellInfoList);
            }
        }
    }

    /**
     * Unlike notifyListeners, this skips primary listeners and delivers only snapshots that pass
     * isComplete; the wake lock is released whether or not anything was sent.
     */
    synchronized void notifySecondaryListeners(CellSnapshot cell) {
        cell = cell.copy();

        if (cell.isComplete()) {
            cell.setTimestamp(System.currentTimeMillis());
            lastSnapshot = cell;

            for (Iterator iter = secondaryListeners.iterator(); iter.hasNext(); ) {
                CellUpdateListener cl = (CellUpdateListener) iter.next();
                cl.onCellUpdate(cell.copy());
            }

        }

        releaseWakeLock();
    }

    @TargetApi(17)
    void parseGsmAndCdmaCells(List cellInfoList) {
        // A null list is ignored. Each matching entry updates the shared snapshot and makes its
        // own notifyListeners call, so a list holding a serving cell and neighbours notifies once
        // per entry, and later entries overwrite earlier fields.
        if (cellInfoList != null) {
            for (Iterator iter = cellInfoList.iterator(); iter.hasNext(); ) {
                CellInfo cellInfo = (CellInfo) iter.next();

                if (cellInfo instanceof CellInfoGsm) {
                    CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                    CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                    if (cellIdentityGsm != null) {
                        // Integer.MAX_VALUE is the platform's marker for an unavailable field;
                        // such fields keep the value from an earlier entry or callback.
                        if (cellIdentityGsm.getLac() != Integer.MAX_VALUE) {
                            gsmSnapshot.setLac(cellIdentityGsm.getLac());
                        }
                        if (cellIdentityGsm.getCid() != Integer.MAX_VALUE) {
                            gsmSnapshot.setCid(cellIdentityGsm.getCid());
                        }
                        if (cellIdentityGsm.getMcc() != Integer.MAX_VALUE) {
                            gsmSnapshot.setMcc(cellIdentityGsm.getMcc());
                        }
                        if (cellIdentityGsm.getMnc() != Integer.MAX_VALUE) {
                            gsmSnapshot.setMnc(cellIdentityGsm.getMnc());
                        }
                        // Cell types set in this class: PHONE_TYPE_GSM for GSM, 2 for WCDMA, 3 for
                        // LTE, 4 for CDMA; only CDMA uses cdmaSnapshot.
                        gsmSnapshot.setCellType(TelephonyManager.PHONE_TYPE_GSM);
                    }
                    CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                    if (cellSignalStrengthGsm != null) {
                        gsmSnapshot.setDbm(cellSignalStrengthGsm.getDbm());
                    }

                    notifyListeners(gsmSnapshot);

                } else if (cellInfo instanceof CellInfoLte) {
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                    if (cellIdentityLte != null) {
                        // The LTE tracking area code and cell identity go into the lac and cid
                        // fields of gsmSnapshot.
                        if (cellIdentityLte.getTac() != Integer.MAX_VALUE) {
                            gsmSnapshot.setLac(cellIdentityLte.getTac());
                        }
                        if (cellIdentityLte.getCi() != Integer.MAX_VALUE) {
                            gsmSnapshot.setCid(cellIdentityLte.getCi());
                        }
                        if (cellIdentityLte.getMcc() != Integer.MAX_VALUE) {
                            gsmSnapshot.setMcc(cellIdentityLte.getMcc());
                        }
                        if (cellIdentityLte.getMnc() != Integer.MAX_VALUE) {
                            gsmSnapshot.setMnc(cellIdentityLte.getMnc());
                        }
                        gsmSnapshot.setCellType(3);
                    }
                    CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                    if (cellSignalStrengthLte != null) {
                        gsmSnapshot.setDbm(cellSignalStrengthLte.getDbm());
                    }

                    notifyListeners(gsmSnapshot);

                } else if (cellInfo instanceof CellInfoCdma) {
                    CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                    CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
                    if (cellIdentityCdma != null) {
                        if (cellIdentityCdma.getNetworkId() != Integer.MAX_VALUE) {
                            cdmaSnapshot.setNetworkId(cellIdentityCdma.getNetworkId());
                        }
                        if (cellIdentityCdma.getBasestationId() != Integer.MAX_VALUE) {
                            cdmaSnapshot.setBaseStationId(cellIdentityCdma.getBasestationId());
                        }
                        if ((cellIdentityCdma.getSystemId() != Integer.MAX_VALUE)) {
                            cdmaSnapshot.setSystemId(cellIdentityCdma.getSystemId());
                        }
                        if (cellIdentityCdma.getLatitude() != Integer.MAX_VALUE) {
                            cdmaSnapshot.setLatitude(cellIdentityCdma.getLatitude());
                        }
                        if (cellIdentityCdma.getLongitude() != Integer.MAX_VALUE) {
                            cdmaSnapshot.setLongitude(cellIdentityCdma.getLongitude());
                        }
                        cdmaSnapshot.setCellType(4);
                    }
                    CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                    if (cellSignalStrengthCdma != null) {
                        cdmaSnapshot.setDbm(cellSignalStrengthCdma.getCdmaDbm());
                    }

                    notifyListeners(cdmaSnapshot);

                }
            }
        }
    }

    final void releaseWakeLock() {
        synchronized (lock) {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    synchronized void notifyListeners(CellSnapshot cell) {
        // When the copy fails isValid, nothing is cached or delivered, but the wake lock is still
        // released at the end.
        cell = cell.copy();

        if (cell.isValid()) {
            cell.setTimestamp(System.currentTimeMillis());
            lastSnapshot = cell;

            // Listeners run while this tracker's monitor is held, so a listener that blocks also
            // holds up every other notify, addListener and removeListener call.
            for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                CellUpdateListener cl = (CellUpdateListener) iter.next();
                cl.onCellUpdate(cell.copy());
            }

            // Complete snapshots also reach secondaryListeners, which never see snapshots that are
            // only valid.
            if (cell.isComplete()) {
                for (Iterator iter = secondaryListeners.iterator(); iter.hasNext(); ) {
                    CellUpdateListener cl = (CellUpdateListener) iter.next();
                    cl.onCellUpdate(cell.copy());
                }
            }
        }

        releaseWakeLock();
    }

    @TargetApi(18)
    void parseWcdmaCells(List cellInfoList) {
        if (cellInfoList != null) {

            // Collects every non-WCDMA entry, in order, for one parseGsmAndCdmaCells pass after
            // the loop.
            List<CellInfo> gsmList = new ArrayList<CellInfo>();

            for (Iterator iter = cellInfoList.iterator(); iter.hasNext(); ) {
                CellInfo cellInfo = (CellInfo) iter.next();

                if (cellInfo instanceof CellInfoWcdma) {

                    CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                    CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                    if (cellIdentityWcdma != null) {
                        if (cellIdentityWcdma.getLac() != Integer.MAX_VALUE) {
                            gsmSnapshot.setLac(cellIdentityWcdma.getLac());
                        }
                        if (cellIdentityWcdma.getCid() != Integer.MAX_VALUE) {
                            gsmSnapshot.setCid(cellIdentityWcdma.getCid());
                        }
                        if (cellIdentityWcdma.getMcc() != Integer.MAX_VALUE) {
                            gsmSnapshot.setMcc(cellIdentityWcdma.getMcc());
                        }
                        if (cellIdentityWcdma.getMnc() != Integer.MAX_VALUE) {
                            gsmSnapshot.setMnc(cellIdentityWcdma.getMnc());
                        }
                        gsmSnapshot.setCellType(2);
                    }
                    CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                    if (cellSignalStrengthWcdma != null) {
                        gsmSnapshot.setDbm(cellSignalStrengthWcdma.getDbm());
                    }

                    notifyListeners(gsmSnapshot);

                } else {
                    gsmList.add(cellInfo);
                }
            }

            parseGsmAndCdmaCells(gsmList);
        }
    }

    private synchronized void startListening() {
        // The listening flag makes repeated addListener calls register the platform listener only
        // once.
        if (!listening) {
            // This runs under the one-second throttle, so right after another refresh it fetches
            // nothing.
            refreshCellInfo();
            Context ctx = (Context) contextRef.get();
            // Without a live context the flag stays false and nothing is registered, so a later
            // addListener tries again.
            if (ctx != null) {
                listening = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isUseNewApi) {
                    telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_CELL_INFO);
                    // new Handler() binds to the calling thread's looper, so on this path
                    // addListener must be called from a thread that has one; SamsungListenRetry
                    // runs on that thread one second later.
                    Handler handler = new Handler();
                    handler.postDelayed(new SamsungListenRetry(this), 1000);
                } else {
                    // The legacy registration asks for signal strength, cell location and service
                    // state callbacks on cellStateListener.
                    telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                            | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE);
                }
            }
        }
    }

    private synchronized void stopListening() {
        if (listening) {
            // Any pending wake lock is released before the platform listener is unregistered.
            releaseWakeLock();
            listening = false;
            Context ctx = (Context) contextRef.get();
            if (ctx != null) {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    public void refreshCellInfo() {
        // One run per 1000 ms at most: a call 600 ms after the last run returns at once, with no
        // update or notification.
        if (System.currentTimeMillis() - lastUpdateTime < 1000) {
            return;
        }

        lastUpdateTime = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isUseNewApi) {
            handleCellInfoList(null);
        } else {
            // set this here but it could get modified later
            gsmSnapshot.setCellType(TelephonyManager.PHONE_TYPE_GSM);
            cdmaSnapshot.setCellType(4);

            if (this.telephonyManager != null) {
                String netOp = telephonyManager.getNetworkOperator();
                // With no network operator, the resource configuration supplies the codes: a 0
                // there means undefined and keeps the old value, while MNC_ZERO stands for a real
                // MNC of 0 and is mapped to 0.
                if (netOp == null || netOp.equals("")) {
                    Context ctx = (Context) contextRef.get();
                    if (ctx != null) {
                        Configuration config = ctx.getResources().getConfiguration();
                        int config_mnc = config.mnc;
                        int config_mcc = config.mcc;

                        if (config_mcc != 0) {
                            mcc = config_mcc;
                        }
                        if (config_mnc != 0) {
                            if (config_mnc == Configuration.MNC_ZERO)
                            {
                                config_mnc = 0;
                            }
                            mnc = config_mnc;
                        }
                    }
                } else {
                    try {
                        // Same split as in the constructor; on a parse error mcc and mnc keep
                        // their previous values.
                        int net_mcc = Integer.parseInt(netOp.substring(0, 3));
                        int net_mnc = Integer.parseInt(netOp.substring(3));
                        mcc = net_mcc;
                        mnc = net_mnc;
                    } catch (Exception e) {

                    }
                }

                // Both snapshots receive the codes, even though at most one of them is notified
                // below.
                gsmSnapshot.setMcc(mcc);
                gsmSnapshot.setMnc(mnc);
                cdmaSnapshot.setMcc(mcc);
                cdmaSnapshot.setMnc(mnc);
                // The subscriber ID is forced to 15 characters: exactly 15 is kept, a longer ID is
                // cut to its first 15, and a shorter one is extended with RandomStrings output for
                // the missing count (a 12-character ID gets 3 more). A null ID is replaced
                // entirely.
                String sub_id = telephonyManager.getSubscriberId();
                if (sub_id == null) {
                    sub_id = RandomStrings.randomString(0, 10, 15);
                } else if (sub_id.length() != 15) {
                    if (sub_id.length() > 15) {
                        sub_id = sub_id.substring(0, 15);
                    } else {
                        sub_id = sub_id + RandomStrings.randomString(0, 10, 15 - sub_id.length());
                    }
                }
                gsmSnapshot.subscriberId = sub_id;
                cdmaSnapshot.subscriberId = sub_id;

                CellLocation cellLoc = telephonyManager.getCellLocation();
                if (cellLoc != null) {
                    // Only the branch matching the phone type notifies; a location of the other
                    // class, or any other phone type, notifies nobody.
                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        if (cellLoc instanceof GsmCellLocation) {
                            GsmCellLocation gsmLoc = (GsmCellLocation) cellLoc;
                            int cellId = gsmLoc.getCid();
                            int lac = gsmLoc.getLac();
                            if (lac != -1) {
                                // Same -1 check and 16-bit mask as
                                // CellStateListener.onCellLocationChanged.
                                gsmSnapshot.setLac(lac & 0xFFFF);
                            }
                            if (cellId != -1) {
                                gsmSnapshot.setCid(cellId & 0xFFFF);
                            }

                            applyNetworkInfo(gsmSnapshot);
                            notifyListeners(gsmSnapshot);
                        }
                    } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        if (cellLoc instanceof CdmaCellLocation) {
                            applyNetworkInfo(cdmaSnapshot);
                            CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLoc;
                            cdmaSnapshot.setNetworkId(cdmaLoc.getNetworkId());
                            cdmaSnapshot.setBaseStationId(cdmaLoc.getBaseStationId());
                            cdmaSnapshot.setSystemId(cdmaLoc.getSystemId());
                            cdmaSnapshot.setLatitude(cdmaLoc.getBaseStationLatitude());
                            cdmaSnapshot.setLongitude(cdmaLoc.getBaseStationLongitude());

                            notifyListeners(cdmaSnapshot);
                        }
                    }
                } else {
                    // Without a cell location the IDs are reset to -1 and no notification is sent.
                    gsmSnapshot.setLac(-1);
                    gsmSnapshot.setCid(-1);
                    cdmaSnapshot.setNetworkId(-1);
                    cdmaSnapshot.setBaseStationId(-1);
                }

            }
        }

    }

    public synchronized void addListener(CellUpdateListener o) {
        // Adding the same listener again keeps one entry but still replays lastSnapshot to it.
        listeners.add(o);
        if (lastSnapshot != null) {
            // The cached lastSnapshot object itself is passed, not a fresh copy() result, and this
            // happens before listening starts.
            o.onCellUpdate(lastSnapshot);
        }

        startListening();
    }

    public CellSnapshot getCellSnapshot() {
        // While listening, the callbacks keep the snapshots current, so only an idle tracker
        // refreshes here, under the one-second throttle.
        if (!listening) {
            refreshCellInfo();
        }

        // GSM-family data wins when both snapshots are valid; null means neither passes isValid.
        if (gsmSnapshot.isValid()) {
            return gsmSnapshot.copy();
        } else if (cdmaSnapshot.isValid()) {
            return cdmaSnapshot.copy();
        } else {
            return null;
        }
    }

    public synchronized void removeListener(CellUpdateListener o) {

        // The listener is looked up in both sets; emptying secondaryListeners unregisters
        // signalStrengthListener through a fresh TelephonyManager lookup.
        boolean removeResult = secondaryListeners.remove(o);
        if (removeResult && secondaryListeners.size() == 0) {
            Context ctx = (Context) contextRef.get();

            if (ctx == null) {
                stopListening();
                return;
            } else {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        // Removing an unknown listener changes nothing while primaries remain; with none left,
        // stopListening returns early if the tracker is not listening.
        listeners.remove(o);
        if (listeners.size() == 0) {
            stopListening();
        }
    }
}
