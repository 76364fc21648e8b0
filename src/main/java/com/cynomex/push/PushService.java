package com.cynomex.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cynomex.bigview.BigviewActionHandler;
import com.cynomex.net.HttpRequest2;
import com.cynomex.util.CynoMexConstants;

/**
 * The push service: handles push events (handleEvent), replays the kept ones every hour, asks for
 * a test push (TEST_PUSH) and carries out a bigview notification's buttons (BIGVIEW_INTENT).
 */
public class PushService extends Service
{
    public static final String ACTION_TEST_PUSH = "com.cynomex.push.action.TEST_PUSH";
    public static final String ACTION_BIGVIEW_INTENT = "com.cynomex.push.action.BIGVIEW_INTENT";

    PushOwner handler;

    private final Runnable replay = new Runnable()
    {
        @Override
        public void run()
        {
            new EventReplayThread(PushService.this).start();
            handler.postDelayed(this, 3600000L);
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        handler = new PushOwner(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_TEST_PUSH.equals(action))
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    requestTestPush();
                }
            }.start();
        }
        else if (ACTION_BIGVIEW_INTENT.equals(action))
        {
            new BigviewActionHandler(this).handleIntent(intent);
        }
        handler.removeCallbacks(replay);
        handler.post(replay);
        return START_STICKY;
    }

    /** Asks the push server to send this device a test push, and handles it. */
    private void requestTestPush()
    {
        HttpRequest2 request = new HttpRequest2(this, CynoMexConstants.pushUrl + "test");
        request.addParam("key", PushHelper.getAppKey(this));
        request.addParam("device_id", CynoMexConstants.getDeviceId(this));
        request.addParam("token", PushHelper.getPushToken(this));
        request.run();
        if (!request.isFailed())
        {
            handleEvent(request.getResponse());
        }
    }

    /** Asks the network for the event's ad (JSON with ad_id, payload, cd_hour) through the handler. */
    void handleEvent(String event)
    {
        PushEventData data = new PushEventData(event);
        if (data.getAdId() != null)
        {
            handler.sendMessage(handler.obtainMessage(data.hashCode(), data));
        }
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
