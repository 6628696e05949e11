/*
 * Shows the paths from the "data" extra in a grid and handles a tap according to the mode. In pick
 * mode, which is also the default when "usedtype" is missing, a tap returns the path as "path"
 * with RESULT_OK and finishes. Any other value keeps the activity open and hands the file to
 * FileUtils.openImageFileBySystem. ScanActivity starts this activity in pick mode with one
 * folder's paths.
 */
package com.renlavex.novelcoverdesigner.scan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.adapter.AdapterBaseList;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures passed in "data". With "usedtype" 0 a tap picks the picture and returns it
 * as "path" with RESULT_OK; with 1 the pictures are only browsed, a tap opening the system viewer.
 */
public class ShowImageActivity extends ActivityFrame implements AdapterView.OnItemClickListener {
    /**
     * Default for "usedtype"; any other value is treated as browsing.
     */
    public static final int USED_TYPE_PICK = 0;

    private List<String> mPaths;
    private int mUsedType;
    private GridView mGridView;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.show_image_activity);
    }

    @Override
    protected void initValues() {
        mPaths = getIntent().getStringArrayListExtra("data");
        // A missing "data" extra becomes an empty list, so the grid shows nothing and onItemClick
        // is never given a position.
        if (mPaths == null) {
            mPaths = new ArrayList<String>();
        }
        // Without the extra the screen picks, which matches ScanActivity's request.
        mUsedType = getIntent().getIntExtra("usedtype", USED_TYPE_PICK);
    }

    @Override
    protected void initViews() {
        mGridView = (GridView) findViewById(R.id.child_grid);
    }

    @Override
    protected void setValuesForViews() {
        // The title follows the mode; every value other than USED_TYPE_PICK gets the browsing
        // title.
        tvTitle.setText(mUsedType == USED_TYPE_PICK ? "选择图片" : "图片浏览");
        btnBack.setText("返回");
        btnRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void setAdapters() {
        // The adapter is built over mPaths, so grid position i corresponds to mPaths.get(i) in
        // onItemClick.
        mGridView.setAdapter(new ChildAdapter(mPaths, this));
    }

    @Override
    protected void initOver() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPaths.get(position);
        if (mUsedType == USED_TYPE_PICK) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            // The caller reads "path" from this intent; ScanActivity forwards it unchanged to its
            // own caller.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Browsing keeps this activity open behind the system viewer.
            FileUtils.openImageFileBySystem(this, new File(path));
        }
    }

    static class ChildAdapter extends AdapterBaseList<String> {
        ChildAdapter(List<String> items, Context context) {
            super(items, context);
        }

        @Override
        protected ViewHolder getViewHolder() {
            return new MyViewHolder();
        }

        @Override
        protected void initViews(View view) {
            ((MyViewHolder) holder).image = (ImageView) view.findViewById(R.id.child_image);
        }

        @Override
        protected void setValuesForViews(View view, int position) {
            // MethodsUtil.setImageViewImage shows a placeholder until the bitmap arrives, then
            // shows the image only if the view's tag still matches this path.
            MethodsUtil.setImageViewImage(mItems.get(position), ((MyViewHolder) holder).image);
        }

        @Override
        protected int getLayResId() {
            return R.layout.grid_child_item;
        }

        class MyViewHolder extends ViewHolder {
            ImageView image;
        }
    }
}
