package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.CategoryListAdapter;
import com.iflytek.mea.vbgvideo.adapter.FuzzySearchAdapter;
import com.iflytek.mea.vbgvideo.adapter.SearchRecordAdapter;
import com.iflytek.mea.vbgvideo.adapter.TagAdapter;
import com.iflytek.mea.vbgvideo.bean.SortSearchBean;
import com.iflytek.mea.vbgvideo.bean.TagsBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.listener.SizeListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 首页搜索：输入时模糊搜索出匹配的分类和模板，点分类或热门标签看它的模板（最热/最新）；搜索记录存在本地。
 */
public class HomeSearchActivity extends VBGBaseActivity {
    private static final String TAG = HomeSearchActivity.class.getSimpleName();
    private EditText searchEditText;
    private View recordLayout;
    private View fuzzyLayout;
    private SharedPreferences preferences;
    private ArrayList<String> records = new ArrayList<>();
    private SearchRecordAdapter recordAdapter;
    private List<TagsBean.ResultBean> tags = new ArrayList<>();
    private TagAdapter tagAdapter;
    private List<SortSearchBean.ResultBean.CategoryListBean> categories = new ArrayList<>();
    private CategoryListAdapter categoryAdapter;
    private List<SortSearchBean.ResultBean.TemplateListBean> templates = new ArrayList<>();
    private FuzzySearchAdapter fuzzyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        searchEditText = (EditText) findViewById(R.id.search_et);
        recordLayout = findViewById(R.id.record_layout);
        fuzzyLayout = findViewById(R.id.fuzzy_layout);

        preferences = getSharedPreferences("searchrecord", MODE_PRIVATE);
        String saved = preferences.getString("records", "");
        if (!TextUtils.isEmpty(saved)) {
            records.addAll(Arrays.asList(saved.split("\n")));
        }
        ListView recordListView = (ListView) findViewById(R.id.record_lv);
        recordAdapter = new SearchRecordAdapter(this, records, new SizeListener() {
            @Override
            public void onItemClick(int viewId, int position) {
                records.remove(position);
                saveRecords();
            }
        });
        recordListView.setAdapter(recordAdapter);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchEditText.setText(records.get(position));
            }
        });

        RecyclerView tagRecyclerView = (RecyclerView) findViewById(R.id.tag_rv);
        tagRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        tagAdapter = new TagAdapter(this, tags);
        tagAdapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                openResult(tags.get(postion).getName(), tags.get(postion).getId(), "2");
            }
        });
        tagRecyclerView.setAdapter(tagAdapter);

        ListView categoryListView = (ListView) findViewById(R.id.category_lv);
        categoryAdapter = new CategoryListAdapter(this, categories);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addRecord(searchEditText.getText().toString().trim());
                openResult(categories.get(position).getName(), categories.get(position).getId(), "1");
            }
        });
        fuzzyAdapter = new FuzzySearchAdapter(this, templates);
        ListView fuzzyListView = (ListView) findViewById(R.id.fuzzy_lv);
        fuzzyListView.setAdapter(fuzzyAdapter);
        fuzzyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeSearchActivity.this, TemplateDetailActivity.class);
                intent.putExtra("id", templates.get(position).getId());
                intent.putExtra("title", templates.get(position).getTitle());
                startActivity(intent);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = searchEditText.getText().toString().trim();
                addRecord(word);
                search(word);
            }
        });
        loadTags();
    }

    private void loadTags() {
        HttpManager.getInstance(this).get(AppConfig.videoTagsPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "loadTags onError: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                TagsBean tagsBean = JsonUtils.fromJson(response, TagsBean.class);
                if (tagsBean != null && tagsBean.getResult() != null) {
                    tags.addAll(tagsBean.getResult());
                    tagAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * An empty word shows the search records and tags again instead of asking the server.
     */
    private void search(final String word) {
        if (TextUtils.isEmpty(word)) {
            fuzzyLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
            return;
        }
        HttpManager.getInstance(this).get(AppConfig.searchPath + Uri.encode(word), new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "search onError: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                if (!word.equals(searchEditText.getText().toString().trim())) {
                    return;
                }
                SortSearchBean sortSearchBean = JsonUtils.fromJson(response, SortSearchBean.class);
                categories.clear();
                templates.clear();
                if (sortSearchBean != null && sortSearchBean.getResult() != null) {
                    if (sortSearchBean.getResult().getCategoryList() != null) {
                        categories.addAll(sortSearchBean.getResult().getCategoryList());
                    }
                    if (sortSearchBean.getResult().getTemplateList() != null) {
                        templates.addAll(sortSearchBean.getResult().getTemplateList());
                    }
                }
                categoryAdapter.notifyDataSetChanged();
                fuzzyAdapter.notifyDataSetChanged();
                recordLayout.setVisibility(View.GONE);
                fuzzyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openResult(String name, String id, String tagFlag) {
        Intent intent = new Intent(this, SearchCataResultActivity.class);
        intent.putExtra("tempname", name);
        intent.putExtra("categoryId", id);
        intent.putExtra("tagflag", tagFlag);
        startActivity(intent);
    }

    /**
     * The newest word goes first; a word searched again moves to the top.
     */
    private void addRecord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        records.remove(word);
        records.add(0, word);
        saveRecords();
    }

    private void saveRecords() {
        preferences.edit().putString("records", TextUtils.join("\n", records)).apply();
        recordAdapter.notifyDataSetChanged();
    }
}
