package com.iflytek.mea.vbgvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.TemplateAdapter3;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.BaseFragmentModelImp;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.LoadCallback;
import com.iflytek.mea.vbgvideo.listener.RangeListener;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One category row of the recommend page: its title over a grid of the category's templates,
 * loaded a page at a time; a tap opens the template's detail. Each request is reported to the
 * refresh listener as RecommendFragment.onRefreshStatus reads it: the item count after a page,
 * then -2 (last page) or -1 (more pages); -3 on failure; -4 when the request ends. The type is 0
 * for a refresh and 1 for a further page.
 */
public class RecommedThirdCatagoryView extends LinearLayout implements LoadCallback {
    private static final int PAGE_SIZE = 20;
    private final List<TemplateData.ResultBean.TemplateDTOsBean> templates = new ArrayList<TemplateData.ResultBean.TemplateDTOsBean>();
    private TextView titleText;
    private TemplateAdapter3 adapter;
    private BaseFragmentModelImp model;
    private RangeListener refreshListener;
    private String catagoryId;
    private int scene;
    private int pageIndex = 1;
    private int reportType;

    public RecommedThirdCatagoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.catagory_title_tv);
        NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.catagory_gv);
        adapter = new TemplateAdapter3(getContext(), templates);
        gridView.setAdapter(adapter);
        model = new BaseFragmentModelImp(getContext());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                model.openTemplateDetail(templates.get(position), scene);
            }
        });
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setCatagoryTitle(String title) {
        titleText.setText(title);
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public void setRefreshListener(RangeListener listener) {
        this.refreshListener = listener;
    }

    public void refresh() {
        pageIndex = 1;
        load();
    }

    public void loadMore() {
        load();
    }

    private void load() {
        reportType = pageIndex == 1 ? 0 : 1;
        model.loadTemplates(AppConfig.templatesByPagePath + "categoryId=" + catagoryId + "&pageIndex=" + pageIndex
                + "&pageSize=" + PAGE_SIZE, this);
    }

    @Override
    public void onDataLoaded(String response) {
        TemplateData data = (TemplateData) JsonUtils.fromJson(response, TemplateData.class);
        if (data == null || !"成功".equals(data.getDesc()) || !"0000".equals(data.getCode())) {
            report(-3);
            return;
        }
        List<TemplateData.ResultBean.TemplateDTOsBean> page = data.getResult().getTemplateDTOs();
        if (page != null) {
            if (pageIndex == 1) {
                templates.clear();
            }
            templates.addAll(page);
            pageIndex++;
            adapter.notifyDataSetChanged();
            report(templates.size());
        }
        report(data.getResult().getHasNextPage() == 0 ? -2 : -1);
    }

    @Override
    public void onLoadError() {
        report(-3);
    }

    @Override
    public void onLoadFinished() {
        report(-4);
    }

    private void report(int state) {
        if (refreshListener != null) {
            refreshListener.onRefreshStatus(state, reportType);
        }
    }
}
