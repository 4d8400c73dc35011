/* Stand-in for the backend SDK: a document of a collection, saved to and read from HubStore. */
package com.zenmeza.baas.android;

import com.zenmeza.baas.android.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HubDocument {

    private final String collection;
    private JSONObject data;

    public HubDocument(String collection) {
        this(collection, new JSONObject());
    }

    private HubDocument(String collection, JSONObject data) {
        this.collection = collection;
        this.data = data;
    }

    public HubDocument put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JsonObject toJson() {
        return JsonObject.decode(data.toString());
    }

    @Override
    public String toString() {
        return data.toString();
    }

    public HubResult<HubDocument> saveSync() {
        return saveSync(SaveMode.CHECK_VERSION, null);
    }

    public HubResult<HubDocument> saveSync(SaveMode mode, HubACL acl) {
        try {
            data = HubStore.save(collection, data, mode != SaveMode.IGNORE_VERSION);
            return new HubResult<>(this, null);
        } catch (HubException e) {
            return new HubResult<>(null, e);
        }
    }

    public void save(HubHandler<HubDocument> handler) {
        HubStore.post(handler, saveSync());
    }

    public void save(SaveMode mode, HubACL acl, HubHandler<HubDocument> handler) {
        HubStore.post(handler, saveSync(mode, acl));
    }

    public void delete(HubHandler<Void> handler) {
        HubStore.delete(collection, data.optString("id"));
        HubStore.post(handler, new HubResult<Void>(null, null));
    }

    public static HubResult<HubDocument> fetchSync(String collection, String id) {
        try {
            JSONObject doc = id == null ? null : HubStore.fetch(collection, id);
            if (doc == null) {
                return new HubResult<>(null, new HubException("document not found"));
            }
            return new HubResult<>(new HubDocument(collection, doc), null);
        } catch (HubException e) {
            return new HubResult<>(null, e);
        }
    }

    public static void fetch(String collection, String id, HubHandler<HubDocument> handler) {
        HubStore.post(handler, fetchSync(collection, id));
    }

    public static HubResult<List<HubDocument>> fetchAllSync(String collection) {
        return fetchAllSync(collection, HubQuery.builder().criteria());
    }

    public static HubResult<List<HubDocument>> fetchAllSync(String collection, HubQuery.Criteria criteria) {
        try {
            List<HubDocument> list = new ArrayList<>();
            for (JSONObject doc : HubStore.query(collection, criteria.where, criteria.params, criteria.orderBy)) {
                list.add(new HubDocument(collection, doc));
            }
            return new HubResult<>(list, null);
        } catch (HubException e) {
            return new HubResult<>(null, e);
        }
    }

    public static void fetchAll(String collection, HubHandler<List<HubDocument>> handler) {
        HubStore.post(handler, fetchAllSync(collection));
    }

    public static void fetchAll(String collection, HubQuery.Criteria criteria, HubHandler<List<HubDocument>> handler) {
        HubStore.post(handler, fetchAllSync(collection, criteria));
    }
}
