/*
 * Tests NetUtil.SynAccess, which makes a blocking request. Against the stub server with a restore
 * offer, it returns the restore state. Against a port with no server, it returns an unsuccessful
 * response with an empty body instead of throwing.
 */
package com.welnemex.sdk.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.data.entity.LoadSdkEntity;
import com.welnemex.sdk.frame.util.NetUtil;
import com.welnemex.sdk.testing.TestSupport;
import com.welnemex.stub.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void synAccessGetsTheServersAnswerToASignedRequest() {
        SdkStubServer server = TestSupport.server();
        server.offerRestore();
        try {
            BaseEntity.Response response = NetUtil.SynAccess(new LoadSdkEntity.Request(ctx));
            // The raw body is the assertion message, so a failure shows what the server sent.
            assertEquals(response.getRawResponse(), LoadSdkEntity.Response.STATE_RESTORES, response.getState());
        } finally {
            // The finally block clears the offer so it does not reach other tests.
            server.clearVersionOffer();
        }
    }

    @Test
    public void failedCallGivesAnEmptyFailedAnswer() throws Exception {
        // Binding port 0 picks a free loopback port. Closing the socket leaves a port with no
        // listener, so the call below fails to connect.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final int closedPort = socket.getLocalPort();
        socket.close();
        // The anonymous subclass changes only the URL, sending the request to the closed port.
        BaseEntity.Response response = NetUtil.SynAccess(new BaseEntity.Request(ctx) {
            @Override
            public String getRequestUrl() {
                return "http://127.0.0.1:" + closedPort + "/";
            }
        });
        assertEquals("", response.getRawResponse());
        assertFalse(response.isSuccess());
    }
}
