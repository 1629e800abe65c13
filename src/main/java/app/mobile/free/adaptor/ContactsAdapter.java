/*
 * Shows one list of mixed objects in a RecyclerView. getItemViewType gives each NativeAd the ad
 * row and any other item the app row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the item to match its holder. The adapter keeps the caller's list itself
 * rather than a copy, so later changes to that list show only after the owner notifies the
 * adapter. App rows load their icon through Glide and open the app's store listing on a click,
 * while ad rows hand the whole row to the ad.
 */
package app.mobile.free.adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.mobile.free.R;
import app.mobile.free.modal.InList;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * The home tab's mixed list: promoted apps (InList) and native ads (NativeAd), each in its own
 * row layout.
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any item that is not a NativeAd gets TYPE_APP and must then be an InList, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    private static final int TYPE_APP = 0, TYPE_AD = 1;
    private final ArrayList<Object> items;

    public ContactsAdapter(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAd ? TYPE_AD : TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.native_ad_layout, parent, false));
        }
        return new AppHolder(inflater.inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the branch by the holder's class, which agrees with the item because the holder
        // was created for that item's view type.
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).bind((NativeAd) items.get(position));
        } else {
            ((AppHolder) holder).bind((InList) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title, message, rating;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            title = itemView.findViewById(R.id.tv_app_title);
            message = itemView.findViewById(R.id.tv_app_message);
            rating = itemView.findViewById(R.id.tv_app_rating);
        }

        void bind(final InList app) {
            title.setText(app.title);
            message.setText(app.message);
            rating.setText(app.rating);
            // Glide fills the icon asynchronously; when a recycled holder is bound again, the new
            // request replaces the earlier one on the same ImageView.
            Glide.with(itemView.getContext()).load(app.smallImage).into(icon);
            // A fresh listener on each bind, so a click opens this row's package and not the one
            // the recycled holder showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore(v.getContext(), app.pkgName);
                }
            });
        }

        /**
         * The market: page first; where nothing handles it, the same listing as an https page.
         */
        private static void openStore(Context context, String pkgName) {
            // startActivity throws ActivityNotFoundException when nothing handles the market:
            // scheme; the catch takes any Exception and retries with the store's web page for the
            // same package, and a failure there is not caught.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            } catch (Exception e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
            }
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        final TextView title, socialContext, body, callToAction;

        AdHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.native_ad_title);
            socialContext = itemView.findViewById(R.id.native_ad_social_context);
            body = itemView.findViewById(R.id.native_ad_body);
            callToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            // List rows have no decline control, so it is hidden once when the holder is created.
            itemView.findViewById(R.id.native_ad_not_install).setVisibility(View.GONE);
        }

        void bind(NativeAd ad) {
            title.setText(ad.getAdTitle());
            socialContext.setText(ad.getAdSocialContext());
            body.setText(ad.getAdBody());
            callToAction.setText(ad.getAdCallToAction());
            // From here on the ad handles clicks on the whole row, the call to action included.
            ad.registerViewForInteraction(itemView);
        }
    }
}
