/*
 * Checks, under Robolectric, that the init-config request is sent as URL-encoded pairs sorted by
 * key and signed with an MD5 of the joined pairs plus the game's client secret, and that answers
 * are read into success, error and data fields. checkSigned decodes a body, asserts its order and
 * sign, and hands the other params to the tests. The first test also sends the request to the
 * shared stub server after giving it an init config to return, and sets that config back to null
 * in finally.
 */
package com.welnemex.sdk.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.black.tools.algorithm.Encryption;
import com.welnemex.sdk.core.country.CountryCodes.CountryCode;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.data.entity.InitConfigEntity;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.util.NetUtil;
import com.welnemex.sdk.testing.TestSupport;
import com.welnemex.stub.SdkStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own request built from the
     * Robolectric application.
     */
    private final InitConfigEntity.Request request = new InitConfigEntity.Request(RuntimeEnvironment.getApplication());

    /** Decodes a body, checks its key order and sign, and returns the signed params. */
    private static Map<String, String> checkSigned(String body) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            // Limit 2 splits only at the first '=', so an '=' inside a value stays in the value.
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        List<String> sorted = new ArrayList<>(params.keySet());
        // A null comparator means natural String order, so keys sort by char code, e.g. app_id
        // before platform before sign.
        sorted.sort(null);
        // The body's own key order, sign included, must already equal the sorted order.
        assertEquals(sorted, new ArrayList<>(params.keySet()));
        // sign is taken out before the text is rebuilt, since the digest covers every other pair
        // but not itself.
        String sign = params.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Rebuilds key=value pairs joined by &, from decoded values and in body order, e.g.
            // app_id=1&platform=android.
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        // The expected sign is the hex MD5 of that text with the client secret appended directly,
        // with no separator.
        assertEquals(Encryption.encodeMD5(text + GameConfig.getGameClientSecret()), sign);
        return params;
    }

    @Test
    public void requestIsSortedAndSignedAndAnswerIsRead() throws Exception {
        Map<String, String> params = checkSigned(request.getEncodedRequestParams());
        assertEquals(GameConfig.getAppId(), params.get("app_id"));
        assertEquals("android", params.get("platform"));
        assertTrue(params.containsKey("uuid") && params.containsKey("sdk_device_id"));
        // AdjustApi here answers "" for its id, so adjust_id must be left out like any other empty
        // value.
        assertFalse("empty values are left out", params.containsValue("") || params.containsKey("adjust_id"));
        assertFalse(params.containsKey("send_type"));

        SdkStubServer server = TestSupport.server();
        // cdn_resources_request 0 must read as false, and cdn_resources_slow_request is absent,
        // which the default check below relies on.
        server.setInitConfig(new JSONObject("{\"cdn_resources_request\":0,\"user_term_url\":\"http://127.0.0.1/terms\","
                + "\"country_area_code_state\":2,\"country_area_codes\":[{\"country_code\":\"FR\",\"country_phone_code\":33}]}"));
        try {
            // SynAccess sends at once to the stub server, which TestSupport started on the
            // api_host port with the same client secret.
            InitConfigEntity.Response answer = new InitConfigEntity.Response(NetUtil.SynAccess(request).getRawResponse());
            // The raw response is the failure message, so a failing run shows what the server
            // said.
            assertTrue(answer.getRawResponse(), answer.isSuccess());
            assertNull(answer.getError());
            assertFalse(answer.getCdnResourcesRequestControl());
            assertTrue("a missing key takes the default", answer.getCdnResourcesSlowRequestControl());
            assertEquals("http://127.0.0.1/terms", answer.getUserTermUrl());
            assertEquals(2, answer.getCountryAreaCodeState());
            assertEquals(33, answer.getCountryAreaCodesList().get(0).getPhoneCode());
        } finally {
            // Clears the config so later tests on the shared server don't get this answer.
            server.setInitConfig(null);
        }
    }

    @Test
    public void sendTypeOnlyOnTheResend() throws Exception {
        // Both forms must pass the same sort and sign check; only the resend adds
        // send_type=resend, and it is signed too.
        assertEquals("resend", checkSigned(request.getResendEncodedRequestParams()).get("send_type"));
        assertFalse(checkSigned(request.getEncodedRequestParams()).containsKey("send_type"));
    }

    @Test
    public void answersWithoutDataOrNotJsonOrOtherStateFail() {
        // State 1 without data still counts as success, and each data getter then falls back: null
        // JSON, a false flag, a null list.
        InitConfigEntity.Response noData = new InitConfigEntity.Response("{\"state\":1,\"message\":\"ok\"}");
        assertTrue(noData.isSuccess());
        assertNull(noData.getDataJSON());
        assertFalse(noData.getCdnResourcesRequestControl());
        assertNull(noData.getCountryAreaCodesList());

        // Empty text, non-JSON, JSON without a state and a non-numeric state must each end as
        // STATE_FAIL.
        for (String raw : new String[]{"", "<html>busy</html>", "{\"message\":\"no state\"}", "{\"state\":\"x\"}"}) {
            BaseEntity.Response r = new BaseEntity.Response(raw);
            assertFalse(raw, r.isSuccess());
            assertEquals(raw, BaseEntity.Response.STATE_FAIL, r.getError().getState());
        }
        // Any other numeric state is kept as the error's state, and its message becomes the error
        // text.
        BaseEntity.Response other = new BaseEntity.Response("{\"state\":107,\"message\":\"unconsumed\"}");
        assertEquals(107, other.getError().getState());
        assertEquals("unconsumed", other.getErrorMsg());
    }

    @Test
    public void countryListStopsAtBadEntry() {
        // A full entry, then a string where an object belongs, then a partial entry after it.
        InitConfigEntity.Response answer = new InitConfigEntity.Response("{\"state\":1,\"data\":{\"country_area_codes\":["
                + "{\"country_code\":\"FR\",\"country_name\":\"France\",\"country_phone_code\":33,"
                + "\"country_flag_image_url\":\" http://127.0.0.1/fr.png \"},\"bad\",{\"country_code\":\"DE\"}]}}");
        List<CountryCode> list = answer.getCountryAreaCodesList();
        // Reading stops at the string, so the entry after it is dropped and only FR remains.
        assertEquals(1, list.size());
        assertEquals("FR", list.get(0).getCode());
        assertEquals("France", list.get(0).getName());
        assertEquals(33, list.get(0).getPhoneCode());
        // The flag URL comes back with the spaces around it trimmed.
        assertEquals("http://127.0.0.1/fr.png", list.get(0).getFlagUrl());
    }
}
