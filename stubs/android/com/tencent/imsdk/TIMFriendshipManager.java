// Stand-in for Tencent IM SDK TIMFriendshipManager: profiles and friend-request answers, through the relay server.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.ext.sns.TIMFriendResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The profiles of the users in {@code ids} that exist (an empty list answers an empty list). */
    public void getUsersProfile(final List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        final TIMManager im = TIMManager.getInstance();
        // A null or empty list is answered with an empty list and no server request; the answer
        // still arrives on the main thread.
        if (ids == null || ids.isEmpty()) {
            im.answer(cb, new ArrayList<TIMUserProfile>());
            return;
        }
        im.run(new TIMManager.Job<List<TIMUserProfile>>() {
            @Override
            public List<TIMUserProfile> run(TIMManager.Session s) throws TIMManager.Failure {
                Map<String, String> form = s.form();
                form.put("ids", join(ids));
                List<TIMUserProfile> out = new ArrayList<>();
                // Profiles come from the app's server at im/profiles, not from Tencent's service,
                // and a user the server doesn't return is simply missing from the list.
                for (JsonElement x : im.call("im/profiles", form, null).getAsJsonArray()) {
                    JsonObject p = x.getAsJsonObject();
                    // A gender of "1" becomes Male and "2" becomes Female; any other value becomes
                    // Unknown.
                    String g = p.get("gender").getAsString();
                    out.add(new TIMUserProfile(p.get("identifier").getAsString(), p.get("nickname").getAsString(),
                            p.get("face_url").getAsString(),
                            g.equals("1") ? TIMFriendGenderType.Male : g.equals("2") ? TIMFriendGenderType.Female
                                    : TIMFriendGenderType.Unknown,
                            p.get("remark").getAsString()));
                }
                return out;
            }
        }, cb);
    }

    /** Answers the friend request {@code identifier} sent to the logged-in user: agree (both become friends) or refuse. */
    public void addFriendResponse(final String identifier, final boolean agree, TIMValueCallBack<TIMFriendResult> cb) {
        final TIMManager im = TIMManager.getInstance();
        im.run(new TIMManager.Job<TIMFriendResult>() {
            @Override
            public TIMFriendResult run(TIMManager.Session s) throws TIMManager.Failure {
                Map<String, String> form = s.form();
                form.put("peer", identifier == null ? "" : identifier);
                form.put("agree", agree ? "1" : "0");
                // The answer is posted to the app's server; the result is built only from the
                // identifier, whatever the server returns.
                im.call("im/friendResponse", form, null);
                return new TIMFriendResult(identifier);
            }
        }, cb);
    }

    /** The distinct non-empty ids, comma-joined (user ids are digits). */
    private static String join(List<String> ids) {
        StringBuilder b = new StringBuilder();
        // Duplicates and empty ids are dropped in first-seen order, so ["7","7","","9"] becomes
        // "7,9".
        for (String id : new LinkedHashSet<>(ids)) {
            if (id == null || id.isEmpty()) continue;
            if (b.length() > 0) b.append(',');
            b.append(id);
        }
        return b.toString();
    }
}
