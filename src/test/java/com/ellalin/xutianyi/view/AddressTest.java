/*
 * Exercises seeding of provinces, cities and resource entries, the province-to-city picker, adding
 * an address with location and geocoding, and the address list's default, edit, delete and pick
 * actions. Every test starts with Host.messaging() and a fresh account. count() sizes a whole
 * backend collection, and seed() fills basic data through AddBasicDataActivity's three buttons,
 * then waits for the expected totals. Location is faked three ways: the fine-location permission
 * is granted, a fix is fed to the shadow LocationManager, and the geocoder inside the app's
 * LocationClient is given a fixed Address.
 */
package com.ellalin.xutianyi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.view.activity.AddBasicDataActivity;
import com.ellalin.xutianyi.view.activity.AddEditAddressActivity;
import com.ellalin.xutianyi.view.activity.AddressTaskActivity;
import com.ellalin.xutianyi.view.activity.SelectCitiesActivity;
import com.ellalin.xutianyi.view.activity.SelectProvincesActivity;
import com.zenmeza.baas.android.HubDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Seeding basic data, addresses, the city picker and location. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Each test gets messaging and an account before any screen is built; the address tests read
     * MyApplication.getUserInfo() afterwards and compare against it.
     */
    @Before
    public void setUp() throws Exception {
        Host.messaging();
        Host.account("13700000001", "pw");
    }

    /**
     * Number of documents from a full synchronous fetch of the collection, with no filter.
     */
    static int count(String collection) {
        return HubDocument.fetchAllSync(collection).value().size();
    }

    /**
     * The three seeding buttons are clicked without waiting between them. The helper then polls
     * until all three collections hold their full counts: 35 provinces, 345 cities and 32 resource
     * entries. Because it waits on the totals, the writes may finish in any order.
     */
    static void seed() throws Exception {
        AddBasicDataActivity a = Robolectric.buildActivity(AddBasicDataActivity.class).setup().get();
        a.findViewById(R.id.btnAddProvinces).performClick();
        a.findViewById(R.id.btnAddCities).performClick();
        a.findViewById(R.id.btnResuorce).performClick();
        Await.until(() -> count("provinces") == 35 && count("cities") == 345 && count("resource") == 32);
    }


    @Test
    public void seedingWritesProvincesCitiesAndResources() throws Exception {
        // Province 130000 must own 11 cities, and the 32 resource entries must carry 32 distinct
        // number values.
        seed();
        assertEquals(11, HubDocument.fetchAllSync("cities", com.zenmeza.baas.android.HubQuery.builder()
                .where("province_id = ?").whereParams("130000").criteria()).value().size());
        java.util.Set<Double> numbers = new java.util.HashSet<>();
        for (HubDocument resource : HubDocument.fetchAllSync("resource").value()) {
            numbers.add(resource.toJson().getDouble("number"));
        }
        assertEquals(32, numbers.size());
        // Groups 1, 11, 21 and so on up to 91, ten in all, must each have at least one entry
        // pointing at them through fater_number.
        for (int group = 1; group < 100; group += 10) { // each menu group has its own entries
            assertFalse("group " + group, HubDocument.fetchAllSync("resource", com.zenmeza.baas.android.HubQuery.builder()
                    .where("fater_number = " + group).criteria()).value().isEmpty());
        }
    }

    @Test
    public void pickerGoesFromProvinceToItsCitiesAndReturnsTheCity() throws Exception {
        seed();
        // The province list loads asynchronously, so the test waits for the row; row texts end
        // with a space, so lookups use the exact string from Host.rows.
        SelectProvincesActivity provinces = Robolectric.buildActivity(SelectProvincesActivity.class).setup().get();
        Await.until(() -> Host.rows(provinces.findViewById(R.id.pullRecycler)).contains("河北省 "));
        List<String> rows = Host.rows(provinces.findViewById(R.id.pullRecycler));
        Host.list(provinces.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(rows.indexOf("河北省 "))
                .itemView.performClick();
        // Clicking a province starts the city picker for a result, with that province's
        // province_id.
        Intent toCities = shadowOf(provinces).getNextStartedActivityForResult().intent;
        assertEquals("130000", toCities.getStringExtra("province_id"));

        // The city picker is built from that same intent, lists the province's 11 cities and
        // answers with the picked city's city_id.
        SelectCitiesActivity cities = Robolectric.buildActivity(SelectCitiesActivity.class, toCities).setup().get();
        Await.until(() -> Host.rows(cities.findViewById(R.id.pullRecycler)).size() == 11);
        List<String> names = Host.rows(cities.findViewById(R.id.pullRecycler));
        Host.list(cities.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(names.indexOf("石家庄市 "))
                .itemView.performClick();
        assertEquals("130100", shadowOf(cities).getResultIntent().getStringExtra("city_id"));

        // Feeding the city result back with result code 1 makes the province picker pass the city
        // name on as its own result and finish.
        shadowOf(provinces).receiveResult(toCities, 1, shadowOf(cities).getResultIntent());
        assertEquals("石家庄市", shadowOf(provinces).getResultIntent().getStringExtra("city"));
        assertTrue(provinces.isFinishing());
    }

    @Test
    public void addingChecksFieldsTakesLocationAndBecomesDefault() throws Exception {
        seed();
        // Row 0 of the list opens the add screen with ACTIVITY_ACTION 1.
        AddressTaskActivity list = Robolectric.buildActivity(AddressTaskActivity.class).setup().get();
        Await.idle();
        Host.list(list.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(1, toAdd.getIntExtra("ACTIVITY_ACTION", 0));

        // The permission and the geocoder answer are set before the add screen is built, so both
        // are in place whenever the screen asks for location.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("河北省");
        place.setLocality("石家庄市");
        place.setFeatureName("长安公园");
        // The geocoder is reached by reflection on LocationClient's private geocoder field in the
        // app-wide MyApplication.mLocationClient; its shadow then returns the one prepared Address
        // from reverse lookups.
        java.lang.reflect.Field geocoder = com.baidu.location.LocationClient.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        ShadowGeocoder shadowGeocoder = shadowOf((android.location.Geocoder) geocoder.get(MyApplication.mLocationClient));
        shadowGeocoder.setFromLocation(Collections.singletonList(place));
        AddEditAddressActivity add = Robolectric.buildActivity(AddEditAddressActivity.class, toAdd).setup().get();
        add.findViewById(R.id.btnSave).performClick();
        // Saving with no city chosen yet is refused.
        assertEquals("请选择城市信息", ShadowToast.getTextOfLatestToast());

        // A GPS fix at 38.04, 114.51 goes to the shadow LocationManager; the wait ends once the
        // city field shows the geocoded city while the screen is still open.
        LocationManager lm = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.04);
        fix.setLongitude(114.51);
        shadowOf(lm).simulateLocation(fix);
        Await.until(() -> "石家庄市".equals(((TextView) add.findViewById(R.id.tvSelectCity)).getText().toString())
                && !add.isFinishing());
        add.findViewById(R.id.ivLocation).performClick();
        // Tapping the location icon shows a dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        Host.type(add, R.id.etAddressValue, "长安公园");
        // Save is clicked again and again until the toast is no longer the city-number failure,
        // since the number may not be ready yet; the next refusal is then the missing detail
        // address.
        Await.until(() -> {
            add.findViewById(R.id.btnSave).performClick();
            return !"城市编号获取失败".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("请填写详细地址信息", ShadowToast.getTextOfLatestToast());
        Host.type(add, R.id.etAddressDetail, "3号楼");
        Host.type(add, R.id.etNameValue, "张三");
        Host.type(add, R.id.etPhoneValue, "13700000001");
        // With every field filled the screen finishes and returns the new id as default_addressid.
        // The stored address must have city_id 130100, the fix's latitude and the current user's
        // user_name as user_id.
        add.findViewById(R.id.btnSave).performClick();
        Await.until(add::isFinishing);
        Intent added = shadowOf(add).getResultIntent();
        String id = added.getStringExtra("default_addressid");
        AddressInfo saved = com.ellalin.xutianyi.utils.JsonUtil.fromJson(
                HubDocument.fetchSync("address", id).value().toJson().toString(), AddressInfo.class);
        assertEquals("130100", saved.getCity_id());
        assertEquals(38.04, saved.getLatitude(), 1e-9);
        assertEquals(MyApplication.getUserInfo().getUser_name(), saved.getUser_id());

        // Passing that result back to the list must record the id as default address in the user's
        // backend document and in the in-memory user.
        shadowOf(list).receiveResult(toAdd, 1, added);
        Await.until(() -> HubDocument.fetchSync("userInfo", MyApplication.getUserInfo().getId()).value()
                .toJson().toString().contains(id));
        assertEquals(id, MyApplication.getUserInfo().getDefault_address_id());
    }

    @Test
    public void theListEditsDeletesSetsDefaultAndReturnsAPick() throws Exception {
        MyApplication.getUserInfo().setUser_name("o'neil"); // a name with a quote in it
        String me = MyApplication.getUserInfo().getUser_name();
        // Two addresses belong to this user and one to other; the list shows 3 rows, row 0 being
        // the entry that opens the add screen, so this user's two addresses sit at 1 and 2.
        String a = new HubDocument("address").put("user_id", me).put("name", "甲").put("address", "一路")
                .put("city", "石家庄市").put("city_id", "130100").saveSync().value().toJson().optString("id");
        new HubDocument("address").put("user_id", me).put("name", "乙").put("address", "二路").saveSync();
        new HubDocument("address").put("user_id", "other").put("name", "丙").saveSync();
        AddressTaskActivity list = Robolectric.buildActivity(AddressTaskActivity.class).setup().get();
        Await.idle();
        List<String> rows = Host.rows(list.findViewById(R.id.pullRecycler));
        assertEquals(3, rows.size());
        // Adapter order of the two addresses is not fixed, so first is wherever the first address
        // landed and 3 - first is the other one: first 1 gives 2, first 2 gives 1.
        int first = rows.get(1).startsWith("甲") ? 1 : 2;

        // Making that address the default must put its id into the user's backend document.
        Host.list(list.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(first)
                .itemView.findViewById(R.id.tvIsDefault).performClick();
        Await.until(() -> HubDocument.fetchSync("userInfo", MyApplication.getUserInfo().getId()).value()
                .toJson().toString().contains(a));

        // Edit opens the edit screen already filled with the stored address text.
        Host.list(list.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(first)
                .itemView.findViewById(R.id.tvEdit).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
        AddEditAddressActivity edit = Robolectric.buildActivity(AddEditAddressActivity.class, toEdit).setup().get();
        assertEquals("一路", ((TextView) edit.findViewById(R.id.etAddressValue)).getText().toString());

        // Deleting the other address leaves 2 rows, the add entry and the first address, which
        // then sits at position 1.
        Host.list(list.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(3 - first)
                .itemView.findViewById(R.id.tvDelete).performClick();
        Await.until(() -> Host.rows(list.findViewById(R.id.pullRecycler)).size() == 2);

        // A plain tap returns the row's AddressInfo as the serializable extra address; the
        // document behind it must still exist while the collection no longer holds all three.
        Host.list(list.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        AddressInfo picked = (AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals("甲", picked.getName());
        assertNull(HubDocument.fetchSync("address", a).error());
        assertFalse(count("address") == 3);
    }
}
