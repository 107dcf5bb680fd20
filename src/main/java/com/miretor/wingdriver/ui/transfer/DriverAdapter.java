/*
 * Binds DriverInfo rows for a RecyclerView. onCreateViewHolder inflates a row, and its holder
 * looks up the three views and sets their font once. onBindViewHolder then fills those views from
 * the driver at that position. The adapter reads the list it was built with on every call, so the
 * row count and contents are whatever that list holds at that moment.
 */
package com.miretor.wingdriver.ui.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.utility.FontUtils;
import com.shipox.driver.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of DriverListDialog: the driver's photo, name and courier company. It shows the list it
 * is given; the dialog changes that list and calls notifyDataSetChanged.
 */
public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.DriverViewHolder> {
    private final Context context;
    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private final List<DriverInfo> drivers;

    public DriverAdapter(Context context, List<DriverInfo> drivers) {
        this.context = context;
        this.drivers = drivers;
    }

    @Override
    public DriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.driver_item_view, parent, false);
        return new DriverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DriverViewHolder holder, int position) {
        DriverInfo driver = drivers.get(position);
        holder.name.setText(driver.getDrivername());
        holder.company.setText(driver.getCourierCompanyName());
        // A null or empty photo URL shows the default avatar without any network load. Any other
        // URL goes through Picasso, which shows the same drawable until the image arrives.
        if (TextUtils.isEmpty(driver.getPhotoUrl())) {
            holder.avatar.setImageResource(R.drawable.ic_avatar_default);
        } else {
            Picasso.get().load(driver.getPhotoUrl()).placeholder(R.drawable.ic_avatar_default).into(holder.avatar);
        }
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    static class DriverViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView company;

        DriverViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.ivAvatar);
            name = view.findViewById(R.id.tvDriverName);
            company = view.findViewById(R.id.tvCourierName);
            // Runs once per holder, so recycled rows keep the font without setting it on each
            // bind.
            FontUtils.setFonts("fonts/Blogger_Sans.otf", name, company);
        }
    }
}
