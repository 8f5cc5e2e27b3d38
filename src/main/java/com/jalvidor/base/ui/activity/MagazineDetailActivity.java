/*
 * Shows one magazine's header (cover, title, episode count, latest volume) above a grid of its
 * volumes, three to a row, loaded from the server twenty at a time. refreshData requests page 1
 * and onLoadMore requests the page after currentPage; both replies arrive in responseListener.
 * That listener replaces or extends the shared magazine field and refreshes the adapter, which
 * reads volumes straight from that field. A "new" badge on the first volume compares its id with
 * the id stored in PrefStore under getMagazineKey, and tapping that volume stores its id, which
 * hides the badge.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineSubItemEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.helper.ImageControllerUtil;
import app.helper.PrefStore;

public class MagazineDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    SimpleDraweeView coverImage;
    TextView titleText4;
    TextView totalText;
    TextView updateText;
    View rightContainer;
    XListView listView;
    EmptyEmbeddedContainer emptyContainer;
    MagazineVolumeAdapter adapter;


    MagazineEn magazine;

    /**
     * Registered in onCreate before the first request and unregistered in onDestroy, so replies
     * reach this screen only while it exists.
     */
    private ApiResponseRouter responseListener = new ApiResponseRouter() {
        @Override
        public void respGetMagazineAll(boolean success, long magazineId, int page, final MagazineEn magazine) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

            if (success && magazine != null) {
                // currentPage moves only on success, so after a failed load-more the next attempt
                // asks for the same page again.
                currentPage = page;
                ArrayList<MagazineSubItemEn> volumeList = magazine.getVolumes();
                // later pages are appended to the volumes already loaded
                MagazineEn loaded = MagazineDetailActivity.this.magazine;
                // Page 1 always replaces the stored magazine. A later page replaces it only when
                // nothing is loaded yet; in that case the reply's own list becomes the data and
                // the append below is skipped.
                if (page == 1 || loaded.getVolumes() == null) {
                    MagazineDetailActivity.this.magazine = magazine;
                }

                if (page == 1) {
                    MagazineDetailActivity.this.bindHeader(MagazineDetailActivity.this.magazine);
                }else{
                    if (volumeList != null && loaded.getVolumes() != null) {
                        loaded.getVolumes().addAll(volumeList);
                    }
                }

                // A short page means the end; 20 matches the page size sent in loadPage and
                // refreshData. For example, 13 returned volumes stop load-more, while a null list
                // leaves it enabled.
                boolean noMore = volumeList != null && volumeList.size()<20;
                listView.stopLoadMore(noMore);

                adapter.notifyDataSetChanged();
            } else {
                //show empty error
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.stopLoadMore(false);
            }
        }
    };

    /**
     * Combines the user's person id, the text "_pagecache" and the magazine id, so each user and
     * magazine has its own stored "last read" volume id. MagazineListActivity writes to the same
     * key.
     */
    public static String getMagazineKey(Context ctx, long magazineId) {
        return UserInfo2.getInstance(ctx).getPersonId() + "_pagecache" + magazineId;
    }

    /**
     * The magazine must be Parcelable; onCreate reads it back under EXTRA_DATA and needs it to be
     * non-null for setTitle and every request.
     */
    public static void launch(Context ctx, MagazineEn magazine) {
        Intent intent = new Intent();
        intent.setClass(ctx, MagazineDetailActivity.class);
        intent.putExtra(EXTRA_DATA, (Parcelable) magazine);
        ctx.startActivity(intent);
    }

    int currentPage = 1;

    /**
     * Results come back asynchronously through responseListener, not as a return value.
     */
    void loadPage(int page) {
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        rdm.loadMagazineVolList(magazine.getId(), page, 20);
    }

    /**
     * Called only for page 1. It refreshes the grid too, because the magazine field was just
     * replaced.
     */
    void bindHeader(MagazineEn mag) {
        Resources res = getResources();
        int iw = res.getDimensionPixelOffset(R.dimen.magazine_detail_image_width);
        int ith = res.getDimensionPixelOffset(R.dimen.magazine_detail_image_text_margin);
        int ih = res.getDimensionPixelOffset(R.dimen.magazine_detail_image_height);
        int rh = res.getDimensionPixelOffset(R.dimen.magazine_detail_right_height);
        int mg = res.getDimensionPixelOffset(R.dimen.magazine_detail_image_text_margin);

        adapter.notifyDataSetChanged();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        titleText4.setText(mag.getTitle());
        // The quantity string picks the plural form from total_count and also formats that count
        // into the text.
        totalText.setText(getResources().getQuantityString(R.plurals.n_episode, mag.getTotal_count(), mag.getTotal_count()));
        updateText.setText(getResources().getString(R.string.update_to) + mag.getLast_update_vol());
        coverImage.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(mag.getCover())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magazine = getIntent().getParcelableExtra(EXTRA_DATA);
        setContentView(R.layout.activity_magazine_detail);
        setTitle(magazine.getTitle());
        // Registered before refreshData at the end of onCreate, so the first reply is not lost.
        appRuntime.registerObserver(responseListener);

        View header = View.inflate(this, R.layout.magazine_detail_header, null);
        coverImage = (SimpleDraweeView) header.findViewById(R.id.mgdetail_image);
        titleText4 = (TextView) header.findViewById(R.id.mgdetail_title);
        totalText = (TextView) header.findViewById(R.id.mgdetail_total);
        updateText = (TextView) header.findViewById(R.id.mgdetail_to);

        listView = findViewById(R.id.mgdetail_list);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // The header must be added before setAdapter.
        listView.addHeaderView(header);
        adapter = new MagazineVolumeAdapter(this);
        listView.setAdapter(adapter);

        rightContainer = header.findViewById(R.id.mgdetail_rightcontain);
        emptyContainer = findViewById(R.id.empty_container);

        // Needs emptyContainer and adapter to be assigned already, because the reply handler uses
        // both.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on return redraws the first volume's badge, which may have changed if that
        // volume was opened.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    /**
     * Always restarts from page 1 and shows the loading state until the reply arrives.
     */
    void refreshData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        RemoteDataManager rdm = (RemoteDataManager) appRuntime.getManager(3);
        rdm.loadMagazineVolList(magazine.getId(), 1, 20);
    }

    class MagazineVolumeAdapter extends BaseAdapter {

        LayoutInflater inflater;

        MagazineVolumeAdapter(Context ctx) {
            super();
            inflater = LayoutInflater.from(ctx);
        }

        class VolumeItemHolder {
            SimpleDraweeView coverImage;
            TextView volumeText;
            ImageView newBadge;
            View rootView;
        }

        VolumeItemHolder createHolder(View root) {
            VolumeItemHolder holder = new VolumeItemHolder();
            holder.coverImage = root.findViewById(R.id.mgdetail_item_image);
            holder.volumeText = root.findViewById(R.id.mgdetail_item_txt);
            holder.newBadge = root.findViewById(R.id.mgdetail_item_new);
            holder.rootView = root;
            return holder;
        }

        // each row shows three volumes
        @Override
        public int getCount() {
            if (magazine == null || magazine.getVolumes() == null)
                return 0;
            else {
                boolean needExtraLine = magazine.getVolumes().size() % 3 != 0;
                return needExtraLine ? (magazine.getVolumes().size() / 3 + 1) : magazine.getVolumes().size() / 3;
            }
        }

        @Override
        public MagazineSubItemEn getItem(int position) {
            return magazine.getVolumes().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class VolumeRowHolder {
            VolumeItemHolder leftHolder;
            VolumeItemHolder middleHolder;
            VolumeItemHolder rightHolder;
        }

        /**
         * position is the volume's index in the full list. A null item is a padding slot in the
         * last row and is hidden with INVISIBLE, which keeps its space so the other cells do not
         * shift.
         */
        public void bindItem(MagazineSubItemEn item, VolumeItemHolder holder, final int position) {
            if (item == null) {
                holder.rootView.setVisibility(View.INVISIBLE);
            } else {
                holder.rootView.setVisibility(View.VISIBLE);

                String cover = item.getCover();
                if (TextUtils.isEmpty(cover)) {
                    // Only null is replaced here. The empty string is then parsed into a Uri, so
                    // the image view always gets a non-null Uri.
                    cover = "";
                }

                holder.coverImage.setImageURI(Uri.parse(cover));

                holder.volumeText.setText(item.getVolume());

                // Only the first volume can show the badge. It shows when nothing is stored for
                // this magazine, or when the stored id differs from this volume's id.
                if (position == 0) {
                    String lastVolId = PrefStore.getInstance().getTenantString(getMagazineKey(MagazineDetailActivity.this, magazine.getId()));
                    if (TextUtils.isEmpty(lastVolId)) {
                        holder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        if (lastVolId.equals(item.getVolume_id() + "")) {
                            holder.newBadge.setVisibility(View.GONE);
                        } else {
                            holder.newBadge.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.newBadge.setVisibility(View.GONE);

                }

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position == 0) {
                            // Saving the first volume's id here hides its badge the next time the
                            // row is bound.
                            PrefStore.getInstance().putTenantString(getMagazineKey(MagazineDetailActivity.this, magazine.getId()), item.getVolume_id() + "").commit();
                        }
                        MagazineReadActivity.launch(MagazineDetailActivity.this, item.getVolume(), magazine.getId(), item.getVolume_id(), item.getType(), item.getUrl());
                    }
                });
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VolumeRowHolder rowHolder;
            if (convertView == null) {
                rowHolder = new VolumeRowHolder();
                convertView = inflater.inflate(R.layout.magazine_detail_item, parent, false);
                View root0 = convertView.findViewById(R.id.mgdetail_item_contain0);
                View root1 = convertView.findViewById(R.id.mgdetail_item_contain1);
                View root2 = convertView.findViewById(R.id.mgdetail_item_contain2);
                rowHolder.leftHolder = createHolder(root0);
                rowHolder.middleHolder = createHolder(root1);
                rowHolder.rightHolder = createHolder(root2);
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (VolumeRowHolder) convertView.getTag();
            }

            // Row 2 of 7 volumes has start 6: item1 is index 6, while indexes 7 and 8 are not
            // below 7 and bind as null. item1 needs no check, because getCount makes start less
            // than total.
            final int total = magazine.getVolumes().size();
            int start = position * 3;
            final int pos1 = start;
            final int pos2 = start + 1;
            final int pos3 = start + 2;
            MagazineSubItemEn item1 = getItem(pos1);
            MagazineSubItemEn item2 = pos2 < total ? getItem(pos2) : null;
            MagazineSubItemEn item3 = pos3 < total ? getItem(pos3) : null;
            bindItem(item1, rowHolder.leftHolder, pos1);
            bindItem(item2, rowHolder.middleHolder, pos2);
            bindItem(item3, rowHolder.rightHolder, pos3);

            return convertView;
        }
    }
}
