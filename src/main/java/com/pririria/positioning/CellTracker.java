/*
 * Keeps one shared tracker per application context that reads the operator codes, subscriber ID
 * and serving cell from TelephonyManager and fans the result out to registered CellListeners.
 * refresh() fills two reusable snapshots, the GSM one marked type 1 and the CDMA one type 4, and
 * passes whichever matches the phone type through processSnapshot, which stores a timestamped copy
 * and notifies listeners. addListener and removeListener switch the signal-strength listener and
 * the cell-state listener on and off as the listener sets fill and empty. Both dispatch methods
 * end by releasing any held wake lock under a separate lock object.
 */
package com.pririria.positioning;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.cynomex.util.RandomStrings;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public final class CellTracker {
  /**
   * Held weakly so the singleton does not pin the context; once it is cleared, getInstance builds
   * a new tracker.
   */
  private WeakReference contextRef;
  private TelephonyManager telephonyManager;
  /**
   * Reused and overwritten by every refresh; the dispatch and getter paths hand out copies, never
   * these objects.
   */
  CellSnapshot gsmState = new CellSnapshot();
  CellSnapshot cdmaState = new CellSnapshot();
  private HashSet cellListeners = new HashSet();
  /**
   * Listeners added through addListener; while this set is non-empty the signal-strength listener
   * stays registered.
   */
  private HashSet fixListeners = new HashSet();
  private boolean listening = false;
  private long lastUpdateTime = 0L;
  private CellSnapshot lastSnapshot = null;
  /**
   * Stay -1 until an operator code or the device configuration supplies a value.
   */
  private int mcc = -1;
  private int mnc = -1;
  final PhoneStateListener phoneStateListener;
  final PhoneStateListener signalListener = new SignalStrengthListener(this);
  private volatile PowerManager.WakeLock wakeLock = null;
  private Object lock = new Object();
  private static CellTracker instance;
  
  public static CellTracker getInstance(Context context) {
    // A tracker whose weakly held context is gone is replaced, so the returned instance has a live
    // context.
    if (instance == null || instance.contextRef.get() == null) {
      instance = new CellTracker(context.getApplicationContext());
    }
    return instance;
  }
  
  private CellTracker(Context context) {
    // The listener class is chosen by SDK level: 18 and up, exactly 17, and anything older each
    // get their own subclass.
    if (Build.VERSION.SDK_INT >= 18) {
      phoneStateListener = new Api18CellListener(this);
    } else if (Build.VERSION.SDK_INT >= 17) {
      phoneStateListener = new Api17CellListener(this);
    } else {
      phoneStateListener = new LegacyCellListener(this);
    }
    contextRef = new WeakReference(context.getApplicationContext());
    telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    // The operator code is MCC followed by MNC: "12345" gives mcc 123 and mnc 45; a string that is
    // too short or not numeric throws, and both stay -1.
    String networkOperator = telephonyManager.getNetworkOperator();
    if (networkOperator != null) {
      try {
        mcc = Integer.parseInt(networkOperator.substring(0, 3));
        mnc = Integer.parseInt(networkOperator.substring(3));
      } catch (Exception e) {
      
      }
    }
  }

  private void releaseWakeLock() {
    synchronized (lock) {
      if (wakeLock != null) {
        wakeLock.release();
        wakeLock = null;
      }
    }
  }

  /**
   * Works on a copy so later refreshes of the shared snapshot cannot change what listeners hold,
   * and each listener gets its own further copy. Snapshots without cell info are dropped, and fix
   * listeners are notified only when fix info is present as well.
   */
  final synchronized void processSnapshot(CellSnapshot snapshot) {
    CellSnapshot copy = snapshot.copy();
    if (copy.hasCellInfo()) {
      copy.setTimestamp(System.currentTimeMillis());
      lastSnapshot = copy;
      Iterator iterator;
      for (iterator = cellListeners.iterator(); iterator.hasNext(); ) {
        CellListener listener = (CellListener) iterator.next();
        listener.onCellChanged(copy.copy());
      }
      
      if (copy.hasFixInfo()) {
        for (iterator = fixListeners.iterator(); iterator.hasNext(); ) {
          CellListener listener = (CellListener) iterator.next();
          listener.onCellChanged(copy.copy());
        }
      }
    }
    // Released whether or not anything was dispatched.
    releaseWakeLock();
  }

  void applyNetworkInfo(CellSnapshot snapshot) {
    snapshot.setPhoneInfo(telephonyManager.getNetworkType(), telephonyManager.getPhoneType());
  }

  /**
   * Works like processSnapshot but is gated on fix info alone and notifies only fixListeners.
   */
  synchronized void dispatchSnapshot(CellSnapshot snapshot) {
    CellSnapshot copy = snapshot.copy();
    if (copy.hasFixInfo()) {
      copy.setTimestamp(System.currentTimeMillis());
      lastSnapshot = copy;
      Iterator iterator;
      for (iterator = fixListeners.iterator(); iterator.hasNext(); ) {
        CellListener listener = (CellListener) iterator.next();
        listener.onCellChanged(copy.copy());
      }
    }
    releaseWakeLock();
  }

  /**
   * refresh runs while listening is still false, so its restart branch is skipped.
   * LISTEN_CELL_INFO is added only on API 17 and up, and a missing context registers nothing and
   * leaves listening false.
   */
  private synchronized void startListening() {
    if (!listening) {
      refresh();
      Context context = (Context) contextRef.get();
      if (context != null) {
        listening = true;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 17) {
          manager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CELL_INFO);
        } else {
          manager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION);
        }
      }
    }
  }

  private synchronized void stopListening() {
    if (listening) {
      releaseWakeLock();
      listening = false;
      Context context = (Context) contextRef.get();
      if (context != null) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
    }
  }

  public void refresh() {
    // Calls within 1000 ms of the last pass do nothing; this also makes the nested refresh inside
    // the restart's startListening return at once instead of running a second pass.
    if (System.currentTimeMillis() - lastUpdateTime >= 1000) {
      lastUpdateTime = System.currentTimeMillis();
      gsmState.setType(1);
      cdmaState.setType(4);
      if (telephonyManager != null) {
        String networkOperator = telephonyManager.getNetworkOperator();
        if (networkOperator != null && !networkOperator.equals("")) {
          try {
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));
          } catch (Exception e) {
            
          }
        } else {
          // Without an operator code the configuration is used: 0 there means unset and is
          // ignored, and MNC_ZERO is turned back into a real 0.
          Context context = (Context) contextRef.get();
          if (context != null) {
            int mcc = context.getResources().getConfiguration().mcc;
            int mnc = context.getResources().getConfiguration().mnc;
            if (mcc != 0) {
              this.mcc = mcc;
            }
            if (mnc != 0) {
              this.mnc = (mnc == Configuration.MNC_ZERO) ? 0 : mnc;
            }
            
          }
        }
        
        gsmState.setMcc(mcc);
        gsmState.setMnc(mnc);
        cdmaState.setMcc(mcc);
        cdmaState.setMnc(mnc);

        // A null ID is replaced by RandomStrings output. One longer than 15 characters is cut to
        // its first 15, and a shorter one is extended by output requested for the missing count,
        // for example 3 for a 12-character ID.
        String subscriberId = telephonyManager.getSubscriberId();
        if (subscriberId == null) {
          subscriberId = RandomStrings.randomString(0, 10, 15);
        } else if (subscriberId.length() != 15) {
          if (subscriberId.length() > 15) {
            subscriberId = subscriberId.substring(0, 15);
          } else {
            subscriberId += RandomStrings.randomString(0, 10, (15 - subscriberId.length()));
          }
        }
        gsmState.subscriberId = subscriberId;
        cdmaState.subscriberId = subscriberId;

        CellLocation location = telephonyManager.getCellLocation();
        if (location != null) {
          if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            if (location instanceof GsmCellLocation) {
              GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
              int lac = gsmCellLocation.getLac();
              int cid = gsmCellLocation.getCid();
              // -1 means unknown and keeps the earlier value; other values are masked to 16 bits,
              // so cid 0x1ABCD is stored as 0xABCD.
              if (lac != -1) {
                gsmState.setLac(lac & 0xFFFF);
              }
              if (cid != -1) {
                gsmState.setCid(cid & 0xFFFF);
              }
              applyNetworkInfo(gsmState);
              processSnapshot(gsmState);
            }
          } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            if (location instanceof CdmaCellLocation) {
              // CDMA maps the network ID to lac and the base station ID to cid, and also records
              // the system ID and base-station coordinates.
              applyNetworkInfo(cdmaState);
              CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
              cdmaState.setLac(cdmaCellLocation.getNetworkId());
              cdmaState.setCid(cdmaCellLocation.getBaseStationId());
              cdmaState.setSystemId(cdmaCellLocation.getSystemId());
              cdmaState.setBaseStationLatitude(cdmaCellLocation.getBaseStationLatitude());
              cdmaState.setBaseStationLongitude(cdmaCellLocation.getBaseStationLongitude());
              processSnapshot(cdmaState);
            }
          }
        } else {
          // With no cell location both snapshots are marked unknown and nothing is dispatched.
          gsmState.setLac(-1);
          gsmState.setCid(-1);
          cdmaState.setLac(-1);
          cdmaState.setCid(-1);
        }
      }
      // While listening, the telephony listener is unregistered and registered again after each
      // pass.
      synchronized (this) {
        if (listening) {
          stopListening();
          startListening();
        }
      }
    }
  }

  /**
   * The first fix listener also registers the signal-strength listener; if the context is gone,
   * listening stops and the listener is not added. A new listener is handed the stored last
   * snapshot at once, that object itself and not a copy, and listening then starts if it is not
   * already on.
   */
  public synchronized void addListener(CellListener listener) {
    if (fixListeners.size() == 0) {
      Context context = (Context) contextRef.get();
      if (context == null) {
        stopListening();
        return;
      }
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    fixListeners.add(listener);
    if (lastSnapshot != null) {
      listener.onCellChanged(lastSnapshot);
    }
    startListening();
  }

  /**
   * Unregisters the signal-strength listener when the last fix listener leaves, and stops cell
   * listening once both listener sets are empty.
   */
  public synchronized void removeListener(CellListener listener) {
    if (fixListeners.remove(listener) && fixListeners.size() == 0) {
      Context context = (Context) contextRef.get();
      if (context == null) {
        stopListening();
        return;
      }
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }
    cellListeners.remove(listener);
    if (cellListeners.size() == 0 && fixListeners.size() == 0) {
      stopListening();
    }
  }
  
  /**
   * The last stored copy, returned without copying again; null until a snapshot with cell info has
   * been dispatched.
   */
  public CellSnapshot getLastSnapshot() {
    return lastSnapshot;
  }

  /**
   * When not listening, a throttled refresh runs first; the GSM snapshot is preferred, a copy is
   * returned, and null comes back when neither snapshot has cell info.
   */
  public CellSnapshot getCurrentSnapshot() {
    if (!listening) {
      refresh();
    }
    return gsmState.hasCellInfo() ? gsmState.copy(): (cdmaState.hasCellInfo() ? cdmaState.copy(): null);
  }
}
