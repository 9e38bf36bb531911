/*
 * Search entry screen that shows hot keywords from StudentRepository in a wrapping flex grid and
 * up to five recent keywords, stored as a JSON string array under the "keywords" preference.
 * Tapping a hot word or a history entry, or submitting the search view, goes through
 * performSearch. It moves the word to the front of the history, saves the history and returns the
 * word as the "keywords" extra with RESULT_OK. History entries can be removed singly or all at
 * once through a footer, and both paths keep the preference and the title visibility in step with
 * the list.
 */
package com.norvador.kkstudent.modules.homePage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.SearchView;
import com.norvador.kkstudent.modules.homePage.adapter.HotSearchAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.SearchHistoryAdapter;
import com.peldenix.lib.utils.DensityUtils;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity<StudentRepository> {

    private ImageButton backButton;
    private SearchView searchView;
    private RecyclerView hotRecycler;
    private TextView historyTitle;
    private RecyclerView historyRecycler;
    private HotSearchAdapter hotAdapter;
    private SearchHistoryAdapter historyAdapter;
    private View clearFooter;

    private Gson gson = new Gson();

    @Override
    protected void findViewById() {
        backButton = findViewById(R.id.search_back_iv);
        searchView = findViewById(R.id.search_sv);
        hotRecycler = findViewById(R.id.search_hot_rv);
        historyTitle = findViewById(R.id.search_history_tv);
        historyRecycler = findViewById(R.id.search_history_rv);
    }

    @Override
    protected void init() {
        // This must run before observeManager, which reads the manager field set here.
        setManager(StudentRepository.getInstance(this));
        setStatusBarColor(0, true);
        // Text passed through createIntent under "keyWords" is put back into the search box.
        String keywords = getIntent().getStringExtra("keyWords");
        if (!TextUtils.isEmpty(keywords))
            searchView.setText(keywords);
        searchView.setHint("搜索学校/专业/老师/科目");
        searchView.showOKButton(true);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getBaseContext());
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setAlignItems(AlignItems.STRETCH);
        hotRecycler.setLayoutManager(manager);
        hotRecycler.setHasFixedSize(true);
        hotAdapter = new HotSearchAdapter();
        hotRecycler.setAdapter(hotAdapter);

        // Starts the hot-word request; refreshHotWords later reads the names the manager holds.
        observeManager();
        hotRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 10dp gap to the right of and below each hot-word chip.
                outRect.right = DensityUtils.dp2px(getBaseContext(), 10.f);
                outRect.bottom = DensityUtils.dp2px(getBaseContext(), 10.f);
            }
        });

        historyRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        historyRecycler.setHasFixedSize(true);
        String historys = PreferenceUtils.getString(getApplicationContext(), "keywords", null);
        List<String> list = null;
        try {
            // A missing preference makes Gson return null, and a malformed value throws and is
            // swallowed, leaving list null; in both cases the adapter is built with that list.
            list = gson.fromJson(historys, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
        }
        historyAdapter = new SearchHistoryAdapter(list);
        historyRecycler.setAdapter(historyAdapter);
        // The clear footer and the history title are only shown when a history string is stored.
        if (!TextUtils.isEmpty(historys)) {
            historyAdapter.d(createClearFooter());
            historyTitle.setVisibility(View.VISIBLE);
        }
    }

    private void observeManager() {
        manager.loadSearchHotNames(new SearchRequestCallback(this));
    }


    final void refreshHotWords() {
        List<String> names = manager.getSearchHotNames();
        // If the manager has no names, the adapter is left unchanged.
        if (names != null)
            hotAdapter.a(names);
    }


    private View createClearFooter() {
        clearFooter = getLayoutInflater().inflate(R.layout.item_search_history_clear, null);
        clearFooter.setOnClickListener(v -> {
            // Clear-all empties the adapter's list in place, calls g with the footer, stores null
            // under "keywords" and hides the title.
            historyAdapter.n().clear();
            historyAdapter.notifyDataSetChanged();
            historyAdapter.g(clearFooter);
            PreferenceUtils.putString(v.getContext(), "keywords", null);
            historyTitle.setVisibility(View.GONE);
        });
        return clearFooter;
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(v -> onBackPressed());
        searchView.setOnSearchListener(value -> performSearch(value));
        hotAdapter.a((BaseQuickAdapter.c) (adapter, view, position) -> performSearch(hotAdapter.n().get(position)));
        // Removing the last entry takes the same path as clear-all; otherwise the remaining
        // entries are saved back as JSON.
        historyAdapter.a((BaseQuickAdapter.a_2) (adapter, view, position) -> {
            historyAdapter.n().remove(position);
            historyAdapter.notifyItemRemoved(position);
            if (historyAdapter.n().size() == 0) {
                historyAdapter.g(clearFooter);
                PreferenceUtils.putString(view.getContext(), "keywords", null);
                historyTitle.setVisibility(View.GONE);
            } else
                PreferenceUtils.putString(view.getContext(), "keywords",
                        gson.toJson(historyAdapter.n()));
        });
        historyAdapter.a((BaseQuickAdapter.c) (adapter, view, position) -> performSearch(historyAdapter.n().get(position)));
    }

    private void performSearch(String keywords) {
        // The keyboard is hidden before the screen closes.
        KeyboardUtils.hideSoftInput(getBaseContext(), searchView);
        // An empty keyword leaves the history untouched but is still returned to the caller.
        if (!TextUtils.isEmpty(keywords)) {
            List<String> list = new ArrayList<>();
            String histories = PreferenceUtils.getString(getApplicationContext(), "keywords", null);
            if (!TextUtils.isEmpty(histories)) {
                try {
                    list = gson.fromJson(histories, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                }
                // A repeated keyword is moved rather than duplicated: ["a","b","c"] searched with
                // "b" becomes ["b","a","c"].
                if (list.contains(keywords))
                    list.remove(keywords);
            }

            list.add(0, keywords);
            // Caps the history at five. Adding "f" to ["a","b","c","d","e"] gives six entries, and
            // the one at index 5, "e", is removed; entries are unique, so removing by value drops
            // only that one.
            if (list.size() > 5)
                list.remove(list.get(5));
            histories = gson.toJson(list);
            PreferenceUtils.putString(getApplicationContext(), "keywords", histories);
        }
        // The result is always RESULT_OK, whatever the keyword.
        Intent data = new Intent();
        data.putExtra("keywords", keywords);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search;
    }

    /**
     * The keywords go in under "keyWords", while the result is returned under "keywords".
     */
    public static Intent createIntent(Context context, String keywords) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("keyWords", keywords);
        return intent;
    }
}
