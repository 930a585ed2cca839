/*
 * Shows a horizontal RecyclerView bar of category tabs, one per TypeInfo, and keeps one of them
 * marked as selected. A tap clears every item's selected flag, sets the tapped one, redraws the
 * list and reports the position to BaseActivity.onItemClick. The tab type chosen in the
 * constructor sets the colours used for the selected state. When there are one to five items,
 * getItemCount also builds a shared layout params object, and each new ViewHolder applies it so
 * the tabs split the screen width evenly.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.util.DensityUtils;

import java.util.List;

/**
 * 分类标签栏适配器
 */
public class FocusBoyCarAdapter extends RecyclerView.Adapter<FocusBoyCarAdapter.ViewHolder> {
	
	private BaseActivity mContext;
	private List<TypeInfo> typeLists;
	private LayoutInflater inflater;
	/**  获取屏幕的宽度*/
	private int width;
	/**
	 * Built as a side effect of getItemCount and read by the ViewHolder constructor; it stays null
	 * while the list is empty or has more than five items.
	 */
	private RecyclerView.LayoutParams params;
	/** 分类栏目类型 */
	private int type;

	public FocusBoyCarAdapter(BaseActivity mContext, List<TypeInfo> typeLists,int ntype) {
		this.mContext = mContext;
		this.typeLists = typeLists;
		this.type = ntype;
		inflater = LayoutInflater.from(mContext);
		width = DensityUtils.getScreenWidth(mContext);
	}

	@Override
	public int getItemCount() {
		int count = 0;
		if(typeLists != null)
			count = typeLists.size();
		// The count > 0 check keeps width/count from dividing by zero; for example, a 1080 px
		// screen with 4 tabs gives each tab 270 px.
		if(count <= 5 && count > 0){
			params = new RecyclerView.LayoutParams(width/count,RecyclerView.LayoutParams.FILL_PARENT);
		}
		return count;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// The listener below captures this bind-time position, so a click always selects the item
		// that was at this position when it was last bound.
		final TypeInfo typeInfo = typeLists.get(position);
		viewHolder.tv_classify.setText(typeInfo.getName());
		viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every flag must be cleared before one is set, otherwise earlier selections stay
				// highlighted after notifyDataSetChanged redraws the rows.
				setUnSelected();// 恢复默认未被点击之前的状态
				typeLists.get(position).setSelected(true);
				notifyDataSetChanged();// 通知界面更新
				mContext.onItemClick(position);// 返回类别相应的adapter
			}
		});
		showView(typeInfo,viewHolder);
	}

	/**
	 * 恢复默认未被点击之前的状态
	 */
	protected void setUnSelected() {
		for (TypeInfo info : typeLists) {  

            info.setSelected(false); 
        } 
	}
	
	/**
	 * 按栏目类型设置选中与未选中的样式
	 * @param typeInfo
	 * @param viewHolder
	 */
	private void showView(TypeInfo typeInfo, ViewHolder viewHolder) {
		// Types 1 to 5 each pair their own highlight colour with the shared text_show colour for
		// unselected tabs; only type 1 shows the underline, and any other type leaves the item's
		// default styling.
		switch (type) {
		case 1:
			viewHolder.iv_line.setVisibility(View.VISIBLE);
			if(typeInfo.isSelected()){
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.chihuo));
				viewHolder.iv_line.setBackgroundResource(R.color.chihuo);
			}else{
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.text_show));
				viewHolder.iv_line.setBackgroundResource(R.color.transparent);
			}
			break;
		case 2:
			if(typeInfo.isSelected()){
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.waimai));
			}else{
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.text_show));
			}
			break;
		case 3:
			if(typeInfo.isSelected()){
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.jiayan));
			}else{
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.text_show));
			}
			break;
		case 4:
			if(typeInfo.isSelected()){
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.meiye));
			}else{
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.text_show));
			}
			break;
		case 5:
			if(typeInfo.isSelected()){
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.zuliao));
			}else{
				viewHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.text_show));
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		View view = inflater.inflate(R.layout.item_classify, viewGroup, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		/**  类别名称*/
		private TextView tv_classify;
		/** 类别项容器 */
		private RelativeLayout rl_content;
		/**控制分割线的显示或者隐藏*/
		private ImageView iv_line;

		public ViewHolder(View convertView) {
			super(convertView);
			rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			tv_classify = (TextView) convertView.findViewById(R.id.tv_classify);
			/** tab标签不超过5条时设置tab标签面板的大小 */
			if(getItemCount() <= 5){
				if(params != null)
					rl_content.setLayoutParams(params);
			}
			iv_line = (ImageView) convertView.findViewById(R.id.iv_line);// 每一个tab下方分割线
		}
	}
}
