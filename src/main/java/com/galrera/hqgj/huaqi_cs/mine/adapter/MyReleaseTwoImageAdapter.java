/*
 * Supplies tiles for the GridView of posts with four images or with three, five or more. It
 * matches MyReleaseOneImageAdapter except that each cell height is a third of the screen width
 * minus 20dp, giving smaller square-ish tiles. Views are reused through a MyViewHolder kept in the
 * view tag. Images load through Glide with sczw as both placeholder and error drawable.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

public class MyReleaseTwoImageAdapter extends BaseAdapter {

    private Activity context;
    private String[] imageUrls = new String[]{};
    private LayoutInflater inflater;

    /**
     * imageUrls replaces the empty default array, so a null argument makes getCount throw.
     */
    public MyReleaseTwoImageAdapter(Activity context, String[] imageUrls) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // One grid cell per URL in the array.
        return imageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class MyViewHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // Inflates only when no view is offered for reuse. Otherwise the holder set on the view's
        // tag is reused.
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.adapter_myrelease_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide screen with dip2px giving 60 yields cells 360 - 60 = 300
        // pixels tall, reapplied on every call.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 3 - CommonUtils.dip2px(context, 20f)));
        final MyViewHolder finalHolder = holder;
        // The loaded drawable goes into this call's holder image. Failures and pending loads both
        // show sczw.
        GlideApp.with(context)
                .load(imageUrls[position])
                .placeholder(R.drawable.sczw)
                .error(R.drawable.sczw)
                .into( new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady( Drawable drawable, Transition<? super Drawable> transition) {
                        finalHolder.image.setImageDrawable(drawable);
                    }
                });
        return convertView;
    }
}
