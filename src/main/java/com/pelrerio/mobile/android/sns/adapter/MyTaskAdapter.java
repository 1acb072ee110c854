/*
 * Shows prize tasks in a RecyclerView, one row per ActivityTask with an icon, the task name, the
 * prize name and an address button whose text and style follow the task status. Callers fill the
 * list with addTasks, empty it with clearTasks, and call markAsGifted with a winUUID, which sets
 * matching tasks to status 1 and redraws. Tapping the button of a status-0 task starts
 * ReceiverAddressActivity_new for a result from the hosting MyTask activity, so the adapter's
 * context must be that activity.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.MyTask;
import com.pelrerio.mobile.protocol.sns.ActivityTask;

import java.util.ArrayList;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so clearTasks and addTasks change the list the
     * caller passed in; it may be null until addTasks or markAsGifted creates one.
     */
    private List<ActivityTask> tasks;
    private Context context;
    private LayoutInflater inflater;

    public MyTaskAdapter(List<ActivityTask> tasks, Context context) {
        this.tasks = tasks;
        this.context = context;
    }

    /**
     * Empties the list in place and redraws; with a null list it only redraws, and getItemCount
     * then reports 0.
     */
    public void clearTasks() {
        if (tasks != null) {
            tasks.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after any tasks already held; a null argument changes nothing and does not redraw.
     */
    public void addTasks(List<? extends ActivityTask> tasks) {
        if (tasks != null) {
            if (this.tasks == null) {
                this.tasks = new ArrayList<>();
            }
            this.tasks.addAll(tasks);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets status 1 on each task whose winUUID equals the argument, so on the next bind its button
     * shows the grey gifted style and its click does nothing. A task with a null winUUID never
     * matches, and a null or empty argument skips the method, including the redraw.
     */
    public void markAsGifted(String winUUID) {
        if (!TextUtils.isEmpty(winUUID)) {
            if (this.tasks == null) {
                this.tasks = new ArrayList<>();
            }
            for (ActivityTask task : this.tasks) {
                if (winUUID.equals(task.getWinUUID())) {
                    task.setStatus(1);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView adds
        // the row itself.
        return new TaskViewHolder(inflater.inflate(R.layout.item_my_task, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        final ActivityTask task = tasks.get(position);

        if (task != null) {
            // Status 0 shows the address prompt in white on the bg_corners_e94715 background; any
            // other value, including the 1 set by markAsGifted, shows the gifted text in grey on
            // bg_corners_dddddd.
            if (task.getStatus() == 0) {
                viewHolder.addressButton.setText("确认收货地址");
                viewHolder.addressButton.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.addressButton.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_e94715));
            } else {
                viewHolder.addressButton.setText("已赠送");
                viewHolder.addressButton.setTextColor(Color.parseColor("#999999"));
                viewHolder.addressButton.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_dddddd));
            }
            if (task.getTaskName() != null) {
                viewHolder.name.setText(task.getTaskName());
            }
            if (task.getPrizeName() != null) {
                viewHolder.product.setText(task.getPrizeName());
            }
            if (task.getCardIcon() != null) {
                // Loading through the application context ties the request to the application
                // rather than the activity; the default image shows while loading and on error,
                // and DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
                Glide.with(context.getApplicationContext()).load((task.getCardIcon())).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(viewHolder.image);
            }
            viewHolder.addressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read when tapped, not when bound, so a task changed to status 1
                    // after binding no longer opens the address screen.
                    if (task.getStatus() == 0) { // 未领取
                        // 开启收货地址页面
                        Intent intent = new Intent(context,
                                ReceiverAddressActivity_new.class);
                        // The result comes back to MyTask under request code 10000; the cast
                        // throws if the context is any other kind of Context.
                        intent.putExtra("source", 1);
                        intent.putExtra("winUUID", task.getWinUUID());
                        intent.putExtra("prizeType", task.getPrizeType());
                        ((MyTask) context).startActivityForResult(intent, 10000);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Finds the four views once per row so later binds reuse them.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView product;
        private TextView addressButton;

        public TaskViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.im_task_image);
            name = (TextView) itemView.findViewById(R.id.tv_task_name);
            product = (TextView) itemView.findViewById(R.id.tv_task_product);
            addressButton = (TextView) itemView.findViewById(R.id.tv_add_address);
        }
    }

}
