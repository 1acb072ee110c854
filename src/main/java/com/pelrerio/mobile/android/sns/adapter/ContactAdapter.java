/*
 * Shows a list of contacts as RecyclerView rows with a name, an avatar looked up by phone number
 * and a checkbox, and tracks which rows are checked. The checked state lives in a sparse map keyed
 * by row position, not by contact. Tapping the checkbox or the row flips that entry, and
 * getCheckedItems turns the checked positions back into contacts in list order. Replacing the list
 * through resetContacts also clears the selection.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.mall.util.ContactAvatarLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected Context context;

	protected LayoutInflater inflater;

	protected List<ContactsInfo> contacts;

	/**
	 * Keyed by adapter position; a position with no entry reads as unchecked, because
	 * SparseBooleanArray.get returns false for missing keys.
	 */
	private SparseBooleanArray checkedItems = new SparseBooleanArray();

	private boolean selectMode = false;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because onCreateViewHolder only ever makes ContactViewHolder instances.
		bindContact((ContactViewHolder) viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		return createContactViewHolder(viewGroup, position);
	}

	public ContactAdapter(Context context, List<ContactsInfo> contacts) {
		this.context = context;
		this.contacts = contacts;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the current selection and does not notify, so the caller must refresh the list;
	 * returns this so calls can be chained.
	 */
	public ContactAdapter setContacts(List<ContactsInfo> contacts) {
		this.contacts = contacts;
		return this;
	}

	public ContactViewHolder createContactViewHolder(ViewGroup parent,
			int viewType) {
		return new ContactViewHolder(inflater.inflate(
				R.layout.item_contacts, parent, false));
	}

	public void bindContact(final ContactViewHolder holder, final int position) {
		final ContactsInfo contact = contacts.get(position);
		holder.nameView.setText(contact.name);
		// The avatar bitmap is loaded by phone number inside the bind call itself, once per bind.
		Bitmap bmp=ContactAvatarLoader.loadAvatar(context, contact.phone);
		holder.avatar.setImageBitmap(bmp);
		holder.checkBox.setChecked(isChecked(position));
		// A checkbox click already redraws the box, so only the stored state is flipped here.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChecked(position))
					setItemChecked(position, false);
				else
					setItemChecked(position, true);
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChecked(position))
					setItemChecked(position, false);
				else
					setItemChecked(position, true);
				// A row click does not touch the checkbox view, so the row is rebound to show the
				// new state.
				notifyItemChanged(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return contacts != null ? contacts.size() : 0;
	}

	/**
	 * Positions in the old selection would point at the wrong contacts in a new list, so the
	 * selection is dropped; no notify is sent.
	 */
	public void resetContacts(List<ContactsInfo> contacts) {
		this.contacts = contacts;
		checkedItems = new SparseBooleanArray();
	}

	public List<ContactsInfo> getCheckedItems() {
		List<ContactsInfo> selectedItems = new ArrayList<ContactsInfo>();
		// Needs a non-null list; for contacts A, B, C with positions 0 and 2 checked, the result
		// is [A, C].
		for (int i = 0; i < contacts.size(); i++) {
			if (isChecked(i)) {
				selectedItems.add(contacts.get(i));
			}
		}
		return selectedItems;
	}

	public void setItemChecked(int position, boolean isChecked) {
		checkedItems.put(position, isChecked);
	}

	public void uncheckItems(List<ContactsInfo> items) {
		for (ContactsInfo item : items) {
			// indexOf matches by equals; an item not in the list gives -1, which stores a false
			// entry under key -1 and no row changes.
			setItemChecked(contacts.indexOf(item), false);
		}
	}

	private boolean isChecked(int position) {
		return checkedItems.get(position);
	}

	public static class ContactViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;
		SimpleDraweeView avatar;
		CheckBox checkBox;
		View content;

		public ContactViewHolder(View itemView) {
			super(itemView);
			checkBox = (CheckBox) itemView.findViewById(R.id.check);
			nameView = (TextView) itemView.findViewById(R.id.tvCity);
			avatar = (SimpleDraweeView) itemView
					.findViewById(R.id.gride_item_image);
			content = itemView.findViewById(R.id.content);
		}
	}

}
