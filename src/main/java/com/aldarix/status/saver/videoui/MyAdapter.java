/*
 * Binds a list of Items to RecyclerView rows showing name, formatted size and a Glide thumbnail,
 * and forwards user actions to the OnMenuClick callback given at construction. Tapping a row opens
 * a popup whose Delete and Share entries route through MyMenuItemClickListener, and a long press
 * on the thumbnail requests deletion. Play comes from the play button in video mode or from the
 * thumbnail in image mode. The mode is set by setisVideo, which must run before rows are bound
 * because the flag starts false.
 */
package com.aldarix.status.saver.videoui;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldarix.status.saver.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    private List<Items> statuses;
    private boolean isSeen;
    private OnLoadMoreListener _onLoadMoreListener;
    private boolean isVideo;
    private Context mContext;
    private OnMenuClick onMenuClick;
    /**
     * Tied to one Items per popup; returns true for the two handled ids so the click counts as
     * consumed, and false for any other id.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        Items items;
        public MyMenuItemClickListener(Items items) {
            this.items =items;
        }
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_Delete:
                    onMenuClick.OnDelete(items);
                    return true;
                case R.id.action_Share2:
                    onMenuClick.OnShare(items);
                    return true;
                default:
            }
            return false;
        }
    }
    MyAdapter(Context context, List<Items> list , OnMenuClick onmenuclick) {
        this.mContext = context;
        this.statuses =list;
        this.onMenuClick =onmenuclick;
        isSeen=false;
    }


    MyAdapter(Context context, List<Items> list , OnMenuClick onmenuclick,boolean isSeen) {
        this.mContext = context;
        this.statuses =list;
        this.onMenuClick =onmenuclick;
        this.isSeen=isSeen;
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so the owner has to
     * trigger a refresh.
     */
    public void setList(List<Items> list){
        this.statuses=list;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, size;
        public ImageView thumbnail;
        public ImageView btnPlay;
        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.title);
            size = view.findViewById(R.id.txvprice);
            thumbnail = view.findViewById(R.id.img_view);
            btnPlay = view.findViewById(R.id.btnPlayvideo);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row, parent, false);
        return new MyViewHolder(itemView);    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Items status = statuses.get(position);
        holder.name.setText(status.getName());
        holder.size.setText(status.getPath());
        Uri uri = Uri.fromFile(new File(status.getPath()));
        // thumbnail(0.01f) first shows a copy at 1% of the image's size while the full-size load
        // completes.
        Glide.with(mContext).load(uri).thumbnail(0.01f).into(holder.thumbnail);
        // Overwrites the path text set above, so the label ends up showing the formatted size.
        holder.size.setText(formatFileSize(status.getSize()));
        // isVideo stays false unless setisVideo(true) was called, and false selects the image
        // branch.
        if (isVideo) {
            holder.btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClick.OnPlay(status);
                }
            });
        }else {
            holder.btnPlay.setVisibility(View.GONE);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClick.OnPlay(status);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, status);
            }
        });
        // Returning false leaves the long press unconsumed after the delete request is sent.
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onMenuClick.OnDelete(status);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }


    public interface OnMenuClick {
        void OnShare(@NonNull Items items);
        void OnDelete(@NonNull Items items);
        void OnPlay(@NonNull Items items);
    }
    /**
     * Picks the largest unit whose value exceeds 1: 1536 gives k = 1.5 and m ≈ 0.0015, so "1.50
     * KB"; exactly 1024 gives k = 1, which is not above 1, so "1024.00 Bytes".
     */
    public static String formatFileSize(long size) {
        String hrSize;
        double k = size/1024.0;
        double m = ((size/1024.0)/1024.0);
        DecimalFormat dec = new DecimalFormat("0.00");
        if ( m > 1 ) {
            hrSize = dec.format(m).concat(" MB");
        }else if ( k > 1 ) {
            hrSize = dec.format(k).concat(" KB");

        } else {
            hrSize = dec.format(size).concat(" Bytes");
        }
        return hrSize;
    }
    /**
     * Builds a fresh popup from menu_album on every tap, anchored on the tapped view and bound to
     * this row's item.
     */
    private void showPopupMenu(View view , Items item) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(item));
        popup.show();
    }
    public void setisVideo(boolean val) {
        isVideo=val;
    }
    public void setisSeen(boolean val) {
        isSeen=val;
    }
}
