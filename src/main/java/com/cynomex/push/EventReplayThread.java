/*
 * Background thread that reads the stored push events from PushEventStore and hands each event
 * string, in stored order, to the service's handleEvent.
 */
package com.cynomex.push;

import java.util.ArrayList;

class EventReplayThread extends Thread
{
    final PushService service;


    EventReplayThread(PushService pushService)
    {

        this.service = pushService;
    }

    @Override
    public void run()
    {
        // Within the same clock hour as an earlier load this list is empty, so nothing is
        // replayed.
        ArrayList<String> events = PushEventStore.loadEvents(service);
        for (String event : events)
        {
            service.handleEvent(event);
        }

        super.run();
    }
}
