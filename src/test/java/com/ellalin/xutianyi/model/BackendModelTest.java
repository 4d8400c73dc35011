/*
 * Checks the app's models against the backend used in tests: each test starts a model call, runs
 * the main looper until a callback fills an AtomicReference, then asserts on what arrived. The
 * cases cover a where filter with newest-first order, a quoted value in a where parameter, an
 * address round trip, and the error paths for unknown ids, unknown columns and editing a missing
 * document.
 */
package com.ellalin.xutianyi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.model.impl.AddressModelImpl;
import com.ellalin.xutianyi.model.impl.CitiesModelImpl;
import com.ellalin.xutianyi.model.impl.UserModelImpl;
import com.zenmeza.baas.android.HubDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

/** The backend replacement's where, whereParams, orderBy and failures, through the app's models. */
@RunWith(RobolectricTestRunner.class)
public class BackendModelTest {

    /**
     * Turns a model's Rx result into the reference's value; onError raises an AssertionError
     * carrying the cause, so an unexpected error is not silent.
     */
    static <T> Subscriber<T> into(final AtomicReference<T> ref) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(T t) {
                ref.set(t);
            }
        };
    }

    /**
     * Records success JSON and error code in separate references, so a test can wait on whichever
     * outcome it expects.
     */
    static StringCallback into(final AtomicReference<String> ok, final AtomicReference<String> error) {
        return new StringCallback() {
            @Override
            public void onSuccess(String json) {
                ok.set(json);
            }

            @Override
            public void onError(String code) {
                error.set(code);
            }
        };
    }

    @Test
    public void citiesAreFilteredByWhereAndNewestComeFirst() throws Exception {
        CitiesModelImpl model = new CitiesModelImpl();
        final AtomicReference<BaseInfo> saved = new AtomicReference<>();
        // Saves three cities of which the second and third share province 130000, so the filter
        // below must return exactly those two.
        model.addCitiesInfos(Arrays.asList(new CitiesInfo(1, "110100", "北京市", "110000"),
                new CitiesInfo(2, "130100", "石家庄市", "130000"),
                new CitiesInfo(3, "130200", "唐山市", "130000")), into(saved));
        Await.until(() -> saved.get() != null);

        final AtomicReference<BaseInfo<List<CitiesInfo>>> found = new AtomicReference<>();
        model.getCitiesInfosByWhere("province_id='130000'", into(found));
        Await.until(() -> found.get() != null);
        assertTrue(found.get().getStatus());
        List<CitiesInfo> cities = found.get().getData();
        assertEquals(2, cities.size());
        // Newest first: index 0 is the city saved last, and index 1 the earlier match, which must
        // still carry its province and a non-null id.
        assertEquals("唐山市", cities.get(0).getCity());
        assertEquals("130000", cities.get(1).getProvince_id());
        assertNotNull(cities.get(1).getId());
    }

    @Test
    public void whereParamsMatchTextWithQuotes() throws Exception {
        // The stored name contains a single quote that the where parameter has to match as text; a
        // second document gives the query a non-matching row.
        new HubDocument("userInfo").put("user_name", "o'neil").put("cash_account", 12.5).saveSync();
        new HubDocument("userInfo").put("user_name", "other").saveSync();
        AtomicReference<String> ok = new AtomicReference<>(), error = new AtomicReference<>();
        new UserModelImpl().getUserInfoByUserId("o'neil", into(ok, error));
        Await.until(() -> ok.get() != null);
        // Passing the JSON as the message shows it when the check fails; the amount must come back
        // unquoted, as a number.
        assertTrue(ok.get(), ok.get().contains("\"cash_account\":12.5"));
    }

    @Test
    public void addressRoundTripsAndUnknownIdsFail() throws Exception {
        AddressInfo info = new AddressInfo();
        info.setCity("北京市");
        info.setName("张三");
        info.setLatitude(39.9);
        info.setUser_id("u13800000000");
        AtomicReference<BaseInfo<AddressInfo>> added = new AtomicReference<>();
        AddressModelImpl model = new AddressModelImpl();
        model.addAddressInfo(info, into(added));
        Await.until(() -> added.get() != null);
        // The id comes from the saved document, and the where lookup below must return it.
        String id = added.get().getData().getId();

        AtomicReference<String> ok = new AtomicReference<>(), error = new AtomicReference<>();
        model.getAddressModelsByWhere(new StringBuffer("user_id = 'u13800000000'"), into(ok, error));
        Await.until(() -> ok.get() != null);
        assertTrue(ok.get().contains(id));
        assertTrue(ok.get().contains("39.9"));

        AtomicReference<String> missing = new AtomicReference<>();
        // An id with no document must end in the error callback; the success reference is thrown
        // away.
        model.getAddressModelById("no-such-id", into(new AtomicReference<String>(), missing));
        Await.until(() -> missing.get() != null);
        AtomicReference<String> badWhere = new AtomicReference<>();
        // A where naming an unknown column also has to reach the error callback rather than return
        // an empty result.
        model.getAddressModelsByWhere(new StringBuffer("no_such_column = 1"), into(new AtomicReference<String>(), badWhere));
        Await.until(() -> badWhere.get() != null);

        AtomicReference<Throwable> editFailed = new AtomicReference<>();
        AddressInfo gone = new AddressInfo();
        gone.setId("no-such-id");
        model.editAddressModel(gone, new Subscriber<BaseInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                editFailed.set(e);
            }

            @Override
            public void onNext(BaseInfo baseInfo) {
            }
        });
        Await.until(() -> editFailed.get() != null);
        // Editing a document that does not exist fails through the subscriber's onError, and the
        // message text is checked exactly.
        assertEquals("document not found", editFailed.get().getMessage());

        // The same unknown-column where, sent straight to HubDocument.fetchAllSync, returns a
        // result whose isSuccess is false rather than throwing.
        assertFalse(HubDocument.fetchAllSync("address",
                com.zenmeza.baas.android.HubQuery.builder().where("no_such_column = 1").criteria()).isSuccess());
    }
}
