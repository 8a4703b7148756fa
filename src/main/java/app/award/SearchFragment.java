/*
 * Searches games by name and keeps a search history that is saved between visits. The history is
 * read as a JSON string list from preferences and shown as tappable chips. A search strips spaces
 * and keeps the games whose name contains the query, and it puts a new term at the front of both
 * the list and the chips. Emptying the search box brings the history back. A grid of recommended
 * games shares AppConfig.gameList. onDestroy trims the history and writes it back.
 */
package app.award;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.GameLobbyAdapter;
import app.ui.adapter.RecommendAdapter;
import app.ui.listener.OnItemClickListener;
import app.util.DeviceUtils;

import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import app.box.sdk.common.RegexInputFilter;
import app.ui.decoration.DividerItemDecoration;
import app.ui.decoration.GridSpaceDecoration;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.GameData;
import com.valmeren.boxsdk.views.EmptyView;
import com.valmeren.boxsdk.views.FlowLayout;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    public DddTitleBar titleBar;
    public RecyclerView resultList;
    public EmptyView emptyView;
    public View historyLayout;
    public ImageView clearHistoryButton;
    public FlowLayout historyFlow;
    public GameLobbyAdapter resultAdapter;
    public RecyclerView recommendList;
    public RecommendAdapter recommendAdapter;

    public LayoutInflater inflater;
    public List<String> searchHistory;
    public List<GameData> allGames = new ArrayList<>();
    public List<GameData> matchedGames = new ArrayList<>();

    /**
     * Moves the tapped term to the front of searchHistory, removing it first so it appears once,
     * and runs the search again. The chip views keep their order, and since the term is already in
     * the list, the search adds no new chip.
     */
    public View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = ((TextView) v).getText().toString();
            searchHistory.remove(content);
            searchHistory.add(0, content);
            titleBar.getCenterSearchEditText().setText(content);
            // Runs the same search path as tapping the title bar's right text view.
            titleBar.getRightTextView().performClick();
        }
    };

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_search_frg;
    }

    @Override
    public void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        resultList = view.findViewById(R.id.data_rv);
        emptyView = view.findViewById(R.id.empty_view);
        historyLayout = view.findViewById(R.id.history_layout);
        clearHistoryButton = view.findViewById(R.id.history_del_iv);
        historyFlow = view.findViewById(R.id.history_content_layout);
        recommendList = view.findViewById(R.id.recommend_rv);
    }

    @Override
    public void initData() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View view, int action, String text) {
                if (action == 2) {
                    popBack();
                } else if (action == 3 || action == 6) {
                    // Every space is removed, so " a b " becomes "ab". Game names are not
                    // stripped, so a name with spaces matches only a query typed without them.
                    String searchValue = titleBar.getSearchKey().trim().replace(" ", "");
                    if (TextUtils.isEmpty(searchValue)) {
                        showToast("请输入搜索内容");
                        return;
                    }
                    matchedGames.clear();
                    for (int i = 0; i < allGames.size(); i++) {
                        // This is a case-sensitive substring match from String.contains. A game
                        // whose name is null would throw here.
                        if (allGames.get(i).getAdvertName().contains(searchValue)) {
                            matchedGames.add(allGames.get(i));
                        }
                    }
                    // Only new terms are added, at index 0 in both the list and the flow, so the
                    // two stay in the same order. A repeated term keeps its place.
                    if (!searchHistory.contains(searchValue)) {
                        searchHistory.add(0, searchValue);
                        addHistoryItem(searchValue, true);
                    }
                    historyLayout.setVisibility(View.GONE);
                    // Gives the adapter the same matchedGames list each time, so the notify after
                    // this shows the filtered rows.
                    resultAdapter.items = matchedGames;
                    resultAdapter.notifyDataSetChanged();
                    List<GameData> items = resultAdapter.items;
                    if (items == null || items.isEmpty()) {
                        emptyView.showEmptyView();
                        resultList.setVisibility(View.GONE);
                    } else {
                        emptyView.showDataView();
                        resultList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The history lives in the "dddboxsdk" preferences under "search_history" as a JSON string
        // list.
        SharedPreferences spf = activity.getSharedPreferences("dddboxsdk", Context.MODE_PRIVATE);
        String jsonString = spf.getString("search_history", "");
        if (!TextUtils.isEmpty(jsonString)) {
            // 解析已保存的搜索历史
            searchHistory = new Gson()
                    .fromJson(jsonString, new TypeToken<List<String>>() {
                    }.getType());
        }
        // searchHistory is null when nothing was saved or the saved JSON held null. It then starts
        // empty with no chips.
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        } else {
            // Chips are added in list order, so the newest saved term is shown first.
            for (int i = 0; i < searchHistory.size(); i++) {
                addHistoryItem(searchHistory.get(i), false);
            }
        }
        titleBar.getCenterSearchEditText().setHint("请输入搜索内容");
        EditText editText = titleBar.getCenterSearchEditText();
        // The regex allows Chinese characters, letters, digits, underscore, spaces and the listed
        // punctuation. The length filter limits input to 15 characters.
        InputFilter[] filters = {new RegexInputFilter("[\\u4E00-\\u9FA5.·\\w\\+\\-\\,\\;\\，\\；\\。<>《》()（） ]+"),
                new InputFilter.LengthFilter(15)};
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);
        // This call replaces the options set on the same EditText above and adds the search action
        // to the no-extract flag.
        titleBar.getCenterSearchEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        clearHistoryButton.setOnClickListener(this);
        titleBar.getCenterSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box hides the results and the empty message and shows the history
                // again. Results come back only with the next search.
                if (TextUtils.isEmpty(s)) {
                    historyLayout.setVisibility(View.VISIBLE);
                    emptyView.showDataView();
                    resultList.setVisibility(View.GONE);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, 0);
        resultList.addItemDecoration(itemDecoration);
        resultList.setLayoutManager(layoutManager);
        resultAdapter = new GameLobbyAdapter(activity);
        resultAdapter.items = matchedGames;
        resultList.setAdapter(resultAdapter);
        resultAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Reads the id from the adapter's current items, so a position always matches the
                // list that was last shown.
                String sid = resultAdapter.items.get(position).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", sid);
                Fragment fragment = new GameDetailFragment();
                fragment.setArguments(bundle);
                DeviceUtils.replaceFragment(getFragmentManager(), fragment, R.id.content_frg);
            }
        };

        // The grid has four columns, with 10dp turned into pixels for both the horizontal and
        // vertical gaps.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        int spaceSize = DeviceUtils.dipToPixels(activity, 10.0F);
        GridSpaceDecoration decoration = new GridSpaceDecoration(spaceSize, spaceSize);
        recommendList.addItemDecoration(decoration);
        recommendList.setLayoutManager(manager);
        recommendAdapter = new RecommendAdapter(activity);
        // The adapter shares AppConfig.gameList rather than a copy of it.
        recommendAdapter.items = AppConfig.gameList;
        recommendList.setAdapter(recommendAdapter);
        recommendAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                String sid = recommendAdapter.items.get(position).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", sid);
                Fragment fragment = new GameDetailFragment();
                fragment.setArguments(bundle);
                DeviceUtils.replaceFragment(getFragmentManager(), fragment, R.id.content_frg);
            }
        };
    }

    public final void addHistoryItem(String content, boolean atFirst) {
        // The inflater is made when the first chip is added and used again after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }
        // Inflating with the flow as parent but not attached gives the chip the flow's layout
        // params. The view is then added by hand, at the front or the end.
        TextView tv = (TextView) inflater.inflate(R.layout.ddd_search_history_item, historyFlow, false);
        tv.setText(content);
        tv.setOnClickListener(historyClickListener);
        if (atFirst) {
            historyFlow.addView(tv, 0);
        } else {
            historyFlow.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == clearHistoryButton) {
            // This clears both the list and the chips. Preferences change only when onDestroy
            // saves the list.
            searchHistory.clear();
            historyFlow.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        // Keeps indices 0 to 20, the 21 newest terms, by removing from the end. For example, 25
        // entries lose indices 24 down to 21.
        if (searchHistory.size() > 21) {
            for (int i = searchHistory.size() - 1; i > 20; i--) {
                searchHistory.remove(i);
            }
        }
        String jsonString;
        if (searchHistory == null) {
            jsonString = null;
        } else {
            // If the conversion fails, the result is an empty string, so the check below skips the
            // write and the old saved history stays.
            try {
                jsonString = DeviceUtils.createConverter().toJson(searchHistory);
            } catch (Exception e) {
                e.printStackTrace();
                jsonString = "";
            }
        }
        if (!TextUtils.isEmpty(jsonString)) {
            SharedPreferences spf = activity.getSharedPreferences("dddboxsdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.putString("search_history", jsonString);
            // commit() writes the change before this returns, which finishes the save before the
            // fragment is torn down.
            editor.commit();
        }
        super.onDestroy();
    }
}
