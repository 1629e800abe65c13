/*
 * Shows AppData days as rows of four text cells, turning byte counts into readable sizes with
 * Utility.getConvertedKBMbGBData. A row whose mobile value is -1 is a marker: it still shows its
 * day text, but the other cells show the column names instead of figures. The adapter keeps the
 * caller's list as given and inflates rows with the context passed to the constructor.
 */
package app.mobile.free.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.mobile.free.R;
import app.mobile.free.modal.AppData;
import app.mobile.free.utils.Utility;

import java.util.ArrayList;

/**
 * One row per day of usage: day, mobile, Wi-Fi and total. The marker rows (mobile -1) are the
 * heading.
 */
public class DaysInternetUsageListAdapter extends RecyclerView.Adapter<DaysInternetUsageListAdapter.DayHolder> {

    private final Context context;
    private final ArrayList<AppData> days;

    public DaysInternetUsageListAdapter(Context context, ArrayList<AppData> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_days_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        AppData day = days.get(position);
        holder.day.setText(day.getDay());
        // Only the exact value -1 marks a heading; a real day with 0 mobile bytes takes the else
        // branch and is formatted like any other value.
        if (day.getMobile() == -1) {
            holder.mobile.setText("Mobile");
            holder.wifi.setText("Wifi");
            holder.total.setText("Total");
        } else {
            holder.mobile.setText(Utility.getConvertedKBMbGBData(day.getMobile()));
            holder.wifi.setText(Utility.getConvertedKBMbGBData(day.getWifi()));
            // Total comes from AppData.getTotal and is not recomputed here from the two cells
            // above.
            holder.total.setText(Utility.getConvertedKBMbGBData(day.getTotal()));
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView day, mobile, wifi, total;

        DayHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.tv_day);
            mobile = itemView.findViewById(R.id.tv_mobile);
            wifi = itemView.findViewById(R.id.tv_wifi);
            total = itemView.findViewById(R.id.tv_total);
        }
    }
}
