/*
 * Abstract RecyclerView holder that keeps its item view as convertView so providers can fill it.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TribeAbsHolder extends RecyclerView.ViewHolder
{
	public View convertView;
	public TribeAbsHolder(View itemView)
	{
		super(itemView);
		this.convertView = itemView;
	}
}
