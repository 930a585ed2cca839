/*
 * Turns each RuleItem into a tag chip for a flow layout, showing its name and storing its id as
 * the view's tag so the id can be read back from the view.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.model.RuleItem;
import com.welvatro.xssh.view.TagFlowLayout.FlowLayout;
import com.welvatro.xssh.view.TagFlowLayout.TagAdapter;

import java.util.List;

public class AttributeAdapter extends TagAdapter<RuleItem> {

	private LayoutInflater mInflater;

	public AttributeAdapter(Context context, List<RuleItem> datas) {
		super(datas);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(FlowLayout parent, int position, RuleItem t) {
		TextView tv = (TextView) mInflater.inflate(R.layout.item_attribute,
				parent, false);
		tv.setText(t.getName());
		tv.setTag(t.getId());
		return tv;
	}

}
