package com.alnolin.train.activity;

import com.alnolin.app.Backend;
import com.alnolin.stub.server.StandInServer;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import org.junit.After;
import org.junit.Before;

/**
 * The start of a band test: the stand-in backend, user 1 signed in and the band connected; the
 * link is released and the stand-in stopped at the end.
 */
public abstract class BandScreenTest {
    protected StandInServer server;
    protected BandLink band;

    @Before
    public void startBand() throws Exception {
        BandLink.forgetEarlierLink();
        server = Backend.start();
        BandLink.signIn();
        band = BandLink.connect();
    }

    @After
    public void stopBand() {
        MessageSink.getInstance().release();
        Backend.stop(server);
    }
}
