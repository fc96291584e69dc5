/*
 * Paged list of recommended people with pull-to-refresh and endless scrolling. onCreateView and
 * onRefresh reset to page 1, while scrolling and each good reply call loadMoreIfAtEnd, and
 * getRecommendFriends sends the request whose reply lands in handler with code 0. The fields page,
 * loading and noMore are shared by these paths: loading blocks a second request while one is in
 * flight, and noMore stops paging once a page adds no new ids.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.FindAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.RecommendFriends;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发现: people recommended to the user, page by page. Pull down reloads page 1; reaching the end
 * of the list asks for the next page until a page brings nobody new.
 */
public class FindFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown when the list is empty after a reply, hidden otherwise.
     */
    View linNoResult;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    FindAdapter adapter;
    MineActivity mineActivity;

    /**
     * 1-based page of the request in flight (or of the last one answered).
     */
    int page = 1;
    /**
     * Set when a request goes out and cleared by every reply, so a burst of scroll events sends
     * only one page request.
     */
    boolean loading = false;
    /**
     * True after a page added nobody new; only a reload from page 1 clears it.
     */
    boolean noMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);

        linNoResult = view.findViewById(R.id.linNoResult);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(getActivity(), 30));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter's buttons use the host's progress dialog, so the host must be MineActivity.
        mineActivity = (MineActivity) getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FindAdapter(mineActivity, R.layout.adapter_find, new ArrayList<RecommendFriends>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls can reach a new end of the list.
                if (dy > 0) loadMoreIfAtEnd();
            }
        });

        page = 1;
        noMore = false;
        getRecommendFriends();
        return view;
    }

    /**
     * Reply arrives as message code 0, a list of RecommendFriends.
     */
    public void getRecommendFriends() {
        loading = true;
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getRecommendFriends";
        params.params.put("token", ShareData.getToken());
        params.params.put("page", page + "");
        // The reply is parsed as a list, so handler finds it in responseBody.list, not obj.
        new NetTask(handler.obtainMessage(0), params, new TypeToken<ArrayList<RecommendFriends>>() {
        }.getType()).execute();
        // The spinner shows only for the first page; later pages load without it.
        if (page == 1) swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The next page is asked for when the last row is on screen, nothing is loading and the last
     * page brought someone new.
     */
    private void loadMoreIfAtEnd() {
        // An empty list never pages on: page 1 must have brought rows first.
        if (loading || noMore || adapter.getData().isEmpty()) return;
        // canScrollVertically(1) is false once the last row is fully in view.
        if (recyclerView.canScrollVertically(1)) return;
        page++;
        getRecommendFriends();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply ends the load, good or failed, so the next load can start.
            swipeRefreshLayout.setRefreshing(false);
            loading = false;
            ResponseBody responseBody = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 0:
                    // Example: page 3 fails, so page goes back to 2 and the next load at the end
                    // sends page 3 again; a failed page 1 stays at 1.
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                        // A failed page is asked for again by the next load-more.
                        if (page != 1) page--;
                        linNoResult.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        return;
                    }
                    List<RecommendFriends> data = adapter.getData();
                    // A page-1 reply replaces the list, so a refresh starts again from an empty
                    // set of shown ids.
                    if (page == 1) data.clear();
                    Set<String> shown = new HashSet<>();
                    for (RecommendFriends f : data) shown.add(f.id);
                    int added = 0;
                    if (responseBody.list != null) {
                        for (Object o : responseBody.list) {
                            RecommendFriends f = (RecommendFriends) o;
                            // Set.add is false for an id already shown, so repeats are skipped; a
                            // page made only of repeats adds 0 and ends paging.
                            if (shown.add(f.id)) {
                                data.add(f);
                                added++;
                            }
                        }
                    }
                    noMore = added == 0;
                    adapter.notifyDataSetChanged();
                    linNoResult.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    // A page too short to scroll gives no scroll event: ask for the next one
                    // once the rows are laid out.
                    if (!noMore) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreIfAtEnd();
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull down restarts paging from page 1 and lets load-more run again.
        page = 1;
        noMore = false;
        getRecommendFriends();
    }
}
