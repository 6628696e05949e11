/*
 * Lists the device's JPEG and PNG pictures grouped by folder, and lets the user pick one picture
 * from a folder. initOver queries MediaStore on a background thread and groups the paths by parent
 * folder. It then posts the groups to the UI thread, which refills mGroups and refreshes the grid.
 * Tapping a cell sends that folder's paths to ShowImageActivity in pick mode. A successful pick is
 * passed on unchanged to this activity's own caller, and this activity then finishes.
 */
package com.renlavex.novelcoverdesigner.scan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.adapter.AdapterBaseList;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫: the device's pictures, one cell per folder. A folder opens ShowImageActivity to pick one;
 * the pick comes back as "path" with RESULT_OK.
 */
public class ScanActivity extends ActivityFrame implements AdapterView.OnItemClickListener {
    /**
     * Request code for ShowImageActivity; onActivityResult acts only on replies that carry it.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Each inner list holds one folder's paths and is never empty, because groupByFolder creates a
     * group only while adding a path to it. GroupAdapter and onItemClick rely on this when they
     * read element 0 or a list by position.
     */
    private final List<List<String>> mGroups = new ArrayList<List<String>>();
    private GridView mGridView;
    private GroupAdapter mAdapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_scan);
    }

    @Override
    protected void initValues() {
        // Built over mGroups while it is still empty; initOver later refills that same list in
        // place rather than creating a new one.
        mAdapter = new GroupAdapter(mGroups, this);
    }

    @Override
    protected void initViews() {
        mGridView = (GridView) findViewById(R.id.main_grid);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("扫一扫");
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
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        // The dialog stays up until the posted runnable dismisses it, after both the query and the
        // grouping have finished.
        showProgressDialog("正在扫描图片");
        // The MediaStore query and the grouping run off the UI thread; only the finished map is
        // brought back to it.
        new Thread() {
            @Override
            public void run() {
                final Map<String, List<String>> groups = groupByFolder(queryImages());
                // mGroups and the adapter are changed only here, on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Clearing first makes the list hold exactly this scan's groups, in the
                        // map's folder order.
                        mGroups.clear();
                        mGroups.addAll(groups.values());
                        mAdapter.notifyDataSetChanged();
                        // An empty result, from no matching picture or a null cursor, leaves the
                        // grid empty and shows a toast.
                        if (mGroups.isEmpty()) {
                            MethodsUtil.showToast("没有找到图片");
                        }
                    }
                });
            }
        }.start();
    }

    /** The paths of the device's JPEG and PNG pictures, newest first. */
    private List<String> queryImages() {
        // Filters on the two MIME types through bound arguments and sorts by DATE_MODIFIED
        // descending; only the DATA column, the file path, is read, as column 0.
        List<String> paths = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor yields an empty list instead of an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /** Pictures by folder, in the order the folders first appear. */
    static Map<String, List<String>> groupByFolder(List<String> paths) {
        // Insertion order is kept, and paths arrive newest first, so the folder holding the newest
        // picture comes first. Example: a/1.jpg, b/2.jpg, a/3.jpg gives a=[1.jpg, 3.jpg], then
        // b=[2.jpg].
        Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
        for (String path : paths) {
            String folder = new File(path).getParent();
            List<String> group = groups.get(folder);
            // The first path from a folder creates that folder's list, so no group is ever empty.
            if (group == null) {
                group = new ArrayList<String>();
                groups.put(folder, group);
            }
            group.add(path);
        }
        return groups;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShowImageActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes that type; it becomes
        // ShowImageActivity's "data".
        intent.putStringArrayListExtra("data", new ArrayList<String>(mGroups.get(position)));
        // Pick mode, so a tap there returns the chosen path instead of opening a viewer.
        intent.putExtra("usedtype", ShowImageActivity.USED_TYPE_PICK);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick under REQUEST_PICK is forwarded; a cancel or back press leaves
        // this grid open.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            // The reply intent is passed on unchanged, so the caller receives the same "path"
            // extra.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Each item is one folder group; a cell shows the folder's name, its picture count and its
     * first picture as the cover.
     */
    static class GroupAdapter extends AdapterBaseList<List<String>> {
        GroupAdapter(List<List<String>> items, Context context) {
            super(items, context);
        }

        @Override
        protected ViewHolder getViewHolder() {
            return new MyViewHolder();
        }

        @Override
        protected void initViews(View view) {
            MyViewHolder holder = (MyViewHolder) this.holder;
            holder.image = (ImageView) view.findViewById(R.id.group_image);
            holder.title = (TextView) view.findViewById(R.id.group_title);
            holder.count = (TextView) view.findViewById(R.id.group_count);
        }

        @Override
        protected void setValuesForViews(View view, int position) {
            MyViewHolder holder = (MyViewHolder) this.holder;
            List<String> group = mItems.get(position);
            // The first picture's parent folder names the whole group, since groupByFolder keyed
            // every path in it by that parent.
            holder.title.setText(new File(group.get(0)).getParentFile().getName());
            holder.count.setText(Integer.toString(group.size()));
            // Element 0 is the folder's newest picture, given the query's DATE_MODIFIED descending
            // sort.
            MethodsUtil.setImageViewImage(group.get(0), holder.image);
        }

        @Override
        protected int getLayResId() {
            return R.layout.grid_group_item;
        }

        class MyViewHolder extends ViewHolder {
            ImageView image;
            TextView title;
            TextView count;
        }
    }
}
