/*
 * Lists tasks grouped by day, showing a date header only above the first task of each run of
 * same-day start times. isTimeVisiable computes these header flags in list order, both in the
 * constructor and before every notifyDataSetChanged, and setData reads them. Each row shows a
 * status chosen by the overdue flag, the type name with a suffix chosen by keytype, the start time
 * and an optional address. Tapping a row opens TaskDetailActivity with the order id and a numeric
 * type mapped from keytype. A null or empty list is drawn as a single empty view.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.TaskDetailActivity;
import com.welvatro.xssh.model.TaskInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 任务管理 列表填充
 */
public class TaskManageAdapter extends BaseHemaAdapter {
    private LayoutInflater inflater;
    private List<TaskInfo> taskList;


    public TaskManageAdapter(Context mContext, List<TaskInfo> taskList) {
        super(mContext);
        this.inflater = LayoutInflater.from(mContext);
        this.taskList = taskList;
       // Header flags must exist before the first getView reads them.
       isTimeVisiable();
    }

    @Override
    public int getCount() {
        int size = taskList == null ? 0 : taskList.size();
        // One row is reported for a null or empty list so the empty view can be drawn.
        return size == 0 ? 1 : taskList.size();
    }

    @Override
    public boolean isEmpty() {
        int size = taskList == null ? 0 : taskList.size();
        return size == 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // Flags are recomputed before the superclass call so the redraw it triggers sees headers
        // that match the changed list.
        isTimeVisiable();
        super.notifyDataSetChanged();
    }

    // Shows the date header only on the first task of each day
    private void isTimeVisiable() {
        if (null != taskList) {
            String preTime = null;
            for (TaskInfo task : taskList) {
                if (null == preTime) {
                    preTime = task.getSvfrom();
                    task.setTimeVisiable(true);
                } else {
                    // Each task is compared against the start time of the last task that showed a
                    // header, not simply its neighbour; tasks on days A, A, B get true, false,
                    // true. Grouping relies on same-day tasks being adjacent, since a day that
                    // reappears later gets a second header.
                    if (doCha(task.getSvfrom(), preTime)) {
                        task.setTimeVisiable(false);
                    } else {
                        preTime = task.getSvfrom();
                        task.setTimeVisiable(true);
                    }
                }
            }
        }
    }


    // True if both times fall on the same calendar day
    private boolean doCha(String time1, String time2) {
        boolean sum = false;
        // Start times must match this pattern; if either string fails to parse, including a null
        // one, the exception is caught and false is returned, so that task gets its own header.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        try {
            Date d1 = format.parse(time1);
            Date d2 = format.parse(time2);

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(d1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(d2);
            // Year, month and day are compared in the default calendar and time zone, so times on
            // the same date but at different hours count as the same day.
            boolean isSameYear = cal1.get(Calendar.YEAR) == cal2
                    .get(Calendar.YEAR);
            boolean isSameMonth = isSameYear
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
            boolean isSameDate = isSameMonth
                    && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                    .get(Calendar.DAY_OF_MONTH);
            sum = isSameDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        // A recycled view with no holder tag, such as the empty view, is replaced by a freshly
        // inflated task row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_task, parent,
                    false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setData(position);
        return convertView;
    }

    class ViewHolder {
        private TextView time, tvTaskStatus, tvTaskName, tvTaskTime,
                tvTaskAddress;
        private LinearLayout llContent;
        private LinearLayout llTaskAddress;

        public ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.time);
            tvTaskStatus = (TextView) view.findViewById(R.id.tv_task_status);
            tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
            tvTaskTime = (TextView) view.findViewById(R.id.tv_task_time);
            tvTaskAddress = (TextView) view.findViewById(R.id.tv_task_address);
            llContent = (LinearLayout) view.findViewById(R.id.ll_content);
            llTaskAddress = (LinearLayout) view
                    .findViewById(R.id.ll_task_address);
        }

        public void setData(final int position) {
            if (taskList.get(position).isTimeVisiable()) {
                try {
                    // The header shows the date part before the first space; if reading it throws,
                    // for example on a null start time, the header is hidden instead.
                    time.setText(taskList.get(position).getSvfrom()
                            .split(" ")[0]);
                    time.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    time.setVisibility(View.GONE);
                }
            } else {
                time.setVisibility(View.GONE);
            }
            // Any overdue value other than "1" falls to the waiting status and its background.
            if (taskList.get(position).getOverdue().equals("1")) {//0==等待中 //1==无人接单
                tvTaskStatus.setText("无人接单");
                tvTaskStatus.setBackgroundResource(R.color.h_transparent);
            } else {
                tvTaskStatus.setText("等待中");
                tvTaskStatus.setBackgroundResource(R.color.background_login);
            }
            /*根据task 的 keytpye 展示不同的 接取人不同的展示*/
            tvTaskName.setText(taskList.get(position).getTypename() + getKeyType(taskList.get(position).getKeytype()));
            tvTaskTime.setText(taskList.get(position).getSvfrom());
            if (isNull(taskList.get(position).getAddress())) {
                llTaskAddress.setVisibility(View.GONE);
            } else {
                llTaskAddress.setVisibility(View.VISIBLE);
                tvTaskAddress.setText(taskList.get(position).getAddress());
            }

            llContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext,
                            TaskDetailActivity.class);
                    it.putExtra("orderId", taskList.get(position)
                            .getOrder());
                    it.putExtra("type", getType(taskList.get(position).getKeytype()));
                    mContext.startActivity(it);
                }

                // Maps the row's keytype to the type extra read by the detail screen, for example
                // "2" gives 3 and "4" gives 1; any keytype not listed gives 0.
                private int getType(String keytype) {
                    if (keytype.equals("2")) {
                        return 3;
                    } else if (keytype.equals("3")) {
                        return 2;
                    } else if (keytype.equals("4")) {
                        return 1;
                    } else if (keytype.equals("5")) {
                        return 5;
                    } else if (keytype.equals("6")) {
                        return 4;
                    } else
                        return 0;
                }

            });
        }

        /**
         * A keytype with no match returns an empty suffix, so only the type name is shown.
         */
        private String getKeyType(String keytype) {
            String str = "";
            if (keytype.equals("2")) {
                str = "-家宴";
            } else if (keytype.equals("3")) {//上门取外卖
                str = "-外卖";
            } else if (keytype.equals("4")) {
                str = "-吃货";
            } else if (keytype.equals("5")) {//美业
                str = "-美业";
            } else if (keytype.equals("6")) {//足疗
                str = "-足疗";
            }
            return str;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows read taskList directly in setData, so neither getItem nor getItemId carries real
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
